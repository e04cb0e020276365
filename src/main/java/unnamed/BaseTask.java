/*
 * execute hands the task to TaskCenter, and run calls doWork, turns the outcome into a TaskStatus
 * code and posts deliver. deliver reads the callback at delivery time, so a callback cleared
 * before then is never called.
 */
package unnamed;

/**
 * Work that runs on TaskCenter's threads; its callback gets the finished task on the main thread.
 */
public abstract class BaseTask implements ListenerHandle, Runnable {
	protected ActionCallback callback;
	private TaskStatus status = new TaskStatus(0);

	private final Runnable deliver = new Runnable() {
		public void run() {
			if (callback != null) {
				callback.onTaskFinished(BaseTask.this);
			}
		}
	};

	protected BaseTask(ActionCallback callback) {
		this.callback = callback;
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public TaskStatus getStatus() {
		return status;
	}

	public void execute() {
		TaskCenter.getInstance().submit(this);
	}

	public void start() {
		execute();
	}

	protected abstract void doWork() throws Exception;

	public void run() {
		int code = 0;
		try {
			doWork();
		} catch (TaskException e) {
			// A TaskException carries its own code; any other exception is logged and reported as
			// NETWORK.
			code = e.code;
		} catch (Exception e) {
			AppLog.log("BaseTask", getClass().getSimpleName() + " failed: " + e);
			code = ErrorCodes.NETWORK;
		}
		status = new TaskStatus(code);
		TaskCenter.getInstance().post(deliver);
	}
}
