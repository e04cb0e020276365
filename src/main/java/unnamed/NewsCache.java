package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Recently fetched or opened documents by docId (the newest 100). get returns the reader's own
 * copy, which the page writes back with put; peek returns the cached entry itself.
 */
public class NewsCache {
	private static final LinkedHashMap<String, NewsItem> items = new LinkedHashMap<String, NewsItem>() {
		protected boolean removeEldestEntry(Map.Entry<String, NewsItem> e) {
			return size() > 100;
		}
	};

	public static synchronized NewsItem get(String docId) {
		NewsItem item = items.get(docId);
		if (item == null) {
			return null;
		}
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
		if (item != null && item.docId != null) {
			items.remove(item.docId);
			items.put(item.docId, item);
		}
	}

	public static synchronized void remove(String docId) {
		items.remove(docId);
	}
}
