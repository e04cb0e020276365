/*
 * Opens newsItem's url through the page. When newsItem is null the click does nothing.
 * RequestCallbackImpl can replace newsItem, so the url is that of the latest fetched item.
 */
package unnamed;

import android.view.View;

import com.wellatro.history.ui.content.BaseContentActivity;

/** The source button opens the document's original page. */
public class SourceClickListener implements View.OnClickListener {
	private final BaseContentActivity activity;

	public SourceClickListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.newsItem != null) {
			activity.showSourceLink(activity.newsItem.url);
		}
	}
}
