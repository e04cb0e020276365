/*
 * When a test row is tapped, the task is looked up by the row's name and the activity is told the
 * index. The activity's result listener is then set as the callback and the task is submitted.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.history.test.TestAPIsActivity;

/** Runs the tapped API test against the server; the activity's result listener shows the answer. */
public class ApiTestItemClickListener implements AdapterView.OnItemClickListener {

	final TestAPIsActivity act;

	public ApiTestItemClickListener(TestAPIsActivity act) {
		this.act = act;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		String name = TestAPIsActivity.getTestNames(act)[index];
		ApiTask task = (ApiTask) TestAPIsActivity.getApiTests().get(name);
		act.onTestIndex(index);
		task.setCallback(TestAPIsActivity.getResultListener(act));
		task.execute();
	}
}
