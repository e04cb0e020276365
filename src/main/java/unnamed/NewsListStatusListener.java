/*
 * Screens implement only the three on* methods and get StatusListener's show* calls for free
 * through these defaults.
 */
package unnamed;

/** The other name of StatusListener: the list's show* calls reach the on* methods. */
public interface NewsListStatusListener extends StatusListener {
	void onListUpdated(boolean fromTop);

	void onMessage(String message);

	void onEmptyStateChanged(boolean empty);

	/**
	 * Only the end of a load reaches the screen: false becomes onListUpdated(true), and true makes
	 * no call.
	 */
	default void showLoading(boolean loading) {
		if (!loading) {
			onListUpdated(true);
		}
	}

	default void showEmpty(boolean empty) {
		onEmptyStateChanged(empty);
	}

	default void showMessage(String message) {
		onMessage(message);
	}
}
