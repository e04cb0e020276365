/*
 * Starts a chosen number of TestTask jobs through the shared TaskCenter and shows network status
 * on demand. startTask reads and clamps the count and writes a heading to resultView. startTasks
 * then submits tasks numbered 0 to count minus 1, all holding the same TestTaskListener.
 * errorMessage is reset to null before each batch.
 */
package com.wellatro.history.test;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;

import unnamed.TaskListener;
import unnamed.TaskCenter;
import unnamed.TestTask;
import unnamed.TestTaskListener;
import unnamed.LogUtil;
import unnamed.NetworkUtil;

public class TestTaskActivity extends HipuBaseActivity {

	public TextView resultView;

	public String errorMessage = null;

	TaskListener taskListener = new TestTaskListener(this);

	EditText countInput;

	/**
	 * The default of 6 is overwritten on every startTask call before it is used.
	 */
	int taskCount = 6;

	private void startTasks(int count) {
		errorMessage = null;
		for (int i = 0; i < count; i++) {
			// i is the task's index within this batch, so one run of 3 gives tasks 0, 1 and 2.
			TestTask task = new TestTask(taskListener, i);
			TaskCenter.getInstance().submit(task);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_task_layout);

		resultView = (TextView) findViewById(R.id.test_task_result);
		countInput = (EditText) findViewById(R.id.test_task_count);
		resultView.setMovementMethod(new ScrollingMovementMethod());
	}

	public void startTask(View v) {
		try {
			taskCount = Integer.parseInt(countInput.getText().toString());
		} catch (NumberFormatException e) {
			taskCount = 0;
		}
		// The count is kept in 1..60 and written back so the field shows the value used. For
		// example 0, an empty field or text becomes 1 and 100 becomes 60.
		if (taskCount < 1) {
			taskCount = 1;
			countInput.setText("1");
		}
		if (taskCount > 60) {
			taskCount = 60;
			countInput.setText("60");
		}
		// setText replaces any earlier output, so each run starts with only its own heading.
		resultView.setText("Going to start " + taskCount + " tasks:\n");
		LogUtil.log("TestTaskActivity", "Task Number:" + taskCount + "\n");
		startTasks(taskCount);
	}

	/**
	 * Same logic as TestNetworkActivity.testNetwork: a connection line, then the network type,
	 * with -1 shown as no network.
	 */
	public void testNetwork(View v) {
		String message = "";
		if (NetworkUtil.isConnected())
			message = "Network connected.\n";
		else
			message = "Network disconnected.\n";

		switch (NetworkUtil.getNetworkType()) {
		case ConnectivityManager.TYPE_MOBILE:
			message += "Mobile network";
			break;
		case ConnectivityManager.TYPE_WIFI:
			message += "Wifi network";
			break;
		case -1:
			message += "No network";
			break;
		default:
			message += "other network";
		}

		resultView.setText(message);
	}
}
