/*
 * A switch reads true until something is stored, and markShown stores false, so each keyed prompt
 * is shown at most once while the preferences last.
 */
package unnamed;

/** Remote feature switches, kept in PreferenceStore ("switch_" + key, on until turned off). */
public class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();

	public static ConfigManager getInstance() {
		return instance;
	}

	public boolean isEnabled(String key) {
		return PreferenceStore.getBoolean("switch_" + key, true);
	}

	/** A prompt under this switch has been shown: it is not shown again. */
	public void markShown(String key) {
		PreferenceStore.setBoolean("switch_" + key, false);
	}
}
