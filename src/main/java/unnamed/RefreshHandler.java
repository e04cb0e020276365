/*
 * The handler is bound to the main looper, so a message sent from any thread is handled on the UI
 * thread. Every what other than 1000 is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.history.ui.content.BaseContentActivity;
import com.wellatro.history.ui.content.ThemeHelper;

/** Message 1000: the night mode changed, so the page takes the layouts of the new mode in place. */
public class RefreshHandler extends Handler {
	private final BaseContentActivity activity;

	public RefreshHandler(BaseContentActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A page that is finishing is skipped, because rebuilding its views would be wasted.
		if (msg.what == 1000 && !activity.isFinishing()) {
			// The static flag is updated from the page first, so it already holds the new mode
			// when the page reapplies its layouts.
			ThemeHelper.nightTheme = activity.nightMode;
			BaseContentActivity.accessApplyNightMode(activity);
		}
	}
}
