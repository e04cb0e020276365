/*
 * Serves both as the pull listener and as a one-shot listener on the list's data source: a pull
 * registers it, and the first result it hears unregisters it. The source field keeps the source of
 * the last pull, so the result callback removes itself from that same source.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.history.ui.widgets.NewsListView;

/**
 * Pull to refresh: asks the data source for the newest items; a load already running ends the pull itself.
 * As the source's listener it hears the pull's result after the list has shown it.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>, DataCallback {
	private final NewsListView list;
	private DataSource source;

	public RefreshListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		NewsListView.hideFeedbackPanel(list);
		source = NewsListView.getDataSource(list);
		// While a load is running, no fetch starts, no listener is added and the loaded flag is
		// left unchanged.
		if (!source.isLoading()) {
			// a pull that brings nothing new says so (NewsListView.showLoadingTip)
			NewsListView.setDataLoaded(list, false);
			source.addListener(this);
			// Fetches DEFAULT_COUNT items from position 0.
			source.fetch(0, DataSource.DEFAULT_COUNT, false);
		}
	}

	/** The pull's result has been shown: later results (more, an item's refresh) speak of no new items. */
	@Override
	public void onDataResult(int result, boolean isFullRefresh, int errorMsg) {
		// Removing the listener first stops later results from resetting the flag again; the next
		// pull adds the listener back.
		source.removeListener(this);
		NewsListView.setDataLoaded(list, true);
	}
}
