/*
 * Clears the application's logged-in flag, then sets up a fresh account with the application
 * context rather than the activity.
 */
package unnamed;

import android.app.Activity;

import com.wellatro.history.HipuApplication;

/** The rest of signing off: the app's login flag, and a new guest account as at start. */
public class LogoutHandler {
	public void handle(Activity activity) {
		HipuApplication.getInstance().loggedIn = false;
		HipuApplication.initAccount(activity.getApplicationContext());
	}
}
