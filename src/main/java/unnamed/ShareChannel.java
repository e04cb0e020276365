/*
 * Each constant carries a fixed numeric code and a string key. The codes are not contiguous (0, 2,
 * 10, 11), so use code, not ordinal.
 */
package unnamed;

/** Where a document is shared, with the code analytics gets and the key the share page answers. */
public enum ShareChannel {
	WEIBO(0, "weibo"), TENCENT_WEIBO(2, "tencent_weibo"), SHARE_LIKE(10, "like"), SHARE_UNLIKE(11, "unlike");

	public final int code;
	public final String key;

	ShareChannel(int code, String key) {
		this.code = code;
		this.key = key;
	}
}
