/*
 * A Robolectric test that resolves the package's launch intent to its activity class, builds that
 * activity through setup, finds the news list in its window and waits until the list holds rows.
 * It then prints one line per row, formatted by the type of the row's data.
 */
package com.wellatro.history;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.history.ui.widgets.NewsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ListItem;
import unnamed.NewsItem;
import unnamed.TopicBlock;
import unnamed.TopicItem;

/** The README's start command: the launcher activity on the stand-in server, and the rows its list shows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppExample extends TestSupport {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent, so the test follows whichever activity the
		// manifest declares as the launcher.
		Class<?> cls = Class.forName(launch.getComponent().getClassName());
		// setup drives the activity through create, start, resume and visible, so the list has
		// begun loading.
		Activity home = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch).setup().get();
		NewsListView list = TestSupport.findList(home.getWindow().getDecorView());
		// Rows arrive asynchronously, so the test waits until there is at least one.
		TestSupport.waitFor(() -> NewsListView.getItems(list).size() > 0);
		System.out.println("Home screen " + cls.getSimpleName() + ", server " + server.url());
		for (ListItem item : NewsListView.getItems(list)) {
			String text = item.title;
			if (item.data instanceof NewsItem) {
				NewsItem newsItem = (NewsItem) item.data;
				// Display type 10 prints the content instead of the title, as "[joke] " followed
				// by the content and then the source and date in brackets.
				text = (newsItem.displayType == 10 ? "[joke] " + newsItem.content : newsItem.title) + "  (" + newsItem.source + ", " + newsItem.date + ")";
			} else if (item.data instanceof TopicBlock) {
				text = item.title + ": " + ((TopicBlock) item.data).title;
			} else if (item.data instanceof TopicItem) {
				text = item.title + ": " + ((TopicItem) item.data).title;
			} else if (item.type == 9) {
				text = "---- " + item.dateText + " " + item.dayLabel;
			}
			System.out.println("row " + item.index + " type " + item.type + ": " + text);
		}
	}
}
