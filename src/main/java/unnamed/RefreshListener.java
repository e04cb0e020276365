package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.history.ui.widgets.NewsListView;

/** Pull to refresh: asks the data source for the newest items; a load already running ends the pull itself. */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final NewsListView list;

	public RefreshListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		NewsListView.hideFeedbackPanel(list);
		DataSource source = NewsListView.getDataSource(list);
		if (!source.isLoading()) {
			// a pull that brings nothing new says so (NewsListView.showLoadingTip)
			NewsListView.setDataLoaded(list, false);
			source.fetch(0, DataSource.DEFAULT_COUNT, false);
		}
	}
}
