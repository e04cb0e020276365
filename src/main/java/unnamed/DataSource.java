/*
 * Holds one list of news items and at most one NewsListRequest at a time. fetch, loadMore, resume
 * and register start a load, and onTaskFinished merges the items and notifies the callback, then
 * each listener. stop detaches the running request so its answer never arrives, and resume reloads
 * later. refreshItem runs a separate request that only updates counts of items already held.
 */
package unnamed;

import android.os.Bundle;

import com.wellatro.history.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * A news list loaded page by page from the server (user/favorites for source 9, else news/list). It
 * tells its callback and listeners through onDataResult when a load ends.
 */
public class DataSource implements ActionCallback {
	public static final int DEFAULT_COUNT = 10;
	/** Headlines older than this are fetched again when the list comes back. */
	private static final long HEADLINES_MAX_AGE = 30 * 60 * 1000L;
	private final int sourceType;
	private final String channelId;
	private final LinkedList<NewsItem> news = new LinkedList<NewsItem>();
	private final LinkedList<DataCallback> listeners = new LinkedList<DataCallback>();
	private DataCallback callback;
	private NewsListRequest task;
	private int start;
	/**
	 * full and start record the mode of the running load for onTaskFinished; dropped means a load
	 * was stopped before its answer came.
	 */
	private boolean full, allLoaded, dropped;
	private int newCount;
	private long headlinesTime;

	public DataSource(int sourceType, Bundle params) {
		this.sourceType = sourceType;
		channelId = params == null ? null : params.getString("channelid");
	}

	/** Sets the callback and starts the first load when nothing is loaded. */
	public void register(DataCallback cb, Object tag) {
		callback = cb;
		if (news.isEmpty()) {
			// Only an empty list loads on registration, so a page returning to a loaded source
			// reuses its items.
			fetch(0, DEFAULT_COUNT, true);
		}
	}

	public void setCallback(DataCallback cb) {
		callback = cb;
	}

	public void addListener(DataCallback l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(DataCallback l) {
		listeners.remove(l);
	}

	public boolean isLoading() {
		return task != null;
	}

	/** True while a load-more request runs. */
	public boolean hasMore() {
		return task != null && start > 0;
	}

	public boolean isAllLoaded() {
		return allLoaded;
	}

	public int getNewCount() {
		return newCount;
	}

	/** The callbacks have seen the result: the new count is used up. */
	public void finishLoad() {
		newCount = 0;
	}

	public void onHeadlinesLoaded() {
		headlinesTime = System.currentTimeMillis();
	}

	/** The loaded items, less those the user disliked (AppConfig.removeNews). */
	public LinkedList<NewsItem> getNewsList() {
		Set<String> removed = AppConfig.getInstance().removedNews;
		for (Iterator<NewsItem> it = news.iterator(); it.hasNext();) {
			// Disliked items are removed from the held list itself, so later finds and loadMore
			// offsets skip them too.
			if (removed.contains(it.next().docId)) {
				it.remove();
			}
		}
		return news;
	}

	/** Loads again what stop() dropped, or headlines gone stale. */
	public void resume() {
		// headlinesTime stays 0 until onHeadlinesLoaded is called, so a source that never calls it
		// is never refreshed for age.
		boolean stale = headlinesTime > 0 && System.currentTimeMillis() - headlinesTime > HEADLINES_MAX_AGE;
		if (dropped || stale) {
			// The list is fully replaced only when nothing is held; otherwise new items go on top.
			fetch(0, DEFAULT_COUNT, news.isEmpty());
		}
	}

	/** Drops the running load; its answer is not used. */
	public void stop() {
		if (task != null) {
			task.setCallback(null);
			task = null;
			dropped = true;
		}
	}

	/** Starts a load; false while one runs. full replaces the list, start 0 puts new items on top, else appends. */
	public boolean fetch(int start, int count, boolean full) {
		if (task != null) {
			return false;
		}
		this.start = start;
		this.full = full;
		dropped = false;
		task = new NewsListRequest(this, sourceType == 9 ? "user/favorites" : "news/list", "source", sourceType,
				"channelid", channelId, "start", start, "count", count);
		task.execute();
		return true;
	}

	public void loadMore() {
		if (!allLoaded) {
			// The next page starts at the number of items held.
			fetch(news.size(), DEFAULT_COUNT, false);
		}
	}

	@Override
	public void onTaskFinished(BaseTask finished) {
		task = null;
		NewsListRequest listRequest = (NewsListRequest) finished;
		// Both the task status and the server code must be success. Either failure reports result
		// 1 with the network error string and leaves the list untouched.
		if (!listRequest.getStatus().isSuccess() || !listRequest.getResponse().isSuccess()) {
			notifyCallbacks(1, full, R.string.network_error);
			return;
		}
		int added = 0;
		if (full) {
			news.clear();
		}
		for (NewsItem newsItem : listRequest.items) {
			if (find(newsItem.docId) == null) {
				// A top refresh without full inserts new items in answer order at the top: with
				// answers A and B and C already held, the list becomes A, B, C. Items already held
				// are skipped.
				news.add(start == 0 && !full ? added : news.size(), newsItem);
				added++;
			}
		}
		// A top refresh cannot tell whether older pages remain, so allLoaded is updated only on
		// full loads and appends.
		if (start > 0 || full) {
			allLoaded = !listRequest.more;
		}
		newCount = start == 0 ? listRequest.newCount : 0;
		// changed is false only for a top refresh that brought nothing new.
		notifyCallbacks(0, full || start > 0 || added > 0, 0);
	}

	/** Fetches the item's counts again (news/content) and tells the callbacks. */
	public void refreshItem(String docId) {
		new NewsListRequest(new ActionCallback() {
			public void onTaskFinished(BaseTask contentRequest) {
				// A failed count refresh is ignored, and no callback is told.
				if (!contentRequest.getStatus().isSuccess()) {
					return;
				}
				for (NewsItem fresh : ((NewsListRequest) contentRequest).items) {
					NewsItem newsItem = find(fresh.docId);
					if (newsItem != null) {
						newsItem.likeCount = fresh.likeCount;
						newsItem.commentCount = fresh.commentCount;
						newsItem.favoriteCount = fresh.favoriteCount;
					}
				}
				notifyCallbacks(0, true, 0);
			}
		}, "news/content", "docids", docId).execute();
	}

	public void updateFavoriteCount(String docId, int count, boolean favorited) {
		NewsItem newsItem = find(docId);
		if (newsItem != null) {
			newsItem.favoriteCount = count;
			newsItem.favorited = favorited;
		}
	}

	private NewsItem find(String docId) {
		for (NewsItem newsItem : news) {
			if (newsItem.docId != null && newsItem.docId.equals(docId)) {
				return newsItem;
			}
		}
		return null;
	}

	private void notifyCallbacks(int result, boolean changed, int msg) {
		if (callback != null) {
			callback.onDataResult(result, changed, msg);
		}
		// Iterating over a copy lets a listener remove itself during notification.
		for (DataCallback l : new ArrayList<DataCallback>(listeners)) {
			l.onDataResult(result, changed, msg);
		}
	}
}
