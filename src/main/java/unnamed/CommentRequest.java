/*
 * Collects a document id; send adds like=true and submits the post to news/like.
 */
package unnamed;

/** Sends the like status of an item again (news/like like=true), e.g. for a newly signed-in account. */
public class CommentRequest extends ApiTask {
	public CommentRequest(ActionCallback cb) {
		super(cb, "news/like");
	}

	public void setDocId(String docId) {
		put("docid", docId);
	}

	public void send() {
		put("like", true);
		execute();
	}
}
