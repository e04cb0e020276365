package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A news entry of a list: an article, a joke (display type 10) or a block (content type other than 0). */
public class NewsItem implements Serializable {
	public String docId;
	public String title;
	public String source;
	public String sourceName;
	public String sourceId;
	public String channelName;
	public String date;
	public String content;
	public String url;
	public String imageUrl;
	public String tags;
	public String impressionId;
	public String type;
	public ArrayList imageUrls;
	public ItemExtra extra;
	public int contentType;
	public int displayType;
	public int flag;
	public int likeCount;
	public int commentCount;
	public int favoriteCount;
	public int listPosition;
	public boolean liked;
	public boolean favorited;

	public static NewsItem fromJson(JSONObject o) {
		NewsItem n = new NewsItem();
		n.docId = o.optString("docid", null);
		n.title = o.optString("title", null);
		n.source = o.optString("source", null);
		n.sourceName = o.optString("source_name", n.source);
		n.sourceId = o.optString("source_id", null);
		n.channelName = o.optString("channel_name", null);
		n.date = o.optString("date", null);
		n.content = o.optString("content", null);
		n.url = o.optString("url", null);
		n.imageUrl = o.optString("image", null);
		n.tags = o.optString("tags", null);
		n.impressionId = o.optString("impid", null);
		n.contentType = o.optInt("content_type");
		n.displayType = o.optInt("display_type");
		n.type = n.displayType == 10 ? "joke" : "news";
		n.flag = o.optInt("flag");
		n.likeCount = o.optInt("like");
		n.liked = o.optBoolean("liked");
		n.commentCount = o.optInt("comment_count");
		n.favoriteCount = o.optInt("favorite_count");
		n.favorited = o.optBoolean("favorited");
		JSONArray images = o.optJSONArray("images");
		if (images != null) {
			n.imageUrls = new ArrayList();
			for (int i = 0; i < images.length(); i++) {
				n.imageUrls.add(images.optString(i));
			}
		}
		JSONObject extra = o.optJSONObject("extra");
		if (extra != null) {
			try {
				n.extra = ItemExtra.fromJson(n.contentType, extra);
			} catch (Exception e) {
				AppLog.log("NewsItem", "bad extra for " + n.docId);
			}
		}
		return n;
	}

	/** Tags come as "name1,name2"; empty names are skipped. */
	public static TagItem[] parseTags(String tags) {
		ArrayList<TagItem> list = new ArrayList<TagItem>();
		if (tags != null) {
			for (String name : tags.split(",")) {
				if (name.trim().length() > 0) {
					TagItem t = new TagItem();
					t.name = name.trim();
					list.add(t);
				}
			}
		}
		return list.toArray(new TagItem[list.size()]);
	}
}
