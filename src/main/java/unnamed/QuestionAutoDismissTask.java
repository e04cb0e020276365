/*
 * Once the reader has answered, TipDismissListener has already set questionPopup to null, so a
 * late run does nothing.
 */
package unnamed;

import com.wellatro.history.ui.content.BaseContentActivity;

/** Closes the push question when the reader has not answered it in time. */
public class QuestionAutoDismissTask implements Runnable {
	private final BaseContentActivity activity;

	public QuestionAutoDismissTask(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.questionPopup != null) {
			// questionAction is left as it is, and TipDismissListener reports that value on this
			// dismissal.
			activity.questionPopup.dismiss();
		}
	}
}
