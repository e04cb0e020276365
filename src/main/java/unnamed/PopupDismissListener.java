/*
 * Dismiss listener for the list's popup window; it clears the list's reference and, inside the
 * home activity, hides the mask view.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.wellatro.history.ui.sidebar.SidebarHomeActivity;
import com.wellatro.history.ui.widgets.NewsListView;

/** When the list's popup closes: forget it and lift the home screen's mask. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final NewsListView list;

	public PopupDismissListener(NewsListView list) {
		this.list = list;
	}

	@Override
	public void onDismiss() {
		// Dropping the field means the list holds no reference to the closed window.
		list.popupWindow = null;
		// The mask is touched only when the list's context is the home activity; in any other
		// context only the field is cleared.
		if (list.getContext() instanceof SidebarHomeActivity) {
			View mask = ((SidebarHomeActivity) list.getContext()).maskView;
			if (mask != null) {
				mask.setVisibility(View.GONE);
			}
		}
	}
}
