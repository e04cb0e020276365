/*
 * Reuses CommentsAdapter's rows and delete handling, and only redirects the three hooks to
 * JokeActivity's hot list, comment list and result listener.
 */
package unnamed;

import com.wellatro.history.ui.content.JokeActivity;

import java.util.ArrayList;

/** The joke page's comment rows: CommentsAdapter over JokeActivity's lists. */
public class CommentAdapter extends CommentsAdapter {
	public CommentAdapter(JokeActivity a) {
		super(a);
	}

	@Override
	protected ArrayList hot() {
		return ((JokeActivity) activity).hotComments;
	}

	@Override
	protected ArrayList list() {
		return ((JokeActivity) activity).comments;
	}

	@Override
	protected ActionCallback listener() {
		return ((JokeActivity) activity).resultListener;
	}
}
