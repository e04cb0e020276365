/*
 * Removes the tip from the page's window manager and nulls the field, so a second tap finds null
 * and does nothing.
 */
package unnamed;

import android.view.View;

import com.wellatro.history.ui.content.BaseContentActivity;

/** A tap closes the swipe-back tip. */
public class SwipeBackTipClickListener implements View.OnClickListener {
	private final BaseContentActivity activity;

	public SwipeBackTipClickListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.swipeBackTipView != null) {
			activity.windowManager.removeView(activity.swipeBackTipView);
			activity.swipeBackTipView = null;
		}
	}
}
