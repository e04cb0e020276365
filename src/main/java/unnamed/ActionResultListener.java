/*
 * Routes JokeActivity's finished requests by type: comment list answers go to its result handler,
 * and delete answers update the list and the count.
 */
package unnamed;

import android.widget.ListView;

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
			// opened from a list row's comment button: the list moves to the first comment, once
			if (activity.scrollToComment) {
				activity.scrollToComment = false;
				ListView lv = activity.listView;
				// Starts after the header rows; the first Comment item is selected and the search
				// stops.
				for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
					if (lv.getItemAtPosition(i) instanceof Comment) {
						lv.setSelection(i);
						break;
					}
				}
			}
		} else if (task instanceof DeleteResult) {
			((DeleteResult) task).removeIfDeleted();
			// The deleted row is removed before the page handles the answer, and then the shown
			// count is refreshed.
			JokeActivity.accessOnDeleteResult(activity, (DeleteResult) task);
			activity.setCommentCount(activity.commentCount);
		}
	}
}
