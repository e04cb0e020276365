/*
 * A Runnable that carries a count fixed at construction, so it can be posted and later set the
 * page's comment count.
 */
package unnamed;

import com.wellatro.history.ui.content.BaseContentActivity;

/** Shows a comment count in the page's toolbar. */
public class CommentCountUpdater implements Runnable {
	private final BaseContentActivity activity;
	private final int count;

	public CommentCountUpdater(BaseContentActivity a, int count) {
		activity = a;
		this.count = count;
	}

	@Override
	public void run() {
		activity.setCommentCount(count);
	}
}
