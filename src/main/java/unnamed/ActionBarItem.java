/*
 * Lists the toolbar buttons with their icon, optional selected icon and label resources.
 * createView turns one into a toolbar view, and the page's click listener maps it to an action.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.history.R;

/** Toolbar buttons of the article and joke pages. Comment writes a comment, CommentView opens the list. */
public enum ActionBarItem {
	Like(R.drawable.selector_news_unlike, R.drawable.selector_news_like, R.string.action_like),
	Comment(R.drawable.toolbar_comment, -1, R.string.action_comment),
	CommentView(R.drawable.toolbar_comment, -1, R.string.action_comments),
	Share(R.drawable.toolbar_share, -1, R.string.action_share),
	More(R.drawable.toolbar_more, -1, R.string.action_more),
	Dislike(R.drawable.toolbar_dislike, -1, R.string.action_dislike);

	public static final ActionBarItem[] EMPTY = {};

	public final int icon;
	/** -1 when the item has no selected icon. */
	public final int selectedIcon;
	public final int label;

	ActionBarItem(int icon, int selectedIcon, int label) {
		this.icon = icon;
		this.selectedIcon = selectedIcon;
		this.label = label;
	}

	/** Inflates the button, adds it to the toolbar and returns it. */
	public View createView(LayoutInflater inflater, ViewGroup parent, boolean night) {
		// Inflated without attaching, so the parent's layout params apply; the view is then added
		// by hand below.
		View v = inflater.inflate(R.layout.toolbar_item, parent, false);
		((ImageView) v.findViewById(R.id.actionIcon)).setImageResource(icon);
		TextView text = (TextView) v.findViewById(R.id.actionLabel);
		text.setText(label);
		// The label colour follows the night flag passed in.
		text.setTextColor(parent.getResources().getColor(night ? R.color.content_text_nt : R.color.content_text));
		// Only the icon and label stay visible.
		v.findViewById(R.id.actionText).setVisibility(View.GONE);
		// The view is already added here, so callers must not add the returned view again.
		parent.addView(v);
		return v;
	}
}
