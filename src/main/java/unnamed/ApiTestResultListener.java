/*
 * A task callback that hands every finished test task to TestAPIsActivity.showResult, whatever its
 * status.
 */
package unnamed;

import com.wellatro.history.test.TestAPIsActivity;

/** Shows the finished API test's result dialog. */
public class ApiTestResultListener implements TaskListener {

	final TestAPIsActivity act;

	public ApiTestResultListener(TestAPIsActivity act) {
		this.act = act;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		TestAPIsActivity.showResult(act, task);
	}
}
