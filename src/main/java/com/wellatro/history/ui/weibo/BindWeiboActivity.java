/*
 * Stand-in: Weibo is a sign-in service that can't be had here. Its sign-in step is replaced by a
 * local token made on this device; only the binding request to the app's server is real.
 */
package com.wellatro.history.ui.weibo;

import android.os.Bundle;
import android.view.View;

import com.wellatro.history.R;
import com.wellatro.history.ui.settings.LoginActivity;

import java.util.UUID;

import unnamed.LoginTask;

/** Binds a Weibo account to the current user (user/bind_weibo); RESULT_OK on success. */
public class BindWeiboActivity extends LoginActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.account_bind_weibo);
		// Only the title shows; name and password are not sent for binding.
		nameEdit.setVisibility(View.GONE);
		passwordEdit.setVisibility(View.GONE);
	}

	@Override
	protected LoginTask createTask() {
		// Each submit sends a new random token with a fixed prefix. Success and failure are
		// handled by LoginActivity, so success also returns accountChanged.
		return new LoginTask(this, "user/bind_weibo", "weibo_token", "standin-" + UUID.randomUUID());
	}
}
