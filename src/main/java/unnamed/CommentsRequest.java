/*
 * fetch sets the document and count params. On success, onResponse appends the parsed comments and
 * hot comments to this task's lists and keeps the total. The lists are appended to and never
 * cleared, so running the same task again adds to them.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/** comment/list: the comments, hot comments and total of one item. */
public class CommentsRequest extends ApiTask {
	private ArrayList comments = new ArrayList(), hotComments = new ArrayList();
	private int total;

	public CommentsRequest(ActionCallback cb) {
		super(cb, "comment/list");
	}

	/** ignore: a comment id to leave out; every caller passes none. */
	public void fetch(String docId, String ignore, int count) {
		put("docid", docId);
		put("count", count);
	}

	@Override
	protected void onResponse(ApiResponse r) throws Exception {
		parse(r.getData().optJSONArray("comments"), comments);
		parse(r.getData().optJSONArray("hot_comments"), hotComments);
		total = r.getData().optInt("total");
	}

	private static void parse(JSONArray a, ArrayList out) throws Exception {
		// A missing array is treated as empty.
		for (int i = 0; a != null && i < a.length(); i++)
			out.add(Comment.fromJson(a.getJSONObject(i)));
	}

	/** Without an answer (network failure) a failed response with the task's error code. */
	@Override
	public ApiResponse getResponse() {
		ApiResponse r = super.getResponse();
		// Callers can read isSuccess and the code without a null check.
		return r != null ? r : new ApiResponse(new JSONObject(Collections.singletonMap("code", getStatus().getCode())));
	}

	public ArrayList getComments() {
		return comments;
	}

	public ArrayList getHotComments() {
		return hotComments;
	}

	public int getTotalCount() {
		return total;
	}
}
