/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that keeps its store in memory, loads its starting data from
 * stubs/backend.json, and answers the paths the app posts to under /EboxCI/app/v1/ with the
 * envelope the app reads: {"status":"00","data":...} or {"status":"01","errorMsg":...}.
 * The SMS codes it would send are written to its log (standard output) instead.
 * Start: java server.Backend [port]; in tests: Backend.start(0).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Backend {

	/** A refusal: answered as a non-"00" status with its message. */
	public static class Refusal extends RuntimeException {
		final String subStatus;

		public Refusal(String message) {
			this(message, null);
		}

		public Refusal(String message, String subStatus) {
			super(message);
			this.subStatus = subStatus;
		}
	}

	/** One path's answer: the "data" of a success, computed from the request and the store. */
	public interface Handler {
		Object answer(JSONObject req);
	}

	private final HttpServer http;
	private final String url;
	JSONObject store;
	final Map<String, Handler> paths = new HashMap<String, Handler>();
	/** Paths answered without a valid token. */
	final Map<String, Boolean> open = new HashMap<String, Boolean>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Random random = new Random();
	static final File UPLOADS = new File(System.getProperty("java.io.tmpdir"), "backend-uploads");

	private Backend(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		url = "http://127.0.0.1:" + http.getAddress().getPort();
		reset();
		AccountPaths.register(this);
		OldAccountPaths.register(this);
		FeesPaths.register(this);
		MailPaths.register(this);
		ParcelPaths.register(this);
		ProfilePaths.register(this);
		PayPaths.register(this);
		SignPaths.register(this);
		LogPaths.register(this);
		MapPaths.register(this);
		ServicePaths.register(this);
		http.createContext("/EboxCI/", this::serve);
		http.createContext("/files/", this::serveFile);
		http.start();
	}

	/**
	 * Loads the starting data anew, forgetting tokens and codes: stubs/backend.json and each
	 * stubs/backend-*.json, whose top-level entries join those of the first.
	 */
	public synchronized void reset() throws IOException {
		store = load("backend.json");
		File[] more = dataFile(".").listFiles((dir, name) -> name.startsWith("backend-") && name.endsWith(".json"));
		java.util.Arrays.sort(more);
		for (File file : more) {
			store.putAll(load(file.getName()));
		}
		for (Object o : users()) {
			JSONObject user = (JSONObject) o;
			user.put("password", md5(user.getString("password")));
		}
		tokens.clear();
		codes.clear();
	}

	private JSONObject load(String name) throws IOException {
		String text = new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
		return JSON.parseObject(text.replace("{base}", url), Feature.OrderedField);
	}

	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	public String url() {
		return url;
	}

	/** The store as it is now, for the operator (and the tests) to read and change. */
	public JSONObject store() {
		return store;
	}

	/** The last code sent to the phone, as its owner reads it in the SMS. */
	public String code(String phone) {
		return codes.get(phone);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in at " + backend.url());
	}

	static File dataFile(String name) {
		return new File(System.getProperty("stubs.dir", "stubs"), name);
	}

	void on(String path, Handler handler) {
		paths.put(path, handler);
	}

	void onOpen(String path, Handler handler) {
		paths.put(path, handler);
		open.put(path, true);
	}

	static void log(String line) {
		System.out.println("[backend] " + line);
	}

	JSONArray users() {
		return store.getJSONArray("users");
	}

	JSONObject user(String account) {
		for (Object o : users()) {
			if (((JSONObject) o).getString("account").equals(account)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The user the request's account names, who must exist. */
	JSONObject userOf(JSONObject req) {
		JSONObject user = user(req.getString("account"));
		if (user == null) {
			throw new Refusal("用户不存在");
		}
		return user;
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String newToken(String account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.values().remove(account);
		tokens.put(token, account);
		return token;
	}

	private void serve(HttpExchange ex) throws IOException {
		JSONObject reply = new JSONObject(true);
		try {
			String path = ex.getRequestURI().getPath();
			// A stored picture, named by the app after its base URL (ConstantURL.BASE_URL + "/" + imagepath).
			if (path.contains("/files/")) {
				serveFile(ex);
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			Handler handler = paths.get(name);
			if (handler == null) {
				send(ex, 404, "text/plain; charset=utf-8", "no such path".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject req = Multipart.parse(ex, readAll(ex.getRequestBody()));
			log(name + " " + req);
			if (!open.containsKey(name)) {
				String account = tokens.get(req.getString("token"));
				if (account == null || (req.containsKey("account") && !account.equals(req.getString("account")))) {
					throw new Refusal("登录已失效，请重新登录", "1008");
				}
			}
			Object data;
			synchronized (this) {
				data = handler.answer(req);
			}
			reply.put("status", "00");
			reply.put("data", data);
		} catch (Refusal r) {
			reply.put("status", "01");
			reply.put("errorMsg", r.getMessage());
			if (r.subStatus != null) {
				reply.put("sub_status", r.subStatus);
			}
		}
		send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** Serves the pictures and pages that the data names, from stubs/files, and the uploads. */
	private void serveFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		path = path.substring(path.indexOf("/files/"));
		File file = path.startsWith("/files/uploads/") ? new File(UPLOADS, path.substring(15)) : dataFile(path.substring(1));
		if (!file.isFile()) {
			send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
			return;
		}
		String type = file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
