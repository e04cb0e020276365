/*
 * Receives the outcome code of a login that a page started.
 */
package unnamed;

/** Result of a login asked for by a page: 0 = signed in. */
public interface LoginResultListener {
	void onLoginResult(int result);
}
