/*
 * One class serves both question buttons. The answer is fixed at construction and written to
 * questionAction before the popup is dismissed.
 */
package unnamed;

import android.view.View;

import com.wellatro.history.ui.content.BaseContentActivity;

/** A push question button: records the answer ("no" for close) and closes the question. */
public class QuestionCloseListener implements View.OnClickListener {
	private final BaseContentActivity activity;
	private final String answer;

	public QuestionCloseListener(BaseContentActivity activity) {
		this(activity, "no");
	}

	/**
	 * Package-private so that QuestionOkListener can pass "yes".
	 */
	QuestionCloseListener(BaseContentActivity activity, String answer) {
		this.activity = activity;
		this.answer = answer;
	}

	@Override
	public void onClick(View v) {
		// The answer must be set before dismiss, because dismissing runs TipDismissListener, which
		// reports questionAction.
		activity.questionAction = answer;
		if (activity.questionPopup != null) {
			activity.questionPopup.dismiss();
		}
	}
}
