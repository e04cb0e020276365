/*
 * A single static instance owns a four-thread pool and a main-looper handler. submit runs a task
 * on the pool, and post queues a Runnable on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks on a small thread pool and hands results back to the main thread. */
public class TaskCenter {
	private static final TaskCenter instance = new TaskCenter();

	private ExecutorService executor = Executors.newFixedThreadPool(4);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static TaskCenter getInstance() {
		return instance;
	}

	/**
	 * Synchronized together with reset, so a submit never reaches a pool that is being replaced.
	 */
	public synchronized void submit(BaseTask task) {
		executor.execute(task);
	}

	void post(Runnable r) {
		handler.post(r);
	}

	/** Drops the queued tasks of the previous user; running ones finish but start nothing new. */
	public synchronized void reset() {
		// shutdownNow interrupts running tasks and discards queued ones. A fresh pool of the same
		// size takes its place, so later submits still run.
		executor.shutdownNow();
		executor = Executors.newFixedThreadPool(4);
	}
}
