/*
 * Binds one account form and sends a LoginTask built by createTask, with this screen as callback.
 * RegisterActivity, BindWeiboActivity and CommentLoginActivity override the title, the visible
 * fields or createTask, and keep the submit and result handling here. Success returns
 * accountChanged true and closes the screen; failure shows the task's error text.
 */
package com.wellatro.history.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;

import unnamed.ActionCallback;
import unnamed.BaseTask;
import unnamed.LoginTask;

/**
 * Log in by name (user/login); on success the account is the current user and RESULT_OK is
 * returned. The other account screens send their request from the same small form.
 */
public class LoginActivity extends HipuBaseActivity implements ActionCallback {
	protected EditText nameEdit, passwordEdit, nicknameEdit;
	protected TextView titleText, errorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_form_layout);
		titleText = (TextView) findViewById(R.id.txtTitle);
		errorText = (TextView) findViewById(R.id.txtError);
		nameEdit = (EditText) findViewById(R.id.edtName);
		passwordEdit = (EditText) findViewById(R.id.edtPassword);
		nicknameEdit = (EditText) findViewById(R.id.edtNickname);
		titleText.setText(R.string.account_login);
	}

	/**
	 * Field text with surrounding spaces removed.
	 */
	protected static String text(EditText e) {
		return e.getText().toString().trim();
	}

	/**
	 * Names and values follow the path as alternating arguments.
	 */
	protected LoginTask createTask() {
		return new LoginTask(this, "user/login", "username", text(nameEdit), "password", text(passwordEdit));
	}

	public void onSubmit(View v) {
		// The last error is cleared before each new attempt.
		errorText.setText("");
		LoginTask task = createTask();
		// Registered so the callback is detached if the screen closes before the answer.
		addListener(task);
		task.execute();
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		LoginTask loginTask = (LoginTask) task;
		if (loginTask.getStatus().isSuccess() && loginTask.getResponse().isSuccess()) {
			setResult(RESULT_OK, new Intent().putExtra("accountChanged", true));
			finish();
		} else {
			errorText.setText(loginTask.getErrorText());
		}
	}

	public void onBack(View v) {
		finish();
	}
}
