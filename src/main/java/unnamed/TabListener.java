/*
 * Maps a tab's position to the page's toolbar item array and dispatches that item as if its button
 * had been clicked, with a null view.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;

import com.wellatro.history.ui.content.BaseContentActivity;

/** Smart bar tabs act as the toolbar buttons of the same position. */
public class TabListener implements ActionBar.TabListener {
	private final BaseContentActivity activity;

	public TabListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	private void act(ActionBar.Tab tab) {
		ActionBarItem[] items = BaseContentActivity.accessTabItems(activity);
		// A tab beyond the array does nothing: with three items, tab 3 is ignored.
		if (tab.getPosition() < items.length) {
			ActionItemClickListener.dispatch(activity, items[tab.getPosition()], null);
		}
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		act(tab);
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Reselecting repeats the action, so tapping the current tab again still acts.
		act(tab);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
