/*
 * Sends the trimmed text and the docid extra as a comment/add request. This screen is the
 * request's callback and also registers it, so the callback is dropped if the screen closes first.
 * On success the server's comment object is parsed and returned; otherwise the task's error text
 * is shown and the screen stays open.
 */
package com.wellatro.history.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;

import unnamed.ActionCallback;
import unnamed.ApiTask;
import unnamed.BaseTask;
import unnamed.Comment;

/** Writes a comment on the item of extra "docid" (comment/add); returns it under "comment" with RESULT_OK. */
public class AddCommentActivity extends HipuBaseActivity implements ActionCallback {
	private EditText edit;
	private TextView errorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_layout);
		edit = (EditText) findViewById(R.id.edtComment);
		errorText = (TextView) findViewById(R.id.txtError);
	}

	public void onSend(View v) {
		ApiTask commentTask = new ApiTask(this, "comment/add");
		commentTask.put("docid", getIntent().getStringExtra("docid"));
		commentTask.put("content", edit.getText().toString().trim());
		addListener(commentTask);
		commentTask.execute();
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		ApiTask commentTask = (ApiTask) task;
		// Both the request itself and the server's answer must succeed; either failure shows the
		// error text.
		if (commentTask.getStatus().isSuccess() && commentTask.getResponse().isSuccess()) {
			Comment comment = Comment.fromJson(commentTask.getResponse().getData().optJSONObject("comment"));
			setResult(RESULT_OK, new Intent().putExtra("comment", comment));
			finish();
		} else {
			errorText.setText(commentTask.getErrorText());
		}
	}

	public void onBack(View v) {
		finish();
	}
}
