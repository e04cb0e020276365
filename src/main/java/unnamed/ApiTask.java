/*
 * Builds a form-encoded POST from the params collected by put and adds the stored session. It
 * sends the request to the configured server URL plus path and parses the JSON answer into an
 * ApiResponse. It runs inside BaseTask.run, so a non-200 status and bad JSON become TaskException
 * codes, and other exceptions become network failures there. Subclasses read successful answers by
 * overriding onResponse, which runs before response is set.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request to the app's server: form parameters posted to a route, a JSON answer back. */
public class ApiTask extends BaseTask {
	protected String path;
	/**
	 * Parameters are encoded in the order put was called; putting a key again replaces its value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private ApiResponse response;

	public ApiTask(ActionCallback callback, String path) {
		super(callback);
		this.path = path;
	}

	public void put(String key, Object value) {
		// Null values are skipped, so callers can pass optional parameters without checking them.
		if (value != null) {
			params.put(key, String.valueOf(value));
		}
	}

	public ApiResponse getResponse() {
		return response;
	}

	public ApiResponse getResult() {
		return response;
	}

	/** The server's message, or the failure text of the error code when no answer came. */
	public String getErrorText() {
		return response != null ? response.getMessage() : ErrorCodes.messages.get(getStatus().getCode());
	}

	@Override
	protected void doWork() throws Exception {
		// Cleared first, so a failed rerun does not leave the previous answer for getResponse.
		response = null;
		StringBuilder body = new StringBuilder();
		String session = SessionStore.get();
		if (session != null) {
			// The session goes into the params map itself, so it stays there for later runs of the
			// same task.
			params.put("session", session);
		}
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.getInstance().getServerUrl() + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Any status other than 200 becomes the SERVER error, and the body is not read.
		if (conn.getResponseCode() != 200) {
			throw new TaskException(ErrorCodes.SERVER);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		ApiResponse r;
		try {
			r = new ApiResponse(new JSONObject(bytes.toString("UTF-8")));
		} catch (JSONException e) {
			throw new TaskException(ErrorCodes.PARSE);
		}
		// onResponse runs only for code 0. If it throws, the exception reaches BaseTask.run and
		// response stays null.
		if (r.isSuccess()) {
			onResponse(r);
		}
		response = r;
	}

	/** Reads the data of a successful answer, still on the task's thread. */
	protected void onResponse(ApiResponse r) throws Exception {
	}
}
