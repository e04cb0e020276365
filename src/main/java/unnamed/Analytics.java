/*
 * Each entry point forwards its arguments unchanged to track, which writes them as one debug line
 * under the Analytics tag.
 */
package unnamed;

import java.util.Arrays;

/**
 * Stand-in for the analytics service, which can't be had here: every event is only written to the
 * log. The app calls it with many argument lists, so each entry point takes any arguments.
 */
public class Analytics {
	public static void track(Object... args) {
		// deepToString also prints nested arrays. trackLike("a", 1) passes its array on as it is
		// and logs [a, 1].
		AppLog.debug("Analytics", Arrays.deepToString(args));
	}

	public static void trackNewsOpened(Object... args) {
		track(args);
	}

	public static void trackCommentsOpened(Object... args) {
		track(args);
	}

	public static void trackLike(Object... args) {
		track(args);
	}

	public static void trackUnlike(Object... args) {
		track(args);
	}

	public static void reportLike(Object... args) {
		track(args);
	}

	public static void reportDocClick(Object... args) {
		track(args);
	}

	public static void onEvent(Object... args) {
		track(args);
	}
}
