/*
 * Lets whoever holds a running task change where it reports its result.
 */
package unnamed;

/** A running task whose callback can be replaced or cleared. */
public interface ListenerHandle {
	void setCallback(ActionCallback callback);
}
