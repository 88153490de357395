// Replacement of the unreachable map server (IndoorMapServer) for tests and the start; not part of the app.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement of the unreachable map server (IndoorMapServer) for tests and the start. Serves
 * http://127.0.0.1:8080/IndoorMapServer/&lt;endpoint&gt; (stubs/hosts points maps.example here):
 * gllvs, glls, dlfs, gbls, ls, rs, gps, ups, fbs. Accounts, points and feedback are kept in memory
 * while it runs; the airport packages are built at start from stubs/data (system property
 * stubs.data to read another folder). start() is shared: a second call while running does nothing.
 */
public class MapServer {

	public static final int PORT = 8080;
	public static final String CONTEXT = "/IndoorMapServer/";

	/** A registered account and its points. */
	public static class Account {
		public final String name;
		public final String password;
		public final String phone;
		public long point;

		Account(String name, String password, String phone) {
			this.name = name;
			this.password = password;
			this.phone = phone;
		}
	}

	private static HttpServer server = null;
	private static ExecutorService executor = null;

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private static final Map<String, PackageBuilder.Package> packages = new LinkedHashMap<String, PackageBuilder.Package>();
	private static String listVersion = null;
	private static JSONArray list = null;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub map server on http://maps.example:" + PORT + CONTEXT + " airports " + packages.keySet());
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		File dataDir = new File(System.getProperty("stubs.data", "stubs/data"));
		File[] dirs = dataDir.listFiles();
		if (dirs == null) {
			throw new IOException("no airport data in " + dataDir.getAbsolutePath());
		}
		java.util.Arrays.sort(dirs);
		packages.clear();
		list = new JSONArray();
		for (File dir : dirs) {
			if (new File(dir, "building.mif").exists()) {
				PackageBuilder.Package pkg = PackageBuilder.build(dir);
				packages.put(pkg.buildingId, pkg);
				list.put(pkg.entry);
			}
		}
		// the list version follows the list itself, so a rebuilt package (new md5) is a new version
		listVersion = com.qualatra.indoormap.common.MD5.encode(list.toString().getBytes("UTF-8"));

		HttpServer httpServer = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("maps.example"), PORT), 16);
		httpServer.createContext(CONTEXT, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, null, null);
				} finally {
					exchange.close();
				}
			}
		});
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-map-server");
			t.setDaemon(true);
			return t;
		});
		httpServer.setExecutor(executor);
		httpServer.start();
		server = httpServer;
	}

	/** Stops serving; the accounts, points and feedback stay for the next start, as a server's data outlives an outage. */
	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.stop(0);
		executor.shutdownNow();
		server = null;
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	/** A copy of the registered accounts by name. */
	public static Map<String, Account> getAccounts() {
		synchronized (accounts) {
			return new LinkedHashMap<String, Account>(accounts);
		}
	}

	/** The points of an account, or -1 when the name is not registered. */
	public static long getPoint(String name) {
		synchronized (accounts) {
			Account account = accounts.get(name);
			return account == null ? -1 : account.point;
		}
	}

	/** A copy of the stored feedback, check-in and error report records, oldest first. */
	public static List<JSONObject> getFeedback() {
		synchronized (feedback) {
			return new ArrayList<JSONObject>(feedback);
		}
	}

	/** The zipped package of a building, or null. */
	public static byte[] getPackage(String buildingId) {
		PackageBuilder.Package pkg = packages.get(buildingId);
		return pkg == null ? null : pkg.zip;
	}

	/** The airport list as glls serves it. */
	public static JSONArray getList() {
		return list;
	}

	private static void serve(HttpExchange exchange) throws Exception {
		String endpoint = exchange.getRequestURI().getPath().substring(CONTEXT.length());
		if ("fbs".equals(endpoint)) {
			feedback(exchange);
			return;
		}
		JSONObject param = param(exchange);
		if (param == null) {
			send(exchange, 400, null, null);
			return;
		}
		if ("gllvs".equals(endpoint)) {
			JSONObject answer = success();
			answer.put("version", listVersion);
			sendJson(exchange, answer);
		} else if ("glls".equals(endpoint)) {
			JSONObject answer = success();
			answer.put("version", listVersion);
			answer.put("building_list", list);
			sendJson(exchange, answer);
		} else if ("dlfs".equals(endpoint) || "gbls".equals(endpoint)) {
			PackageBuilder.Package pkg = packages.get(param.optString("building_id"));
			if (pkg == null) {
				send(exchange, 404, null, null);
			} else if ("dlfs".equals(endpoint)) {
				send(exchange, 200, "application/zip", pkg.zip);
			} else {
				send(exchange, 200, "image/png", pkg.logo);
			}
		} else if ("ls".equals(endpoint)) {
			sendJson(exchange, login(param));
		} else if ("rs".equals(endpoint)) {
			sendJson(exchange, register(param));
		} else if ("gps".equals(endpoint) || "ups".equals(endpoint)) {
			sendJson(exchange, point(param, "ups".equals(endpoint)));
		} else {
			send(exchange, 404, null, null);
		}
	}

	private static JSONObject login(JSONObject param) throws Exception {
		synchronized (accounts) {
			Account account = accounts.get(param.optString("name"));
			if (account == null) {
				return failed("unknown account");
			}
			if (!account.password.equals(param.optString("password"))) {
				return failed("wrong password");
			}
			return success();
		}
	}

	private static JSONObject register(JSONObject param) throws Exception {
		String name = param.optString("name").trim();
		String password = param.optString("password");
		if (name.length() == 0 || password.length() == 0) {
			return failed("name and password needed");
		}
		synchronized (accounts) {
			if (accounts.containsKey(name)) {
				return failed("name taken");
			}
			accounts.put(name, new Account(name, password, param.optString("phone")));
		}
		return success();
	}

	/** gps answers the points and rank; ups first adds the change in "point". */
	private static JSONObject point(JSONObject param, boolean update) throws Exception {
		synchronized (accounts) {
			Account account = accounts.get(param.optString("name"));
			if (account == null) {
				return failed("unknown account");
			}
			if (update) {
				try {
					account.point += Long.parseLong(param.optString("point").trim());
				} catch (NumberFormatException e) {
					return failed("bad point");
				}
			}
			int rank = 1;
			for (Iterator<Account> iterator = accounts.values().iterator(); iterator.hasNext();) {
				if (iterator.next().point > account.point) {
					rank++;
				}
			}
			JSONObject answer = success();
			answer.put("point", account.point);
			answer.put("rank", rank);
			return answer;
		}
	}

	private static void feedback(HttpExchange exchange) throws Exception {
		JSONObject record;
		try {
			record = new JSONObject(new String(unpack(readAll(exchange.getRequestBody())), "UTF-8"));
		} catch (Exception e) {
			send(exchange, 400, null, null);
			return;
		}
		if (!record.has("type")) {
			send(exchange, 400, null, null);
			return;
		}
		int id;
		synchronized (feedback) {
			feedback.add(record);
			id = feedback.size();
		}
		JSONObject answer = success();
		answer.put("id", id);
		sendJson(exchange, answer);
	}

	/** Unpacks a GZIP or zlib body by its magic bytes; a body starting with '{' is plain JSON, else raw deflate. */
	private static byte[] unpack(byte[] body) throws IOException {
		if (body.length >= 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
			return readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
		}
		if (body.length >= 2 && (body[0] & 0x0f) == 8 && (((body[0] & 0xff) << 8) | (body[1] & 0xff)) % 31 == 0) {
			return readAll(new InflaterInputStream(new ByteArrayInputStream(body)));
		}
		String text = new String(body, "UTF-8").trim();
		if (text.startsWith("{")) {
			return body;
		}
		return readAll(new InflaterInputStream(new ByteArrayInputStream(body), new Inflater(true)));
	}

	private static JSONObject param(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query == null) {
			return null;
		}
		try {
			for (String pair : query.split("&")) {
				if (pair.startsWith("param=")) {
					return new JSONObject(URLDecoder.decode(pair.substring("param=".length()), "UTF-8"));
				}
			}
		} catch (Exception e) {
			// an unreadable param is a bad request
		}
		return null;
	}

	private static JSONObject success() throws Exception {
		JSONObject answer = new JSONObject();
		answer.put("state", "success");
		return answer;
	}

	private static JSONObject failed(String reason) throws Exception {
		JSONObject answer = new JSONObject();
		answer.put("state", "failed");
		answer.put("reason", reason);
		return answer;
	}

	private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		if (body == null || body.length == 0) {
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
