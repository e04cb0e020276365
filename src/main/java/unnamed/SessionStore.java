/*
 * Keeps the session under the "session" key. Writing null removes the key, so get returns null
 * again.
 */
package unnamed;

/** The server session of the current account, sent with every request. */
public class SessionStore {
	public static String get() {
		return PreferenceStore.getString("session", null);
	}

	public static void set(String session) {
		PreferenceStore.setString("session", session);
	}

	/**
	 * Writing null removes the stored session.
	 */
	public static void clear() {
		set(null);
	}
}
