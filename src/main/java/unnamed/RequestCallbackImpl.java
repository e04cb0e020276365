/*
 * Dispatches on the finished task's class. Favorite and dislike results go to the page's access
 * methods, and a NewsPrefetchRequest result replaces the page's newsItem. Every task, whatever its
 * type, is then passed to accessRemoveListener.
 */
package unnamed;

import com.wellatro.history.ui.content.BaseContentActivity;

import java.util.List;

/** Routes the page's finished requests to the page, then lets them go. */
public class RequestCallbackImpl implements ActionCallback {
	private final BaseContentActivity activity;

	public RequestCallbackImpl(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if (task instanceof ArticleActionTask) {
			BaseContentActivity.accessOnFavoriteResult(activity, task);
		} else if (task instanceof DislikeRequest) {
			BaseContentActivity.accessOnDislikeResult(activity, task);
		} else if (task instanceof NewsPrefetchRequest) {
			List<NewsItem> news = ((NewsPrefetchRequest) task).getNews();
			// Only a successful fetch with at least one item changes the page. The first item is
			// taken, so a request for a single id yields that document.
			if (task.getStatus().isSuccess() && !news.isEmpty()) {
				activity.newsItem = news.get(0);
				// The comment count shown comes from the item just stored.
				activity.setCommentCount(activity.newsItem.commentCount);
			}
		}
		BaseContentActivity.accessRemoveListener(activity, task);
	}
}
