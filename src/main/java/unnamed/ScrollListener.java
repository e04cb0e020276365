/*
 * A scroll listener for NewsListView. It keeps the list's image-pause flag and moves the sticky
 * header as the list scrolls.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.history.ui.widgets.NewsListView;

/**
 * Scrolling the list: moves the sticky date header, tells the adapter the last visible row (more load
 * near the end), and during a fling loads only cached images, loading the rest when the list stops.
 */
public class ScrollListener implements AbsListView.OnScrollListener {
	private final NewsListView list;

	public ScrollListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// The paused flag also records the previous state: true means the last state was a fling.
		boolean fling = NewsListView.isImageLoadPaused(list);
		// Images pause only during a fling; touch scrolling and idle both clear the flag.
		NewsListView.setImageLoadPaused(list, state == SCROLL_STATE_FLING);
		// Only a fling that goes straight to idle redraws the rows, so the images skipped during
		// the fling load. A fling followed by touch scrolling reaches idle with the flag already
		// false.
		if (fling && state == SCROLL_STATE_IDLE) {
			list.notifyDataChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (list.headerView != null) {
			NewsListView.updateStickyDateHeader(list);
		}
		if (NewsListView.getAdapter(list) != null && visible > 0) {
			// This is the index of the last visible row: first 10 and visible 5 give 14. An empty
			// window (visible 0) would give first-1, so it is skipped.
			NewsListView.setAdapterPosition(list, first + visible - 1);
		}
	}
}
