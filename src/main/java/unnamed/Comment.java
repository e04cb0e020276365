package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/** One comment of a news item or joke, as the server sends it (comment/list, comment/add). */
public class Comment implements Serializable {
	public String id, docId, userName, nickName, profileImageUrl, content, date;
	public int likeCount;
	/** isLocal: written on this device in this visit; mine: written by the current user. */
	public boolean isLocal, mine;

	public static Comment fromJson(JSONObject o) {
		Comment c = new Comment();
		c.id = o.optString("id", null);
		c.docId = o.optString("docid", null);
		c.userName = o.optString("user", null);
		c.nickName = o.optString("nickname", null);
		c.profileImageUrl = o.optString("image", null);
		c.content = o.optString("content", "");
		c.date = o.optString("date", "");
		c.likeCount = o.optInt("like", 0);
		c.mine = o.optBoolean("mine", false);
		return c;
	}
}
