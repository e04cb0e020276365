/*
 * Holds app-wide state on the single Application object, which onCreate publishes through
 * getInstance so screens and helpers can read and change fields such as nightMode and fontSize
 * directly. At start it registers the API tests, reads the swipe-back tip flag and the network
 * type, then starts a guest login if no usable account exists. initAccount guards that login with
 * guestLoginRunning, so overlapping calls start at most one. The other methods are small reads of
 * resources, preferences and network state.
 */
package com.wellatro.history;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.wellatro.history.test.TestAPIsActivity;

import java.util.HashSet;
import java.util.Set;

import unnamed.ActionCallback;
import unnamed.ApiTests;
import unnamed.BackgroundLoginTask;
import unnamed.BaseTask;
import unnamed.NetworkUtil;
import unnamed.PreferenceStore;
import unnamed.UserInfo;
import unnamed.UserManager;

/** The application: app-wide settings and state, and the guest account made at start. */
public class HipuApplication extends Application {
	/**
	 * Null until onCreate runs, and set only there.
	 */
	private static HipuApplication instance;

	public boolean nightMode = false;
	/** 0 small, 1 normal, 2 large, 3 extra large. */
	public int fontSize = 1;
	public int networkType = -1;
	public boolean loggedIn = false;
	public boolean canSwipe = true;
	public boolean swipeBackTipShown = false;
	public int notifyId = -1;
	public String returnedDocId;
	public int newsOpenedCount = 0;
	private boolean userChanged = false;
	private boolean guestLoginRunning = false;
	private final Set<String> uuids = new HashSet<String>();

	public static HipuApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initAccount, which reads the app through getInstance.
		instance = this;
		ApiTests.register(TestAPIsActivity.getApiTests());
		swipeBackTipShown = PreferenceStore.getBoolean("tip_swipeback", false);
		networkType = NetworkUtil.getNetworkType();
		initAccount(this);
	}

	/** Starts the guest login when there is no account yet and none is on its way. */
	public static void initAccount(Context context) {
		UserInfo user = UserManager.getInstance().getCurrentUser();
		final HipuApplication app = getInstance();
		// A null user or a negative userId counts as no account; the flag stops a second login
		// from starting while one is running.
		if ((user == null || user.userId < 0) && !app.guestLoginRunning) {
			app.guestLoginRunning = true;
			new BackgroundLoginTask(new ActionCallback() {
				public void onTaskFinished(BaseTask task) {
					// Cleared whatever the outcome, so a later initAccount call can try again
					// after a failed login.
					app.guestLoginRunning = false;
				}
			}).execute();
		}
	}

	/** The window gets the page colour unless it already has it. */
	public static boolean shouldSetWindowBackground(Activity activity, boolean day) {
		Drawable bg = activity.getWindow().getDecorView().getBackground();
		int color = activity.getResources().getColor(day ? R.color.panel_bg : R.color.panel_bg_nt);
		// True when the background is not a plain colour or has another colour; for example, a
		// ColorDrawable already in panel_bg with day true gives false.
		return !(bg instanceof ColorDrawable) || ((ColorDrawable) bg).getColor() != color;
	}

	/** Keeps the id a started screen is given. */
	public void registerUuid(String uuid) {
		uuids.add(uuid);
	}

	public void storeUuid(String uuid) {
		registerUuid(uuid);
	}

	public DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	public boolean isNetworkAvailable() {
		return NetworkUtil.isConnected();
	}

	public boolean isSmallImageMode() {
		return PreferenceStore.getBoolean("small_image_mode", false);
	}

	public void setUserChanged(boolean changed) {
		userChanged = changed;
	}

	/** Counts the documents opened from outside the list (a link or a push). */
	public void onNewsOpened() {
		newsOpenedCount++;
	}
}
