/*
 * Dismisses the login tip first, then starts the login activity for a result, so the tip is
 * already gone when the user comes back.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.history.ui.content.BaseContentActivity;
import com.wellatro.history.ui.settings.LoginActivity;

/** The favorite login tip: closes it and opens the login page; its answer comes back under 1001. */
public class LoginTipClickListener implements View.OnClickListener {
	private final BaseContentActivity activity;

	public LoginTipClickListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BaseContentActivity.accessDismissLoginTip(activity);
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1001);
	}
}
