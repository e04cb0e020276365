/*
 * Gives each Robolectric test a running StubServer and two helpers: a depth-first search for the
 * NewsListView in a view tree, and waitFor, which polls a condition while draining the main looper
 * so that callbacks posted by background work get to run.
 */
package com.wellatro.history;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.history.ui.widgets.NewsListView;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the stand-in server around each test; waitFor runs the main looper until a condition holds. */
public abstract class TestSupport {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The news list in the view tree under v. */
	public static NewsListView findList(View v) {
		if (v instanceof NewsListView) {
			return (NewsListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			NewsListView found = findList(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void waitFor(BooleanSupplier condition) {
		// Makes at most 500 passes with 10 ms sleeps, about five seconds in all. The idle and
		// check after the loop let a condition met on the final pass still succeed.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not reached in time", condition.getAsBoolean());
	}
}
