/*
 * fromJson and toJson use the same five keys, so a saved object reads back into the same fields.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The account. status is 0 for the guest account made at start (name "HG_..."), which must log
 * in before it comments, 1 after a named login.
 */
public class UserInfo {
	/**
	 * -1 means no account; fromJson also uses it when userid is missing.
	 */
	public int userId = -1;
	public String userName;
	public String nickName;
	public String profileImageUrl;
	public int status;

	/** True while only the guest account is in; the pages then offer the login. */
	public boolean isGuest() {
		return status == 0;
	}

	public static UserInfo fromJson(JSONObject o) {
		UserInfo u = new UserInfo();
		u.userId = o.optInt("userid", -1);
		// A null fallback leaves absent names null rather than empty.
		u.userName = o.optString("username", null);
		u.nickName = o.optString("nickname", null);
		u.profileImageUrl = o.optString("image", null);
		// A missing status reads as 0, so that account counts as a guest.
		u.status = o.optInt("status");
		return u;
	}

	JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("userid", userId).put("username", userName).put("nickname", nickName).put("image", profileImageUrl).put("status", status);
		} catch (Exception e) {
			AppLog.log("UserInfo", e.toString());
		}
		return o;
	}
}
