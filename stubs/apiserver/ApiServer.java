// Stand-in for the app's HTTP API, which can't be had here: a small JDK-only server that keeps
// accounts, devices, favourites, channels and news in memory and answers the paths the app calls
// (login, register, restore, profile, devices, channels, favourites, news, images) with the JSON
// the app reads. No mail is sent: each mailed password is printed on System.out and kept in outbox.
// Run from the project root: java stubs/apiserver/ApiServer.java [port]   (port 8080 by default)
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
	public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final SecureRandom random = new SecureRandom();
	private final Set<String> contracts = new TreeSet<>(List.of("100200", "100300"));
	private final List<Account> accounts = new ArrayList<>();
	private final Map<Integer, String> channels = new TreeMap<>();
	private final List<News> news = new ArrayList<>();
	private int nextAccount = 1;
	private int nextDevice = 1;

	static class Account {
		int id;
		String name, mail, login, pwd, token, phone, city, street, home, apartment;
		LocalDate registered; // null for a client, else the trial start
		final List<Device> devices = new ArrayList<>();
		final Set<Integer> favorites = new TreeSet<>();
	}

	static class Device {
		int id;
		String hash, name;
		boolean deleted;
	}

	record News(int id, String lang, String name, String date, String block) {}

	private ApiServer(int port) throws IOException {
		addAccount("Ion Popescu", "ion@example.com", "100200", "secret1", null);
		addAccount("Ana Trial", "trial@example.com", "trial@example.com", "trial1", LocalDate.now().minusDays(30));
		String[] names = {"Channel One", "Channel Two", "Sport Channel", "Kids Channel"};
		for (int i = 0; i < names.length; i++)
			channels.put(i + 1, names[i]);
		String[][] items = {
			{"ro", "Canale noi", "<p>Am ad\u0103ugat <b>dou\u0103</b> canale noi.</p>"},
			{"ro", "Lucr\u0103ri tehnice", "<p>Serviciul va fi oprit noaptea.</p>"},
			{"ru", "\u041d\u043e\u0432\u044b\u0435 \u043a\u0430\u043d\u0430\u043b\u044b", "<p>\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u044b \u043a\u0430\u043d\u0430\u043b\u044b.</p>"},
			{"ru", "\u0420\u0430\u0431\u043e\u0442\u044b", "<p>\u0421\u0435\u0440\u0432\u0438\u0441 \u0431\u0443\u0434\u0435\u0442 \u043e\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d.</p>"},
			{"en", "New channels", "<p>Two <a href=\"http://localhost/\">new channels</a> added.</p>"},
			{"en", "Maintenance", "<p>Service stops at night.\nSorry.</p>"}};
		for (int i = 0; i < items.length; i++)
			news.add(new News(i + 1, items[i][0], items[i][1], "2026-12-0" + (2 - i % 2), items[i][2]));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ApiServer listening on http://localhost:" + s.port() + "/");
	}

	private void handle(HttpExchange ex) {
		try {
			String[] s = URLDecoder.decode(ex.getRequestURI().getRawPath(), UTF_8).split("/", -1);
			s = Arrays.copyOfRange(s, 1, s.length);
			if (s.length == 2 && s[0].equals("img")) {
				Path f = s[1].isEmpty() || s[1].contains("..") || s[1].contains("\\") ? null : Path.of("stubs", "img", s[1]);
				send(ex, "image/png", f != null && Files.isRegularFile(f) ? Files.readAllBytes(f) : null);
				return;
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String body;
			synchronized (this) {
				body = route(s, host != null ? host : "localhost:" + port());
			}
			send(ex, "application/json; charset=utf-8", body == null ? null : body.getBytes(UTF_8));
		} catch (Exception e) {
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	// Returns the JSON reply, or null for 404.
	private String route(String[] s, String host) {
		String[] a;
		Account u;
		Device d;
		if ((a = match(s, "login/fx/*/*/*/*/*/3/")) != null)
			return login(a[0], a[1], a[2], a[3]);
		if ((a = match(s, "register/fx/*/*/*/*/")) != null)
			return register(a[0], a[1], a[2]);
		if ((a = match(s, "registernonsuntv/fx/*/*/*/*/*/*/*/*/")) != null) {
			String e = checkMail(a[1]);
			if (e != null)
				return error(e);
			u = addAccount(a[0], a[1], a[1], password(), LocalDate.now());
			u.phone = a[3];
			u.city = a[4];
			u.street = a[5];
			u.home = a[6];
			u.apartment = a[7];
			mail(u);
			return error("");
		}
		if ((a = match(s, "restore/fx/*/*/*/")) != null) {
			String login = a[0], mail = a[1];
			if ((u = find(x -> x.login.equals(login) && x.mail.equalsIgnoreCase(mail))) == null)
				return error("errorRestorePwdNotExists");
			u.pwd = password();
			mail(u);
			return error("");
		}
		if ((a = match(s, "news/fx/*")) != null) {
			String lang = a[0];
			return news.stream().filter(n -> n.lang.equals(lang)).map(n -> obj("out_id", "" + n.id, "out_pname", q(n.name),
					"out_pdate", q(n.date), "out_pblock", q(n.block))).collect(Collectors.joining(",", "[", "]"));
		}
		if (s.length < 3 || (u = account(s[2])) == null)
			return null;
		if (match(s, "user/fx/*/") != null)
			return obj("out_uname", q(u.name), "out_login", q(u.login));
		if (match(s, "manager/fx/*/") != null)
			return u.devices.stream().map(x -> obj("out_id", "" + x.id, "out_dname", q(x.name), "out_hash", q(x.hash),
					"out_isdelete", x.deleted ? "1" : "0")).collect(Collectors.joining(",", "[", "]"));
		if ((a = match(s, "manageredit/fx/*/*/*/")) != null || (a = match(s, "managerdelete/fx/*/*/")) != null) {
			int id = id(a[1]);
			if ((d = u.devices.stream().filter(x -> x.id == id).findFirst().orElse(null)) == null)
				return error("errorNotExists");
			if (a.length == 3)
				d.name = a[2];
			else
				d.deleted = true;
			return error("");
		}
		if (match(s, "trialdays/fx/*/*") != null)
			return obj("out_days", num(trialDays(u)));
		if (match(s, "channels/fx/*/0/*") != null)
			return channelList(u, false, host);
		if (match(s, "favorites/fx/*/0/*") != null)
			return channelList(u, true, host);
		if ((a = match(s, "favset/fx/*/*/*/")) != null && (a[2].equals("2") || a[2].equals("3"))) {
			int ch = id(a[1]);
			if (!channels.containsKey(ch))
				return error("errorNotExists");
			if (!u.favorites.remove(ch) && a[2].equals("3"))
				u.favorites.add(ch);
			return error("");
		}
		return null;
	}

	private String login(String login, String pwd, String hash, String dname) {
		Account u = find(x -> x.login.equals(login) && x.pwd.equals(pwd));
		if (u == null)
			return error("errorLoginNotExists");
		Device d = u.devices.stream().filter(x -> x.hash.equals(hash)).findFirst().orElse(null);
		if (d == null) {
			if (u.devices.stream().filter(x -> !x.deleted).count() >= 3)
				return error("errorMaxDevCntReached");
			d = new Device();
			d.id = nextDevice++;
			d.hash = hash;
			d.name = dname;
			u.devices.add(d);
		}
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b)
			token.append(String.format("%02x", x));
		u.token = token.toString();
		return obj("out_error", q(""), "out_id", "" + u.id, "out_device_hash", q(d.hash), "out_device_name", q(d.name),
				"token", q(u.token), "out_trial_day", num(trialDays(u)));
	}

	private String register(String name, String mail, String contract) {
		if (!contracts.contains(contract))
			return error("errorLoginNotExistsContract");
		if (find(x -> x.login.equals(contract)) != null)
			return error("errorLoginExistsLogin");
		String e = checkMail(mail);
		if (e != null)
			return error(e);
		mail(addAccount(name, mail, contract, password(), null));
		return error("");
	}

	private String checkMail(String mail) {
		if (!mail.contains("@"))
			return "errorLoginNotValidEMail";
		return find(x -> x.mail.equalsIgnoreCase(mail)) != null ? "errorLoginExistsEmail" : null;
	}

	private String channelList(Account u, boolean favoritesOnly, String host) {
		return channels.entrySet().stream().filter(c -> !favoritesOnly || u.favorites.contains(c.getKey()))
				.map(c -> obj("out_id", "" + c.getKey(), "out_cname", q(c.getValue()),
						"out_isfavorite", u.favorites.contains(c.getKey()) ? "1" : "0",
						"out_stream", q("http://" + host + "/stream/" + c.getKey())))
				.collect(Collectors.joining(",", "[", "]"));
	}

	private Account addAccount(String name, String mail, String login, String pwd, LocalDate registered) {
		Account u = new Account();
		u.id = nextAccount++;
		u.name = name;
		u.mail = mail;
		u.login = login;
		u.pwd = pwd;
		u.registered = registered;
		accounts.add(u);
		return u;
	}

	private Account find(Predicate<Account> p) {
		return accounts.stream().filter(p).findFirst().orElse(null);
	}

	private Account account(String id) {
		int n = id(id);
		return find(x -> x.id == n);
	}

	private static int id(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Integer trialDays(Account u) {
		return u.registered == null ? null
				: (int) Math.max(0, 10 - ChronoUnit.DAYS.between(u.registered, LocalDate.now()));
	}

	private void mail(Account u) {
		String line = "mail to " + u.mail + ": login " + u.login + ", password " + u.pwd;
		System.out.println(line);
		outbox.add(line);
	}

	private String password() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 8; i++)
			b.append(chars.charAt(random.nextInt(chars.length())));
		return b.toString();
	}

	// Path segments against a pattern such as "user/fx/*/": literal segments must be equal,
	// the values under "*" are returned; null if it does not fit.
	private static String[] match(String[] s, String pattern) {
		String[] p = pattern.split("/", -1);
		if (p.length != s.length)
			return null;
		List<String> values = new ArrayList<>();
		for (int i = 0; i < p.length; i++) {
			if (p[i].equals("*"))
				values.add(s[i]);
			else if (!p[i].equals(s[i]))
				return null;
		}
		return values.toArray(new String[0]);
	}

	private static String error(String code) {
		return obj("out_error", q(code));
	}

	// Keys with their values already in JSON form.
	private static String obj(String... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			b.append(i > 0 ? "," : "").append(q(kv[i])).append(':').append(kv[i + 1]);
		return b.append('}').toString();
	}

	private static String num(Integer n) {
		return n == null ? "null" : n.toString();
	}

	private static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\r')
				b.append("\\r");
			else if (c == '\t')
				b.append("\\t");
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}
}
