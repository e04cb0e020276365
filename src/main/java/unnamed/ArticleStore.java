/*
 * Serializes a news item's fields to JSON and writes them under a key built from the kind and ids;
 * removal deletes the same key. Favorites are keyed by source id and document id, and likes by
 * display type and document id. The remove calls must therefore pass the same values that were
 * used when saving.
 */
package unnamed;

import android.content.SharedPreferences;

import com.wellatro.history.HipuApplication;

import org.json.JSONObject;

/** Stored copies of the documents the user favorited or liked (shared preferences "articles"). */
public class ArticleStore {
	private static SharedPreferences prefs() {
		return HipuApplication.getInstance().getSharedPreferences("articles", 0);
	}

	private static void store(String key, NewsItem newsItem) {
		JSONObject o = new JSONObject();
		try {
			o.put("docid", newsItem.docId).put("title", newsItem.title).put("source", newsItem.source).put("url", newsItem.url)
					.put("date", newsItem.date).put("display_type", newsItem.displayType).put("content", newsItem.content);
		} catch (Exception e) {
			// A field that JSONObject rejects drops the whole write rather than storing a partial
			// copy.
			return;
		}
		prefs().edit().putString(key, o.toString()).apply();
	}

	public static void save(NewsItem newsItem) {
		store("favorite:" + newsItem.sourceId + ":" + newsItem.docId, newsItem);
	}

	public static void remove(String docId, String sourceId) {
		prefs().edit().remove("favorite:" + sourceId + ":" + docId).apply();
	}

	public static void addLike(NewsItem newsItem) {
		store("like:" + newsItem.displayType + ":" + newsItem.docId, newsItem);
	}

	public static void removeLike(String docId, int displayType) {
		prefs().edit().remove("like:" + displayType + ":" + docId).apply();
	}
}
