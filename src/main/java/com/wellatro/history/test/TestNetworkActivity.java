/*
 * Screen with two handlers that take a View. One starts a background login task, and the other
 * writes the connection state and network type into a scrolling text view.
 */
package com.wellatro.history.test;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;

import unnamed.BackgroundLoginTask;
import unnamed.NetworkUtil;

public class TestNetworkActivity extends HipuBaseActivity {

	TextView resultView;

	String message = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_network_layout);

		resultView = (TextView) findViewById(R.id.test_task_result);
		// Lets long output scroll inside the TextView itself.
		resultView.setMovementMethod(new ScrollingMovementMethod());
	}

	public void testBackGroundLogin(View v) {
		// The task is given null, and its outcome is never written to resultView.
		BackgroundLoginTask task = new BackgroundLoginTask(null);
		task.execute();
	}

	public void testNetwork(View v) {
		// This local shadows the message field, so the field stays null.
		String message = "";
		if (NetworkUtil.isConnected())
			message = "Network connected.\n";
		else
			message = "Network disconnected.\n";

		// -1 is reported as no network; any type code other than mobile, wifi or -1 falls into
		// default.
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
