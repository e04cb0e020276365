/*
 * The block list is final and created once. getBlocks returns that live list, so callers fill it
 * directly.
 */
package unnamed;

import java.util.LinkedList;

/** A titled set of topic blocks, with a "more" row when the server has more. */
public class SubGroup extends ItemExtra {
	private final LinkedList<TopicBlock> blocks = new LinkedList<TopicBlock>();
	public boolean hasMore;
	public String moreTitle;

	public LinkedList<TopicBlock> getBlocks() {
		return blocks;
	}
}
