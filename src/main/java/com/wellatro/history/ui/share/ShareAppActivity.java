/*
 * Builds one button per choice, each tagged with its ShareChannel, for the document in newsData. A
 * click on either Weibo choice builds a plain-text send intent and opens the system chooser. Every
 * click, share or not, ends with RESULT_OK and the channel key, so the caller can act on it, for
 * example for a like.
 */
package com.wellatro.history.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellatro.history.R;

import unnamed.NewsItem;
import unnamed.ShareChannel;
import unnamed.ShareUtil;

/**
 * Share choices for a document ("newsData"). Weibo and Tencent Weibo go out through the system share
 * sheet; with "showLikeButton" a like/unlike choice is offered too. The choice answers as "name".
 */
public class ShareAppActivity extends Activity implements View.OnClickListener {
	private NewsItem news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.action_share);
		news = (NewsItem) getIntent().getSerializableExtra("newsData");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (getIntent().getBooleanExtra("showLikeButton", false)) {
			boolean like = getIntent().getBooleanExtra("isLike", false);
			// An already liked document offers unlike; otherwise it offers like.
			addChoice(root, like ? ShareChannel.SHARE_UNLIKE : ShareChannel.SHARE_LIKE, like ? R.string.share_unlike : R.string.action_like);
		}
		addChoice(root, ShareChannel.WEIBO, R.string.share_weibo);
		addChoice(root, ShareChannel.TENCENT_WEIBO, R.string.share_tencent_weibo);
		setContentView(root);
	}

	private void addChoice(LinearLayout root, ShareChannel channel, int label) {
		Button b = new Button(this);
		b.setText(label);
		b.setTag(channel);
		b.setOnClickListener(this);
		root.addView(b);
	}

	@Override
	public void onClick(View v) {
		ShareChannel channel = (ShareChannel) v.getTag();
		if (channel == ShareChannel.WEIBO || channel == ShareChannel.TENCENT_WEIBO) {
			// The package name goes only into the share text built by getShareText.
			String pkg = channel == ShareChannel.WEIBO ? "com.sina.weibo" : "com.tencent.weibo";
			// a joke (display type 10) shares its text, as the list shows it
			String text = news.displayType == 10 && !TextUtils.isEmpty(news.content) ? news.content : news.title;
			// The same text is the subject and starts the message, which adds a space and then the
			// share text.
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_SUBJECT, text)
					.putExtra(Intent.EXTRA_TEXT, text + " " + ShareUtil.getShareText(news.docId, pkg, channel.key));
			startActivity(Intent.createChooser(send, getString(R.string.action_share)));
		}
		// Like and unlike start nothing here; only their key goes back.
		setResult(RESULT_OK, new Intent().putExtra("name", channel.key));
		finish();
	}
}
