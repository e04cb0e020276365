/*
 * Dispatches by task type. List results go to the activity and hide the spinner, while delete
 * results first remove the comment if it was deleted and then go to the activity. Other tasks
 * return early. Both handled cases end by writing the activity's comment count in parentheses, or
 * nothing when it is zero or less.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.wellatro.history.R;
import com.wellatro.history.ui.content.NewsCommentsListActivity;

/** NewsCommentsListActivity's request callback: comment list and delete results, then the spinner and count. */
public class CommentsResultListener implements ActionCallback {
	private final NewsCommentsListActivity activity;

	public CommentsResultListener(NewsCommentsListActivity a) {
		activity = a;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if (task instanceof CommentsRequest) {
			NewsCommentsListActivity.accessOnCommentsResult(activity, (CommentsRequest) task);
			activity.loadingView.setVisibility(View.GONE);
		} else if (task instanceof DeleteResult) {
			((DeleteResult) task).removeIfDeleted();
			NewsCommentsListActivity.accessOnDeleteResult(activity, (DeleteResult) task);
		} else {
			return;
		}
		int n = activity.commentCount;
		((TextView) activity.findViewById(R.id.txtCommentCount)).setText(n > 0 ? "(" + n + ")" : "");
	}
}
