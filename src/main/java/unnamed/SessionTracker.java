/*
 * A single static start time; -1 means no session has started yet, so the first start logs
 * nothing. Elapsed realtime keeps lengths unaffected by wall-clock changes.
 */
package unnamed;

import android.os.SystemClock;

/** Reading sessions: each page shown starts one; the previous one's length is logged. */
public class SessionTracker {
	private static long startTime = -1;

	public static void start() {
		long now = SystemClock.elapsedRealtime();
		if (startTime >= 0) {
			AppLog.debug("SessionTracker", "session length " + (now - startTime) + " ms");
		}
		startTime = now;
	}
}
