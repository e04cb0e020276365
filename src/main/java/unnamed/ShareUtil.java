/*
 * Builds share links by appending the URI-encoded document id to a fixed base. The share text adds
 * app and channel parameters.
 */
package unnamed;

import android.net.Uri;

/** Links to a document for sharing; the link opens the document page (VIEW with ?docid=). */
public class ShareUtil {
	public static final String SHARE_BASE = "http://m.wellatro.com/news?docid=";

	public static String getShareUrl(String docId) {
		// Uri.encode escapes reserved characters, so an id "a&b" becomes "a%26b" and cannot start
		// a new parameter.
		return SHARE_BASE + Uri.encode(docId);
	}

	/** The link tagged with the app and channel it is shared through. */
	public static String getShareText(String docId, String pkg, String channel) {
		return getShareUrl(docId) + "&app=" + Uri.encode(pkg) + "&s=" + Uri.encode(channel);
	}

	public static String getShareTitle(String docId, String pkg, String channel) {
		// Returns exactly the share text.
		return getShareText(docId, pkg, channel);
	}
}
