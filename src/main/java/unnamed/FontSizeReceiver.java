/*
 * Forwards every broadcast it receives to the activity's onFontSizeChanged without reading the
 * intent, so which broadcasts arrive depends only on how it is registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.history.ui.content.BaseContentActivity;

public class FontSizeReceiver extends BroadcastReceiver {
	private final BaseContentActivity activity;

	public FontSizeReceiver(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.onFontSizeChanged();
	}
}
