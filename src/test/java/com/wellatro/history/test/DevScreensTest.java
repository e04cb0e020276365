/*
 * Drives the developer screens against the StubServer: the task runner, the network check, the
 * background guest login, the API test list, and the two bitmap screens. Each test sets up an
 * activity and calls its click handler directly with a null view. It then reads the activity's
 * public fields and views, using waitFor so that results posted from background work reach the
 * main looper.
 */
package com.wellatro.history.test;

import static com.wellatro.history.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.history.TestSupport;
import com.wellatro.history.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import unnamed.ErrorCodes;
import unnamed.PreferenceStore;
import unnamed.SessionStore;
import unnamed.UserManager;

/** The developer test screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DevScreensTest extends TestSupport {

	@Test
	public void taskCountIsClampedAndEveryTaskReports() {
		TestTaskActivity act = Robolectric.setupActivity(TestTaskActivity.class);
		// The count field is clamped when a run starts: 0 becomes 1 here, 100 becomes 60 and an
		// empty field becomes 1 below, so a run has 1 to 60 tasks.
		act.countInput.setText("0");
		act.startTask(null);
		assertEquals("1", act.countInput.getText().toString());
		waitFor(() -> act.resultView.getText().toString().contains("Task 0: Bronze Age shipwreck"));
		act.countInput.setText("100");
		act.startTask(null);
		assertEquals("60", act.countInput.getText().toString());
		// Tasks are numbered from 0, so 60 tasks end at Task 59. The result text is expected to
		// hold 61 lines for them.
		waitFor(() -> act.resultView.getText().toString().split("\n").length == 61);
		assertTrue(act.resultView.getText().toString().contains("Task 59: "));
		assertNull(act.errorMessage);
		act.countInput.setText("");
		act.startTask(null);
		assertEquals("1", act.countInput.getText().toString());
	}

	@Test
	public void failedTasksAreCollectedWithTheErrorText() {
		TestTaskActivity act = Robolectric.setupActivity(TestTaskActivity.class);
		// With the server stopped, every task fails. errorMessage gets one line per failed task,
		// so 2 tasks give 2 lines, each naming its index and the ErrorCodes network message.
		server.stop();
		act.countInput.setText("2");
		act.startTask(null);
		waitFor(() -> act.errorMessage != null && act.errorMessage.split("\n").length == 2);
		assertTrue(act.errorMessage.contains("Task 1 failed: " + ErrorCodes.messages.get(ErrorCodes.NETWORK)));
	}

	@Test
	public void networkStateIsShown() {
		TestNetworkActivity act = Robolectric.setupActivity(TestNetworkActivity.class);
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed ConnectivityManager reports a connected Wi-Fi network. Setting no active
		// network afterwards must then read as disconnected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		act.testNetwork(null);
		assertEquals("Network connected.\nWifi network", act.resultView.getText().toString());
		shadowOf(cm).setActiveNetworkInfo(null);
		act.testNetwork(null);
		assertEquals("Network disconnected.\nNo network", act.resultView.getText().toString());
	}

	@Test
	public void backgroundLoginMakesAGuestAccount() {
		TestNetworkActivity act = Robolectric.setupActivity(TestNetworkActivity.class);
		int before = server.hits("user/guest_login");
		// With no session, the background login must ask the server for a guest account. The test
		// expects exactly one more guest_login hit and a stored session.
		SessionStore.set(null);
		act.testBackGroundLogin(null);
		waitFor(() -> server.hits("user/guest_login") == before + 1 && SessionStore.get() != null);
		assertTrue(UserManager.getInstance().getCurrentUser().userName.startsWith("HG_"));
	}

	@Test
	public void apiListRunsTheTappedRequestAndShowsTheResult() {
		TestAPIsActivity act = Robolectric.setupActivity(TestAPIsActivity.class);
		ListView list = act.getListView();
		String[] names = TestAPIsActivity.getTestNames(act);
		// There is one list row per registered API test, and row positions follow getTestNames, so
		// the index found there is the row that gets clicked.
		assertEquals(TestAPIsActivity.getApiTests().size(), list.getAdapter().getCount());
		int index = Arrays.asList(names).indexOf("News content");
		assertTrue("the app registers its API tests at start", index >= 0);
		list.performItemClick(null, index, index);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("News content", text(dialog, R.id.api_test_name));
		assertEquals("success", text(dialog, R.id.api_test_result));
		assertTrue(text(dialog, R.id.api_test_response).contains("Bronze Age shipwreck"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Pointing server_url at port 1 on localhost makes the same request fail to connect.
		// waitFor compares against the first dialog, so it waits for a new one, which shows the
		// failure text and the network error message.
		PreferenceStore.setString("server_url", "http://localhost:1/");
		list.performItemClick(null, index, index);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Task failed", text(failed, R.id.api_test_result));
		assertEquals(ErrorCodes.messages.get(ErrorCodes.NETWORK), text(failed, R.id.api_test_response));
	}

	private static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void releasedImageLeavesTheSecondViewItsPlaceholder() {
		TestBitmapRecycle act = Robolectric.setupActivity(TestBitmapRecycle.class);
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		ImageView first = (ImageView) content.getChildAt(0), second = (ImageView) content.getChildAt(1);
		// After the first image is released its view holds no drawable, while the second view
		// still shows the placeholder bitmap, not recycled.
		assertNull(first.getDrawable());
		assertEquals(R.drawable.placeholder_320x180, shadowOf(second.getDrawable()).getCreatedFromResId());
		assertFalse(((BitmapDrawable) second.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void duplicateGridDownloadsItsImageOnce() {
		TestDuplicateBitmapLoading act = Robolectric.setupActivity(TestDuplicateBitmapLoading.class);
		GridView grid = (GridView) act.findViewById(R.id.gridView1);
		// Waits until the grid has more than one cell and the last cell shows something other than
		// the placeholder, meaning its image has loaded.
		waitFor(() -> grid.getChildCount() > 1 && shadowOf(((ImageView) grid.getChildAt(grid.getChildCount() - 1))
				.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_320x180);
		BitmapDrawable first = (BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable();
		// All cells must share one Bitmap instance, and the server must have seen exactly one
		// request for img/scroll.png.
		for (int i = 1; i < grid.getChildCount(); i++)
			assertSame(first.getBitmap(), ((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap());
		assertEquals(1, server.hits("img/scroll.png"));
	}
}
