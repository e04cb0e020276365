/*
 * Runs on every dismissal, whether by button or by timeout. It reports questionAction as it stands
 * and clears the popup field, so the buttons and QuestionAutoDismissTask find nothing left to
 * close.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.history.ui.content.BaseContentActivity;

/** The push question closed: its answer (yes, no or ignore) is reported and the popup let go. */
public class TipDismissListener implements PopupWindow.OnDismissListener {
	private final BaseContentActivity activity;

	public TipDismissListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		Analytics.track(activity, "answerQuestion", activity.questionId, activity.questionAction);
		activity.questionPopup = null;
	}
}
