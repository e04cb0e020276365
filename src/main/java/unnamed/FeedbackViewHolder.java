/*
 * Holds the views of one row's feedback panel: the toggle that opens it and its like and unlike
 * buttons.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The feedback panel of a news row and its toggle. */
public class FeedbackViewHolder {
	public View panel;
	public View toggleButton;
	public ImageView toggleIcon;
	public View divider;
	public TextView likeText;
	public TextView unlikeText;
	public View likeButton;
	public View unlikeButton;
}
