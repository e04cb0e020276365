/*
 * All access goes through static synchronized methods, so every thread of the app shares the one
 * map under a single lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Fetched or opened documents by docId. get returns the reader's own
 * copy, which the page writes back with put; peek returns the cached entry itself.
 */
public class NewsCache {
	private static final HashMap<String, NewsItem> items = new HashMap<String, NewsItem>();

	public static synchronized NewsItem get(String docId) {
		NewsItem item = items.get(docId);
		if (item == null) {
			return null;
		}
		// Copies the item by serializing it and reading it back, so everything reachable from the
		// item must be Serializable; any failure returns null, the same as a miss.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(item);
			out.close();
			return (NewsItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static synchronized NewsItem peek(String docId) {
		return items.get(docId);
	}

	public static synchronized void put(NewsItem item) {
		// An item with no docId is never stored; a second put with the same docId replaces the
		// first.
		if (item != null && item.docId != null) {
			items.put(item.docId, item);
		}
	}

	public static synchronized void remove(String docId) {
		items.remove(docId);
	}
}
