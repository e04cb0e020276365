/*
 * The four-argument constructor gives a row with no extra and subIndex 0; the caller sets index,
 * dateText and dayLabel afterwards.
 */
package unnamed;

/** One row of a news list: its row type, title and the object it shows. */
public class ListItem {
	public int type;
	public String title;
	/**
	 * The adapter casts this to a NewsItem, a TopicBlock, a TopicItem or a List of blocks.
	 */
	public Object data;
	public ItemExtra extra;
	public int subIndex;
	public int index;
	public String dateText;
	public String dayLabel;

	public ListItem(int type, String title, Object data, int position) {
		this(type, title, data, null, position, 0);
	}

	public ListItem(int type, String title, Object data, ItemExtra extra, int position, int subIndex) {
		this.type = type;
		this.title = title;
		this.data = data;
		this.extra = extra;
		this.subIndex = subIndex;
	}
}
