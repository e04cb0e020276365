/*
 * Builds a news/content request for a set of document ids. On response it replaces its list with
 * the parsed items and also writes each one into NewsCache. Callers read getNews once the task has
 * finished.
 */
package unnamed;

import java.util.ArrayList;

/** Fetches whole documents with their content by id (news/content) and keeps them in NewsCache. */
public class NewsPrefetchRequest extends ApiTask {
	private final ArrayList<NewsItem> news = new ArrayList<NewsItem>();

	public NewsPrefetchRequest(ActionCallback callback) {
		super(callback, "news/content");
	}

	public void setDocIds(String[] docIds, boolean withContent, boolean cache) {
		StringBuilder ids = new StringBuilder();
		for (String id : docIds) {
			// The ids are joined with commas and no trailing separator: {"a","b","c"} gives
			// "a,b,c", and an empty array gives an empty string.
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		put("docids", ids);
	}

	@Override
	protected void onResponse(ApiResponse r) {
		// Clearing first means a repeated response replaces the list instead of appending to it.
		news.clear();
		for (NewsItem item : NewsListRequest.parseItems(r.getData())) {
			news.add(item);
			NewsCache.put(item);
		}
	}

	public ArrayList<NewsItem> getNews() {
		return news;
	}
}
