/*
 * The hooks hot, list and listener supply the data, so subclasses can serve other pages. Positions
 * map as follows: 0 is the hot title, 1 to h are hot comments, h+1 is the other title, and the
 * rest follow. A delete click starts a DeleteResult registered with the activity, and remove drops
 * the comment from both lists and refreshes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;
import com.wellatro.history.ui.content.NewsCommentsListActivity;

import java.util.ArrayList;

/**
 * Comment rows of a page: a title and the hot comments, then a title and the other comments (no rows
 * when there are none). The user's own comments have a delete button.
 */
public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
	protected final HipuBaseActivity activity;

	public CommentsAdapter(NewsCommentsListActivity a) {
		this((HipuBaseActivity) a);
	}

	protected CommentsAdapter(HipuBaseActivity a) {
		activity = a;
	}

	protected ArrayList hot() {
		return ((NewsCommentsListActivity) activity).hotComments;
	}

	protected ArrayList list() {
		return ((NewsCommentsListActivity) activity).comments;
	}

	protected ActionCallback listener() {
		return ((NewsCommentsListActivity) activity).resultListener;
	}

	private static int size(ArrayList l) {
		return l == null ? 0 : l.size();
	}

	@Override
	public int getCount() {
		int n = size(hot()) + size(list());
		// The two title rows are added only when there is at least one comment; with 2 hot and 3
		// other comments the count is 7.
		return n == 0 ? 0 : n + 2;
	}

	/** A String for a title row, else the Comment. */
	@Override
	public Object getItem(int pos) {
		int h = size(hot());
		if (pos == 0)
			return activity.getString(R.string.comment_hot_title, h);
		if (pos <= h)
			return hot().get(pos - 1);
		if (pos == h + 1)
			return activity.getString(R.string.comment_new_title, size(list()));
		// With h=2, position 3 is the second title and position 4 maps to list index 0.
		return list().get(pos - h - 2);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int pos) {
		// Titles are type 0 and comments type 1, so a recycled view only comes back for the same
		// type, which the casts in getView rely on.
		return getItem(pos) instanceof Comment ? 1 : 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Object o = getItem(pos);
		int color = activity.nightMode ? 0xffbbbbbb : 0xff333333;
		if (!(o instanceof Comment)) {
			TextView t = v != null ? (TextView) v : new TextView(activity);
			t.setPadding(16, 12, 16, 4);
			t.setTextColor(activity.nightMode ? 0xff6688aa : 0xff3366aa);
			t.setText((String) o);
			return t;
		}
		Comment c = (Comment) o;
		if (v == null)
			v = LayoutInflater.from(activity).inflate(R.layout.comment_item, parent, false);
		TextView name = (TextView) v.findViewById(R.id.txtName), body = (TextView) v.findViewById(R.id.txtContent);
		name.setText(c.nickName != null ? c.nickName : c.userName);
		((TextView) v.findViewById(R.id.txtDate)).setText(c.date);
		body.setText(c.content);
		body.setTextColor(color);
		View del = v.findViewById(R.id.btnDelete);
		// The button shows for the user's own comments and those written here in this visit; the
		// tag carries the comment to onClick.
		del.setVisibility(c.mine || c.isLocal ? View.VISIBLE : View.GONE);
		del.setTag(c);
		del.setOnClickListener(this);
		return v;
	}

	/** Delete button: sends comment/delete; the page's listener gets the result. */
	@Override
	public void onClick(View v) {
		DeleteResult deleteResult = new DeleteResult(listener(), this, (Comment) v.getTag());
		activity.addListener(deleteResult);
		deleteResult.execute();
	}

	void remove(Comment c) {
		// The comment is removed from whichever list holds it, and null lists are skipped.
		if (list() != null)
			list().remove(c);
		if (hot() != null)
			hot().remove(c);
		notifyDataSetChanged();
	}
}
