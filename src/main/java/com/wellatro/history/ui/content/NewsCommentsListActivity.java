/*
 * Shows the full comment list for one news item, given as the "news" extra, in a screen that
 * closes on a swipe or the back button. onCreate finishes at once when the item is missing.
 * Otherwise it binds the views, shows the known comment count and starts a fetch. onCommentsResult
 * and onDeleteResult switch between the list and the empty view. Adding a comment goes through a
 * login screen (request 113) when the account status is 0, and then through AddCommentActivity
 * (request 111), whose returned comment onActivityResult puts at the top. While either child
 * screen is open in day mode, a mask view covers the page, and onResume hides it again.
 */
package com.wellatro.history.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;
import com.wellatro.history.ui.guide.CommentLoginActivity;
import com.wellatro.history.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.UUID;

import unnamed.Comment;
import unnamed.CommentRequest;
import unnamed.CommentsRequest;
import unnamed.CommentsAdapter;
import unnamed.CommentsResultListener;
import unnamed.DeleteResult;
import unnamed.LoginResultListener;
import unnamed.NewsItem;
import unnamed.OnSwipingListener;
import unnamed.ShareChannel;
import unnamed.ShareDialogListener;
import unnamed.SwipeHandler;
import unnamed.WeiboAuthHelper;
import unnamed.AlertDialogBuilder;
import unnamed.PreferenceStore;
import unnamed.ShareUtil;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.ActionCallback;
import unnamed.TencentWeiboHelper;

public class NewsCommentsListActivity extends HipuBaseActivity implements
		OnSwipingListener, LoginResultListener {
	/**
	 * Filled by onCommentsResult and read by the adapter, which was built from this activity.
	 */
	public ArrayList comments = null, hotComments = null;
	ListView listView = null;
	TextView titleText = null;
	public View loadingView = null;
	TextView emptyText = null;
	ImageView emptyImage = null;
	public View emptyView = null;
	TextView commentCountText = null;
	public NewsItem news = null;
	public String docId = null;
	public int commentCount = 0;
	public ArrayList localComments = new ArrayList();
	String pageTitle = null;
	SwipeHandler swipeHandler = null;
	boolean listEmpty = false;
	/**
	 * Shown over the page in day mode while a child screen is opening, and hidden in onResume.
	 */
	View maskView = null;
	public ActionCallback resultListener = new CommentsResultListener(this);
	private String currentId = null;
	private BaseAdapter adapter = new CommentsAdapter(NewsCommentsListActivity.this);

	// accessors used by the helper classes of this activity
	public static void accessOnDeleteResult(NewsCommentsListActivity activity, DeleteResult dr) {
		activity.onDeleteResult(dr);
	}

	public static void accessOnCommentsResult(NewsCommentsListActivity activity, CommentsRequest r) {
		activity.onCommentsResult(r);
	}

	public static void accessShareToWeibos(NewsCommentsListActivity activity) {
		activity.shareToWeibos();
	}

	/**
	 * Counts a deletion only when both status and response succeed. Fewer than three remaining
	 * adapter rows swaps the list for the empty view.
	 */
	private void onDeleteResult(DeleteResult dr) {
		if ((dr.getStatus().isSuccess()) && (dr.getResponse().isSuccess())) {
			commentCount--;
			if (commentCount < 0)
				commentCount = 0;
			Toast.makeText(NewsCommentsListActivity.this,
					R.string.operation_succ, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(NewsCommentsListActivity.this,
					R.string.delete_comment_failed, Toast.LENGTH_SHORT).show();
		}
		if (adapter.getCount() < 3) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On success, appends the page and replaces the hot comments. The list stays hidden and the
	 * empty view shows only when both lists are empty and listEmpty is set. On failure, shows the
	 * error text and, if known, the count kept from the news item. The loading view is not hidden
	 * in this method.
	 */
	private void onCommentsResult(CommentsRequest r) {
		if (r.getResponse().getErrorCode() == 0) {// success
			ArrayList coms = r.getComments();
			if (comments != null) {
				comments.addAll(coms);
			} else {
				comments = coms;
			}
			hotComments = r.getHotComments();
			int totalCount = r.getTotalCount();
			// comment count
			if (totalCount > 0) {
				// refresh comment count
				commentCount = totalCount;
			}

			if ((coms == null) || (coms.size() < 1))
				listEmpty = true;
			if (((hotComments == null) || (hotComments.size() < 1))
					&& ((coms == null) || (coms.size() < 1)) && (listEmpty)) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				// Notifies the adapter only on the non-empty path, right after the list becomes
				// visible.
				adapter.notifyDataSetChanged();
			}
		} else { // fail
			emptyText.setText(R.string.fetch_comments_failed);
			emptyView.setVisibility(View.VISIBLE);
			if (commentCount > 0) {
				commentCountText.setText("(" + commentCount + ")");
			}
		}
	}

	private String getShareMessage(int type) {
		String url = null;
		if (type == 0) {
			url = ShareUtil.getShareTitle(news.docId, "com.sina.weibo",
					"weibo");
		} else {
			url = ShareUtil.getShareTitle(news.docId,
					"com.tencent.weibo", "weibo");
		}
		return getString(R.string.share_thumb_up_message, news.title, url);
	}

	private void showShareDialog() {
		Analytics.track("thumb_up_comment_share_dialog_popup");
		new AlertDialogBuilder().setMessage(
				getString(R.string.tip_favorite_share)).setNegativeButton(
				getString(R.string.tip_favorite_share_cancel)).setPositiveButton(
				getString(R.string.tip_favorite_share_confirm)).setListener(
				new ShareDialogListener(this)).setContext(this).show();
	}

	/**
	 * Like the joke screen, but it shares news.url directly, and it does nothing while currentId
	 * is null.
	 */
	private void shareToWeibos() {
		if (currentId != null) {
			if (WeiboAuthHelper.share(getShareMessage(0), news.url, null)) {
				Analytics.track(news.docId, news.type, null, currentId,
						ShareChannel.WEIBO.code, news.extra);
			}
			if (TencentWeiboHelper.share(getShareMessage(2), news.url, null)) {
				Analytics.track(news.docId, news.type, null, currentId,
						ShareChannel.TENCENT_WEIBO.code, news.extra);
			}
		}
	}

	/**
	 * Asks for up to 400 comments for docId with no second fetch parameter, and registers the
	 * request with the base activity first.
	 */
	private void fetchComments() {
		CommentsRequest request = new CommentsRequest(resultListener);
		registerRequest(request);
		request.fetch(docId, null, 400);
		request.execute();
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers a fresh random UUID with the application and passes it, along with the docid and
	 * the news item, to AddCommentActivity. Its result comes back under request 111.
	 */
	private void openAddCommentPage() {
		Analytics.track(this, "addComment");
		if (!nightMode) {
			maskView.setVisibility(View.VISIBLE);
		}
		Intent intent = new Intent(NewsCommentsListActivity.this,
				AddCommentActivity.class);
		intent.putExtra("docid", docId);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		intent.putExtra("uuid", uuid);
		intent.putExtra("news", news);
		startActivityForResult(intent, 111);
		overridePendingTransition(R.anim.slide_in_from_bot, 0);
	}

	/**
	 * A result of 0 restarts the add-comment flow; any other value only shows a failure toast.
	 */
	@Override
	public void onLoginResult(int result) {
		if (result == 0) {
			onAddComment(null);
		} else {
			Toast.makeText(NewsCommentsListActivity.this,
					R.string.operation_fail, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onSwipeStart() {

	}

	@Override
	public void onSwipeMove() {

	}

	/**
	 * A finished swipe closes the screen with the same slide-out animation as the back button.
	 */
	@Override
	public void onSwipeFinished() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Besides putting the posted comment on top, this path hides the empty view, shows the
		// list and refreshes the count label.
		if ((requestCode == 111) && (data != null)) {
			Comment com = (Comment) data.getSerializableExtra("comment");
			if (com != null) {
				com.isLocal = true;
				if (comments == null) {
					comments = new ArrayList();
					comments.add(com);
				} else {
					comments.add(0, com);
				}
				commentCount++;
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (commentCount > 0) {
					commentCountText.setText("(" + commentCount + ")");
				}

				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == 113) {
			if (!AppConfig.getInstance().getAccount().isGuest()) {
				openAddCommentPage();
			}
		} else if (requestCode == 1001) {
			boolean accountChanged = false;
			if (data != null) {
				accountChanged = data.getBooleanExtra("accountChanged", false);
			}
			// After an account switch, resends a CommentRequest for currentId; any later share
			// still depends on the stored preference.
			if ((accountChanged) && (currentId != null)) { // update like status
				CommentRequest r = new CommentRequest(null);
				r.setDocId(currentId);
				r.send();
			}
			// check "thumb up, comment and share"
			boolean shareAfterLike = PreferenceStore.getBoolean(
					"thumb_up_comment_share", false);
			if (shareAfterLike) {
				shareToWeibos();
			}
		}

	}

	/**
	 * Usable as a view click handler, and also called with null from onLoginResult. An account
	 * status of 0 goes to the login screen first, and any other status opens the editor directly.
	 */
	public void onAddComment(View v) {
		if (AppConfig.getInstance().getAccount().status == 0) {
			if (!nightMode) {
				maskView.setVisibility(View.VISIBLE);
			}
			Intent intent = new Intent(NewsCommentsListActivity.this,
					CommentLoginActivity.class);
			startActivityForResult(intent, 113);
			overridePendingTransition(R.anim.slide_in_from_bot, 0);
		} else {
			openAddCommentPage();
		}
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	/**
	 * initTheme runs before the nightMode checks and the layout choice.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTheme();
		if (nightMode) {
			if (HipuApplication.shouldSetWindowBackground(this, false)) {
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(R.color.panel_bg_nt));
			}
		} else {
			if (HipuApplication.shouldSetWindowBackground(this, true)) {
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(R.color.panel_bg));
			}
		}

		if (HipuApplication.getInstance().nightMode) {
			setContentView(R.layout.doc_comment_list_layout_night);
		} else {
			setContentView(R.layout.doc_comment_list_layout);
		}

		SwipableVerticalLinearLayout swipeLayout = (SwipableVerticalLinearLayout) this
				.findViewById(R.id.rootView);
		swipeLayout.setOnSwipingListener(this);
		docId = getIntent().getStringExtra("docid");
		news = (NewsItem) getIntent().getSerializableExtra("news");
		// A missing news extra ends the activity before any view is looked up, so the later view
		// fields stay null.
		if (news == null) {
			finish();
		} else {
			docId = news.docId;
			commentCount = news.commentCount;
			listView = (ListView) findViewById(R.id.listview);
			// Kept invisible until onCommentsResult or a posted comment shows it, so an empty list
			// never flashes.
			listView.setVisibility(View.INVISIBLE);
			titleText = (TextView) findViewById(R.id.txtTitle);
			loadingView = findViewById(R.id.loadingAnimation);
			emptyText = (TextView) findViewById(R.id.txtEmpty);
			emptyImage = (ImageView) findViewById(R.id.imgEmpty);
			emptyView = findViewById(R.id.emptyTip);
			commentCountText = (TextView) findViewById(R.id.txtCommentCount);
			if (commentCount > 0) {
				commentCountText.setText("(" + commentCount + ")");
			}
			titleText
					.setText((getString(R.string.weibo_comment_view_title)));
			// The adapter is attached before the fetch starts, so the first result can notify it.
			listView.setAdapter(adapter);
			fetchComments();
			maskView = findViewById(R.id.mask);
			Analytics.track(this, "PageNewsCommentList");
		}
	}

	@Override
	protected void onDestroy() {
		if (swipeHandler != null) {
			swipeHandler.setListener(null);
		}
		super.onDestroy();
	}

	/**
	 * Clears the day-mode mask when returning from the login or add-comment screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!nightMode) {
			maskView.setVisibility(View.GONE);
		}
	}

}
