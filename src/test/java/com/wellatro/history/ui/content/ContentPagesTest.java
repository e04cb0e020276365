/*
 * Tests the article page (NewsActivity) and the joke page (JokeActivity) as reached from a browser
 * link, a push intent and a home list row. It covers rendering fetched content, the toolbar
 * actions (favorite, comments, share, dislike, font and night mode), flinging between items with
 * read-time reports, caching and new intents. Helpers build each entry path and wait until content
 * has loaded. Toolbar buttons are found by position, and results of dialog activities are fed back
 * with receiveResult. Server hit counters and the reads log verify what the page sent.
 */
package com.wellatro.history.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.history.TestSupport;
import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;
import com.wellatro.history.ui.share.ShareAppActivity;
import com.wellatro.history.ui.sidebar.SidebarHomeActivity;
import com.wellatro.history.ui.widgets.NewsListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AppConfig;
import unnamed.ConfigManager;
import unnamed.DataSource;
import unnamed.ListItem;
import unnamed.NewsCache;
import unnamed.NewsItem;

/** The article and joke pages, started as a link, a push and the home list start them, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest extends TestSupport {

	private static Intent nextStarted() {
		// getNextStartedActivity takes the oldest launch off the application's queue, so each call
		// returns a newer intent, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A browser link (VIEW with ?docid=), waited on until the content has come from the server. */
	private ActivityController<NewsActivity> openLink(String docId) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.wellatro.com/news?docid=" + docId));
		ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class, link).setup();
		// setup returns before the background fetch completes, so the helper waits until newsItem
		// has content.
		TestSupport.waitFor(() -> c.get().newsItem != null && c.get().newsItem.content != null);
		return c;
	}

	private static View toolbarButton(BaseContentActivity page, int position) {
		// position + 1 skips the container's first child. On the article page the tests use 0 for
		// favorite, 1 for comments, 2 for share, 3 for dislike and 4 for font.
		return ((ViewGroup) page.findViewById(R.id.toolbar_container)).getChildAt(position + 1);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The home list's page for the row of the given display type, opened as a row click opens it. */
	private Intent openFromHome(boolean joke) {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		NewsListView list = TestSupport.findList(home.getWindow().getDecorView());
		// Waits for more than three rows, then takes the first NewsItem row that is not of type 3
		// and whose displayType equals 10 exactly when a joke is wanted. The static opener
		// launches that row's page as a click does, and the launched intent is returned.
		TestSupport.waitFor(() -> NewsListView.getItems(list).size() > 3);
		for (ListItem item : NewsListView.getItems(list)) {
			if (item.data instanceof NewsItem && (((NewsItem) item.data).displayType == 10) == joke && item.type != 3) {
				if (joke) {
					NewsListView.openJokePage(list, item, false, false);
				} else {
					NewsListView.openNewsPage(list, item, false);
				}
				return nextStarted();
			}
		}
		throw new AssertionError("no such row");
	}

	@Test
	public void linkShowsFetchedArticleAndSourceOpensWebPage() {
		NewsActivity page = openLink("n1").get();
		View v = page.viewSwitcher.getCurrentView();
		assertEquals("Bronze Age shipwreck found off the coast", text(v, R.id.tvTitle));
		assertEquals("Sea Archive", text(v, R.id.tvSource));
		assertTrue(text(v, R.id.tvContent).startsWith("Divers found"));
		// The source button starts HipuWebViewActivity with the source address as the url extra,
		// and its WebView loads that address.
		v.findViewById(R.id.sourceBtn).performClick();
		Intent web = nextStarted();
		assertEquals("http://localhost/source/n1", web.getStringExtra("url"));
		HipuWebViewActivity webPage = Robolectric.buildActivity(HipuWebViewActivity.class, web).setup().get();
		WebView view = (WebView) ((ViewGroup) webPage.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://localhost/source/n1", shadowOf(view).getLastLoadedUrl());
	}

	/** The joke text size chosen with More stays on the next joke. */
	@Test
	public void jokeFromListShowsTextSourceAndKeepsTextSize() {
		JokeActivity page = Robolectric.buildActivity(JokeActivity.class, openFromHome(true)).setup().get();
		// The joke page keeps each item's header view as a tag on its ListView under
		// content_header.
		View header = (View) ((ListView) page.viewSwitcher.getCurrentView()).getTag(R.id.content_header);
		assertTrue(text(header, R.id.tvContent).startsWith("Why did the historian"));
		assertEquals("Source: Joke Club", text(header, R.id.sourceBtn));
		header.findViewById(R.id.sourceBtn).performClick();
		assertEquals("http://localhost/source/j1", nextStarted().getStringExtra("url"));

		float defaultSize = ((TextView) header.findViewById(R.id.tvContent)).getTextSize();
		// On the joke page the font option is button 3, whereas on the article page button 3 is
		// dislike.
		toolbarButton(page, 3).performClick();
		Intent toFont = nextStarted();
		FontOptionDialog font = Robolectric.buildActivity(FontOptionDialog.class, toFont).setup().get();
		// The view with id 4 in the font dialog is the size choice both tests use. Here it gives
		// 1.4 times the default size, within half a pixel; on the article page it gives fontSize
		// 3, or 23 sp.
		font.findViewById(4).performClick();
		shadowOf(page).receiveResult(toFont, Activity.RESULT_OK, shadowOf(font).getResultIntent());
		float chosen = ((TextView) header.findViewById(R.id.tvContent)).getTextSize();
		assertEquals(defaultSize * 1.4f, chosen, 0.5f);
		// A fling from x=400 to x=50 moves to the next joke, whose fresh header must show the
		// chosen size as well.
		fling(page.viewSwitcher, 400, 50);
		View next = (View) ((ListView) page.viewSwitcher.getCurrentView()).getTag(R.id.content_header);
		assertFalse("j1".equals(page.docId));
		assertEquals(chosen, ((TextView) next.findViewById(R.id.tvContent)).getTextSize(), 0.01f);
	}

	@Test
	public void favoriteStoresCopyPromptsOnceAndTellsServer() {
		NewsActivity page = openLink("n1").get();
		SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("articles", 0);
		toolbarButton(page, 0).performClick();
		assertTrue(page.newsItem.favorited);
		// Favoriting stores a copy in the articles preferences under a key containing :n1 and
		// shows both a popup and a prompt dialog. favorite_share is off afterwards, so the prompt
		// is not shown again. The server gets one favorite request and the count becomes 3.
		assertTrue(store.getAll().keySet().toString().contains(":n1"));
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertFalse(ConfigManager.getInstance().isEnabled("favorite_share"));
		TestSupport.waitFor(() -> server.hits("news/favorite") == 1 && page.newsItem.favoriteCount == 3);

		// A second click undoes the favorite: the store empties, a second favorite request is sent
		// and the count drops back to 2.
		toolbarButton(page, 0).performClick();
		assertFalse(page.newsItem.favorited);
		assertTrue(store.getAll().isEmpty());
		TestSupport.waitFor(() -> server.hits("news/favorite") == 2 && page.newsItem.favoriteCount == 2);
	}

	@Test
	public void commentCountShownAndCommentOpensList() {
		NewsActivity page = openLink("n1").get();
		TextView count = (TextView) toolbarButton(page, 1).findViewById(R.id.actionText);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());
		toolbarButton(page, 1).performClick();
		Intent comments = nextStarted();
		assertEquals(NewsCommentsListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("n1", ((NewsItem) comments.getSerializableExtra("news")).docId);
	}

	@Test
	public void shareOffersChannelsAndLikeAnswerTogglesFavorite() {
		NewsActivity page = openLink("n1").get();
		toolbarButton(page, 2).performClick();
		Intent toShare = nextStarted();
		assertEquals(ShareAppActivity.class.getName(), toShare.getComponent().getClassName());
		// The share page is built from a copy of the intent with showLikeButton added. Its second
		// choice opens a system chooser. On a fresh page, the first choice returns RESULT_OK, and
		// passing that result back favorites the item.
		ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class,
				new Intent(toShare).putExtra("showLikeButton", true)).setup().get();
		ViewGroup choices = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
		choices.getChildAt(1).performClick();
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

		share = Robolectric.buildActivity(ShareAppActivity.class, new Intent(toShare).putExtra("showLikeButton", true)).setup().get();
		((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		shadowOf(page).receiveResult(toShare, Activity.RESULT_OK, shadowOf(share).getResultIntent());
		assertTrue(page.newsItem.favorited);
	}

	/** Night mode is applied on the same page: its list, next item and read time stay. */
	@Test
	public void fontSizeAppliesAndNightModeRedrawsInNightLayouts() throws Exception {
		ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class, openFromHome(false)).setup();
		NewsActivity page = c.get();
		String first = page.docId;
		TestSupport.waitFor(() -> page.newsItem != null && page.newsItem.content != null);
		toolbarButton(page, 4).performClick();
		Intent toFont = nextStarted();
		assertEquals(FontOptionDialog.class.getName(), toFont.getComponent().getClassName());
		FontOptionDialog font = Robolectric.buildActivity(FontOptionDialog.class, toFont).setup().get();
		font.findViewById(4).performClick();
		// Choosing id 4 sets the application's fontSize to 3. Once the result is back, the content
		// text is 23 sp, compared in pixels through scaledDensity.
		assertEquals(3, HipuApplication.getInstance().fontSize);
		shadowOf(page).receiveResult(toFont, Activity.RESULT_OK, shadowOf(font).getResultIntent());
		TextView content = (TextView) page.viewSwitcher.getCurrentView().findViewById(R.id.tvContent);
		assertEquals(23 * page.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.5f);

		// The 400 ms sleeps before and after the night switch make the first item's read time at
		// least 800 ms, which the read report checked below must reach. A timer reset by the
		// switch, or by the pause and resume, would report less.
		Thread.sleep(400); // read before the switch
		font = Robolectric.buildActivity(FontOptionDialog.class, toFont).setup().get();
		((ViewGroup) ((ViewGroup) font.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		shadowOf(page).receiveResult(toFont, Activity.RESULT_OK, shadowOf(font).getResultIntent());
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(400); // and after it
		assertTrue(page.nightMode);
		int titleColor = ((TextView) page.viewSwitcher.getCurrentView().findViewById(R.id.tvTitle)).getCurrentTextColor();
		assertEquals(page.getResources().getColor(R.color.content_title_nt), titleColor);
		fling(page.viewSwitcher, 400, 50);
		assertFalse(first.equals(page.docId));
		TestSupport.waitFor(() -> reads().contains(first + ":"));
		// The regex keeps only the number after the first docId and a colon in the reads log. For
		// example, with first equal to n3, a log holding n3:812 yields 812.
		String report = reads().replaceAll(".*" + first + ":(\\d+).*", "$1");
		assertTrue(report, Long.parseLong(report) >= 800);
	}

	@Test
	public void dislikeOptionIsSentToastedAndClosesPage() {
		NewsActivity page = openLink("n1").get();
		toolbarButton(page, 3).performClick();
		Intent toDislike = nextStarted();
		DislikeOptionDialog dialog = Robolectric.buildActivity(DislikeOptionDialog.class, toDislike).setup().get();
		ListView options = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Picking the first dislike option and returning its result makes the page toast the
		// dislike tip, finish, record n1 as returnedDocId, and send one dislike request.
		options.performItemClick(null, 0, 0);
		shadowOf(page).receiveResult(toDislike, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		assertEquals(page.getString(R.string.feedback_dislike_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		assertEquals("n1", HipuApplication.getInstance().returnedDocId);
		TestSupport.waitFor(() -> server.hits("news/dislike") == 1);
	}

	private String reads() {
		// Copies the reads log while holding the server's lock.
		synchronized (server) {
			return server.reads.toString();
		}
	}

	private static void fling(View v, float fromX, float toX) {
		// Sends four events 20 ms apart at y=300, moving in thirds, so 400 to 50 passes 283.3 and
		// 166.7. The tests fling from 400 to 50 for the next item and from 50 to 400 to go back.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX * 2 + toX) / 3, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX * 2) / 3, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void swipeShowsNextItemReportsReadAndGoesBack() {
		NewsActivity page = Robolectric.buildActivity(NewsActivity.class, openFromHome(false)).setup().get();
		String first = page.docId;
		TestSupport.waitFor(() -> page.newsItem != null && page.newsItem.content != null);
		fling(page.viewSwitcher, 400, 50);
		assertFalse(first.equals(page.docId));
		TestSupport.waitFor(() -> page.newsItem.content != null && reads().contains(first + ":"));

		// Setting newsIndex to the list size puts the page past its last item. A forward fling
		// then only toasts the last-page notice, and a backward fling finishes the page.
		page.newsIndex = page.newsList.size();
		fling(page.viewSwitcher, 400, 50);
		assertEquals(page.getString(R.string.last_page_notice), ShadowToast.getTextOfLatestToast());
		fling(page.viewSwitcher, 50, 400);
		assertTrue(page.isFinishing());
	}

	@Test
	public void pushFetchesThenUsesCacheAndBackStartsHome() {
		// Removing n2 from NewsCache makes the first open fetch it, and the wait needs a list
		// request and two content requests. Back from a page opened by a push starts the home
		// screen. Opening the same push again shows content at once with no new content request,
		// because the item comes from the cache.
		NewsCache.remove("n2");
		Intent push = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
				.putExtra("docid", "n2").putExtra("source_type", 10);
		NewsActivity page = Robolectric.buildActivity(NewsActivity.class, push).setup().get();
		TestSupport.waitFor(() -> text(page.viewSwitcher.getCurrentView(), R.id.tvTitle).length() > 0
				&& server.hits("news/list") > 0 && server.hits("news/content") == 2);
		assertEquals("Three lost maps of the old capital", text(page.viewSwitcher.getCurrentView(), R.id.tvTitle));
		page.onBackPressed();
		assertEquals(SidebarHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

		int fetches = server.hits("news/content");
		NewsActivity again = Robolectric.buildActivity(NewsActivity.class, push).setup().get();
		assertTrue(text(again.viewSwitcher.getCurrentView(), R.id.tvContent).length() > 0);
		assertEquals(fetches, server.hits("news/content"));
	}

	/** A push, then a browser link, delivered to a page opened from the list: each shows its own item, and the list's later loads no longer reach the page. */
	@Test
	public void newIntentShowsThePushOrLinkItCarries() {
		Intent fromList = openFromHome(false);
		// Keeps the DataSource the home list handed over. After the push has replaced the shown
		// item, a loadMore on this source can then be checked not to change the page.
		DataSource source = AppConfig.getInstance().pendingListManager;
		ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class, fromList).setup();
		NewsActivity page = c.get();
		c.newIntent(new Intent(page, NewsActivity.class).putExtra("docid", "n2").putExtra("source_type", 10));
		TestSupport.waitFor(() -> "Three lost maps of the old capital".equals(text(page.viewSwitcher.getCurrentView(), R.id.tvTitle)));
		int size = source.getNewsList().size();
		source.loadMore();
		TestSupport.waitFor(() -> source.getNewsList().size() > size);

		// A browsable VIEW link then replaces the item with n1 and sets sourceType to 11.
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.wellatro.com/news?docid=n1")).addCategory(Intent.CATEGORY_BROWSABLE));
		TestSupport.waitFor(() -> page.newsItem != null && "n1".equals(page.newsItem.docId) && page.newsItem.content != null);
		assertEquals(11, page.sourceType);
	}

	/** A missing document stops the loading with a message; one with no content is asked for once. */
	@Test
	public void missingOrEmptyDocumentStopsLoading() throws Exception {
		// nope is not a document on the server, so loading stops with the network error toast and
		// no newsItem.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.wellatro.com/news?docid=nope"));
		NewsActivity page = Robolectric.buildActivity(NewsActivity.class, link).setup().get();
		View loading = page.viewSwitcher.getCurrentView().findViewById(R.id.loadingAnimation);
		TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(page.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(null, page.newsItem);

		// publish adds e1 with a title and a source but no content, and the page shows that title.
		// After a 300 ms pause and an idle, exactly one more content request has been counted, so
		// the page does not ask again.
		server.publish(new JSONObject().put("docid", "e1").put("title", "Nothing yet").put("source", "Desert Post"));
		link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.wellatro.com/news?docid=e1"));
		int asked = server.hits("news/content");
		NewsActivity empty = Robolectric.buildActivity(NewsActivity.class, link).setup().get();
		View spinner = empty.viewSwitcher.getCurrentView().findViewById(R.id.loadingAnimation);
		TestSupport.waitFor(() -> spinner.getVisibility() == View.GONE);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Nothing yet", text(empty.viewSwitcher.getCurrentView(), R.id.tvTitle));
		assertEquals(asked + 1, server.hits("news/content"));
	}

	@Test
	public void favoriteWithRemoteSwitchesOffOnlyToasts() {
		// Marking both tips as shown beforehand leaves favoriting with only the like toast: no
		// dialog and no popup.
		ConfigManager.getInstance().markShown("favorite_share");
		ConfigManager.getInstance().markShown("tip_login_when_favorite");
		NewsActivity page = openLink("n1").get();
		toolbarButton(page, 0).performClick();
		assertEquals(page.getString(R.string.feedback_like_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
