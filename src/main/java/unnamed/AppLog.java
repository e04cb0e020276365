/*
 * Thin wrappers over android.util.Log; log writes at warning level, and debug and info write at
 * their own levels.
 */
package unnamed;

import android.util.Log;

/** The app's log. */
public class AppLog {
	public static void log(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
