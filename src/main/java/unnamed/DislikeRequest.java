/*
 * Builds a news/dislike request from setParams and keeps the document id, so whoever receives the
 * finished task can tell which document it was about.
 */
package unnamed;

/** Tells the server the user dislikes a document, with the chosen reason (news/dislike). */
public class DislikeRequest extends ApiTask {
	private String docId;

	public DislikeRequest(ActionCallback callback) {
		super(callback, "news/dislike");
	}

	public void setParams(String docId, String channelId, int sourceType, int option, boolean sync, Object extra) {
		this.docId = docId;
		put("docid", docId);
		put("channelid", channelId);
		put("source", sourceType);
		put("option", option);
	}

	public String getDocId() {
		return docId;
	}
}
