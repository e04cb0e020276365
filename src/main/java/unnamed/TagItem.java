/*
 * Only the name is stored.
 */
package unnamed;

/** A tag of a news item, shown as "@name". */
public class TagItem {
	public String name;
}
