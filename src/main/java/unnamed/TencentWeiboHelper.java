package unnamed;

/**
 * Stand-in for the Tencent Weibo sign-in and sharing service, which can't be had here: no account is
 * ever signed in, so nothing is shared through it.
 */
public class TencentWeiboHelper {
	public static boolean isLoggedIn() {
		return false;
	}

	public static boolean share(String message, String url, Object image) {
		return false;
	}

	public static boolean shareIfAuthorized(String message, String url, Object image) {
		return isLoggedIn() && share(message, url, image);
	}
}
