/*
 * Static accessors over one SharedPreferences file. The file is looked up through the application
 * instance on every call, so that instance must exist before any call.
 */
package unnamed;

import android.content.SharedPreferences;

import com.wellatro.history.HipuApplication;

/** The app's settings, kept in the shared preferences file "hipu". */
public class PreferenceStore {
	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return HipuApplication.getInstance().getSharedPreferences("hipu", 0);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void setBoolean(String key, boolean value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// this sees the new value.
		prefs().edit().putBoolean(key, value).apply();
	}

	/**
	 * A key that was never written reads as false.
	 */
	public static boolean isEnabled(String key) {
		return getBoolean(key, false);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void setString(String key, String value) {
		// A null value removes the key, so a later getString returns the caller's default;
		// SessionStore.clear and UserManager.clearSavedUser rely on this.
		prefs().edit().putString(key, value).apply();
	}
}
