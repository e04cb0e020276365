/*
 * ViewSwitcher calls makeView for each child it creates. Each call inflates a fresh content view
 * through the page, with the switcher as parent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.wellatro.history.ui.content.BaseContentActivity;

/** Makes the page views of the switcher through the page. */
public class ViewSwitcherFactory implements ViewSwitcher.ViewFactory {
	private final BaseContentActivity activity;

	public ViewSwitcherFactory(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public View makeView() {
		return activity.createContentView(LayoutInflater.from(activity), activity.viewSwitcher);
	}
}
