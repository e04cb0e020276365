/*
 * Reads the "extra" object of a list entry into the ItemExtra subclass that its content type
 * selects, then sets the title and colors that all of them share. A missing array leaves the
 * matching list empty rather than null.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedList;

/** The extra block a list entry carries: a group, a sub-group, a topic section, group items or an ad. */
public class ItemExtra implements Serializable {
	public String title;
	public String titleColor;
	public String headerColor;

	/** Builds the extra for the entry's content type (2 group, 1 sub-group, 5 topics, 6 items, 7 ad). */
	static ItemExtra fromJson(int contentType, JSONObject o) {
		ItemExtra extra;
		switch (contentType) {
		case 2:
			NewsGroup group = new NewsGroup();
			JSONArray news = o.optJSONArray("news");
			for (int i = 0; news != null && i < news.length(); i++) {
				group.getNews().add(NewsItem.fromJson(news.optJSONObject(i)));
			}
			group.moreUrl = o.optString("more_url", null);
			group.moreId = o.optString("more_id", null);
			group.moreTitle = o.optString("more_title", null);
			extra = group;
			break;
		case 1:
			SubGroup sub = new SubGroup();
			readBlocks(o.optJSONArray("blocks"), sub.getBlocks());
			// A missing has_more reads as false.
			sub.hasMore = o.optBoolean("has_more");
			sub.moreTitle = o.optString("more_title", null);
			extra = sub;
			break;
		case 5:
			GroupSection section = new GroupSection();
			JSONArray topics = o.optJSONArray("topics");
			for (int i = 0; topics != null && i < topics.length(); i++) {
				JSONObject t = topics.optJSONObject(i);
				TopicItem topic = new TopicItem();
				// optString without a fallback gives "" for a missing id, title or url, whereas
				// the more fields are null when absent.
				topic.id = t.optString("id");
				topic.title = t.optString("title");
				topic.url = t.optString("url");
				section.getTopics().add(topic);
			}
			section.moreUrl = o.optString("more_url", null);
			section.moreId = o.optString("more_id", null);
			section.moreTitle = o.optString("more_title", null);
			extra = section;
			break;
		case 6:
			GroupItem items = new GroupItem();
			readBlocks(o.optJSONArray("blocks"), items.getItems());
			extra = items;
			break;
		case 7:
			AdItem ad = new AdItem();
			ad.style = o.optInt("style");
			extra = ad;
			break;
		// An unknown content type still gives a plain ItemExtra that carries the shared title and
		// colors.
		default:
			extra = new ItemExtra();
		}
		extra.title = o.optString("title", null);
		extra.titleColor = o.optString("title_color", null);
		extra.headerColor = o.optString("header_color", null);
		return extra;
	}

	/**
	 * Fills the given list with TopicBlock entries; sub-groups and group items both use it, which
	 * is why the list is a raw LinkedList.
	 */
	private static void readBlocks(JSONArray blocks, LinkedList list) {
		for (int i = 0; blocks != null && i < blocks.length(); i++) {
			JSONObject b = blocks.optJSONObject(i);
			TopicBlock block = new TopicBlock();
			block.id = b.optString("id");
			block.title = b.optString("title");
			block.url = b.optString("url");
			list.add(block);
		}
	}
}
