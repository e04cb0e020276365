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
		Class<?> cls = Class.forName(launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch).setup().get();
		NewsListView list = findList(home.getWindow().getDecorView());
		TestSupport.waitFor(() -> NewsListView.getItems(list).size() > 0);
		System.out.println("Home screen " + cls.getSimpleName() + ", server " + server.url());
		for (ListItem item : NewsListView.getItems(list)) {
			String text = item.title;
			if (item.data instanceof NewsItem) {
				NewsItem n = (NewsItem) item.data;
				text = (n.displayType == 10 ? "[joke] " + n.content : n.title) + "  (" + n.source + ", " + n.date + ")";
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

	private static NewsListView findList(android.view.View v) {
		if (v instanceof NewsListView) {
			return (NewsListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				NewsListView found = findList(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
