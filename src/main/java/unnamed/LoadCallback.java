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
		ArticleActionTask t = (ArticleActionTask) task;
		if (t.getStatus().isSuccess() && t.getResult().isSuccess()) {
			return;
		}
		for (Object o : list.getNewsList()) {
			NewsItem n = (NewsItem) o;
			if (n.docId != null && n.docId.equals(t.getDocId())) {
				n.liked = !n.liked;
				n.likeCount = Math.max(0, n.likeCount + (n.liked ? 1 : -1));
			}
		}
		list.notifyDataChanged();
		Toast.makeText(list.getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
