// Stand-in for the company's backend server (not available here): a small working replacement on
// 127.0.0.1:8090 (and :80, for the server time) that serves the endpoints the app calls, keeps what
// the app posts in memory (Store, seeded from stubs/server/seed.json), uploaded files included, and
// answers lists and details from what it keeps.
package com.ixlevel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	/** One endpoint: returns the body to send (UTF-8). */
	public interface Route {
		String handle(Req req) throws Exception;
	}

	/** A request: its path and its parameters (query, form and multipart text fields merged). */
	public static class Req {
		public String method;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		/** multipart file fields: field name -> file name */
		public final Map<String, String> files = new LinkedHashMap<>();
		/** multipart file fields: field name -> the file's bytes */
		public final Map<String, byte[]> data = new LinkedHashMap<>();
		public String body = "";

		public String get(String key) {
			return params.get(key);
		}

		public String get(String key, String def) {
			String v = params.get(key);
			return v == null ? def : v;
		}
	}

	public static final int PORT = 8090;
	/** How far the server's clock is ahead of the machine's, in ms (tests set it to tell server time from the phone's). */
	public static volatile long clockOffset;
	private static BackendServer running;

	public final Store store;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();

	public BackendServer(Store store) {
		this.store = store;
		// one registration line for each part
		LoginHandler.register(this);
		FangAnHandler.register(this);
		KhdaHandler.register(this);
		ShenQingHandler.register(this);
		ShenPiHandler.register(this);
		LocationHandler.register(this);
		KhbfHandler.register(this);
		ChatHandler.register(this);
		SjfxHandler.register(this);
		InfoHandler.register(this);
		PlanTaskHandler.register(this);
		NoteiceHandler.register(this);
		HuiYiHandler.register(this);
		GzrbHandler.register(this);
		SaleHandler.register(this);
		// the server's clock, asked at http://www.oa-server.example (port 80) by the time sync and the location manager
		route("/oa/Platform/CustomerVisit/mobile/SendServerTime.aspx", req -> new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Handler.clock()));
	}

	public void route(String path, Route route) {
		routes.put(path.toLowerCase(), route);
	}

	/** Starts the server on 127.0.0.1:8090 and :80 (the server-time URL names no port) with a fresh store from the seed file, once per process. */
	public static synchronized BackendServer start() throws Exception {
		if (running == null) {
			BackendServer server = new BackendServer(Store.fromSeed());
			ExecutorService threads = Executors.newFixedThreadPool(4);
			for (int port : new int[] {PORT, 80}) {
				HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"), port), 0);
				http.createContext("/", server::serve);
				http.setExecutor(threads);
				http.start();
			}
			running = server;
		}
		return running;
	}

	/** Drops all kept data and reloads the seed (tests call it between cases). */
	public static synchronized BackendServer reset() throws Exception {
		BackendServer server = start();
		server.store.reload();
		clockOffset = 0;
		return server;
	}

	private void serve(HttpExchange ex) {
		try {
			Req req = parse(ex);
			String query = ex.getRequestURI().getQuery();
			byte[] bytes = store.file(req.path + (query == null ? "" : "?" + query)); // an uploaded file, at the path handed out
			Route route = routes.get(req.path.toLowerCase());
			int code = 200;
			if (bytes == null) {
				String out;
				if (route == null) {
					code = 404;
					out = "not found: " + req.path;
					System.err.println("backend: no route for " + req.method + " " + req.path + " " + req.params);
				} else {
					out = route.handle(req);
				}
				bytes = (out == null ? "" : out).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static Req parse(HttpExchange ex) throws Exception {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getPath();
		decodeForm(ex.getRequestURI().getRawQuery(), req.params);
		byte[] raw = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), req);
		} else {
			req.body = new String(raw, StandardCharsets.UTF_8);
			if (type == null || type.contains("x-www-form-urlencoded")) {
				decodeForm(req.body, req.params);
			}
		}
		return req;
	}

	private static void decodeForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] raw, String boundary, Req req) {
		String all = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary.replace("\"", ""))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (name == null) {
				continue;
			}
			if (fileName != null) {
				req.files.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				req.data.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The start command's server: runs until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend replacement on 127.0.0.1:" + PORT + " and :80");
	}
}
