/*
 * Holds one static night flag, read from the app once at class initialization; it is false if no
 * app instance exists then.
 */
package com.wellatro.history.ui.content;

import com.wellatro.history.HipuApplication;

/** Whether the pages are drawn in their night theme; follows the app's night mode setting. */
public class ThemeHelper {
	public static boolean nightTheme = HipuApplication.getInstance() != null && HipuApplication.getInstance().nightMode;
}
