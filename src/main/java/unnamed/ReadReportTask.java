/*
 * Sets up a news/read request through one of three setParams overloads. The shorter overloads fill
 * source with null and duration with 0.
 */
package unnamed;

/** Reports that a document was read, from where and for how long (news/read). */
public class ReadReportTask extends ApiTask {
	public ReadReportTask(ActionCallback callback) {
		super(callback, "news/read");
	}

	public void setParams(String docId, String channelId, String from) {
		setParams(docId, channelId, from, null, 0);
	}

	public void setParams(String docId, String channelId, String from, String source) {
		setParams(docId, channelId, from, source, 0);
	}

	public void setParams(String docId, String channelId, String from, String source, long duration) {
		put("docid", docId);
		put("channelid", channelId);
		put("from", from);
		put("source", source);
		// All five keys are put on every call, so the shorter overloads also set source and
		// duration, to their defaults.
		put("duration", duration);
	}
}
