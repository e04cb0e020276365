/*
 * A plain holder of a divider row's two text views, set by its users.
 */
package unnamed;

import android.widget.TextView;

/** The views of a date divider: the date and its today/yesterday label. */
public class DateDividerViewHolder {
	public TextView date;
	public TextView dateText;
}
