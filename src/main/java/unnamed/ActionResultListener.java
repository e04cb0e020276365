package unnamed;

import com.wellatro.history.ui.content.JokeActivity;

/** JokeActivity's request callback for its comment list and comment deletes. */
public class ActionResultListener implements ActionCallback {
	private final JokeActivity activity;

	public ActionResultListener(JokeActivity a) {
		activity = a;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if (task instanceof CommentsRequest) {
			JokeActivity.accessOnCommentsResult(activity, (CommentsRequest) task);
		} else if (task instanceof DeleteResult) {
			((DeleteResult) task).removeIfDeleted();
			JokeActivity.accessOnDeleteResult(activity, (DeleteResult) task);
			activity.setCommentCount(activity.commentCount);
		}
	}
}
