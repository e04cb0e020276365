/*
 * A plain serializable record filled from a server JSON object by fromJson. A missing id, user or
 * nickname stays null, and missing content or date becomes empty.
 */
package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/** One comment of a news item or joke, as the server sends it (comment/list, comment/add). */
public class Comment implements Serializable {
	public String id, userName, nickName, content, date;
	/** isLocal: written on this device in this visit; mine: written by the current user. */
	public boolean isLocal, mine;

	public static Comment fromJson(JSONObject o) {
		Comment c = new Comment();
		c.id = o.optString("id", null);
		c.userName = o.optString("user", null);
		c.nickName = o.optString("nickname", null);
		c.content = o.optString("content", "");
		c.date = o.optString("date", "");
		// fromJson never sets isLocal, so it starts false.
		c.mine = o.optBoolean("mine", false);
		return c;
	}
}
