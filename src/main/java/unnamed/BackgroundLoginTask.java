/*
 * On a successful answer, stores the returned session for later requests and makes the returned
 * user the current one.
 */
package unnamed;

import org.json.JSONObject;

/** Logs in the guest account the app uses until the user logs in by name (user/guest_login). */
public class BackgroundLoginTask extends ApiTask {
	public BackgroundLoginTask(ActionCallback callback) {
		super(callback, "user/guest_login");
	}

	@Override
	protected void onResponse(ApiResponse r) {
		JSONObject data = r.getData();
		SessionStore.set(data.optString("session"));
		UserManager.getInstance().setCurrentUser(UserInfo.fromJson(data.optJSONObject("user")));
	}
}
