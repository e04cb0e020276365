/*
 * A shared instance with one operation: cancel the view's ImageLoader request, clear its tag and
 * remove its drawable, in that order.
 */
package unnamed;

import android.widget.ImageView;

/**
 * Releases images of views that are done with them. The bitmap itself is not recycled: resource
 * and ImageLoader bitmaps are shared with other views that still show them.
 */
public class BitmapManager {

	private static final BitmapManager instance = new BitmapManager();

	public static BitmapManager getInstance() {
		return instance;
	}

	/** Drops the view's image and any download still pending for it. */
	public void releaseImage(ImageView view) {
		ImageLoader.getInstance().cancel(view);
		view.setTag(null);
		view.setImageDrawable(null);
	}
}
