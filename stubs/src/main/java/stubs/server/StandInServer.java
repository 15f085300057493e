// Stands in for the Obvifen game server (sdk.service.example, with its role-message service)
// and the report server (api.report.example). The SDK reaches it through the
// JVM proxy setting (http.proxyHost / http.proxyPort), so the URLs in the code stay as they are.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class StandInServer {

	private static final String GAME = "sdk.service.example";
	private static final String REPORT = "api.report.example";
	private static final String ALNUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static StandInServer instance;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final List<Received> received = new ArrayList<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Object> switches = new LinkedHashMap<>();
	private boolean paying;
	private int nextUid;
	private long orderCount;

	public static final class Received {
		public final String method;
		public final String url;
		public final Map<String, String> fields;

		Received(String method, String url, Map<String, String> fields) {
			this.method = method;
			this.url = url;
			this.fields = Collections.unmodifiableMap(fields);
		}

		@Override
		public String toString() {
			return method + " " + url + " " + fields;
		}
	}

	private record Account(String uid, String md5) {
	}

	private StandInServer() throws IOException, InterruptedException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		reset();
		// requests are handled on the dispatcher thread, which takes the daemon state of the thread
		// that starts the server: a daemon, so the stand-in never keeps a JVM alive
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	public static synchronized StandInServer start() {
		if (instance == null) {
			try {
				instance = new StandInServer();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("cannot start the stand-in server", e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.getPort()));
		return instance;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void reset() {
		received.clear();
		accounts.clear();
		nextUid = 10001;
		paying = false;
		switches.clear();
		switches.putAll(pairs("charge_switch", "1", "reyun_switch", "1", "web_pay", "0", "open_log", "0"));
	}

	public synchronized List<Received> received() {
		return new ArrayList<>(received);
	}

	public synchronized List<Received> received(String urlPart) {
		return received.stream().filter(r -> r.url.contains(urlPart)).collect(Collectors.toList());
	}

	public synchronized Received await(String urlPart, String ac, long timeoutMs) {
		Predicate<Received> wanted = r -> r.url.contains(urlPart) && (ac == null || ac.equals(r.fields.get("ac")));
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			Optional<Received> found = received.stream().filter(wanted).findFirst();
			long left = end - System.currentTimeMillis();
			if (found.isPresent() || left <= 0) {
				return found.orElse(null);
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	public synchronized void setSwitch(String name, String value) {
		switches.put(name, value);
	}

	public synchronized void setPaying(boolean paying) {
		this.paying = paying;
	}

	public synchronized void addAccount(String name, String password) {
		accounts.put(name, new Account(String.valueOf(nextUid++), md5(password)));
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			Map<String, String> fields = new LinkedHashMap<>();
			parseForm(uri.getRawQuery(), fields);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
			Received r = new Received(ex.getRequestMethod(), uri.toString(), fields);
			System.out.println("[stand-in] " + r);
			String answer;
			synchronized (this) {
				received.add(r);
				notifyAll();
				answer = answer(uri.getHost() + uri.getPath(), fields);
			}
			int status = answer == null ? 404 : 200;
			byte[] body = (answer == null ? json("code", -1, "message", "not found") : answer).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** The answer to a request at host+path, or null for an unknown path. Called holding the lock. */
	private String answer(String where, Map<String, String> f) {
		String ac = f.get("ac");
		switch (where) {
		case GAME + "/api/user_center.php":
			return userCenter(ac, f.get("plat_user_name"), f.get("password"));
		case GAME + "/api/channel_conf_switch.php":
			return "getStatus".equals(ac) ? json("code", 0, "message", json(switches)) : json("code", 1, "message", "unknown ac");
		case GAME + "/api/charge.php":
			if (!"charge".equals(ac) && !"szf_charge".equals(ac)) {
				return json("code", 1, "message", "unknown ac");
			}
			if (!paying) {
				return json("code", 1, "message", "unpaid");
			}
			String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++orderCount);
			return json("code", 0, "message", json("order_id", orderId, "money", f.get("money")));
		case GAME + "/api/statistics.php":
		case GAME + "/api/statis_role.php":
		case GAME + "/api/log.php":
		case GAME + "/ads/activate.php":
		case GAME + "/support/api/index.php":
		case REPORT + "/index.php":
			return json("code", 0, "message", "ok");
		case REPORT + "/track/hdtrack.php":
			return json("code", "1", "message", "ok");
		default:
			return null;
		}
	}

	private String userCenter(String ac, String name, String md5) {
		if ("login".equals(ac)) {
			Account a = accounts.get(name);
			if (a == null) {
				return json("code", 1, "message", "empty_user");
			}
			return a.md5().equals(md5) ? loggedIn(a) : json("code", 1, "message", "err_user_or_err_pwd");
		}
		if ("register".equals(ac)) {
			if (accounts.containsKey(name)) {
				return json("code", 1, "message", "该用户名已被注册");
			}
			Account a = new Account(String.valueOf(nextUid++), md5);
			accounts.put(name, a);
			return loggedIn(a);
		}
		if ("speed_register".equals(ac)) {
			String user;
			do {
				user = "qd" + (10000000 + random.nextInt(90000000));
			} while (accounts.containsKey(user));
			String pwd = random.ints(10, 0, ALNUM.length()).mapToObj(i -> String.valueOf(ALNUM.charAt(i))).collect(Collectors.joining());
			addAccount(user, pwd);
			return loggedIn(accounts.get(user), "plat_user_name", user, "pwd", pwd);
		}
		return json("code", 1, "message", "unknown ac");
	}

	private String loggedIn(Account a, Object... extra) {
		byte[] token = new byte[16];
		random.nextBytes(token);
		Map<String, Object> m = pairs("uid", a.uid(), "ticket", HexFormat.of().formatHex(token),
				"time", String.valueOf(System.currentTimeMillis() / 1000));
		m.putAll(pairs(extra));
		return json("code", 0, "message", json(m));
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static Map<String, Object> pairs(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private static String json(Object... keyValues) {
		return json(pairs(keyValues));
	}

	/** A flat JSON object: numbers as they are, everything else as a string. */
	private static String json(Map<String, Object> m) {
		StringJoiner sj = new StringJoiner(",", "{", "}");
		for (Map.Entry<String, Object> e : m.entrySet()) {
			Object v = e.getValue();
			sj.add(quote(e.getKey()) + ":" + (v instanceof Number ? v.toString() : quote(String.valueOf(v == null ? "" : v))));
		}
		return sj.toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}

	private static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
