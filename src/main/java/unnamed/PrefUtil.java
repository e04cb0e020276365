/*
 * Forwards one boolean write to PreferenceStore unchanged.
 */
package unnamed;

/** The profile page's name for PreferenceStore.setBoolean. */
public class PrefUtil {
	public static void putBoolean(String key, boolean value) {
		PreferenceStore.setBoolean(key, value);
	}
}
