/*
 * Reads the item from the button's tag, lets the list toggle the like, then redraws the count and
 * icon from the item's updated fields. The button must be a TextView tagged with its NewsItem.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.wellatro.history.ui.widgets.NewsListView;

/** A joke row's like button: toggles the like (sent to the server) and shows the new count and icon. */
public class ToggleClickListener implements View.OnClickListener {
	private final NewsListView list;

	public ToggleClickListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		NewsItem item = (NewsItem) v.getTag();
		NewsListView.toggleLike(list, item);
		((TextView) v).setText(String.valueOf(item.likeCount));
		NewsListView.setJokeLikeIcon(list, (TextView) v, item.liked);
	}
}
