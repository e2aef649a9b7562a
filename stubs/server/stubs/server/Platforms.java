/*
 * Stand-in for the share platforms' web services, which are not available: Sina Weibo (api.weibo.com),
 * Tencent Weibo (open.t.qq.com), QQ Connect / QZone (graph.qq.com) and Renren (graph.renren.com,
 * api.renren.com). The app reaches them here through the system property papa.share.host.
 * Sign-in pages: a sign-in service with one user per platform (issued on first use) that sends the
 * browser at once to the app's redirect_uri with a token it issues (response_type=code: a code that
 * /oauth/token exchanges). API calls: user info, status with picture, status by picture URL, follow,
 * and the user's own posts, answered from what it keeps in memory; pictures are served back by GET.
 * Posts the app's server hands on (CallOpenAPI) take the same endpoints and rules (relay).
 * Rules kept: a token it did not issue, or one past its lifetime, is refused; Weibo refuses text over 140
 * characters; Sina and Tencent refuse the same text twice as a repeat.
 * Platform ids are the app's: 1 Sina, 2 Tencent, 3 QZone, 5 Renren.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

final class Platforms {

	/** Lifetime in seconds of an issued token. */
	private static final long LIFETIME = 86400;
	private static final String[] NAMES = {"", "weibo", "tqq", "qzone", "", "renren"};

	private final Server server;
	private final HashMap users = new HashMap();	// Integer platform -> String[] {id, nickname, avatar path}
	private final HashMap tokens = new HashMap();	// token -> Object[] {Integer platform, Long expiry ms}
	private final HashMap codes = new HashMap();	// code -> Integer platform
	private final ArrayList posts = new ArrayList();	// String[] {platform, text, picture url, id, longitude, latitude}
	private final ArrayList follows = new ArrayList();	// String[] {platform, followed account}
	private int issued = 1000;

	Platforms(Server server) {
		this.server = server;
	}

	/** True for a path one of the platforms answers. */
	static boolean owns(String path) {
		return path.startsWith("/oauth") || path.startsWith("/2/") || path.startsWith("/api/")
				|| path.equals("/cgi-bin/oauth2/authorize") || path.startsWith("/user/")
				|| path.startsWith("/photo/") || path.equals("/restserver.do");
	}

	/** Answers one request: params from the query, a URL-encoded form or a multipart form. */
	void handle(HttpExchange ex, String path) throws IOException {
		HashMap p = new HashMap();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
		else if (body.length > 0)
			form(new String(body, StandardCharsets.UTF_8), p);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		Object[] reply;
		synchronized (server) {
			reply = answer(path, p, base);
		}
		System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply[0] + " " + reply[1]);
		if (((Integer) reply[0]).intValue() == 302)
			ex.getResponseHeaders().set("Location", (String) reply[1]);
		else
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		byte[] out = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(((Integer) reply[0]).intValue(), out.length > 0 ? out.length : -1);
		OutputStream o = ex.getResponseBody();
		o.write(out);
		o.close();
	}

	/** {Integer status, String body or Location}. */
	private Object[] answer(String path, HashMap p, String base) {
		switch (path) {
		case "/oauth2/authorize": return authorize(1, p, base);
		case "/cgi-bin/oauth2/authorize": return authorize(2, p, base);
		case "/oauth2.0/authorize": return authorize(3, p, base);
		case "/oauth/authorize": return authorize(5, p, base);
		case "/oauth/token": return exchange(p);
		case "/2/users/show.json":
		case "/2/statuses/upload.json":
		case "/2/statuses/upload_url_text.json":
		case "/2/friendships/create.json":
		case "/2/statuses/user_timeline.json": return sina(path, p, base);
		case "/api/user/info":
		case "/api/t/add_pic":
		case "/api/t/add_pic_url":
		case "/api/friends/add":
		case "/api/statuses/broadcast_timeline": return tencent(path, p, base);
		case "/user/get_user_info":
		case "/photo/upload_pic":
		case "/photo/list_photo": return qzone(path, p, base);
		case "/restserver.do": return renren(str(p, "method"), p, base);
		default: return reply(404, obj("error", "no such endpoint", "request", path));
		}
	}

	/**
	 * A post the app's server hands on (CallOpenAPI), through the endpoint and rules of the app's own post to that
	 * platform: a picture file when given, else its URL. 0 posted, 1 failed, 2 repeated text. Caller holds the server's lock.
	 */
	int relay(int platform, String token, String openid, String text, byte[] picture, String picUrl, String base) {
		HashMap p = new HashMap();
		p.put("access_token", token);
		p.put("openid", openid);
		if (picture != null)
			p.put("", picture);
		String path;
		if (platform == 1) {
			path = picture != null ? "/2/statuses/upload.json" : "/2/statuses/upload_url_text.json";
			p.put("status", picture != null ? java.net.URLEncoder.encode(text, StandardCharsets.UTF_8) : text);
			p.put("url", picUrl);
		} else if (platform == 2) {
			path = picture != null ? "/api/t/add_pic" : "/api/t/add_pic_url";
			p.put("content", text);
			p.put("pic_url", picUrl);
		} else if (platform == 3) {
			path = "/photo/upload_pic";
			p.put("photodesc", text);
		} else if (platform == 5) {
			path = "/restserver.do";
			p.put("method", "photos.upload");
			p.put("caption", text);
		} else {
			return 1;
		}
		Object[] r = answer(path, p, base);
		String body = (String) r[1];
		if (body.contains("\"error_code\":20019") || body.contains("\"errcode\":13"))
			return 2;
		return ((Integer) r[0]).intValue() == 200 && !body.contains("\"error_code\"")
				&& (!body.startsWith("{\"ret\"") || body.startsWith("{\"ret\":0,")) ? 0 : 1;
	}

	/** The sign-in page: 302 to redirect_uri with a token in the fragment, or with a code in the query. */
	private Object[] authorize(int platform, HashMap p, String base) {
		String redirect = str(p, "redirect_uri");
		if (redirect.length() == 0)
			return reply(400, obj("error", "redirect_uri_mismatch"));
		String[] user = user(platform, base);
		String to;
		if ("code".equals(str(p, "response_type"))) {
			String code = "c" + (++issued);
			codes.put(code, Integer.valueOf(platform));
			to = redirect + (redirect.indexOf('?') < 0 ? "?" : "&") + "code=" + code;
		} else {
			to = redirect + "#access_token=" + token(platform) + "&expires_in=" + LIFETIME
					+ (platform == 1 ? "&uid=" : "&openid=") + user[0];
		}
		return new Object[] {Integer.valueOf(302), to};
	}

	/** Renren's code exchange: the token with the user's id and name; a code works once. */
	private Object[] exchange(HashMap p) {
		Integer platform = (Integer) codes.remove(str(p, "code"));
		if (platform == null)
			return reply(400, obj("error", "invalid_grant", "error_description", "code is invalid or used"));
		String[] user = (String[]) users.get(platform);
		return reply(200, obj("access_token", token(platform.intValue()), "expires_in", Long.valueOf(LIFETIME),
				"user", raw(obj("id", Long.valueOf(user[0]), "name", user[1]))));
	}

	private Object[] sina(String path, HashMap p, String base) {
		String[] user = signedIn(1, str(p, "access_token"));
		if (user == null)
			return reply(401, obj("error", "invalid_access_token", "error_code", Integer.valueOf(21332), "request", path));
		if (path.endsWith("/users/show.json"))
			return reply(200, obj("id", Long.valueOf(user[0]), "idstr", user[0], "screen_name", user[1], "name", user[1],
					"profile_image_url", base + user[2]));
		if (path.endsWith("/friendships/create.json"))
			return reply(200, obj("id", str(p, "uid"), "following", Boolean.valueOf(follow(1, str(p, "uid")))));
		if (path.endsWith("/user_timeline.json")) {
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < posts.size(); i++) {
				String[] s = (String[]) posts.get(i);
				if (s[0].equals("1"))
					list.append(list.length() > 0 ? "," : "").append(obj("id", s[3], "text", s[1], "original_pic", s[2]));
			}
			return reply(200, "{\"statuses\":[" + list + "]}");
		}
		boolean file = path.endsWith("/upload.json");
		String text = file ? URLDecoder.decode(str(p, "status"), StandardCharsets.UTF_8) : str(p, "status");
		if (text.length() > 140)
			return reply(400, obj("error", "Text too long, please input text less than 140 characters!", "error_code",
					Integer.valueOf(20012), "request", path));
		if (repeated(1, text))
			return reply(400, obj("error", "repeat content!", "error_code", Integer.valueOf(20019), "request", path));
		String pic = file ? picture(1, p, base) : str(p, "url");
		String id = post(1, text, pic);
		return reply(200, obj("id", Long.valueOf(id), "idstr", id, "text", text, "original_pic", pic,
				"user", raw(obj("id", Long.valueOf(user[0]), "screen_name", user[1]))));
	}

	private Object[] tencent(String path, HashMap p, String base) {
		String[] user = signedIn(2, str(p, "access_token"));
		if (user == null || !user[0].equals(str(p, "openid")))
			return reply(200, obj("ret", Integer.valueOf(3), "errcode", Integer.valueOf(36), "msg", "access token invalid"));
		if (path.endsWith("/user/info"))
			return reply(200, ok("data", raw(obj("openid", user[0], "name", user[1], "nick", user[1], "head", base + user[2]))));
		if (path.endsWith("/friends/add"))
			return reply(200, ok("data", raw(obj("following", Boolean.valueOf(follow(2, str(p, "name")))))));
		if (path.endsWith("/broadcast_timeline")) {
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < posts.size(); i++) {
				String[] s = (String[]) posts.get(i);
				if (s[0].equals("2"))
					list.append(list.length() > 0 ? "," : "").append(obj("id", s[3], "text", s[1], "image", raw("[" + q(s[2]) + "]"),
							"longitude", s[4], "latitude", s[5]));
			}
			return reply(200, ok("data", raw("{\"info\":[" + list + "]}")));
		}
		String text = str(p, "content");
		if (repeated(2, text))
			return reply(200, obj("ret", Integer.valueOf(4), "errcode", Integer.valueOf(13), "msg", "repeated content"));
		String pic = path.endsWith("/add_pic") ? picture(2, p, base) : str(p, "pic_url");
		String id = post(2, text, pic);
		((String[]) posts.get(posts.size() - 1))[4] = str(p, "longitude");
		((String[]) posts.get(posts.size() - 1))[5] = str(p, "latitude");
		return reply(200, ok("data", raw(obj("id", id, "time", Long.valueOf(System.currentTimeMillis() / 1000), "imgurl", pic))));
	}

	private Object[] qzone(String path, HashMap p, String base) {
		String[] user = signedIn(3, str(p, "access_token"));
		if (user == null || !user[0].equals(str(p, "openid")))
			return reply(200, obj("ret", Integer.valueOf(100016), "msg", "access token check failed"));
		if (path.endsWith("/get_user_info"))
			return reply(200, ok("nickname", user[1], "figureurl", base + user[2]));
		if (path.endsWith("/list_photo")) {
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < posts.size(); i++) {
				String[] s = (String[]) posts.get(i);
				if (s[0].equals("3"))
					list.append(list.length() > 0 ? "," : "").append(obj("lloc", s[3], "desc", s[1], "large_url", s[2]));
			}
			return reply(200, ok("photos", raw("[" + list + "]")));
		}
		String pic = picture(3, p, base);
		if (pic == null)
			return reply(200, obj("ret", Integer.valueOf(-2), "msg", "no picture"));
		String id = post(3, str(p, "photodesc"), pic);
		return reply(200, ok("lloc", id, "large_url", pic));
	}

	private Object[] renren(String method, HashMap p, String base) {
		String[] user = signedIn(5, str(p, "access_token"));
		if (user == null)
			return reply(200, obj("error_code", Integer.valueOf(2002), "error_msg", "invalid access_token"));
		if ("users.getInfo".equals(method))
			return reply(200, "[" + obj("uid", Long.valueOf(user[0]), "name", user[1], "headurl", base + user[2]) + "]");
		if ("photos.get".equals(method)) {
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < posts.size(); i++) {
				String[] s = (String[]) posts.get(i);
				if (s[0].equals("5"))
					list.append(list.length() > 0 ? "," : "").append(obj("pid", Long.valueOf(s[3]), "caption", s[1], "src_big", s[2]));
			}
			return reply(200, "[" + list + "]");
		}
		if ("photos.upload".equals(method)) {
			String pic = picture(5, p, base);
			if (pic == null)
				return reply(200, obj("error_code", Integer.valueOf(20302), "error_msg", "no photo"));
			String id = post(5, str(p, "caption"), pic);
			return reply(200, obj("pid", Long.valueOf(id), "uid", Long.valueOf(user[0]), "caption", str(p, "caption"), "src_big", pic));
		}
		return reply(200, obj("error_code", Integer.valueOf(3), "error_msg", "unknown method " + method));
	}

	/** The platform's user, issued with an avatar on first sign-in. */
	private String[] user(int platform, String base) {
		String[] u = (String[]) users.get(Integer.valueOf(platform));
		if (u == null) {
			String id = String.valueOf(++issued);
			u = new String[] {id, NAMES[platform] + "_" + id, "/platform/" + platform + "/avatar/" + id + ".png"};
			server.putFile(u[2], Extras.png(48, id.hashCode() * 0x2f1d3 & 0xffffff));
			users.put(Integer.valueOf(platform), u);
		}
		return u;
	}

	private String token(int platform) {
		String t = NAMES[platform] + "." + (++issued) + "." + Long.toHexString(System.nanoTime());
		tokens.put(t, new Object[] {Integer.valueOf(platform), Long.valueOf(System.currentTimeMillis() + LIFETIME * 1000)});
		return t;
	}

	/** The user a live token of this platform was issued to, else null. */
	private String[] signedIn(int platform, String token) {
		Object[] t = (Object[]) tokens.get(token);
		if (t == null || ((Integer) t[0]).intValue() != platform || ((Long) t[1]).longValue() < System.currentTimeMillis())
			return null;
		return (String[]) users.get(t[0]);
	}

	private boolean repeated(int platform, String text) {
		for (int i = 0; i < posts.size(); i++) {
			String[] s = (String[]) posts.get(i);
			if (s[0].equals(String.valueOf(platform)) && s[1].equals(text))
				return true;
		}
		return false;
	}

	private String post(int platform, String text, String pic) {
		String id = String.valueOf(++issued);
		posts.add(new String[] {String.valueOf(platform), text, pic, id, "", ""});
		System.out.println("Platform " + platform + " post " + id + ": " + text + " " + pic);
		return id;
	}

	private boolean follow(int platform, String account) {
		follows.add(new String[] {String.valueOf(platform), account});
		return true;
	}

	/** Keeps the form's file part and returns the URL it is served at, null without one. */
	private String picture(int platform, HashMap p, String base) {
		byte[] data = (byte[]) p.get("");
		if (data == null)
			return null;
		String path = "/platform/" + platform + "/pic/" + (++issued) + ".jpg";
		server.putFile(path, data);
		return base + path;
	}

	private static Object[] reply(int status, String json) {
		return new Object[] {Integer.valueOf(status), json};
	}

	/** A success object of Tencent and QQ Connect: ret 0 and the given pairs. */
	private static String ok(Object... pairs) {
		Object[] kv = new Object[pairs.length + 4];
		kv[0] = "ret";
		kv[1] = Integer.valueOf(0);
		kv[2] = "msg";
		kv[3] = "ok";
		System.arraycopy(pairs, 0, kv, 4, pairs.length);
		return obj(kv);
	}

	/** A JSON object of name, value pairs: strings quoted, numbers, booleans and raw() as they are. */
	private static String obj(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			b.append(i > 0 ? "," : "").append(q((String) kv[i])).append(':');
			Object v = kv[i + 1];
			b.append(v instanceof String ? q((String) v) : v instanceof StringBuilder ? v.toString() : String.valueOf(v));
		}
		return b.append('}').toString();
	}

	private static StringBuilder raw(String json) {
		return new StringBuilder(json);
	}

	private static String q(String s) {
		if (s == null)
			return "null";
		StringBuilder b = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", Integer.valueOf(c)));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	private static String str(HashMap p, String name) {
		Object v = p.get(name);
		return v instanceof String ? (String) v : "";
	}

	private static void form(String encoded, HashMap p) {
		if (encoded == null || encoded.length() == 0)
			return;
		String[] pairs = encoded.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pairs[i].substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pairs[i].substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts as strings; the (first) file part's bytes under "". */
	private static void multipart(byte[] body, String boundary, HashMap p) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String[] parts = all.split("--" + java.util.regex.Pattern.quote(boundary));
		for (int i = 1; i < parts.length; i++) {
			int head = parts[i].indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = parts[i].substring(0, head);
			String content = parts[i].substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			int n = headers.indexOf("name=\"");
			String name = n < 0 ? "" : headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=")) {
				if (!p.containsKey(""))
					p.put("", content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
