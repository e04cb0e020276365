package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wellatro.history.HipuApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.PreferenceStore;
import unnamed.UserManager;

/**
 * Stand-in for the app's own server, which can't be had here. A JDK HttpServer on loopback with
 * in-memory state seeded from stubs/seed.json and the images in stubs/img: news pages per source,
 * content by id, likes, favorites, dislikes, read reports, comments, guest and named accounts.
 * Every answer is {"code":0,"message":"","data":{...}}; a non-zero code is an error.
 */
public class StubServer {
	private final HttpServer http;
	private final List<JSONObject> news = new ArrayList<JSONObject>();
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final Map<String, LinkedList<String>> favorites = new HashMap<String, LinkedList<String>>();
	private final Map<String, Set<String>> dislikes = new HashMap<String, Set<String>>();
	private final Map<String, Integer> lastSeen = new HashMap<String, Integer>();
	private final Map<String, Integer> hits = new HashMap<String, Integer>();
	/** Read reports as "docid:duration", in arrival order. */
	public final List<String> reads = new ArrayList<String>();
	private int seq = 0;

	private StubServer() throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), "UTF-8"));
		JSONArray list = seed.getJSONArray("news");
		for (int i = list.length() - 1; i >= 0; i--) {
			publish(list.getJSONObject(i));
		}
		JSONArray u = seed.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			JSONObject user = u.getJSONObject(i);
			user.put("userid", ++seq).put("status", 1);
			users.put(user.getString("username"), user);
		}
		JSONObject c = seed.getJSONObject("comments");
		for (java.util.Iterator<String> keys = c.keys(); keys.hasNext();) {
			String docId = keys.next();
			JSONArray arr = c.getJSONArray(docId);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject com = arr.getJSONObject(i);
				com.put("docid", docId).put("date", dateOf(com.optInt("day"), "08:00:00"));
				commentsOf(docId).add(com);
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on a free loopback port, points the app at it and makes the guest account. */
	public static StubServer start() throws Exception {
		StubServer server = new StubServer();
		PreferenceStore.setString("server_url", server.url());
		// the app's own start-up login may still be on its way to the old address: the next is started once it ends
		for (int i = 0; i < 500 && UserManager.getInstance().getCurrentUser().userId < 0; i++) {
			HipuApplication.initAccount(HipuApplication.getInstance());
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return server;
	}

	public String url() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** How many requests reached the path, e.g. "img/ship.png" or "news/list". */
	public synchronized int hits(String path) {
		Integer n = hits.get(path);
		return n == null ? 0 : n;
	}

	/** Puts a new item at the top of the headlines, as the editors do. */
	public synchronized void publish(JSONObject item) throws Exception {
		item.put("seq", ++seq).put("date", dateOf(item.optInt("day"), item.optString("time", "12:00:00")));
		JSONArray children = children(item);
		for (int i = 0; i < children.length(); i++) {
			children.getJSONObject(i).put("date", item.getString("date"));
		}
		news.add(0, item);
	}

	private static String dateOf(int daysAgo, String time) {
		return LocalDate.now().minusDays(daysAgo) + " " + time;
	}

	private List<JSONObject> commentsOf(String docId) {
		List<JSONObject> list = comments.get(docId);
		if (list == null) {
			comments.put(docId, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	private static Set<String> setOf(Map<String, Set<String>> map, String key) {
		Set<String> set = map.get(key);
		if (set == null) {
			map.put(key, set = new HashSet<String>());
		}
		return set;
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body;
			String type = "application/json";
			synchronized (this) {
				hits.put(path, hits(path) + 1);
				if (path.startsWith("img/")) {
					File f = new File("stubs/" + path);
					if (!f.isFile()) {
						reply(ex, 404, new byte[0], type);
						return;
					}
					body = Files.readAllBytes(f.toPath());
					type = "image/png";
				} else {
					Map<String, String> p = params(ex);
					JSONObject data = new JSONObject();
					int code = route(path, p, data);
					body = new JSONObject().put("code", code).put("message", code == 0 ? "" : data.optString("error"))
							.put("data", data).toString().getBytes("UTF-8");
				}
			}
			reply(ex, 200, body, type);
		} catch (Exception e) {
			try {
				reply(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
			} catch (Exception ignored) {
			}
		}
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> params(HttpExchange ex) throws Exception {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		String query = ex.getRequestURI().getRawQuery();
		String all = bytes.toString("UTF-8") + (query == null ? "" : "&" + query);
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : all.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private int route(String path, Map<String, String> p, JSONObject data) throws Exception {
		String user = sessions.get(p.get("session"));
		String who = user != null ? user : "anonymous";
		String docId = p.get("docid");
		switch (path) {
		case "news/list":
			List<JSONObject> visible = new ArrayList<JSONObject>();
			for (JSONObject n : news) {
				if (!setOf(dislikes, who).contains(n.getString("docid"))) {
					visible.add(n);
				}
			}
			int start = intOf(p.get("start"), 0);
			List<JSONObject> page = visible.subList(Math.min(start, visible.size()), Math.min(start + intOf(p.get("count"), 10), visible.size()));
			Integer seen = lastSeen.get(who);
			int fresh = 0;
			for (JSONObject n : page) {
				fresh += seen == null || n.getInt("seq") > seen ? 1 : 0;
			}
			if (start == 0) {
				lastSeen.put(who, seq);
			}
			data.put("items", items(page, who, false)).put("more", start + page.size() < visible.size()).put("new_count", fresh);
			return 0;
		case "user/favorites":
			return favoritesPage(who, p, data);
		case "news/content":
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (String id : String.valueOf(p.get("docids")).split(",")) {
				JSONObject n = find(id);
				if (n != null) {
					found.add(n);
				}
			}
			data.put("items", items(found, who, true));
			return 0;
		case "news/like":
			if (find(docId) == null) {
				return error(data, 30, "no such document");
			}
			Set<String> likers = setOf(likes, docId);
			if (!likers.remove(who)) {
				likers.add(who);
			}
			data.put("like_count", find(docId).optInt("like") + likers.size());
			return 0;
		case "news/favorite":
			if (find(docId) == null) {
				return error(data, 30, "no such document");
			}
			LinkedList<String> favs = favorites.get(who);
			if (favs == null) {
				favorites.put(who, favs = new LinkedList<String>());
			}
			if (!favs.remove(docId)) {
				favs.addFirst(docId);
			}
			data.put("favorite_count", favoriteCount(docId));
			return 0;
		case "news/dislike":
			setOf(dislikes, who).add(docId);
			return 0;
		case "news/read":
			reads.add(docId + ":" + p.get("duration"));
			return 0;
		case "comment/list":
			JSONArray hot = new JSONArray(), normal = new JSONArray();
			List<JSONObject> all = commentsOf(docId);
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject c = new JSONObject(all.get(i).toString()).put("mine", all.get(i).getString("user").equals(user));
				(c.optBoolean("hot") ? hot : normal).put(c);
			}
			data.put("comments", normal).put("hot_comments", hot).put("total", all.size());
			return 0;
		case "comment/add":
			String content = p.get("content");
			if (user == null) {
				return error(data, 20, "login required");
			}
			if (content == null || content.trim().isEmpty()) {
				return error(data, 24, "empty comment");
			}
			JSONObject u = users.get(user);
			JSONObject c = new JSONObject().put("id", "c" + ++seq).put("docid", docId).put("user", user)
					.put("nickname", u.optString("nickname", user)).put("content", content).put("like", 0).put("date", dateOf(0, "12:00:00"));
			commentsOf(docId).add(c);
			data.put("comment", new JSONObject(c.toString()).put("mine", true));
			return 0;
		case "comment/delete":
			for (List<JSONObject> list : comments.values()) {
				for (JSONObject com : list) {
					if (com.getString("id").equals(p.get("id"))) {
						if (!com.getString("user").equals(user)) {
							return error(data, 23, "not your comment");
						}
						list.remove(com);
						return 0;
					}
				}
			}
			return error(data, 31, "no such comment");
		case "user/guest_login":
			JSONObject guest = new JSONObject().put("username", "HG_" + (seq + 1)).put("userid", ++seq).put("status", 0);
			users.put(guest.getString("username"), guest);
			return session(guest, data);
		case "user/login":
			JSONObject known = users.get(p.get("username"));
			if (known == null || !known.optString("password").equals(p.get("password"))) {
				return error(data, 21, "wrong name or password");
			}
			return session(known, data);
		case "user/register":
			String name = p.get("username");
			if (name == null || name.isEmpty() || name.startsWith("HG_") || users.containsKey(name)) {
				return error(data, 22, "name taken");
			}
			JSONObject created = new JSONObject().put("username", name).put("password", p.get("password"))
					.put("nickname", p.containsKey("nickname") ? p.get("nickname") : name).put("userid", ++seq).put("status", 1);
			users.put(name, created);
			return session(created, data);
		case "user/bind_weibo":
			if (user == null || p.get("weibo_token") == null) {
				return error(data, 20, "login required");
			}
			JSONObject bound = users.get(user).put("weibo", p.get("weibo_token")).put("status", 1);
			data.put("user", publicUser(bound));
			return 0;
		default:
			return error(data, 404, "no route " + path);
		}
	}

	private int favoritesPage(String who, Map<String, String> p, JSONObject data) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		LinkedList<String> favs = favorites.get(who);
		for (String id : favs == null ? new LinkedList<String>() : favs) {
			list.add(find(id));
		}
		int start = Math.min(intOf(p.get("start"), 0), list.size());
		List<JSONObject> page = list.subList(start, Math.min(start + intOf(p.get("count"), 10), list.size()));
		data.put("items", items(page, who, false)).put("more", start + page.size() < list.size()).put("new_count", 0);
		return 0;
	}

	private int session(JSONObject user, JSONObject data) throws Exception {
		String token = "s" + ++seq;
		sessions.put(token, user.getString("username"));
		data.put("user", publicUser(user)).put("session", token);
		return 0;
	}

	private JSONObject publicUser(JSONObject u) throws Exception {
		JSONObject o = new JSONObject(u.toString());
		o.remove("password");
		imageUrls(o);
		return o;
	}

	private static int error(JSONObject data, int code, String message) throws Exception {
		data.put("error", message);
		return code;
	}

	/** A group's child articles (extra.news); none for other items. */
	private static JSONArray children(JSONObject item) {
		JSONObject extra = item.optJSONObject("extra");
		JSONArray children = extra == null ? null : extra.optJSONArray("news");
		return children == null ? new JSONArray() : children;
	}

	/** The item or group child with the docid. */
	private JSONObject find(String docId) {
		for (JSONObject n : news) {
			if (n.optString("docid").equals(docId)) {
				return n;
			}
			JSONArray children = children(n);
			for (int i = 0; i < children.length(); i++) {
				if (children.optJSONObject(i).optString("docid").equals(docId)) {
					return children.optJSONObject(i);
				}
			}
		}
		return null;
	}

	private int favoriteCount(String docId) {
		int count = find(docId).optInt("favorite_count");
		for (LinkedList<String> favs : favorites.values()) {
			count += favs.contains(docId) ? 1 : 0;
		}
		return count;
	}

	/** The items as the app reads them: image names become URLs, the user's state and the counts are added. */
	private JSONArray items(List<JSONObject> list, String who, boolean withContent) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject n : list) {
			JSONObject o = new JSONObject(n.toString());
			String docId = o.getString("docid");
			if (!withContent && o.optInt("content_type") == 0 && o.optInt("display_type") != 10) {
				o.remove("content");
			}
			imageUrls(o);
			JSONArray children = children(o);
			for (int i = 0; i < children.length(); i++) {
				imageUrls(children.getJSONObject(i));
			}
			Set<String> likers = setOf(likes, docId);
			LinkedList<String> favs = favorites.get(who);
			o.put("like", o.optInt("like") + likers.size()).put("liked", likers.contains(who))
					.put("favorite_count", favoriteCount(docId)).put("favorited", favs != null && favs.contains(docId))
					.put("comment_count", commentsOf(docId).size());
			out.put(o);
		}
		return out;
	}

	private void imageUrls(JSONObject o) throws Exception {
		if (o.has("image")) {
			o.put("image", url() + "img/" + o.getString("image") + ".png");
		}
		JSONArray images = o.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			images.put(i, url() + "img/" + images.getString(i) + ".png");
		}
	}

	private static int intOf(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}
}
