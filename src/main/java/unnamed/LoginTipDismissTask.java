/*
 * Dismisses the activity's login tip whenever it is run, so the dismissal can be scheduled as a
 * Runnable.
 */
package unnamed;

import com.wellatro.history.ui.content.BaseContentActivity;

public class LoginTipDismissTask implements Runnable {
	private final BaseContentActivity activity;

	public LoginTipDismissTask(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BaseContentActivity.accessDismissLoginTip(activity);
	}
}
