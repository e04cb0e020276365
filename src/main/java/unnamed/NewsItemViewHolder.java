/*
 * Caches the views of one news row, including its feedback panel holder, which
 * DividerClickListener reads from a button's tag.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a news row. */
public class NewsItemViewHolder {
	public View topDivider, middleDivider, imageLine, imageFrame;
	public TextView headerTitle, title, source, time, likeCount, commentCount, summary;
	public ImageView image, largeImage, hotFlag, image1, image2, image3, typeTag, videoTag;
	public FeedbackViewHolder feedback;
}
