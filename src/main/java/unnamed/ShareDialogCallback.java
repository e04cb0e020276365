/*
 * Buttons other than the positive one only close the dialog. The positive one saves the preference
 * first and then shares the joke.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.history.ui.content.JokeActivity;

/** The joke page's share prompt: yes turns on auto-share and shares the joke. */
public class ShareDialogCallback implements DialogInterface.OnClickListener {
	private final JokeActivity activity;

	public ShareDialogCallback(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			PreferenceStore.setBoolean("thumb_up_comment_share", true);
			JokeActivity.accessShareToWeibos(activity);
		}
		// The dialog closes whichever button was pressed.
		dialog.dismiss();
	}
}
