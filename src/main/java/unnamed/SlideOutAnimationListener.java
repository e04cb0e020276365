/*
 * Attached to a row's slide-out animation. When the animation ends, it looks up the row's item by
 * the position captured at construction, removes that document through AppConfig, hides the
 * feedback panel and redraws the list.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.history.ui.widgets.NewsListView;

import java.util.ArrayList;

/** When a disliked row has slid out, its item leaves the data source and the list is rebuilt. */
public class SlideOutAnimationListener implements Animation.AnimationListener {
	private final NewsListView list;
	private final View view;
	private final int position;

	/** height: the row's height before the slide; the row keeps its own layout height when reused. */
	public SlideOutAnimationListener(NewsListView list, View view, int height, int position) {
		this.list = list;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ArrayList<ListItem> items = NewsListView.getItems(list);
		// The position is checked against the current items, and only NewsItem rows are removed,
		// so a header row or a position now out of range is left alone.
		if (position >= 0 && position < items.size() && items.get(position).data instanceof NewsItem) {
			AppConfig.getInstance().removeNews(((NewsItem) items.get(position).data).docId);
		}
		NewsListView.hideFeedbackPanel(list);
		// The rows are rebuilt from the data, which no longer holds the removed document.
		list.notifyDataChanged();
		// Clearing is posted to the view's queue, so it runs after this end callback returns
		// instead of inside it.
		view.post(new Runnable() {
			public void run() {
				view.clearAnimation();
			}
		});
	}
}
