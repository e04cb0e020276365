/*
 * Shared by a joke row's buttons, with the item taken from the button's tag. Only the comment
 * button's id is tested, so any other button this listener is set on acts as share.
 */
package unnamed;

import android.view.View;

import com.wellatro.history.R;
import com.wellatro.history.ui.widgets.NewsListView;

/** A joke row's comment button opens the joke at its comments; its share button opens sharing. */
public class VoteClickListener implements View.OnClickListener {
	private final NewsListView list;

	public VoteClickListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		NewsItem item = (NewsItem) v.getTag();
		if (v.getId() == R.id.btnJokeComment) {
			NewsListView.onCommentClicked(list, item);
		} else {
			NewsListView.onShareClicked(list, item);
		}
	}
}
