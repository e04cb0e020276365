/*
 * Numeric failure codes for tasks and the message shown for each, filled once when the class
 * loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Task status codes and the text shown for each. */
public class ErrorCodes {
	public static final int NETWORK = 1;
	public static final int SERVER = 2;
	public static final int CANCELLED = 3;
	public static final int PARSE = 4;

	/**
	 * Keyed by the codes above; looking up a code with no entry gives null.
	 */
	public static final Map<Integer, String> messages = new HashMap<Integer, String>();

	static {
		messages.put(NETWORK, "Network error: the server could not be reached");
		messages.put(SERVER, "Server error: bad HTTP status");
		messages.put(CANCELLED, "Task cancelled");
		messages.put(PARSE, "Server answer could not be read");
	}
}
