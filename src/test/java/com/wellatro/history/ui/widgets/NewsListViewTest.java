/*
 * Robolectric tests of the home news list: launch builds SidebarHomeActivity, finds its
 * NewsListView and inner ListView, and waits for a first page from the server. The tests then
 * drive the list as a user would: touch events for pull to refresh, selections to reach rows and
 * the footer, item clicks, feedback and joke buttons, and a resume with a pending index. Helpers
 * locate rows by id by scanning the adapter's ListItem data. The fields home, list and lv are set
 * only by launch, so launch has to come before any helper that uses them. Server hit counts are
 * the way tests wait for requests.
 */
package com.wellatro.history.ui.widgets;

import static com.wellatro.history.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.history.TestSupport;
import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;
import com.wellatro.history.ui.content.HipuWebViewActivity;
import com.wellatro.history.ui.content.JokeActivity;
import com.wellatro.history.ui.content.NewsActivity;
import com.wellatro.history.ui.share.ShareAppActivity;
import com.wellatro.history.ui.sidebar.SidebarHomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiTask;
import unnamed.AppConfig;
import unnamed.ListItem;
import unnamed.NewsItem;
import unnamed.TopicBlock;
import unnamed.TopicItem;

/** The home news list through SidebarHomeActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsListViewTest extends TestSupport {
	/**
	 * Set by launch; unreachableServerShowsTheEmptyView sets only home.
	 */
	private SidebarHomeActivity home;
	private NewsListView list;
	private ListView lv;

	/**
	 * More than five items is taken as a sign that the first page has loaded; the controller is
	 * returned so a test can pause and resume the same activity.
	 */
	private ActivityController<SidebarHomeActivity> launch() {
		ActivityController<SidebarHomeActivity> controller = Robolectric.buildActivity(SidebarHomeActivity.class).setup();
		home = controller.get();
		list = (NewsListView) home.findViewById(R.id.newsList);
		// The inner ListView is what holds the adapter positions and row views used by the
		// helpers.
		lv = (ListView) list.getRefreshableView();
		waitFor(() -> items().size() > 5);
		return controller;
	}

	/**
	 * docId must be on a news row: a topic row fails the cast, and a missing id passes -1 as the
	 * position.
	 */
	private NewsItem item(String docId) {
		return (NewsItem) ((ListItem) lv.getItemAtPosition(positionOf(docId))).data;
	}

	private ArrayList<ListItem> items() {
		return NewsListView.getItems(list);
	}

	private String message() {
		return ((TextView) home.findViewById(R.id.message)).getText().toString();
	}

	/** The list position of the row showing docId, or a topic or "more" row's id. */
	private int positionOf(String docId) {
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o instanceof ListItem) {
				Object d = ((ListItem) o).data;
				// Any other data type gives null, which never equals docId.
				String id = d instanceof NewsItem ? ((NewsItem) d).docId : d instanceof TopicItem ? ((TopicItem) d).id
						: d instanceof TopicBlock ? ((TopicBlock) d).id : null;
				if (docId.equals(id)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The row view on screen for docId. */
	private View rowOf(String docId) {
		int p = positionOf(docId);
		// setSelection only asks the list to scroll, so the position is waited for until it falls
		// inside the visible range.
		lv.setSelection(p);
		waitFor(() -> p >= lv.getFirstVisiblePosition() && p <= lv.getLastVisiblePosition());
		// ListView children are only the rows on screen, so the child index is the position less
		// the first visible one: position 12 with row 10 on top gives child 2.
		return lv.getChildAt(p - lv.getFirstVisiblePosition());
	}

	/** A finger drags the list down from its top and lets go. */
	private void pull() {
		// Every event shares time t. Down at y 10 is followed by 16 moves from 40 to 640 in steps
		// of 40, and then up at 640, a drag of 630 pixels.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 640; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
	}

	private Intent click(String docId) {
		int p = positionOf(docId);
		// No row view is passed, and the id passed is the position itself.
		lv.performItemClick(null, p, p);
		// Robolectric removes the intent it returns, and returns null when the click started
		// nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Loads a first page on Wi-Fi and checks the day dividers, row kinds, the count of new
	 * stories, one row's text and image, the sticky date header, and a reload.
	 */
	@Test
	public void loadsRowsWithDatesStickyHeaderAndImages() {
		// Wi-Fi is set both in the shadowed ConnectivityManager and in the app's networkType
		// before launch, because launch already loads the page.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		HipuApplication.getInstance().networkType = ConnectivityManager.TYPE_WIFI;
		launch();
		List<String> labels = new ArrayList<String>();
		List<Integer> types = new ArrayList<Integer>();
		for (ListItem item : items()) {
			types.add(item.type);
			// Type 9 items are the day dividers, and only their labels are collected.
			if (item.type == 9) {
				labels.add(item.dayLabel);
			}
		}
		// dividers go on day by day up to the first day without a today/yesterday label
		assertEquals(List.of("Today", "Yesterday", ""), labels);
		assertEquals(9, (int) types.get(0));
		assertEquals(13, (int) types.get(types.size() - 1));
		assertTrue(types.containsAll(List.of(0, 14, 2, 3, 1, 4, 5)));
		// On the first load, every story on the page counts as new.
		assertEquals("New stories: 10", message());

		View row = rowOf("n1");
		assertEquals("Bronze Age shipwreck found off the coast", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
		assertEquals("Sea Archive", ((TextView) row.findViewById(R.id.news_source)).getText().toString());
		assertEquals("4", ((TextView) row.findViewById(R.id.txtLikeCount)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.hotFlag).getVisibility());
		ImageView image = (ImageView) row.findViewById(R.id.news_image);
		// The image loads asynchronously, so the BitmapDrawable is waited for.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		Drawable ship = image.getDrawable();
		lv.getAdapter().getView(positionOf("n5"), row, lv); // the row reused for another story
		// Rebinding the reused row must replace the picture, so a recycled row does not keep the
		// previous story's image.
		assertNotSame(ship, image.getDrawable());

		TextView headerDate = (TextView) list.headerView.findViewById(R.id.date);
		// The sticky header shows the date of the first item.
		assertEquals(items().get(0).dateText, headerDate.getText().toString());
		assertEquals("Today", ((TextView) list.headerView.findViewById(R.id.dateText)).getText().toString());

		// The count is read before setParams so that the wait can only end on a new request.
		int asked = server.hits("news/list");
		list.setParams(0, null); // no source parameters: the headlines load again
		waitFor(() -> server.hits("news/list") > asked && items().size() > 5);
	}

	@Test
	public void pullToRefreshShowsNewCountAndMoreLoadsNearTheEnd() throws Exception {
		launch();
		// The footer reads "Loading…" while more pages may follow.
		assertEquals("Loading…", list.loadingText.getText().toString());
		pull();
		// A pull straight after the first load finds nothing new.
		waitFor(() -> "No new news".equals(message()));
		server.publish(new JSONObject().put("docid", "n8").put("title", "A tomb opened").put("source", "Desert Post"));
		pull();
		waitFor(() -> "New stories: 1".equals(message()));
		// The new story comes second, after the divider at index 0.
		assertEquals("n8", ((NewsItem) items().get(1).data).docId);
		assertFalse(list.isRefreshing());

		// items().size() is one past the last data item, which selects the footer row and so asks
		// for the next page.
		lv.setSelection(items().size()); // the footer row
		waitFor(() -> positionOf("n7") >= 0);
		// The footer text changes once the server reports no further pages.
		assertEquals("No more news", list.loadingText.getText().toString());
		assertEquals("New stories: 1", message()); // only a pull's own result speaks of new items
	}

	@Test
	public void rowClicksOpenArticleJokeTopicAndMorePages() {
		launch();
		Intent news = click("n1");
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		// The article gets the row's docid and its list index, with source type 0 and the
		// sticky-header flag.
		assertEquals("n1", news.getStringExtra("docid"));
		assertEquals(((ListItem) lv.getItemAtPosition(positionOf("n1"))).index, news.getIntExtra("index", -1));
		assertEquals(0, news.getIntExtra("source_type", -1));
		assertTrue(news.getBooleanExtra("has_sticky_date_header", false));
		// The list's own data source is left in AppConfig for the page being opened.
		assertSame(NewsListView.getDataSource(list), AppConfig.getInstance().pendingListManager);

		Intent joke = click("j1");
		assertEquals(JokeActivity.class.getName(), joke.getComponent().getClassName());
		// A plain click on a joke row does not ask the joke page to scroll to its comments; the
		// comment button does.
		assertFalse(joke.getBooleanExtra("scroll_to_comment", false));
		Intent topic = click("t1");
		assertEquals(HipuWebViewActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("http://localhost/topics/silk", topic.getStringExtra("url"));
		// t9 is found by the id of its row, as positionOf allows.
		assertEquals("http://localhost/topics/dynasties", click("t9").getStringExtra("url"));
	}

	@Test
	public void feedbackPanelTogglesSendsLikeAndDislikeSlidesTheRowOut() throws Exception {
		launch();
		View child = rowOf("g1a"); // a group's child article: its time, and a like the server takes
		assertFalse(((TextView) child.findViewById(R.id.news_time)).getText().toString().isEmpty());
		child.findViewById(R.id.btnToggle).performClick();
		child.findViewById(R.id.btnLike).performClick();
		waitFor(() -> server.hits("news/like") == 1);
		Thread.sleep(300); // the answer comes: no "Network error"
		// Runs any toast that the answer may have posted, so its absence is meaningful.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());

		View row = rowOf("n3");
		View panel = row.findViewById(R.id.feedback);
		row.findViewById(R.id.btnToggle).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The list keeps track of the one open panel.
		assertSame(panel, list.openFeedbackView);
		row.findViewById(R.id.btnToggle).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		row.findViewById(R.id.btnToggle).performClick();
		row.findViewById(R.id.btnLike).performClick();
		waitFor(() -> server.hits("news/like") == 2);
		NewsItem n3 = item("n3");
		assertTrue(n3.liked);
		// The list's NewsItem takes the state the server sent back.
		assertEquals(13, n3.likeCount);

		// The row is looked up again because the earlier view may have been rebound.
		row = rowOf("n3");
		row.findViewById(R.id.btnToggle).performClick();
		row.findViewById(R.id.btnUnlike).performClick();
		waitFor(() -> server.hits("news/dislike") == 1);
		// The main looper is run for 500 ms so the slide-out can finish before the row is removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> positionOf("n3") < 0);
		// The dislike also removes the item from the data source, not just from the view.
		assertFalse(NewsListView.getDataSource(list).getNewsList().contains(n3));
	}

	@Test
	public void jokeRowLikesOpensCommentsAndShares() {
		// Added through the API before launch, so the list already shows their count.
		for (int i = 0; i < 12; i++) { // enough comments for the joke page to scroll
			ApiTask add = new ApiTask(null, "comment/add");
			add.put("docid", "j1");
			add.put("content", "Ha " + i);
			add.execute();
			waitFor(() -> add.getResponse() != null);
		}
		launch();
		View row = rowOf("j1");
		TextView like = (TextView) row.findViewById(R.id.btnJokeLike);
		assertEquals("7", like.getText().toString());
		like.performClick();
		// The count and icon change at once, before the server has answered; the hit count is then
		// waited for.
		assertEquals("8", like.getText().toString());
		assertEquals(R.drawable.list_joke_like_h, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
		waitFor(() -> server.hits("news/like") == 1);

		row.findViewById(R.id.btnJokeComment).performClick();
		Intent comments = shadowOf(home).getNextStartedActivity();
		assertEquals(JokeActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("j1", comments.getStringExtra("docid"));
		assertTrue(comments.getBooleanExtra("scroll_to_comment", false));
		JokeActivity page = Robolectric.buildActivity(JokeActivity.class, comments).setup().get();
		// Each poll moves the main looper on by 20 ms so the scroll can run. Position 0 is the
		// joke, 1 the hot title and 2 the first comment, so the test wants the first visible
		// position to be 1 or 2 and the last to be at least 2.
		waitFor(() -> { // the joke has scrolled away and the first comment (the joke, the hot title, then it) is shown
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			ListView pageList = page.listView;
			return pageList.getFirstVisiblePosition() > 0 && pageList.getFirstVisiblePosition() <= 2 && pageList.getLastVisiblePosition() >= 2;
		});

		row.findViewById(R.id.btnJokeShare).performClick();
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(ShareAppActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("j1", ((NewsItem) share.getSerializableExtra("newsData")).docId);
		ShareAppActivity choices = Robolectric.buildActivity(ShareAppActivity.class, share).setup().get();
		((ViewGroup) ((ViewGroup) choices.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// The started intent carries the actual send intent in EXTRA_INTENT.
		Intent sent = shadowOf(choices).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Why did the historian"));
		assertEquals(View.VISIBLE, home.maskView.getVisibility());
		// Sharing also sends one read report.
		waitFor(() -> server.hits("news/read") == 1);
	}

	@Test
	public void returningFromAPageScrollsToItsRow() {
		ActivityController<SidebarHomeActivity> controller = launch();
		int position = positionOf("n3");
		// A pending index and a visible mask set up a return from a page, and pause then resume
		// delivers it.
		AppConfig.getInstance().pendingIndex = ((ListItem) lv.getItemAtPosition(position)).index;
		home.maskView.setVisibility(View.VISIBLE);
		controller.pause().resume();
		// the row comes up just below the sticky date header
		waitFor(() -> {
			View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
			// The row's top equal to the header's height puts it just under the sticky date
			// header.
			return lv.getFirstVisiblePosition() > 0 && row != null && row.getTop() == list.headerView.getHeight();
		});
		// Once the list has scrolled, the index is reset to -1 and the mask hidden.
		assertEquals(-1, AppConfig.getInstance().pendingIndex);
		assertEquals(View.GONE, home.maskView.getVisibility());
	}

	@Test
	public void unreachableServerShowsTheEmptyView() {
		// Stopped before the activity is built, so the very first load fails.
		server.stop();
		home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		waitFor(() -> home.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void aLikeTheServerDidNotTakeIsUndone() {
		launch();
		TextView like = (TextView) rowOf("j1").findViewById(R.id.btnJokeLike);
		// Stopped after the row is on screen, so only the like request fails.
		server.stop();
		like.performClick();
		NewsItem j1 = item("j1");
		// The like shows at once and is undone when the request fails, with the count back at 7.
		assertTrue(j1.liked);
		waitFor(() -> !j1.liked);
		assertEquals(7, j1.likeCount);
	}
}
