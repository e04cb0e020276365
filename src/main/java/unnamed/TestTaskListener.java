/*
 * Every finished task is cast to TestTask, so this listener must be given only TestTasks.
 */
package unnamed;

import com.wellatro.history.test.TestTaskActivity;

/** Appends each test task's report to the result view; failures are also collected in errorMessage. */
public class TestTaskListener implements TaskListener {

	final TestTaskActivity act;

	public TestTaskListener(TestTaskActivity act) {
		this.act = act;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		TestTask testTask = (TestTask) task;
		String line = testTask.getReport();
		// This is the same condition as getReport's failure branch, so only failure lines are
		// collected. errorMessage starts as null, so the first failure begins the string and each
		// later one follows a newline.
		if (!testTask.getStatus().isSuccess() || testTask.report == null)
			act.errorMessage = act.errorMessage == null ? line : act.errorMessage + "\n" + line;
		act.resultView.append(line + "\n");
		LogUtil.log("TestTask", line);
	}
}
