/*
 * One listener serves two kinds of page: the constructor used sets exactly one of page and
 * comments, and onClick branches on which one is set. Each branch writes its own preference key
 * before it shares through its page's access method.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.history.ui.content.BaseContentActivity;
import com.wellatro.history.ui.content.NewsCommentsListActivity;

/** The share prompt: yes turns on auto-share (the page's own preference) and shares through the page. */
public class ShareDialogListener implements DialogInterface.OnClickListener {
	private BaseContentActivity page;
	private NewsCommentsListActivity comments;

	public ShareDialogListener(BaseContentActivity page) {
		this.page = page;
	}

	public ShareDialogListener(NewsCommentsListActivity comments) {
		this.comments = comments;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// A listener built with the comments constructor has page null and takes the else
			// branch.
			if (page != null) {
				PreferenceStore.setBoolean("favorite_share", true);
				BaseContentActivity.accessShareToWeibos(page);
			} else {
				// This is the same key that JokeActivity's prompt writes, so answering yes in
				// either place turns it on for both.
				PreferenceStore.setBoolean("thumb_up_comment_share", true);
				NewsCommentsListActivity.accessShareToWeibos(comments);
			}
		}
		dialog.dismiss();
	}
}
