/*
 * Ignores results that arrive after the list is destroyed or that come from other task types. Only
 * a failed transport or a failed server answer triggers the undo, which applies to every item
 * sharing the docId.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.history.R;
import com.wellatro.history.ui.widgets.NewsListView;

/** Answer to a like sent from the list: when it failed, the local like is undone and the list redrawn. */
public class LoadCallback implements ActionCallback {
	private final NewsListView list;

	public LoadCallback(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if (list.destroyed || !(task instanceof ArticleActionTask)) {
			return;
		}
		ArticleActionTask articleTask = (ArticleActionTask) task;
		if (articleTask.getStatus().isSuccess() && articleTask.getResult().isSuccess()) {
			return;
		}
		for (Object o : list.getNewsList()) {
			NewsItem newsItem = (NewsItem) o;
			if (newsItem.docId != null && newsItem.docId.equals(articleTask.getDocId())) {
				newsItem.liked = !newsItem.liked;
				// Moves the count with the new like state, never below 0: liked with 5 becomes
				// unliked with 4, and liked with 0 becomes unliked with 0.
				newsItem.likeCount = Math.max(0, newsItem.likeCount + (newsItem.liked ? 1 : -1));
			}
		}
		list.notifyDataChanged();
		Toast.makeText(list.getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
