/*
 * Parses one list entry from JSON, including its images and its type-specific extra. It also
 * splits a comma-separated tag string into TagItems.
 */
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
		NewsItem item = new NewsItem();
		// Missing strings become null here, missing numbers become 0 and missing flags become
		// false.
		item.docId = o.optString("docid", null);
		item.title = o.optString("title", null);
		item.source = o.optString("source", null);
		// Falls back to source when source_name is absent.
		item.sourceName = o.optString("source_name", item.source);
		item.sourceId = o.optString("source_id", null);
		item.channelName = o.optString("channel_name", null);
		item.date = o.optString("date", null);
		item.content = o.optString("content", null);
		item.url = o.optString("url", null);
		item.imageUrl = o.optString("image", null);
		item.tags = o.optString("tags", null);
		item.impressionId = o.optString("impid", null);
		item.contentType = o.optInt("content_type");
		item.displayType = o.optInt("display_type");
		// Only display type 10 is a joke; every other value reads as news.
		item.type = item.displayType == 10 ? "joke" : "news";
		item.flag = o.optInt("flag");
		item.likeCount = o.optInt("like");
		item.liked = o.optBoolean("liked");
		item.commentCount = o.optInt("comment_count");
		item.favoriteCount = o.optInt("favorite_count");
		item.favorited = o.optBoolean("favorited");
		JSONArray images = o.optJSONArray("images");
		// imageUrls stays null when there is no images array, so null and an empty list mean
		// different things.
		if (images != null) {
			item.imageUrls = new ArrayList();
			for (int i = 0; i < images.length(); i++) {
				item.imageUrls.add(images.optString(i));
			}
		}
		JSONObject extra = o.optJSONObject("extra");
		if (extra != null) {
			// The subclass of the extra is chosen by the content type read above, so content_type
			// must be parsed first.
			item.extra = ItemExtra.fromJson(item.contentType, extra);
		}
		return item;
	}

	/** Tags come as "name1,name2"; empty names are skipped. */
	public static TagItem[] parseTags(String tags) {
		// For example, " a, ,b" gives [a, b], and null or empty input gives an empty array.
		ArrayList<TagItem> list = new ArrayList<TagItem>();
		if (tags != null) {
			for (String name : tags.split(",")) {
				if (name.trim().length() > 0) {
					TagItem tag = new TagItem();
					tag.name = name.trim();
					list.add(tag);
				}
			}
		}
		return list.toArray(new TagItem[list.size()]);
	}
}
