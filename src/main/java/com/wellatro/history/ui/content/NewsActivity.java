/*
 * Shows one article in the base class's page switcher. bindNewsViews fills the current page from
 * the list item at newsIndex or from newsItem, matched by docId, and when content is missing it
 * starts one NewsPrefetchRequest for that docId. onTaskFinished puts the fetched content on
 * newsItem and binds again, so the page is filled by the same method either way. loadingId links
 * the two, so each docid is requested at most once while it is pending or answered.
 */
package com.wellatro.history.ui.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;

import java.util.List;

import unnamed.ActionBarItem;
import unnamed.ActionCallback;
import unnamed.AppConfig;
import unnamed.BaseTask;
import unnamed.ListItem;
import unnamed.NewsCache;
import unnamed.NewsItem;
import unnamed.NewsPrefetchRequest;
import unnamed.SourceClickListener;

/** The article page: title, source, time and content; content not at hand is fetched by docid. */
public class NewsActivity extends BaseContentActivity implements ActionCallback {
	/**
	 * Text sizes in sp, indexed by the app's fontSize from 0 to 3; fontSize 2 gives 20.
	 */
	private static final float[] FONT_SP = { 15, 17, 20, 23 };
	/** The docid whose content is being fetched, or was answered: each is asked for once. */
	private String loadingId;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup parent) {
		View v = inflater.inflate(R.layout.news_view_content_layout, parent, false);
		if (nightMode) {
			((TextView) v.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.content_title_nt));
			((TextView) v.findViewById(R.id.tvContent)).setTextColor(getResources().getColor(R.color.content_text_nt));
		}
		v.findViewById(R.id.sourceBtn).setOnClickListener(new SourceClickListener(this));
		// Set at creation, so pages made after a size change start at the current size.
		applyFontSize(v);
		return v;
	}

	@Override
	protected void fetchNews(boolean force) {
		bindNewsViews();
	}

	@Override
	protected void bindNewsViews() {
		// The list item wins when it holds the same docid, so the page uses the list's copy of the
		// article.
		if (newsIndex >= 0 && newsIndex < newsList.size()) {
			Object data = ((ListItem) newsList.get(newsIndex)).data;
			if (data instanceof NewsItem && TextUtils.equals(((NewsItem) data).docId, docId)) {
				newsItem = (NewsItem) data;
			}
		}
		// A newsItem left over from another docid is not shown; all fields are then cleared.
		NewsItem news = newsItem != null && TextUtils.equals(newsItem.docId, docId) ? newsItem : null;
		boolean hasContent = news != null && !TextUtils.isEmpty(news.content);
		View v = viewSwitcher.getCurrentView();
		((TextView) v.findViewById(R.id.tvTitle)).setText(news != null ? news.title : null);
		((TextView) v.findViewById(R.id.tvSource)).setText(news != null ? news.source : null);
		((TextView) v.findViewById(R.id.tvTime)).setText(news != null ? news.date : null);
		((TextView) v.findViewById(R.id.tvContent)).setText(hasContent ? news.content : null);
		v.findViewById(R.id.sourceBtn).setVisibility(news != null && !TextUtils.isEmpty(news.url) ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.loadingAnimation).setVisibility(hasContent ? View.GONE : View.VISIBLE);
		if (hasContent) {
			// Only an article with content is marked read and cached.
			AppConfig.getInstance().recordRead(docId, sourceId);
			NewsCache.put(news);
		} else if (docId != null && !docId.equals(loadingId)) {
			// Example: docid a without content sets loadingId to a and requests it; another bind
			// for a before the answer sends nothing more.
			loadingId = docId;
			NewsPrefetchRequest request = new NewsPrefetchRequest(this);
			request.setDocIds(new String[] { docId }, true, false);
			addListener(request);
			request.execute();
		}
	}

	/** The fetched content: kept on the page's item (or made the item) and shown, if the page still shows that docid. */
	@Override
	public void onTaskFinished(BaseTask task) {
		removeListener(task);
		List<NewsItem> news = ((NewsPrefetchRequest) task).getNews();
		loadingId = null;
		// On failure loadingId is already cleared, so the next bind for this docid asks again.
		if (!task.getStatus().isSuccess() || news.isEmpty()) {
			viewSwitcher.getCurrentView().findViewById(R.id.loadingAnimation).setVisibility(View.GONE);
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		NewsItem got = news.get(0);
		// An answer for a docid the page has left is dropped; the bind for the new docid handles
		// its own loading.
		if (!TextUtils.equals(got.docId, docId)) {
			return;
		}
		// The page's item keeps its other fields and only takes the fetched content.
		if (newsItem != null && TextUtils.equals(newsItem.docId, docId)) {
			newsItem.content = got.content;
		} else {
			newsItem = got;
		}
		loadingId = docId; // answered, even with no content: not asked for again
		bindNewsViews();
		viewSwitcher.getCurrentView().findViewById(R.id.loadingAnimation).setVisibility(View.GONE);
		setCommentCount(newsItem.commentCount);
	}

	@Override
	protected void onNewsChanged() {
		viewSwitcher.getCurrentView().scrollTo(0, 0);
	}

	@Override
	public void onFontSizeChanged() {
		// Every child of the switcher is updated, not just the shown page.
		for (int i = 0; i < viewSwitcher.getChildCount(); i++) {
			applyFontSize(viewSwitcher.getChildAt(i));
		}
	}

	private void applyFontSize(View page) {
		((TextView) page.findViewById(R.id.tvContent)).setTextSize(FONT_SP[HipuApplication.getInstance().fontSize]);
	}

	@Override
	protected ActionBarItem[] getToolbarItems() {
		return new ActionBarItem[] { ActionBarItem.Like, ActionBarItem.CommentView, ActionBarItem.Share,
				ActionBarItem.Dislike, ActionBarItem.More };
	}

	@Override
	protected ActionBarItem[] getTabItems() {
		return new ActionBarItem[] { ActionBarItem.CommentView, ActionBarItem.Share, ActionBarItem.Dislike,
				ActionBarItem.More };
	}
}
