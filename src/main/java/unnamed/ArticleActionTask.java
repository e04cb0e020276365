/*
 * One task class serves both actions: setParams or setLikeParams chooses the route and fills the
 * shared document params, then execute posts them. On success onResponse keeps the returned count.
 */
package unnamed;

/**
 * Likes (news/like) or favorites (news/favorite) a document; the server toggles the state for the
 * session's account and answers the new count.
 */
public class ArticleActionTask extends ApiTask {
	private String docId;
	private int favoriteCount;

	public ArticleActionTask(ActionCallback callback) {
		super(callback, "news/favorite");
	}

	public void setParams(String docId, String channelId, String sourceId, int sourceType, boolean sync, Object extra) {
		// The route is reset on each call, so whichever setter ran last decides the action that is
		// sent.
		path = "news/favorite";
		setDoc(docId, channelId, sourceType);
		put("sourceid", sourceId);
	}

	public void setLikeParams(String docId, String channelId, int displayType, int sourceType, boolean sync, Object extra) {
		path = "news/like";
		setDoc(docId, channelId, sourceType);
		put("display_type", displayType);
	}

	private void setDoc(String docId, String channelId, int sourceType) {
		this.docId = docId;
		put("docid", docId);
		put("channelid", channelId);
		put("source", sourceType);
	}

	@Override
	protected void onResponse(ApiResponse r) {
		// favorite_count is read first; when it is absent, like_count is used, and the value is 0
		// when neither is present.
		favoriteCount = r.getData().optInt("favorite_count", r.getData().optInt("like_count"));
	}

	public String getDocId() {
		return docId;
	}

	/** The favorite count, or for a like the like count, the server answered. */
	public int getFavoriteCount() {
		return favoriteCount;
	}
}
