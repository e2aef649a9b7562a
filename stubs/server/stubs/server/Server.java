/*
 * Stand-in for the app's own two servers, com.um.papa.diary.ApiServer (account API) and
 * ReportServer (login, share settings, timeline, recommendations, reports), which are not
 * available. One plain JDK 17 HTTP server on loopback speaks their SEQ and TLV bodies over POST,
 * keeps what it is sent in memory and answers from it,
 * and serves the files it keeps (images, audio, avatars) by GET with Range support.
 * Start: Server.start(port) in tests, or `java stubs.server.Server [port]` (default 8080).
 * Data files: stubs/server/recommend.txt and stubs/server/server.properties (or -Dstubs.server.data=dir).
 */
package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server implements HttpHandler {

	private static final String RESET_PAGE = "/resetpwd/mail.html";
	private static final String[] TEST_PREFIXES = {"/UserApi3", "/renvania2", "/renvania", "/DynamicAction"};

	/** A POST path the server answers with 503 (as a server that is down), or null; for tests. */
	public static volatile String unavailable;
	/** How many POSTs were answered 503 so far. */
	public static final java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();

	private final HttpServer http;
	private final ExecutorService pool;
	private final HashMap files = new HashMap();	// path -> byte[]
	final Accounts accounts = new Accounts(this);
	final Timeline timeline = new Timeline(this);
	final Platforms platforms = new Platforms(this);
	final Extras extras;

	private Server(int port) throws IOException {
		extras = new Extras(this, new File(System.getProperty("stubs.server.data", "stubs/server")));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static Server start(int port) throws IOException {
		return new Server(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last verification code sent by SMS or mail to this phone number or mail address. */
	public static String lastCode(String phoneOrMail) {
		return Accounts.lastCode(phoneOrMail);
	}

	/** The bodies (TLV) of the reports received on /Report.axd, oldest first. */
	public synchronized List reports() {
		return new ArrayList(extras.reports);
	}

	public static void main(String[] args) throws IOException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stubs.server listening on 127.0.0.1 port " + s.port());
	}

	/** Keeps a file to serve by GET at path. */
	synchronized void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	synchronized void removeFile(String path) {
		if (path != null)
			files.remove(path);
	}

	private synchronized byte[] getFile(String path) {
		return (byte[]) files.get(path);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			for (int i = 0; i < TEST_PREFIXES.length; i++)
				if (path.startsWith(TEST_PREFIXES[i] + "/"))
					path = path.substring(TEST_PREFIXES[i].length());
			if (Platforms.owns(path)) {
				platforms.handle(ex, path);
				return;
			}
			boolean page = RESET_PAGE.equals(path);
			if ("GET".equals(ex.getRequestMethod())) {
				if (page)
					send(ex, 200, "text/html; charset=utf-8", Accounts.resetPage(ex.getRequestURI().getRawQuery()));
				else
					serveFile(ex, path);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			// answered only once the body is read, or the client's write fails and it sends again
			if (path.equals(unavailable)) {
				send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
				refused.incrementAndGet();
				return;
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			byte[] reply;
			synchronized (this) {
				reply = page ? accounts.resetByMail(body) : post(path, body, base);
			}
			System.out.println("POST " + path + " (" + body.length + " bytes) -> " + (reply == null ? 404 : 200));
			if (reply == null)
				send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, page ? "text/html; charset=utf-8" : "application/octet-stream; charset=utf-8", reply);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The reply body for a POST to path, or null for an unknown path. */
	private byte[] post(String path, byte[] body, String base) {
		if (path.startsWith("/acc/") || path.startsWith("/resetpwd/") || path.startsWith("/ibind/"))
			return accounts.api(path, new Codec.Tlv(body), base);
		switch (path) {
		case "/User/Login.aspx": return accounts.login(new Codec.Seq(body), base);
		case "/User/uploadHeadpic.aspx": return accounts.uploadHead(new Codec.Tlv(body), base);
		case "/Share/GetWeiboInfo.aspx": return accounts.getWeiboInfo(new Codec.Seq(body));
		case "/Share/SaveWeiboInfo.aspx": return accounts.saveWeiboInfo(new Codec.Seq(body));
		case "/Share/DelWeiboInfo.aspx": return accounts.delWeiboInfo(new Codec.Seq(body));
		case "/TimeAxis/t_upload.aspx": return timeline.upload(new Codec.Tlv(body), base);
		case "/TimeAxis/t_getlist.aspx": return timeline.list(new Codec.Tlv(body), base);
		case "/TimeAxis/t_updateSns.aspx": return timeline.updateSns(new Codec.Tlv(body));
		case "/TimeAxis/t_delete.aspx": return timeline.delete(new Codec.Tlv(body));
		case "/Share/GetTheme.aspx": return extras.theme();
		case "/Source/RecommendList.aspx": return extras.recommend(new Codec.Seq(body), base);
		case "/Share/CallOpenAPI.aspx": return extras.callOpenApi(body, base);
		case "/Report.axd": return extras.report(body);
		case "/Source/Update.aspx": return extras.update(base);
		default: return null;
		}
	}

	/** Sends a kept file: 200 with Content-Length, or 206 with Content-Range for one "bytes=" range. */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] d = getFile(path);
		if (d == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Headers h = ex.getResponseHeaders();
		h.set("Accept-Ranges", "bytes");
		int from = 0;
		int to = d.length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] r = range.substring(6).trim().split("-", -1);
			try {
				if (r[0].length() == 0) {
					from = Math.max(0, d.length - Integer.parseInt(r[1]));
				} else {
					from = Integer.parseInt(r[0]);
					if (r[1].length() > 0)
						to = Math.min(to, Integer.parseInt(r[1]));
				}
				status = 206;
			} catch (RuntimeException e) {
				from = 0;	// a malformed range is ignored
			}
			if (status == 206 && (from > to || from >= d.length)) {
				h.set("Content-Range", "bytes */" + d.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			if (status == 206)
				h.set("Content-Range", "bytes " + from + "-" + to + "/" + d.length);
		}
		System.out.println("GET " + path + " -> " + status + " (" + (to - from + 1) + " of " + d.length + " bytes)");
		h.set("Content-Type", type(path));
		ex.sendResponseHeaders(status, to - from + 1 > 0 ? to - from + 1 : -1);
		OutputStream out = ex.getResponseBody();
		out.write(d, from, to - from + 1);
		out.close();
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".mp3"))
			return "audio/mpeg";
		if (p.endsWith(".html"))
			return "text/html; charset=utf-8";
		if (p.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
