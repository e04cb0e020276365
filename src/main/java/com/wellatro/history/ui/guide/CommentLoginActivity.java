/*
 * Reuses the whole login form and request of LoginActivity; only the title changes.
 */
package com.wellatro.history.ui.guide;

import android.os.Bundle;

import com.wellatro.history.R;
import com.wellatro.history.ui.settings.LoginActivity;

/** The login asked for before a guest writes a comment: a named login, RESULT_OK on success. */
public class CommentLoginActivity extends LoginActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which sets the default title and binds titleText.
		titleText.setText(R.string.account_comment_login);
	}
}
