/*
 * Carries the code as a field and the ErrorCodes message for that code as the exception message.
 */
package unnamed;

/** Ends a task with the given ErrorCodes status. */
public class TaskException extends Exception {
	public final int code;

	public TaskException(int code) {
		super(ErrorCodes.messages.get(code));
		this.code = code;
	}
}
