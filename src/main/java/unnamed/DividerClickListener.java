/*
 * Handles taps on a row's like and dislike buttons. It finds the row's NewsItem through the view
 * holder stored as the button's tag and the position stored on the panel. A like redraws the row
 * in place, while a dislike removes the row from the list.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.wellatro.history.R;
import com.wellatro.history.ui.widgets.NewsListView;

/**
 * The like and dislike buttons of a row's feedback panel. Like toggles the like (news/like); dislike
 * is sent (news/dislike) and the row slides out of the list.
 */
public class DividerClickListener implements View.OnClickListener {
	private final NewsListView list;

	public DividerClickListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		NewsItemViewHolder holder = (NewsItemViewHolder) v.getTag();
		int position = (Integer) holder.feedback.panel.getTag();
		NewsItem item = (NewsItem) NewsListView.getItems(list).get(position).data;
		if (v.getId() == R.id.btnLike) {
			NewsListView.toggleLike(list, item);
			NewsListView.updateLikeIcon(list, holder.feedback, item.liked);
			NewsListView.hideFeedbackPanel(list);
			list.notifyDataChanged();
			return;
		}
		// No callback is given, so the row is removed right away whatever the server answers.
		DislikeRequest request = new DislikeRequest(null);
		request.setParams(item.docId, NewsListView.getChannelId(list), NewsListView.getSourceType(list), 0, false, null);
		request.start();
		NewsListView.updateUnlikeIcon(list, holder.feedback);
		View row = v;
		// Climbs from the tapped button to the ancestor that is a direct child of the list's
		// scrolling view, which is the whole row that slides out.
		for (ViewParent p = row.getParent(); p instanceof View && p != list.getRefreshableView(); p = p.getParent()) {
			row = (View) p;
		}
		NewsListView.slideOutView(list, row, position);
	}
}
