/*
 * Exercises the comment pages: listing hot and other comments for an article and a joke, the empty
 * and failed-load states, a guest logging in before writing, deleting one's own comment, and
 * closing the list with a swipe. open builds NewsCommentsListActivity from a NewsItem holding only
 * a docId, then waits for its loading view to go, so every test starts from a loaded list.
 * Activities started for a result are built separately, and their results are fed back by hand
 * with receiveResult.
 */
package com.wellatro.history.ui.content;

import static com.wellatro.history.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.history.TestSupport;
import com.wellatro.history.R;
import com.wellatro.history.ui.guide.CommentLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiTask;
import unnamed.AppConfig;
import unnamed.Comment;
import unnamed.DataSource;
import unnamed.DataSourceFactory;
import unnamed.NewsItem;
import unnamed.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends TestSupport {

	static NewsCommentsListActivity open(String docId) {
		NewsItem news = new NewsItem();
		news.docId = docId;
		Intent i = new Intent().putExtra("news", news);
		NewsCommentsListActivity a = Robolectric.buildActivity(NewsCommentsListActivity.class, i).setup().get();
		waitFor(() -> a.loadingView.getVisibility() == View.GONE);
		return a;
	}

	static String countText(Activity a) {
		return ((TextView) a.findViewById(R.id.txtCommentCount)).getText().toString();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** A horizontal swipe of dx pixels over the view, as a finger makes it. */
	public static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		// Sends three events 50 ms apart at y=100, at x=10, then halfway, then 10+dx. For example,
		// dx=300 gives 10, 160 and 310.
		float[] xs = { 10, 10 + dx / 2, 10 + dx };
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, acts[i], xs[i], 100, 0));
	}

	/** Hot comments, then the rest, with the total as the count; the joke page fills its own list the same way. */
	@Test
	public void listsCommentsOnBothPages() {
		NewsCommentsListActivity a = open("n1");
		assertEquals(View.VISIBLE, list(a).getVisibility());
		assertEquals(1, a.hotComments.size());
		assertEquals("c2", ((Comment) a.comments.get(0)).id);
		// For n1 the server gives one hot comment and a list led by c2. The adapter shows four
		// rows and the count reads (2); a written comment later raises these to five and (3).
		assertEquals(4, list(a).getAdapter().getCount());
		assertEquals("(2)", countText(a));

		NewsItem joke = new NewsItem();
		joke.docId = "j1";
		joke.displayType = 10;
		joke.content = "A joke";
		// The joke page gets only a docid, so a joke NewsItem with that docId is put into a fresh
		// DataSource and handed over through AppConfig's pendingListManager before the page
		// starts.
		DataSource ds = DataSourceFactory.create(0, null);
		ds.getNewsList().add(joke);
		AppConfig.getInstance().pendingListManager = ds;
		JokeActivity j = Robolectric.buildActivity(JokeActivity.class, new Intent().putExtra("docid", "j1")).setup().get();
		waitFor(() -> j.loadingView.getVisibility() == View.GONE);
		assertEquals("c3", ((Comment) j.hotComments.get(0)).id);
		assertEquals(1, j.commentCount);
		assertEquals(View.GONE, j.emptyTip.getVisibility());
	}

	@Test
	public void emptyAndFailureStates() {
		NewsCommentsListActivity a = open("n7");
		assertEquals(View.VISIBLE, a.emptyView.getVisibility());
		assertEquals(a.getString(R.string.comment_none), ((TextView) a.findViewById(R.id.txtEmpty)).getText().toString());
		// Stopping the server makes the next load fail. The same empty view then shows the
		// fetch-failed text instead of the no-comments text shown for n7.
		server.stop();
		a = open("n1");
		assertEquals(View.VISIBLE, a.emptyView.getVisibility());
		assertEquals(a.getString(R.string.fetch_comments_failed), ((TextView) a.findViewById(R.id.txtEmpty)).getText().toString());
	}

	/** A guest logs in first (113), then writes (111); the new comment goes first and the count grows. */
	@Test
	public void guestLogsInThenWrites() {
		NewsCommentsListActivity a = open("n1");
		a.onAddComment(null);
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(113, login.requestCode);
		assertEquals(CommentLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		CommentLoginActivity l = Robolectric.buildActivity(CommentLoginActivity.class, login.intent).setup().get();
		((EditText) l.findViewById(R.id.edtName)).setText("reader");
		((EditText) l.findViewById(R.id.edtPassword)).setText("secret");
		l.onSubmit(null);
		waitFor(l::isFinishing);
		// Replaying the login page's own result code and intent is what makes the list page go on
		// to start the write page, which is checked next.
		shadowOf(a).receiveResult(login.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());

		IntentForResult write = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(111, write.requestCode);
		AddCommentActivity w = Robolectric.buildActivity(AddCommentActivity.class, write.intent).setup().get();
		((EditText) w.findViewById(R.id.edtComment)).setText("Lovely");
		w.onSend(w.findViewById(R.id.btnSend));
		waitFor(w::isFinishing);
		shadowOf(a).receiveResult(write.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		// The sent comment is put first in the list, marked isLocal, and both the count and the
		// row total grow by one.
		Comment c = (Comment) a.comments.get(0);
		assertEquals("Lovely", c.content);
		assertTrue(c.isLocal);
		assertEquals("(3)", countText(a));
		assertEquals(5, list(a).getAdapter().getCount());
	}

	/** Deleting one's own comment: a refused delete keeps it; the last one gone leaves the empty state. */
	@Test
	public void deletesOwnComment() {
		// The initializer block of the anonymous ApiTask puts docid and content before execute,
		// posting a comment to n7, which otherwise lists none. The test waits for the response
		// before opening the page.
		ApiTask add = new ApiTask(null, "comment/add") {
			{
				put("docid", "n7");
				put("content", "Mine");
			}
		};
		add.execute();
		waitFor(() -> add.getResponse() != null);
		NewsCommentsListActivity a = open("n7");
		ListView lv = list(a);
		String session = SessionStore.get();
		// The session is saved and then cleared, so the delete is refused: a failure toast
		// appears, three rows remain and the empty view stays hidden. getView builds the row at
		// position 2 anew to reach its delete button.
		SessionStore.clear();
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.btnDelete).performClick();
		waitFor(() -> a.getString(R.string.delete_comment_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(View.GONE, a.emptyView.getVisibility());
		// With the saved session restored, the same delete succeeds. It leaves no rows, shows the
		// success toast and the empty view, and sets the count to 0.
		SessionStore.set(session);
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.btnDelete).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(a.getString(R.string.operation_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.emptyView.getVisibility());
		assertEquals(0, a.commentCount);
	}

	@Test
	public void swipeClosesList() {
		NewsCommentsListActivity a = open("n1");
		// A 30 px swipe keeps the page open, while a 300 px swipe finishes it.
		swipe(a.findViewById(R.id.rootView), 30);
		assertFalse(a.isFinishing());
		swipe(a.findViewById(R.id.rootView), 300);
		assertTrue(a.isFinishing());
	}
}
