/*
 * Sets up the window and the home news list, which reports its loading, empty and message states
 * back through the StatusListener methods. The list is given source type 0 with channelid -1. On
 * each resume the mask is hidden, the rows are redrawn, and a scroll position left in AppConfig is
 * applied once.
 */
package com.wellatro.history.ui.sidebar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;
import com.wellatro.history.ui.widgets.NewsListView;

import unnamed.AppConfig;
import unnamed.StatusListener;

/** The home screen: the headline news list (source type 0), its status message and the mask NewsListView shows. */
public class SidebarHomeActivity extends HipuBaseActivity implements StatusListener {
	/** Dims the screen while a page opened from the list is coming up; hidden on resume. */
	public View maskView;
	NewsListView listView;
	TextView messageView;
	View loadingView;
	TextView emptyView;
	private final Runnable hideMessage = new Runnable() {
		public void run() {
			messageView.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(R.layout.sidebar_home);
		// The day flag is the inverse of night mode; the background is only set when it isn't
		// already the panel colour.
		if (HipuApplication.shouldSetWindowBackground(this, !nightMode)) {
			getWindow().setBackgroundDrawableResource(nightMode ? R.color.panel_bg_nt : R.color.panel_bg);
		}
		maskView = findViewById(R.id.mask);
		messageView = (TextView) findViewById(R.id.message);
		loadingView = findViewById(R.id.loading);
		emptyView = (TextView) findViewById(R.id.emptyView);
		listView = (NewsListView) findViewById(R.id.newsList);
		emptyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the empty view reloads the list.
				listView.refresh(true);
			}
		});
		Bundle params = new Bundle();
		params.putString("channelid", "-1");
		listView.setStatusListener(this);
		listView.setParams(0, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		maskView.setVisibility(View.GONE);
		// rows read or disliked on the page that closed are redrawn
		listView.notifyDataChanged();
		AppConfig config = AppConfig.getInstance();
		// -1 means nothing is pending; the value is reset after use, so the scroll happens only
		// once.
		if (config.pendingIndex >= 0) {
			listView.scrollToPosition(config.pendingIndex);
			config.pendingIndex = -1;
		}
	}

	@Override
	protected void onDestroy() {
		// The list is released before the screen itself is torn down.
		listView.destroy();
		super.onDestroy();
	}

	@Override
	public void showLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showEmpty(boolean empty) {
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		// A pending hide is cancelled, so each message stays a full 2.5 s: messages at 0 s and 2 s
		// are hidden at 4.5 s.
		messageView.removeCallbacks(hideMessage);
		messageView.postDelayed(hideMessage, 2500);
	}
}
