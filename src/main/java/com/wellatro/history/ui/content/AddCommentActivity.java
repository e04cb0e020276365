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
import unnamed.ErrorCodes;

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
		final String content = edit.getText().toString().trim();
		if (content.length() == 0) {
			errorText.setText(R.string.comment_empty);
			return;
		}
		final String docId = getIntent().getStringExtra("docid");
		ApiTask task = new ApiTask(this, "comment/add") {
			{
				put("docid", docId);
				put("content", content);
			}
		};
		addListener(task);
		task.execute();
		v.setEnabled(false);
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		ApiTask t = (ApiTask) task;
		findViewById(R.id.btnSend).setEnabled(true);
		if (t.getStatus().isSuccess() && t.getResponse().isSuccess()) {
			Comment c = Comment.fromJson(t.getResponse().getData().optJSONObject("comment"));
			setResult(RESULT_OK, new Intent().putExtra("comment", c));
			finish();
		} else {
			errorText.setText(t.getResponse() != null ? t.getResponse().getMessage()
					: ErrorCodes.messages.get(t.getStatus().getCode()));
		}
	}

	public void onBack(View v) {
		finish();
	}
}
