/*
 * Asks news/list for one item starting at index, so task n reports the title of item n. onResponse
 * builds the report line, and getReport returns that line or builds a failure line.
 */
package unnamed;

import org.json.JSONArray;

/** Developer test task number index: fetches the index-th headline from the server and reports it. */
public class TestTask extends ApiTask {

	final int index;
	String report;

	public TestTask(ActionCallback cb, int index) {
		super(cb, "news/list");
		this.index = index;
		put("source", 0);
		put("start", index);
		put("count", 1);
	}

	@Override
	protected void onResponse(ApiResponse r) throws Exception {
		// Missing data, a missing items array or an empty one reports "no news" instead of
		// failing.
		JSONArray items = r.getData() == null ? null : r.getData().optJSONArray("items");
		report = "Task " + index + ": " + (items == null || items.length() == 0 ? "no news"
				: items.getJSONObject(0).optString("title"));
	}

	/** The task's line for the result view, or its error text when it failed. */
	public String getReport() {
		if (getStatus().isSuccess() && report != null)
			return report;
		// A success without a report uses the response's message, and a failed status uses the
		// ErrorCodes text for its code. For example, index 3 failing gives "Task 3 failed: "
		// followed by that text.
		Object error = getStatus().isSuccess() ? getResponse().getMessage() : ErrorCodes.messages.get(getStatus().getCode());
		return "Task " + index + " failed: " + error;
	}
}
