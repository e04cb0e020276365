/*
 * Wraps one parsed server answer: the constructor reads code, message and data once, and the
 * getters return them. Only code 0 counts as success.
 */
package unnamed;

import org.json.JSONObject;

/** The server's answer: {"code":0,"message":"...","data":{...}}. */
public class ApiResponse {
	private final int errorCode;
	private final String message;
	private final JSONObject data;

	public ApiResponse(JSONObject json) {
		// A missing code becomes -1, so such an answer never counts as success.
		errorCode = json.optInt("code", -1);
		message = json.optString("message", "");
		data = json.optJSONObject("data");
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isSuccess() {
		return errorCode == 0;
	}

	public JSONObject getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
