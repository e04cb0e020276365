package unnamed;

import android.content.SharedPreferences;

import com.wellatro.history.HipuApplication;

import org.json.JSONObject;

/** Stored copies of the documents the user favorited or liked (shared preferences "articles"). */
public class ArticleStore {
	private static SharedPreferences prefs() {
		return HipuApplication.getInstance().getSharedPreferences("articles", 0);
	}

	private static void store(String key, NewsItem n) {
		JSONObject o = new JSONObject();
		try {
			o.put("docid", n.docId).put("title", n.title).put("source", n.source).put("url", n.url)
					.put("date", n.date).put("display_type", n.displayType).put("content", n.content);
		} catch (Exception e) {
			return;
		}
		prefs().edit().putString(key, o.toString()).apply();
	}

	public static void save(NewsItem n) {
		store("favorite:" + n.sourceId + ":" + n.docId, n);
	}

	public static void remove(String docId, String sourceId) {
		prefs().edit().remove("favorite:" + sourceId + ":" + docId).apply();
	}

	public static void addLike(NewsItem n) {
		store("like:" + n.displayType + ":" + n.docId, n);
	}

	public static void removeLike(String docId, int displayType) {
		prefs().edit().remove("like:" + displayType + ":" + docId).apply();
	}
}
