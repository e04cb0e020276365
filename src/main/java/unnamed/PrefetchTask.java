/*
 * Requests the first ten items of source 0. A document is added to NewsCache only when the cache
 * has no entry for its id yet, so an entry already stored, for example by NewsPrefetchRequest, is
 * kept.
 */
package unnamed;

/** Fetches the newest headlines (news/list, source 0) into NewsCache so the next opens are quick. */
public class PrefetchTask extends ApiTask {
	public PrefetchTask(ActionCallback callback) {
		super(callback, "news/list");
		put("source", 0);
		put("start", 0);
		put("count", 10);
	}

	@Override
	protected void onResponse(ApiResponse r) {
		for (NewsItem item : NewsListRequest.parseItems(r.getData())) {
			if (NewsCache.peek(item.docId) == null) {
				NewsCache.put(item);
			}
		}
	}
}
