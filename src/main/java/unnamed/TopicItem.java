/*
 * Serializable, with public id, title and url fields.
 */
package unnamed;

import java.io.Serializable;

/** One topic of a topic section. */
public class TopicItem implements Serializable {
	public String id;
	public String title;
	public String url;
}
