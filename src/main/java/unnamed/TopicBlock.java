/*
 * Serializable, with public id, title and url fields.
 */
package unnamed;

import java.io.Serializable;

/** A link to a topic page. */
public class TopicBlock implements Serializable {
	public String id;
	public String title;
	public String url;
}
