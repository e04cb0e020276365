/*
 * Reports that no smart bar is available and, when asked to enable one, just shows the given
 * action bar.
 */
package unnamed;

import android.app.ActionBar;

/** Smart bar support. The smart bar is a device feature that this build's devices lack. */
public class ActionBarCompat {
	public static boolean isSmartBarSupported() {
		return false;
	}

	/** Shows the action bar tabs as the split (smart) bar where a device has one. */
	public static void enableSmartBar(ActionBar bar, boolean enabled) {
		bar.show();
	}
}
