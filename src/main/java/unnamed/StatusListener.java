/*
 * NewsListStatusListener gives all three methods defaults that forward to its on* methods.
 */
package unnamed;

/** What a news list tells its screen: loading, empty, and the message to show. */
public interface StatusListener {
	void showLoading(boolean loading);

	void showEmpty(boolean empty);

	void showMessage(String message);
}
