/*
 * A runnable for the profile page that looks up the list each time it runs and writes the list's
 * getCurrentCount into likeCountView.
 */
package unnamed;

import com.wellatro.history.R;
import com.wellatro.history.ui.settings.ProfileActivity;
import com.wellatro.history.ui.widgets.NewsListView;

/** Shows the number of items in the profile's favorites list in the header. */
public class ProfileRefreshRunnable implements Runnable {
	private final ProfileActivity activity;

	public ProfileRefreshRunnable(ProfileActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		NewsListView list = (NewsListView) activity.findViewById(R.id.listView1);
		// The count view may be absent. The list lookup comes before this check, so listView1 must
		// be in the layout whenever the view exists.
		if (activity.likeCountView != null)
			activity.likeCountView.setText(String.valueOf(list.getCurrentCount()));
	}
}
