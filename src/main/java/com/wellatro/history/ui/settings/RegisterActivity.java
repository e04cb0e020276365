/*
 * Uses the login form with the nickname field shown and sends the nickname as a third pair;
 * results are handled as in LoginActivity.
 */
package com.wellatro.history.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.wellatro.history.R;

import unnamed.LoginTask;

/** Makes a named account (user/register) and signs it in; RESULT_OK on success. */
public class RegisterActivity extends LoginActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.account_register);
		nicknameEdit.setVisibility(View.VISIBLE);
	}

	@Override
	protected LoginTask createTask() {
		// The same name and password pairs as login, plus the nickname.
		return new LoginTask(this, "user/register", "username", text(nameEdit), "password", text(passwordEdit),
				"nickname", text(nicknameEdit));
	}
}
