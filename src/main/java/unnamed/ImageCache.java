/*
 * Maps an image URL and a size to a file path in an "images" folder under the cache dir, creating
 * the folder on each call.
 */
package unnamed;

import com.wellatro.history.HipuApplication;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/** File cache of downloaded images, under the app's cache dir. */
public class ImageCache {

	/** The cache file of url at the given size (one file per url and size). */
	public static String getCachePath(String url, int size) {
		File dir = new File(HipuApplication.getInstance().getCacheDir(), "images");
		dir.mkdirs();
		String name;
		try {
			// Names the file by the URL's MD5 digest in hex; if hashing throws, the hex of the
			// URL's String hash is used instead.
			name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			name = Integer.toHexString(url.hashCode());
		}
		return new File(dir, name + "_" + size).getPath();
	}
}
