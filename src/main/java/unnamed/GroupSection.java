/*
 * Holds the TopicItem entries that ItemExtra.fromJson reads from "topics"; the more fields stay
 * null when the answer lacks them.
 */
package unnamed;

import java.util.LinkedList;

/** A section of topics with an optional "more" link. */
public class GroupSection extends ItemExtra {
	private final LinkedList<TopicItem> topics = new LinkedList<TopicItem>();
	public String moreUrl;
	public String moreId;
	public String moreTitle;

	public LinkedList<TopicItem> getTopics() {
		return topics;
	}
}
