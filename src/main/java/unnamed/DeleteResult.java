/*
 * Requests comment/delete with the comment's id; once the task finishes, removeIfDeleted drops the
 * comment from the adapter that lists it.
 */
package unnamed;

/** comment/delete of one of the user's own comments; the adapter that shows it drops it on success. */
public class DeleteResult extends ApiTask {
	final CommentsAdapter adapter;
	final Comment comment;

	public DeleteResult(ActionCallback cb, CommentsAdapter adapter, Comment comment) {
		super(cb, "comment/delete");
		this.adapter = adapter;
		this.comment = comment;
		put("id", comment.id);
	}

	/** Called by the page's listener before the page sees the result. */
	void removeIfDeleted() {
		// Removes the comment only when both the task's own status and the server's answer report
		// success; on any failure the comment stays listed.
		if (getStatus().isSuccess() && getResponse().isSuccess())
			adapter.remove(comment);
	}
}
