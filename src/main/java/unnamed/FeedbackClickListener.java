/*
 * Opens or closes one row's like/dislike panel, keeping at most one panel open through the list's
 * openFeedbackView.
 */
package unnamed;

import android.view.View;

import com.wellatro.history.R;
import com.wellatro.history.ui.widgets.NewsListView;

/** The feedback toggle of a news row: opens its like/dislike panel, or closes it when it is open. */
public class FeedbackClickListener implements View.OnClickListener {
	private final NewsListView list;

	public FeedbackClickListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		FeedbackViewHolder holder = (FeedbackViewHolder) v.getTag(R.id.feedback);
		// Compared before hiding, because hideFeedbackPanel closes whichever panel is open;
		// tapping the toggle of the open panel therefore only closes it.
		boolean wasOpen = holder.panel == list.openFeedbackView;
		NewsListView.hideFeedbackPanel(list);
		if (wasOpen) {
			return;
		}
		Object item = NewsListView.getItems(list).get((Integer) v.getTag(R.id.btnToggle)).data;
		holder.panel.setVisibility(View.VISIBLE);
		NewsListView.setFeedbackIcon(list, holder.toggleIcon, false);
		// Only NewsItem data can show as liked; any other row data shows the like icon off.
		NewsListView.updateLikeIcon(list, holder, item instanceof NewsItem && ((NewsItem) item).liked);
		NewsListView.updateUnlikeIcon(list, holder);
		list.openFeedbackView = holder.panel;
	}
}
