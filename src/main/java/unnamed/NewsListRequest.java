/*
 * Sends a list-style request with the given parameters. On a good answer it appends the parsed
 * items and reads the more flag and the new count.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/** Asks the server for news items (news/list, user/favorites or news/content) and reads them. */
public class NewsListRequest extends ApiTask {
	public final LinkedList<NewsItem> items = new LinkedList<NewsItem>();
	public boolean more;
	public int newCount;

	/** keyValues: parameter names, each followed by its value. */
	public NewsListRequest(ActionCallback cb, String path, Object... keyValues) {
		super(cb, path);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// Names are cast to String, and a trailing name without a value is dropped.
			put((String) keyValues[i], keyValues[i + 1]);
		}
	}

	/** The news items of an answer's data.items. */
	static LinkedList<NewsItem> parseItems(JSONObject data) {
		LinkedList<NewsItem> items = new LinkedList<NewsItem>();
		// Null data or a missing items array gives an empty list.
		JSONArray list = data == null ? null : data.optJSONArray("items");
		for (int i = 0; list != null && i < list.length(); i++) {
			items.add(NewsItem.fromJson(list.optJSONObject(i)));
		}
		return items;
	}

	@Override
	protected void onResponse(ApiResponse r) throws Exception {
		JSONObject data = r.getData();
		items.addAll(parseItems(data));
		// Without data, more is false and newCount is 0.
		more = data != null && data.optBoolean("more");
		newCount = data == null ? 0 : data.optInt("new_count");
	}
}
