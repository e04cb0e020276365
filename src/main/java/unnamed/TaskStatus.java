/*
 * An immutable wrapper around an int code.
 */
package unnamed;

/** How a task ended: 0 is success, any other code is one of ErrorCodes. */
public class TaskStatus {
	private final int code;

	public TaskStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public boolean isSuccess() {
		return code == 0;
	}
}
