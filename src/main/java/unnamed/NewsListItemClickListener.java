/*
 * Turns a tap on a list row into opening the matching page, after closing any open feedback panel.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.history.ui.widgets.NewsListView;

/** Opens what a row shows: a joke, an article, or the page of a topic or "more" row. */
public class NewsListItemClickListener implements AdapterView.OnItemClickListener {
	private final NewsListView list;

	public NewsListItemClickListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		// Anything other than a ListItem that the list returns for the position is ignored.
		if (!(o instanceof ListItem)) {
			return;
		}
		NewsListView.hideFeedbackPanel(list);
		ListItem item = (ListItem) o;
		// News rows of types 0, 2 and 14 open as a joke when their display type is 10, and
		// otherwise as an article.
		if (item.data instanceof NewsItem && (item.type == 0 || item.type == 2 || item.type == 14)) {
			if (((NewsItem) item.data).displayType == 10) {
				NewsListView.openJokePage(list, item, false, false);
			} else {
				NewsListView.openNewsPage(list, item, false);
			}
		} else if (item.data instanceof TopicBlock) {
			// Topic blocks and topic items open their url as a web page; other rows, such as date
			// dividers, do nothing.
			NewsListView.openWebPage(list, ((TopicBlock) item.data).url);
		} else if (item.data instanceof TopicItem) {
			NewsListView.openWebPage(list, ((TopicItem) item.data).url);
		}
	}
}
