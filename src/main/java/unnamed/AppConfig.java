/*
 * Holds process-wide state in a singleton. It keeps fields a list writes before opening a page and
 * reads back later, sets of read and removed document ids, and accessors that delegate to
 * UserManager and PreferenceStore. The removed and read sets are synchronized wrappers, so they
 * can be touched from more than one thread; the other fields are plain.
 */
package unnamed;

import com.wellatro.history.HipuApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/** App-wide state shared between the list and the pages it opens. */
public class AppConfig {
	private static AppConfig instance;
	private HipuApplication app;

	/** The list's data source, handed to the page it opens. */
	public DataSource pendingListManager;
	public Object pendingNewsList;
	/** The list position a closed page hands back to the list; -1 for none. */
	public int pendingIndex = -1;
	public String pendingDocId;
	/** The position of a page closed by a dislike; -1 for none. */
	public int lastReadIndex = -1;
	public PushNewsData pushNews;
	public long timeOffset = 0;
	public LinkedList<HashLabel> docLabels = new LinkedList<HashLabel>();
	/** Documents the user disliked; lists leave them out. */
	public final Set<String> removedNews = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> readDocs = Collections.synchronizedSet(new HashSet<String>());
	private final TopicFilter topicFilter = new TopicFilter();

	/** One per application start. */
	public static synchronized AppConfig getInstance() {
		// A new instance is made when the application object differs from the one this instance
		// was built for, so state from an earlier application start is dropped.
		if (instance == null || instance.app != HipuApplication.getInstance()) {
			instance = new AppConfig();
			instance.app = HipuApplication.getInstance();
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		return UserManager.getInstance().getCurrentUser();
	}

	public UserInfo getAccount() {
		return getUserInfo();
	}

	/** The server's address, a setting that defaults to this machine. */
	public String getServerUrl() {
		return PreferenceStore.getString("server_url", "http://localhost:8080/");
	}

	public TopicFilter getTopicFilter() {
		return topicFilter;
	}

	/**
	 * sourceId is not used; only the document id is recorded.
	 */
	public void recordRead(String docId, String sourceId) {
		readDocs.add(docId);
	}

	public boolean isRead(String docId) {
		return readDocs.contains(docId);
	}

	public void removeNews(String docId) {
		removedNews.add(docId);
	}
}
