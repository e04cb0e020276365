/*
 * Sends an account request and, on a good answer, stores the session when one is present, makes
 * the returned user current and caches that user's profile image.
 */
package unnamed;

import org.json.JSONObject;

/**
 * An account request (user/login, user/register, user/bind_weibo) given as route and name/value
 * pairs: the user it answers with becomes the current user, with its session when one comes.
 */
public class LoginTask extends ApiTask {
	public LoginTask(ActionCallback cb, String route, String... params) {
		super(cb, route);
		// A trailing name without a value is dropped: ("name", "a", "pw") sends only name=a.
		for (int i = 0; i + 1 < params.length; i += 2)
			put(params[i], params[i + 1]);
	}

	@Override
	protected void onResponse(ApiResponse r) throws Exception {
		JSONObject d = r.getData();
		if (d.has("session"))
			SessionStore.set(d.getString("session"));
		// getJSONObject throws when "user" is missing, so the task fails before the current user
		// changes, although a session already stored stays stored.
		UserInfo user = UserInfo.fromJson(d.getJSONObject("user"));
		UserManager.getInstance().setCurrentUser(user);
		// the user's image goes into the image cache before the account screen answers: the profile shows it from there
		if (user.profileImageUrl != null)
			new ImageLoader.LoadTask(null, user.profileImageUrl, 0).run();
	}
}
