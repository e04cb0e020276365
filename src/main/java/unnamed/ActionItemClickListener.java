/*
 * Ties one toolbar button to its page: a click calls the page method that matches the
 * ActionBarItem, through dispatch.
 */
package unnamed;

import android.view.View;

import com.wellatro.history.ui.content.BaseContentActivity;

public class ActionItemClickListener implements View.OnClickListener {
	private final BaseContentActivity activity;
	private final ActionBarItem item;

	public ActionItemClickListener(BaseContentActivity activity, ActionBarItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		dispatch(activity, item, v);
	}

	/**
	 * Static, so the same mapping can be used without a listener object; each item has exactly one
	 * case.
	 */
	static void dispatch(BaseContentActivity a, ActionBarItem item, View v) {
		switch (item) {
		case Like: a.onLikeClicked(v); break;
		case Comment: a.onCommentWrite(v); break;
		case CommentView: a.onCommentClicked(v); break;
		case Share: a.onShareClicked(v); break;
		case More: a.onMoreClicked(v); break;
		case Dislike: a.onDislikeClicked(v); break;
		}
	}
}
