/*
 * The single callback that request tasks call when they finish.
 */
package unnamed;

/** Receives a finished task; always called on the main thread. */
public interface ActionCallback {
	void onTaskFinished(BaseTask task);
}
