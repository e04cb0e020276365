/*
 * Reads the active network from the system ConnectivityManager on each call; nothing is cached.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatro.history.HipuApplication;

/** Connection state from the ConnectivityManager. */
public class NetworkUtil {

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) HipuApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** ConnectivityManager.TYPE_* of the connected network, -1 when there is none. */
	public static int getNetworkType() {
		NetworkInfo info = activeNetwork();
		// A network that exists but is not connected also counts as none.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static boolean isWifi() {
		// Returns false when there is no network, since -1 never equals TYPE_WIFI.
		return getNetworkType() == ConnectivityManager.TYPE_WIFI;
	}
}
