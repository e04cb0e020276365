/*
 * A lazily created singleton tied to the application instance: when the application object
 * changes, a new manager is built and reloads the saved account. The saved copy is JSON under
 * "user"; setCurrentUser writes it, reloadUser reads it, and profileChangeCount counts changes.
 */
package unnamed;

import com.wellatro.history.HipuApplication;

import org.json.JSONObject;

/** Holds the current account and keeps a saved copy of it in the preferences. */
public class UserManager {
	private static UserManager instance;
	private HipuApplication app;

	private UserInfo currentUser;
	public boolean pendingBind = false;
	public int profileChangeCount = 0;

	public static synchronized UserManager getInstance() {
		// Comparing against the current application ensures a manager from an earlier application
		// object is never reused.
		if (instance == null || instance.app != HipuApplication.getInstance()) {
			instance = new UserManager();
			instance.app = HipuApplication.getInstance();
			instance.reloadUser();
		}
		return instance;
	}

	public UserInfo getCurrentUser() {
		return currentUser;
	}

	/** Makes the account current and saves it; the profile list reloads on its next resume. */
	public void setCurrentUser(UserInfo user) {
		currentUser = user;
		// The account is saved at once, so reloadUser or a new manager reads this account.
		PreferenceStore.setString("user", user.toJson().toString());
		profileChangeCount = Math.max(profileChangeCount, 0) + 1; // positive after any change, even after a reload's -1
	}

	public void logout() {
		// Only the in-memory account is replaced, with an empty one (userId -1, status 0); the
		// saved copy stays until clearSavedUser.
		currentUser = new UserInfo();
	}

	/** Reads the saved account again. */
	public void reloadUser() {
		String saved = PreferenceStore.getString("user", null);
		// Starting from an empty account means a missing or unparsable save leaves a guest with
		// userId -1.
		currentUser = new UserInfo();
		if (saved != null) {
			try {
				currentUser = UserInfo.fromJson(new JSONObject(saved));
			} catch (Exception e) {
				AppLog.log("UserManager", "bad saved user");
			}
		}
	}

	public static void clearSavedUser() {
		// Removing the key makes the next reloadUser produce an empty account; the current
		// in-memory account is not changed.
		PreferenceStore.setString("user", null);
	}
}
