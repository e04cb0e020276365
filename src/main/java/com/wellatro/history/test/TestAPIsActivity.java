/*
 * Lists the keys of a shared, insertion-ordered map of API tests and shows the outcome of a run in
 * a dialog. onCreate copies the map's keys into testNames once and binds them to the list. The
 * click and result listeners get this activity and reach back through the static getters and
 * showResult. currentTestName is set by onTestIndex and read by showResult, so the dialog names
 * the test chosen last, or "unknown" if none was chosen.
 */
package com.wellatro.history.test;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellatro.history.R;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ApiResponse;
import unnamed.ApiTask;
import unnamed.BaseTask;
import unnamed.TaskListener;
import unnamed.ErrorCodes;
import unnamed.ApiTestItemClickListener;
import unnamed.ApiTestResultListener;
import unnamed.ApiResultDialogClickListener;

public class TestAPIsActivity extends ListActivity {

	/**
	 * Static, so every instance shares it. Insertion order decides the list order, and entries
	 * added after onCreate do not show until the activity is created again.
	 */
	private static Map apiTests = new LinkedHashMap();

	private String[] testNames;
	private String currentTestName = "unknown";

	AdapterView.OnItemClickListener itemClickListener = new ApiTestItemClickListener(this);

	TaskListener resultListener = new ApiTestResultListener(this);

	public static Map getApiTests() {
		return apiTests;
	}

	/**
	 * Static bridge that lets listener classes outside this activity call the private showResult
	 * on a given instance.
	 */
	public static void showResult(TestAPIsActivity act, BaseTask result) {
		act.showResult(result);
	}

	private void showResult(BaseTask result) {
		ApiTask r = (ApiTask) result;
		View v = LayoutInflater.from(this).inflate(
				R.layout.test_api_result_dialog, null);
		TextView testNameTextView = (TextView) v
				.findViewById(R.id.api_test_name);
		testNameTextView.setText(currentTestName);

		TextView testResultTextView = (TextView) v
				.findViewById(R.id.api_test_result);
		TextView responseTextView = (TextView) v
				.findViewById(R.id.api_test_response);

		ApiResponse response = r.getResponse();

		// A non-zero status code means the task itself failed, so the message is looked up in
		// ErrorCodes by that code and the response is not read.
		if (r.getStatus().getCode() != 0) {
			testResultTextView.setText("Task failed");
			responseTextView.setText((CharSequence) ErrorCodes.messages.get(r.getStatus().getCode()));
		} else {
			// Status 0 means the task ran, so the response's own success flag picks the label;
			// null data is shown as empty text.
			testResultTextView.setText(response.isSuccess() ? "success" : "failed");
			responseTextView
					.setText(response.getData() != null ? response.getData().toString() : "");
		}
		new AlertDialog.Builder(this).setTitle("Test API Result").setView(v)
				.setPositiveButton("OK", new ApiResultDialogClickListener(this)).create().show();
	}

	public static String[] getTestNames(TestAPIsActivity act) {
		return act.testNames;
	}

	public static TaskListener getResultListener(TestAPIsActivity act) {
		return act.resultListener;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The array is sized from the map, so toArray fills it in place instead of allocating a
		// new one.
		testNames = new String[apiTests.size()];
		apiTests.keySet().toArray(testNames);

		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, testNames);
		this.getListView().setAdapter(adapter);
		this.getListView().setOnItemClickListener(itemClickListener);

	}

	/**
	 * index is a list position and maps straight into testNames because the adapter was built from
	 * that same array.
	 */
	public void onTestIndex(int index) {
		currentTestName = testNames[index];
	}

}
