/*
 * Profile screen that shows a guest or logged-in header above a NewsListView and routes login,
 * registration, weibo binding and sign-off. onCreate picks a day or night layout from
 * config.nightMode, then initList adds the header and sets the list parameters. The list reports
 * back through onListUpdated and onEmptyStateChanged. Login, register and bind each register a
 * fresh UUID with the application and start a child screen with request code 100, 200 or 300, and
 * onActivityResult handles each result. Sign-off clears user state in several stores, returns
 * RESULT_OK and finishes.
 */
package com.wellatro.history.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;
import com.wellatro.history.ui.weibo.BindWeiboActivity;
import com.wellatro.history.ui.widgets.NewsListView;
import com.wellatro.history.ui.widgets.SwipableVerticalLinearLayout;

import java.io.File;
import java.util.UUID;

import unnamed.UserManager;
import unnamed.UserInfo;
import unnamed.LogoutHandler;
import unnamed.EventTracker;
import unnamed.TaskCenter;
import unnamed.ProfileRefreshRunnable;
import unnamed.NewsListStatusListener;
import unnamed.OnSwipingListener;
import unnamed.BitmapUtil;
import unnamed.SessionStore;
import unnamed.PrefUtil;
import unnamed.ImageCache;

public class ProfileActivity extends HipuBaseActivity implements NewsListStatusListener, OnSwipingListener {

	/**
	 * The two header views below are children of the inflated list header; the switch to logged-in
	 * hides unloginHeader and shows loginHeader.
	 */
	NewsListView listView = null;
	View unloginHeader = null;
	View loginHeader = null;

	public TextView likeCountView = null;

	TextView emptyView = null;

	/**
	 * initHeader runs first, so the header is in place before setParams is called with 9 and an
	 * empty Bundle.
	 */
	private void initList() {
		Bundle args = new Bundle();
		this.initHeader();
		listView.setParams(9, args);
		listView.setStatusListener(this);

	}

	private void initHeader() {
		// Any exception here is swallowed, which leaves the list without a header and may leave
		// likeCountView or the header fields null.
		try {

			LayoutInflater li = LayoutInflater.from(this);
			View header = null;
			if (config.nightMode)
				header = li.inflate(
						R.layout.user_profile_header_night, null);
			else
				header = li.inflate(R.layout.user_profile_header, null);

			unloginHeader = header.findViewById(R.id.unlogin_header);
			loginHeader = header.findViewById(R.id.login_header);
			UserInfo user = UserManager.getInstance().getCurrentUser();

			// guest accounts carry the "HG_" prefix
			if (user.userName == null || user.userName.startsWith("HG_")) {
			} else {
				unloginHeader.setVisibility(View.GONE);
				loginHeader.setVisibility(View.VISIBLE);
				showUserInfo();
			}
			likeCountView = (TextView) header.findViewById(R.id.txtLikeCount);

			// The header goes into the inner ListView that the NewsListView wraps.
			ListView lv = listView.getRefreshableView();
			lv.setHeaderDividersEnabled(false);
			lv.addHeaderView(header);
		} catch (Exception e) {

		}
	}

	private void showUserInfo() {
		UserInfo user = UserManager.getInstance().getCurrentUser();
		TextView name = (TextView) loginHeader.findViewById(R.id.txtName);
		ImageView image = (ImageView) loginHeader.findViewById(R.id.imgProfile);

		if (user.nickName != null)
			name.setText(user.nickName);
		// Only an already cached file is used, and nothing is downloaded here. A missing file or a
		// failed decode returns early and keeps the default image, while an exception during
		// decode deletes the cached file.
		if (!TextUtils.isEmpty(user.profileImageUrl)) {
			Bitmap b = null;
			String path = ImageCache.getCachePath(user.profileImageUrl, 0);
			File file = new File(path);
			try {
				if (file.exists()) {
					b = BitmapFactory.decodeFile(path);
				}

				if (b == null) {
					return;
				}

			} catch (Exception e) {
				file.delete();
				return;
			}
			// The decoded bitmap is rounded before it is shown.
			b = BitmapUtil.toRoundedBitmap(b);
			image.setImageBitmap(b);
		}
	}

	private void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
		// This also makes the list focusable in touch mode, and showEmptyView does not undo that.
		listView.setFocusableInTouchMode(true);
	}

	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSwipeBack() {
		this.onBackPressed();
	}

	@Override
	public void onSwipeReset() {
	}

	@Override
	public void onListUpdated(boolean fromTop) {
		// runOnUiThread runs the refresh at once on the main thread and posts it there from any
		// other thread.
		runOnUiThread(new ProfileRefreshRunnable(this));
	}

	@Override
	public void onMessage(String result) {
	}

	@Override
	public void onEmptyStateChanged(boolean empty) {
		if (empty) {
			this.showEmptyView();
		} else {
			this.hideEmptyView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 100:
			// A login that went through marks the user as logged in; the page leaves either way.
			if (resultCode == Activity.RESULT_OK) {
				HipuApplication.getInstance().loggedIn = true;
				TaskCenter.getInstance().reset();
			}

			this.onBackPressed();
			break;
		// A finished registration switches the header to the logged-in view in place, and the
		// screen stays open.
		case 200:
			if (resultCode == Activity.RESULT_OK) {
				unloginHeader.setVisibility(View.GONE);
				loginHeader.setVisibility(View.VISIBLE);
				showUserInfo();
			}
			break;
		// After a bind, a logged-in user gets tasks reset and the user reloaded; otherwise
		// pendingBind records the bind. The screen closes only on RESULT_OK.
		case 300:
			if (resultCode == Activity.RESULT_OK) {
				if (HipuApplication.getInstance().loggedIn) {
					TaskCenter.getInstance().reset();
					UserManager.getInstance().reloadUser();
				} else {
					UserManager.getInstance().pendingBind = true;
				}
				this.onBackPressed();
			}
			break;
		}

	}

	public void onBack(View v) {
		this.onBackPressed();
	}

	/**
	 * The swipe, the back button handler and request codes 100 and 300 all exit through here, so
	 * every exit slides out to the right.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	public void onBindWeibo(View v) {

		Intent intent = new Intent(ProfileActivity.this,
				BindWeiboActivity.class);
		intent.putExtra("purpose", 0);
		// Each launch registers a fresh UUID with the application and passes it to the child
		// screen.
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		intent.putExtra("uuid", uuid);
		startActivityForResult(intent, 300);
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		// track the bind
		EventTracker.track(this, "guestBindToWeibo");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initWindow();
		if (config.nightMode)
			setContentView(R.layout.user_profile_layout_night);
		else
			setContentView(R.layout.user_profile_layout);
		SwipableVerticalLinearLayout root = (SwipableVerticalLinearLayout) findViewById(R.id.container);
		root.setOnSwipingListener(this);
		emptyView = (TextView) findViewById(R.id.emptyView);
		listView = (NewsListView) findViewById(R.id.listView1);
		initList();
	}

	public void onLogin(View v) {
		Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		intent.putExtra("uuid", uuid);
		startActivityForResult(intent, 100);
	}

	public void onRegister(View v) {
		Intent intent = new Intent(ProfileActivity.this,
				RegisterActivity.class);
		intent.putExtra("from", "Profile");
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		intent.putExtra("uuid", uuid);
		startActivityForResult(intent, 200);
		// track the register
		EventTracker.track(this, "guestRegist");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reload the list if the profile changed
		if (UserManager.getInstance().profileChangeCount > 0) {
			UserManager.getInstance().profileChangeCount = -1;
			listView.reload();
		}
	}

	public void onSignOff(View v) {

		// Clears the in-memory user, the saved user, the login flag and the session store, marks
		// the user as changed and resets TaskCenter.
		UserManager.getInstance().logout();
		UserManager.clearSavedUser();
		PrefUtil.putBoolean("login_finished", false);
		SessionStore.clear();
		HipuApplication.getInstance().setUserChanged(true);
		TaskCenter.getInstance().reset();
		// The caller sees RESULT_OK; finish runs before LogoutHandler, which still receives this
		// activity.
		this.setResult(Activity.RESULT_OK);
		this.finish();
		LogoutHandler handler = new LogoutHandler();
		handler.handle(this);
	}

}
