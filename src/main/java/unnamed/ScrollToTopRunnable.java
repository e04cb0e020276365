/*
 * Reads the header height when it runs, stores it as the list's scroll offset and places the saved
 * selected position that many pixels below the top.
 */
package unnamed;

import android.widget.ListView;

import com.wellatro.history.ui.widgets.NewsListView;

/** Brings the selected row to the top of the list, just below the sticky date header. */
public class ScrollToTopRunnable implements Runnable {
	private final NewsListView list;

	public ScrollToTopRunnable(NewsListView list) {
		this.list = list;
	}

	@Override
	public void run() {
		// Without a header the offset is 0 and the row sits flush with the top.
		int offset = NewsListView.setScrollOffset(list, list.headerView == null ? 0 : list.headerView.getHeight());
		((ListView) list.getRefreshableView()).setSelectionFromTop(NewsListView.getSelectedPosition(list), offset);
	}
}
