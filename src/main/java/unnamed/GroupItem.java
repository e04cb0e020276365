/*
 * Keeps a raw list that ItemExtra.fromJson fills with TopicBlock entries.
 */
package unnamed;

import java.util.LinkedList;

/** Several links shown together in one row. */
public class GroupItem extends ItemExtra {
	private final LinkedList items = new LinkedList();

	public LinkedList getItems() {
		return items;
	}
}
