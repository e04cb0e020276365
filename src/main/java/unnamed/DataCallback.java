/*
 * The default onDataResult converts to onNewsListUpdated: a full refresh becomes request type 0,
 * everything else becomes 1, and count is always 0.
 */
package unnamed;

/** Told when a DataSource's list changed; a source calls onDataResult, which also reaches onNewsListUpdated. */
public interface DataCallback {
	/** result 0 is success; isFullRefresh when the list changed; errorMsg a string id or 0. */
	default void onDataResult(int result, boolean isFullRefresh, int errorMsg) {
		onNewsListUpdated(isFullRefresh ? 0 : 1, result == 0, 0);
	}

	default void onNewsListUpdated(int requestType, boolean succ, int count) {
	}
}
