package unnamed;

/**
 * Stand-in for the Tencent Weibo sign-in and sharing service, which can't be had here: like the
 * Weibo stand-in, no account is ever signed in, so nothing is shared through it.
 */
public class TencentWeiboHelper extends WeiboAuthHelper {
}
