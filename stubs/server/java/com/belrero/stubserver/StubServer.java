/*
 * Answers the app's HTTP requests from JSON files loaded once at construction and from in-memory
 * maps that the write routes fill, so accounts, favourites, comments, reports and uploads last
 * only as long as the process. Each request is decoded into one flat parameter map built from the
 * query string and then the form body. GET requests first try the static files, uploaded pictures,
 * generated zip and HTML pages; otherwise the route key, lower-cased with its leading slashes
 * removed, picks a handler. Handlers registered through on() run while holding the server's own
 * lock, which page() also takes for uploads and pages, so those handlers and page lookups never
 * touch the shared state at the same time. A handler's result is wrapped in a status/msg/data
 * envelope unless it is a Raw, a thrown exception becomes an error envelope still sent with HTTP
 * 200, and every string starting with /files/ in the reply is made absolute on this server before
 * Gson writes it.
 */
package com.belrero.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backend stand-in of the app: the HTTP API the web-service classes call (form POSTs, the route in the
 * query string after index.php, or a plain path), the files its replies link to, and the pages the
 * WebViews open. Every reply is computed from the files under stubs/server/data and from what earlier
 * requests wrote (kept in memory). Start it with {@link #start(int)} and point the app at it with the
 * system property zhgs.server = {@link #baseUrl()}; or run {@link #main} alone.
 */
public final class StubServer {

	/** A route: its result becomes "data" of the ok envelope; an exception becomes status "error" with its message. */
	public interface Route {
		Object answer(Map<String, String> params) throws Exception;
	}

	/** A reply sent as it is, without the envelope (the shapes the app reads at top level). */
	static final class Raw {
		final Object json;

		Raw(Object json) {
			this.json = json;
		}
	}

	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
			.disableHtmlEscaping().serializeNulls().create();
	static final String INCIDENT = "1006001", PLANNED = "1006002", NOTICE = "1006003", CONTROL = "1006005";

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final File dir;
	private final Random random = new Random();

	// data
	private final List<Map<String, Object>> roads, pois, devices, events, services, news, cities, hotlines, illegal, punish, asks, violations;
	private final Map<String, Object> roadFile, charge, simplemap, notices;
	// state written by requests
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Set<String>> roadFav = new HashMap<String, Set<String>>(), cctvFav = new HashMap<String, Set<String>>(),
			eventFav = new HashMap<String, Set<String>>();
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>(), reports = new ArrayList<Map<String, Object>>(),
			feedback = new ArrayList<Map<String, Object>>(), bugs = new ArrayList<Map<String, Object>>();
	private final Set<String> votes = new HashSet<String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, List<Map<String, Object>>> offline = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, String> pushTokens = new HashMap<String, String>(), wxTokens = new HashMap<String, String>();
	private int nextId = 1000;

	private StubServer(int port, File dir) throws Exception {
		this.dir = dir;
		Map<String, Object> r = load("roads.json");
		roadFile = r;
		roads = list(r.get("roads"));
		pois = list(r.get("pois"));
		devices = list(load("devices.json"));
		events = list(load("events.json"));
		services = list(load("services.json"));
		news = list(load("news.json"));
		cities = list(load("cities.json"));
		hotlines = list(load("hotlines.json"));
		illegal = list(load("illegal.json"));
		punish = list(load("punish.json"));
		asks = list(load("asks.json"));
		violations = list(load("violations.json"));
		charge = load("charge.json");
		simplemap = load("simplemap.json");
		notices = load("notices.json");
		prepareEvents();
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
	}

	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port, findDataDir());
			s.http.start();
			LiveServices.start(s);
			log("listening on " + s.baseUrl());
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("stub server: " + e.getMessage(), e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public File dataDir() {
		return dir;
	}

	public void stop() {
		LiveServices.stop();
		http.stop(0);
		pool.shutdownNow();
	}

	/** Adds or replaces a route; path like "/map/route" or "ask/askquestion", matched in any case. */
	public void route(String path, Route r) {
		synchronized (routes) {
			routes.put(key(path), r);
		}
	}

	/** Stores a message for a device that asked for a human agent while none answered (read by ask/getOfflineMsg). */
	public synchronized void addOfflineMessage(String deviceid, String messagetype, String content) {
		List<Map<String, Object>> l = offline.get(deviceid);
		if (l == null)
			offline.put(deviceid, l = new ArrayList<Map<String, Object>>());
		l.add(map("messagetype", messagetype, "content", content));
	}

	/** The verification code last texted (or mailed) to an account and not yet used, as its owner reads it; null when none. */
	public synchronized String textedCode(String ucode) {
		return codes.get(ucode);
	}

	/** The feedback received so far, oldest first: userid, advice, code (the screen it was sent from), intime. */
	public synchronized List<Map<String, Object>> feedback() {
		return new ArrayList<Map<String, Object>>(feedback);
	}

	public static void main(String[] args) throws Exception {
		final StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("zhgs.server=" + s.baseUrl());
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
	}

	static void log(String s) {
		System.out.println("[stub-server] " + s);
	}

	private static File findDataDir() {
		String p = System.getProperty("zhgs.stub.data");
		if (p != null)
			return new File(p);
		for (File f = new File("").getAbsoluteFile(); f != null; f = f.getParentFile()) {
			File d = new File(f, "stubs/server/data");
			if (d.isDirectory())
				return d;
		}
		throw new IllegalStateException("stubs/server/data not found (set -Dzhgs.stub.data)");
	}

	// ---------------------------------------------------------------- HTTP

	private static String key(String path) {
		String k = path.trim().toLowerCase(Locale.ROOT);
		while (k.startsWith("/"))
			k = k.substring(1);
		return k;
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> params = new HashMap<String, String>();
			String route;
			if (path.endsWith("index.php")) {
				String q = query == null ? "" : query;
				int amp = q.indexOf('&');
				route = URLDecoder.decode(amp < 0 ? q : q.substring(0, amp), "UTF-8");
				form(amp < 0 ? "" : q.substring(amp + 1), params);
			} else {
				route = URLDecoder.decode(path, "UTF-8");
				form(query, params);
			}
			if ("GET".equals(ex.getRequestMethod()) && !path.endsWith("index.php")) {
				byte[] page = page(route, params);
				if (page != null) {
					String type = route.endsWith(".png") ? "image/png" : route.endsWith(".html") || route.startsWith("/APIServer") ? "text/html; charset=utf-8"
							: route.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
					send(ex, 200, type, page);
					return;
				}
			}
			form(new String(read(ex.getRequestBody()), "UTF-8"), params);
			Route r;
			synchronized (routes) {
				r = routes.get(key(route));
			}
			if (r == null) {
				log("no route " + route);
				send(ex, 404, "text/plain", ("no route " + route).getBytes("UTF-8"));
				return;
			}
			Object reply;
			try {
				Object data = r.answer(params);
				reply = data instanceof Raw ? ((Raw) data).json : map("status", "ok", "msg", "", "data", data == null ? new ArrayList<Object>() : data);
			} catch (Exception e) {
				reply = map("status", "error", "msg", e.getMessage() == null ? e.toString() : e.getMessage(), "data", new ArrayList<Object>());
				log(route + " -> " + ((Map<?, ?>) reply).get("msg"));
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(urls(reply)).getBytes("UTF-8"));
		} catch (Exception e) {
			log("request failed: " + e);
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static void form(String body, Map<String, String> into) throws Exception {
		if (body == null || body.length() == 0)
			return;
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Static files, uploaded pictures, the price-page zip and the HTML pages; null when the path is none of them. */
	private byte[] page(String path, Map<String, String> q) throws Exception {
		if (path.equals("/files/price.zip")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			for (File f : new File(dir, "files/price").listFiles()) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
			zip.close();
			return bytes.toByteArray();
		}
		if (path.startsWith("/files/upload/")) {
			synchronized (this) {
				return uploads.get(path.substring("/files/upload/".length()));
			}
		}
		if (path.startsWith("/files/")) {
			File f = new File(dir, path.substring(1));
			return f.isFile() && f.getCanonicalPath().startsWith(new File(dir, "files").getCanonicalPath()) ? Files.readAllBytes(f.toPath()) : null;
		}
		synchronized (this) {
			String html = null;
			if (path.startsWith("/APIServer/bussiness/mainpage/")) {
				html = "<h3>找Bug赢大奖</h3><p>已收到问题反馈 " + bugs.size() + " 条</p>"
						+ "<button onclick=\"zjactivity.autoclick()\">我要提交Bug</button>";
			} else if (path.startsWith("/APIServer/bussiness/myprizepage/")) {
				String userid = path.substring(path.lastIndexOf('/') + 1);
				StringBuilder b = new StringBuilder("<h3>我的奖品</h3><ul>");
				for (Map<String, Object> bug : bugs)
					if (userid.equals(s(bug, "userid")))
						b.append("<li>").append(s(bug, "intime")).append(" ").append(esc(s(bug, "content"))).append("</li>");
				html = b.append("</ul>").toString();
			} else if (path.startsWith("/news/") && path.endsWith(".html")) {
				Map<String, Object> n = byKey(news, "id", path.substring(6, path.length() - 5));
				if (n != null)
					html = "<h3>" + esc(s(n, "title")) + "</h3><p>" + s(n, "intime") + "</p>" + s(n, "html");
			} else if (path.startsWith("/service/") && path.endsWith(".html")) {
				Map<String, Object> sv = byKey(services, "serviceid", path.substring(9, path.length() - 5));
				if (sv != null)
					html = "<h3>" + esc(s(sv, "name")) + "</h3><p>" + esc(s(sv, "roadname")) + "</p><p>星级：" + s(sv, "star") + "</p>";
			} else if (path.equals("/was/phone/carIllegalQuery.jsp")) {
				StringBuilder b = new StringBuilder("<h3>交通违法查询</h3><form>号牌号码 <input name=\"plate\" value=\"" + esc(p(q, "plate"))
						+ "\"> <input type=\"submit\" value=\"查询\"></form>");
				if (p(q, "plate").length() > 0) {
					List<Map<String, Object>> found = where(violations, "plate", p(q, "plate").toUpperCase(Locale.ROOT));
					b.append(found.isEmpty() ? "<p>未查询到违法记录</p>" : "<p>共 " + found.size() + " 条违法记录</p>");
					for (Map<String, Object> v : found)
						b.append("<p>").append(s(v, "time")).append(" ").append(esc(s(v, "place"))).append("<br>").append(esc(s(v, "act")))
								.append("，罚款").append(s(v, "money")).append("元，记").append(s(v, "points")).append("分，").append(s(v, "status")).append("</p>");
				}
				html = b.toString();
			} else if (path.equals("/shop.html")) {
				html = "<h3>网上商城</h3><p>暂无商品</p>";
			} else if (path.equals("/about.html")) {
				Map<String, Object> u = obj(notices.get("update"));
				html = "<h3>关于我们</h3><p>智慧高速 " + esc(s(u, "version")) + "</p><p>" + esc(s(u, "content")).replace("\n", "<br>") + "</p>";
			}
			return html == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes("UTF-8");
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Deep copy of a reply with every "/files/…" link made absolute on this server. */
	@SuppressWarnings("unchecked")
	private Object urls(Object o) {
		if (o instanceof String && ((String) o).startsWith("/files/"))
			return baseUrl() + o;
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
				m.put(e.getKey(), urls(e.getValue()));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object x : (List<Object>) o)
				l.add(urls(x));
			return l;
		}
		return o;
	}

	// ---------------------------------------------------------------- JSON helpers

	@SuppressWarnings("unchecked")
	private <T> T load(String name) throws Exception {
		InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, name)), "UTF-8");
		try {
			return (T) GSON.fromJson(in, Object.class);
		} finally {
			in.close();
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Object o) {
		return (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o) {
		return (Map<String, Object>) o;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys)
			m.put(k, from.containsKey(k) && from.get(k) != null ? from.get(k) : "");
		return m;
	}

	static String s(Map<String, ?> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : v.toString();
	}

	static double d(Map<String, ?> m, String k) {
		String v = s(m, k);
		return v.length() == 0 ? 0 : Double.parseDouble(v);
	}

	static int i(Map<String, ?> m, String k) {
		return (int) d(m, k);
	}

	static String p(Map<String, String> params, String k) {
		String v = params.get(k);
		return v == null ? "" : v.trim();
	}

	static Map<String, Object> byKey(List<Map<String, Object>> l, String k, String v) {
		for (Map<String, Object> m : l)
			if (s(m, k).equals(v))
				return m;
		return null;
	}

	static List<Map<String, Object>> where(List<Map<String, Object>> l, String k, String v) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : l)
			if (s(m, k).equals(v))
				out.add(m);
		return out;
	}

	static <T> List<T> page(List<T> l, int index, int size) {
		int from = Math.min(l.size(), Math.max(0, index) * size);
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static double km(double lon1, double lat1, double lon2, double lat2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	static Comparator<Map<String, Object>> newest(String key) {
		return (a, b) -> s(b, key).compareTo(s(a, key));
	}

	static Exception fail(String msg) {
		return new IllegalArgumentException(msg);
	}

	private String today() {
		return time(System.currentTimeMillis()).substring(0, 10);
	}

	// ---------------------------------------------------------------- data views

	/** Fills times, stakes and coordinates of the events from their offsets in the data. */
	private void prepareEvents() {
		long now = System.currentTimeMillis();
		for (Map<String, Object> e : events) {
			long occ = now - (long) (d(e, "ago") * 60000);
			if (e.containsKey("startday")) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, i(e, "startday"));
				c.set(Calendar.HOUR_OF_DAY, 8);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				e.put("occtime", time(c.getTimeInMillis()));
				c.add(Calendar.DAY_OF_MONTH, Math.max(0, i(e, "days") - 1));
				c.set(Calendar.HOUR_OF_DAY, 18);
				e.put("planovertime", time(c.getTimeInMillis()));
			} else {
				e.put("occtime", time(occ));
				e.put("planovertime", time(occ + (s(e, "eventtype").equals(NOTICE) ? 7 * 24 : 4) * 3600000L));
			}
			e.put("intime", time(occ));
			e.put("eventstatus", "1");
			e.put("seq", e.get("eventid"));
			double[] at = at(i(e, "roadoldid"), d(e, "miles"));
			e.put("coor_x", at[0]);
			e.put("coor_y", at[1]);
			List<Map<String, Object>> tr = new ArrayList<Map<String, Object>>();
			tr.add(map("occtime", e.get("occtime"), "track", "发布：" + s(e, "title")));
			for (Object t : (List<?>) e.get("tracks")) {
				List<?> pair = (List<?>) t;
				tr.add(map("occtime", time(now - (long) (Double.parseDouble(pair.get(0).toString()) * 60000)), "track", pair.get(1)));
			}
			e.put("tracks", tr);
		}
	}

	/** Longitude/latitude at a mile post of a road, between the two points around it. */
	private double[] at(int roadoldid, double miles) {
		List<Map<String, Object>> line = line(roadoldid, true);
		Map<String, Object> a = line.get(0), b = line.get(0);
		for (Map<String, Object> p : line) {
			b = p;
			if (d(p, "miles") >= miles)
				break;
			a = p;
		}
		double span = d(b, "miles") - d(a, "miles"), f = span <= 0 ? 0 : (miles - d(a, "miles")) / span;
		return new double[] { Math.round((d(a, "coor_x") + f * (d(b, "coor_x") - d(a, "coor_x"))) * 1e5) / 1e5,
				Math.round((d(a, "coor_y") + f * (d(b, "coor_y") - d(a, "coor_y"))) * 1e5) / 1e5 };
	}

	/** The points of a road ordered by mile post (forward) or the other way. */
	private List<Map<String, Object>> line(int roadoldid, final boolean forward) {
		List<Map<String, Object>> l = where(pois, "roadoldid", roadoldid + "");
		l.sort((a, b) -> (forward ? 1 : -1) * Double.compare(d(a, "miles"), d(b, "miles")));
		return l;
	}

	private Map<String, Object> road(String roadoldid) throws Exception {
		Map<String, Object> r = byKey(roads, "roadoldid", roadoldid);
		if (r == null)
			throw fail("没有这条高速");
		return r;
	}

	private int comments(String target, String id) {
		int n = 0;
		for (Map<String, Object> c : comments)
			if (s(c, "target").equals(target) && s(c, "targetid").equals(id))
				n++;
		return n;
	}

	private Map<String, Object> event(Map<String, Object> e) {
		Map<String, Object> m = pick(e, "eventid", "roadoldid", "shortname", "eventstatus", "startnodename", "startstake", "endnodename",
				"endstake", "eventtype", "eventcausename", "coor_x", "coor_y", "planovertime", "directionname", "seq", "imgurl", "remark",
				"occplace", "miles", "occtime", "intime", "badpoint", "goodpoint", "title", "trafficsplitcode");
		m.put("commentcount", comments("event", s(e, "eventid")));
		return m;
	}

	private List<Map<String, Object>> events(List<Map<String, Object>> l) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : l)
			out.add(event(e));
		out.sort(newest("occtime"));
		return out;
	}

	private boolean onDirection(Map<String, Object> e, String dir) {
		String d = s(e, "direction");
		return dir.length() == 0 || !d.startsWith("1005") || d.equals("1".equals(dir) ? "1005001" : "1005002");
	}

	private List<Map<String, Object>> eventsOn(int roadoldid, double from, double to, String dir) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : where(events, "roadoldid", roadoldid + ""))
			if (d(e, "miles") >= Math.min(from, to) && d(e, "miles") <= Math.max(from, to) && onDirection(e, dir))
				out.add(e);
		return out;
	}

	private static String ids(List<Map<String, Object>> evs) {
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> e : evs)
			b.append(b.length() > 0 ? "," : "").append(s(e, "eventid")).append("/").append(s(e, "eventtype"));
		return b.toString();
	}

	/** Traffic colour of a stretch: "1" closed, "3" jam, "2" slow, "4" clear. */
	private static String colour(List<Map<String, Object>> evs) {
		String c = "4";
		for (Map<String, Object> e : evs) {
			String t = s(e, "eventtype"), cause = s(e, "eventcausename");
			if (t.equals(CONTROL))
				return "1";
			if (t.equals(INCIDENT) && (cause.equals("拥堵") || cause.equals("事故")))
				c = "3";
			else if ((t.equals(INCIDENT) || t.equals(PLANNED) && s(e, "occtime").compareTo(time(System.currentTimeMillis())) <= 0) && !c.equals("3"))
				c = "2";
		}
		return c;
	}

	private int count(String roadoldid, String dir, String... types) {
		int n = 0;
		for (Map<String, Object> e : events)
			if ((roadoldid == null || s(e, "roadoldid").equals(roadoldid)) && onDirection(e, dir))
				for (String t : types)
					if (s(e, "eventtype").equals(t))
						n++;
		return n;
	}

	private Map<String, Object> user(String userid) throws Exception {
		Map<String, Object> u = users.get(userid);
		if (u == null)
			throw fail("用户不存在，请重新登录");
		return u;
	}

	private Map<String, Object> userView(Map<String, Object> u) {
		int exp = i(u, "exp");
		Map<String, Object> m = pick(u, "userid", "username", "phone", "mail", "icon", "ifsetpw");
		m.put("level", exp / 100 + 1);
		m.put("exp", exp);
		return m;
	}

	private Map<String, Object> byAccount(String ucode) {
		for (Map<String, Object> u : users.values())
			if (ucode.length() > 0 && (ucode.equals(s(u, "phone")) || ucode.equals(s(u, "mail")) || ucode.equals(s(u, "username"))))
				return u;
		return null;
	}

	private static boolean isMail(String ucode) {
		return ucode.contains("@");
	}

	private void checkCode(String ucode, String code) throws Exception {
		if (code.length() == 0 || !code.equals(codes.get(ucode)))
			throw fail("验证码错误");
		codes.remove(ucode);
	}

	private Map<String, Object> newUser(String ucode, String password, String username) {
		String id = (++nextId) + "";
		boolean phone = ucode.matches("\\d{5,}");
		Map<String, Object> u = map("userid", id, "username", username, "phone", phone ? ucode : "", "mail", isMail(ucode) ? ucode : "",
				"icon", "/files/avatar.png", "ifsetpw", password.length() > 0 ? "1" : "0", "exp", 0, "points", 0, "password", password,
				"signday", "");
		users.put(id, u);
		return u;
	}

	private void gain(Map<String, Object> u, int points) {
		u.put("points", i(u, "points") + points);
		u.put("exp", i(u, "exp") + points);
	}

	private String upload(String base64, String ext) {
		if (base64.length() == 0)
			return "";
		String name = (++nextId) + "." + ext;
		uploads.put(name, Base64.getMimeDecoder().decode(base64));
		return "/files/upload/" + name;
	}

	private Map<String, Object> addComment(String target, String targetid, Map<String, String> q) throws Exception {
		Map<String, Object> u = user(p(q, "userid"));
		if (p(q, "comment").length() == 0)
			throw fail("请输入评论内容");
		Map<String, Object> to = users.get(p(q, "touserid"));
		Map<String, Object> c = map("id", (++nextId) + "", "target", target, "targetid", targetid, "parent", p(q, "id"), "userid", s(u, "userid"),
				"username", s(u, "username"), "iconfile", s(u, "icon"), "usercomment", p(q, "comment"), "intime", time(System.currentTimeMillis()),
				"touserid", to == null ? "" : s(to, "userid"), "tousername", to == null ? "" : s(to, "username"));
		comments.add(c);
		gain(u, 2);
		return c;
	}

	private static Map<String, Object> comment(Map<String, Object> c) {
		return pick(c, "id", "userid", "username", "usercomment", "intime", "iconfile", "touserid", "tousername");
	}

	private Map<String, Object> report(Map<String, Object> r) {
		return pick(r, "username", "occtime", "eventtype", "remark", "filename", "iconfile", "occplace");
	}

	private Map<String, Object> newsItem(Map<String, Object> n) {
		Map<String, Object> m = pick(n, "id", "title", "jpgurl", "intime", "html");
		m.put("commentcount", comments("news", s(n, "id")) + "");
		return m;
	}

	private List<Map<String, Object>> newsOf(String key, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : where(news, key, value))
			out.add(newsItem(n));
		out.sort(newest("intime"));
		return out;
	}

	private Map<String, Object> service(Map<String, Object> sv) {
		return pick(sv, "serviceid", "name", "roadoldid", "roadname", "type", "star", "latitude", "longitude", "icons");
	}

	/** The items nearest to a point, nearest first. */
	private List<Map<String, Object>> nearest(List<Map<String, Object>> l, final double lon, final double lat, final String x, final String y, int n) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(l);
		out.sort(Comparator.comparingDouble(a -> km(lon, lat, d(a, x), d(a, y))));
		return page(out, 0, n);
	}

	private Map<String, Object> weatherItem(Map<String, Object> city, String name, int shift) {
		Map<String, Object> m = map("city", name, "wind", city.get("wind"), "date", today());
		List<Map<String, Object>> days = list(city.get("days"));
		Calendar c = Calendar.getInstance();
		for (int k = 0; k < days.size(); k++) {
			Map<String, Object> day = days.get(k);
			m.put("w" + (k + 1), day.get("weather"));
			m.put("t" + (k + 1), (i(day, "low") + shift) + "~" + (i(day, "high") + shift) + "℃");
			m.put("p" + (k + 1), day.get("icon"));
			m.put("day" + (k + 1), new SimpleDateFormat("MM月dd日", Locale.CHINA).format(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return m;
	}

	private Map<String, Object> city(String name) throws Exception {
		String n = name.replace("市", "");
		for (Map<String, Object> c : cities)
			if (s(c, "city").equals(n))
				return c;
		throw fail("暂无" + name + "的天气");
	}

	/** The rows of one data file of the local database (FileWS.GetJsonData / GetMinData). */
	private List<Map<String, Object>> dataset(String name, boolean min) throws Exception {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (name.equals("roadold")) {
			for (Map<String, Object> r : roads) {
				Map<String, Object> m = pick(r, "roadoldid", "roadoldcode", "shortname", "startend", "miles", "status", "iconfile", "newcode", "remark",
						"coor_x", "coor_y", "seq", "areano", "direction1", "direction2", "picurl");
				m.put("cctvnumber", where(where(devices, "roadoldid", s(r, "roadoldid")), "devicetype", "1004001").size());
				out.add(m);
			}
		} else if (name.equals("simplemaproadold")) {
			for (Map<String, Object> l : list(simplemap.get("labels")))
				out.add(map("mapid", "1", "roadoldid", s(l, "roadoldid"), "x", s(l, "x"), "y", s(l, "y")));
		} else if (name.equals("area")) {
			// the app lists these by name and finds an area's stations by it (RoadPoi.city): the cities, numbered by province
			List<String> seen = new ArrayList<String>();
			for (Map<String, Object> poi : pois)
				if (s(poi, "city").length() > 0 && !seen.contains(s(poi, "city"))) {
					seen.add(s(poi, "city"));
					out.add(map("areano", byKey(roads, "roadoldid", s(poi, "roadoldid")).get("areano"), "areaname", s(poi, "city")));
				}
		} else if (name.equals("road")) {
			for (Map<String, Object> r : roads)
				out.add(map("roadno", r.get("roadoldid"), "areano", r.get("areano"), "roadname", r.get("shortname"), "roadcode", r.get("roadoldcode")));
		} else if (name.equals("roadnew") || name.equals("roadnewpoi")) {
			List<String> codes = new ArrayList<String>();
			for (Map<String, Object> r : roads)
				if (!codes.contains(s(r, "newcode")))
					codes.add(s(r, "newcode"));
			for (int k = 0; k < codes.size(); k++) {
				List<Map<String, Object>> parts = where(roads, "newcode", codes.get(k));
				StringBuilder pass = new StringBuilder();
				double miles = 0;
				int seq = 0;
				for (Map<String, Object> r : parts) {
					pass.append(pass.length() > 0 ? "," : "").append(s(r, "startend"));
					miles += d(r, "miles");
					if (name.equals("roadnewpoi"))
						for (Map<String, Object> poi : line(i(r, "roadoldid"), true))
							out.add(map("roadnewid", k + 1, "poiid", poi.get("poiid"), "seq", ++seq));
				}
				String full = s(parts.get(0), "shortname");
				full = full.substring(0, full.indexOf("高速") + 2);
				if (name.equals("roadnew"))
					out.add(map("roadnewid", k + 1, "code", codes.get(k), "shortname", full, "name", codes.get(k) + full, "direction",
							s(parts.get(0), "direction1") + "/" + s(parts.get(0), "direction2"), "remark", "", "iconfile", "/files/road.png",
							"passpoint", pass.toString(), "miles", ((int) miles) + ""));
			}
		} else if (name.equals("roadpoi")) {
			for (Map<String, Object> poi : pois) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(poi);
				m.put("pointType", poi.get("pointtype"));
				m.put("Address", poi.get("address"));
				out.add(m);
			}
		} else if (name.equals("devicepoi")) {
			for (Map<String, Object> dv : devices)
				out.add(pick(dv, "deviceid", "roadoldid", "name", "devicetype", "miles", "direction", "coor_x", "coor_y", "picturefile", "videofile", "remark"));
		} else if (name.equals("weather") || name.equals("weatherall")) {
			for (Map<String, Object> c : cities)
				for (Map<String, Object> place : list(c.get("places"))) {
					Map<String, Object> m = new LinkedHashMap<String, Object>(place);
					m.put("city", c.get("city"));
					out.add(m);
				}
		} else if (name.equals("simplemappub")) {
			int k = 0;
			for (Map<String, Object> pub : list(simplemap.get("pubs")))
				out.add(map("id", (++k) + "", "mapid", "1", "pubcode", s(pub, "pubcode"), "x", s(pub, "x"), "y", s(pub, "y")));
		} else if (name.equals("simplemaps")) {
			for (Map<String, Object> m : list(simplemap.get("maps")))
				out.add(map(min ? "filename" : "url", m.get("file"), "mapid", m.get("mapid"), "name", m.get("name")));
		} else if (name.equals("chargestandard")) {
			int k = 0;
			for (Map<String, Object> c : list(charge.get("rescue"))) {
				Map<String, Object> m = pick(c, "carweight", "carclass", "remark", "money", "notice", "cartype", "type");
				// a row may keep a fixed id the app looks up (其他救援 reads row 106)
				k++;
				m.put("id", c.containsKey("id") ? i(c, "id") : k);
				m.put("seq", k);
				out.add(m);
			}
		} else if (name.equals("simplemap") || name.equals("station")) {
			for (Map<String, Object> poi : where(pois, "pointtype", "1002001"))
				out.add(map("areano", road(s(poi, "roadoldid")).get("areano"), "roadno", poi.get("roadoldid"), "stationno", poi.get("poiid"),
						"stationname", poi.get("name"), "stationcode", poi.get("stationcode"), "itype", "1", "stationid", poi.get("poiid")));
		} else if (name.equals("roadbypasspic")) {
			out.addAll(list(simplemap.get("fenliu")));
		} else {
			throw fail("没有数据文件" + name);
		}
		return out;
	}

	/** Simple-map stretches that carry events, with their colour (SimpleMapWS C903 and the minimal map). */
	private List<Map<String, Object>> traffic() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pub : list(simplemap.get("pubs"))) {
			List<Map<String, Object>> evs = eventsOn(i(pub, "roadoldid"), d(pub, "frommiles"), d(pub, "tomiles"), "");
			evs.removeAll(where(evs, "eventtype", NOTICE));
			if (!evs.isEmpty())
				out.add(map("pubcode", pub.get("pubcode"), "trafficcolor", colour(evs), "eventids", ids(evs)));
		}
		return out;
	}

	/** Toll between two stations: shortest way over the roads (joined at interchanges of the same name), priced by the charge rules. */
	private Map<String, Object> price(String in, String out) throws Exception {
		Map<String, Object> a = byKey(pois, "price_stationcode", in), b = byKey(pois, "price_stationcode", out);
		if (a == null || b == null)
			throw fail("没有这个收费站");
		if (a == b)
			throw fail("入口和出口不能是同一个收费站");
		List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> poi : pois)
			if (s(poi, "price_stationcode").length() > 0)
				nodes.add(poi);
		Map<Map<String, Object>, Double> dist = new HashMap<Map<String, Object>, Double>();
		Map<Map<String, Object>, Map<String, Object>> prev = new HashMap<Map<String, Object>, Map<String, Object>>();
		List<Map<String, Object>> open = new ArrayList<Map<String, Object>>(nodes);
		dist.put(a, 0.0);
		while (!open.isEmpty()) {
			Map<String, Object> u = null;
			for (Map<String, Object> n : open)
				if (dist.containsKey(n) && (u == null || dist.get(n) < dist.get(u)))
					u = n;
			if (u == null || u == b)
				break;
			open.remove(u);
			for (Map<String, Object> v : open) {
				double w;
				if (s(u, "name").equals(s(v, "name")))
					w = 0;
				else if (s(u, "roadoldid").equals(s(v, "roadoldid")) && adjacent(u, v, nodes))
					w = Math.abs(d(u, "miles") - d(v, "miles"));
				else
					continue;
				if (!dist.containsKey(v) || dist.get(u) + w < dist.get(v)) {
					dist.put(v, dist.get(u) + w);
					prev.put(v, u);
				}
			}
		}
		if (!dist.containsKey(b))
			throw fail("两个收费站之间没有可通行的路线");
		List<String> comb = new ArrayList<String>();
		for (Map<String, Object> n = b; n != null; n = prev.get(n))
			if (comb.isEmpty() || prev.get(n) == null || !s(n, "name").equals(s(prev.get(n), "name")))
				comb.add(0, s(n, "price_stationcode"));
		double kms = dist.get(b);
		Map<String, Object> m = map("instationcode", in, "outstationcode", out, "miles", Math.round(kms * 1000));
		for (Map<String, Object> rule : list(charge.get("toll")))
			m.put("money" + s(rule, "carclass"), Math.max(i(charge, "minimum"), Math.round(kms * d(rule, "rate"))));
		StringBuilder b2 = new StringBuilder();
		for (String c : comb)
			b2.append(b2.length() > 0 ? "," : "").append(c);
		m.put("splitroadstationcomb", b2.toString());
		return m;
	}

	private static boolean adjacent(Map<String, Object> u, Map<String, Object> v, List<Map<String, Object>> nodes) {
		double lo = Math.min(d(u, "miles"), d(v, "miles")), hi = Math.max(d(u, "miles"), d(v, "miles"));
		for (Map<String, Object> n : nodes)
			if (s(n, "roadoldid").equals(s(u, "roadoldid")) && d(n, "miles") > lo && d(n, "miles") < hi)
				return false;
		return true;
	}

	// ---------------------------------------------------------------- question answering

	/** Short names a road is asked by: its code, the name before 高速, and the section name. */
	private static List<String> roadWords(Map<String, Object> r) {
		List<String> w = new ArrayList<String>();
		String name = s(r, "shortname");
		int h = name.indexOf("高速");
		w.add(s(r, "newcode"));
		if (h > 0 && name.endsWith("段"))
			w.add(name.substring(h + 2, name.length() - 1));
		if (h > 0)
			w.add(name.substring(0, h));
		return w;
	}

	private Map<String, Object> said(String kind, String text, String cmd, Map<String, Object> ai, String question) {
		Map<String, Object> node = map("answerMsg", cmd.length() > 0 && !"ROADCHOOSE".equals(kind) ? "over" : text, "standardQuestion", question);
		if (cmd.length() > 0) {
			node.put("cmd", cmd);
			node.put("ai", ai);
		}
		return map("answerTypeId", kind.equals("HUMAN") ? "7" : "1", "answerMsg", text, "singleNode", node);
	}

	private Object ask(String q) {
		if (q.contains("人工") || q.contains("客服"))
			return said("HUMAN", "正在为您转接人工客服，请稍候", "", null, q);
		if (q.contains("天气")) {
			String place = "杭州市";
			for (Map<String, Object> c : cities)
				if (q.contains(s(c, "city")))
					place = s(c, "city") + "市";
			return said("", place + "天气", "WEATHER", map("location", place), q);
		}
		if (q.contains("附近"))
			return said("", "为您查找附近的服务设施", "FACILITIESNEAR", map(), q);
		for (Map<String, Object> r : roads)
			for (String w : roadWords(r))
				if (q.toUpperCase(Locale.ROOT).contains(w.toUpperCase(Locale.ROOT))) {
					if (q.contains("服务区") || q.contains("收费站") || q.contains("设施"))
						return said("", w + "沿线设施", "ROADFACILITIES", map("road", w), q);
					for (String dir : new String[] { s(r, "direction1"), s(r, "direction2") })
						if (q.contains(dir.replace("方向", "")))
							return said("", s(r, "shortname") + dir + "路况", "ROADTOCONDITION", map("road", w, "to", dir), q);
					return said("ROADCHOOSE", "请选择" + w + "的方向", "ROADTOCONDITION", map("road", w, "to", ""), q);
				}
		Matcher m = Pattern.compile("(?:从)?([\\u4e00-\\u9fa5]{2,6}?)(?:到|去|至)([\\u4e00-\\u9fa5]{2,6}?)(?:的)?(路况|怎么走|怎么去|路线|$)").matcher(q);
		if (m.find()) {
			Map<String, Object> ai = map("from", m.group(1), "to", m.group(2));
			return m.group(3).equals("路况") ? said("", m.group(1) + "到" + m.group(2) + "的路况", "LOCATIONTOCONDTION", ai, q)
					: said("", m.group(1) + "到" + m.group(2) + "的路线", "LOCTIONROUTE", ai, q);
		}
		for (Map<String, Object> poi : pois)
			if (q.contains(s(poi, "name")))
				return said("", s(poi, "name"), "FACILITIES", map("facilitiesName", s(poi, "name")), q);
		for (Map<String, Object> a : asks)
			for (Object k : (List<?>) a.get("keys"))
				if (q.contains(k.toString()))
					return said("", s(a, "answer"), "", null, s(a, "question"));
		Map<String, Object> reply = said("", "抱歉，这个问题我还不会回答。您可以说“人工客服”转接人工服务。", "", null, q);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : asks)
			items.add(map("id", a.get("id"), "num", (items.size() + 1) + "", "question", a.get("question"), "score", "0", "type", "1"));
		reply.put("vagueNode", map("promptVagueMsg", "您是不是想问：", "itemList", items));
		return reply;
	}

	// ---------------------------------------------------------------- routes

	private void on(String path, final Route r) {
		route(path, params -> {
			synchronized (StubServer.this) {
				return r.answer(params);
			}
		});
	}

	private void routes() {
		// ---- account
		on("/read/c934", q -> {
			if (byAccount(p(q, "ucode")) != null)
				throw fail("该账号已注册");
			return null;
		});
		on("common/authCode", q -> {
			String ucode = p(q, "ucode");
			if (ucode.length() == 0)
				throw fail("请输入手机号码或邮箱");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(ucode, code);
			log("verification code for " + ucode + " (device " + p(q, "deviceid") + "): " + code);
			return null;
		});
		Route register = q -> {
			String ucode = p(q, "ucode");
			if (ucode.length() == 0 || p(q, "password").length() == 0)
				throw fail("请输入账号和密码");
			if (byAccount(ucode) != null)
				throw fail("该账号已注册");
			if (q.containsKey("code"))
				checkCode(ucode, p(q, "code"));
			String name = isMail(ucode) ? ucode.substring(0, ucode.indexOf('@'))
					: ucode.matches("\\d{5,}") ? "用户" + ucode.substring(ucode.length() - 4) : ucode;
			Map<String, Object> u = newUser(ucode, p(q, "password"), byAccount(name) == null ? name : name + nextId);
			u.put("deviceid", p(q, "deviceid"));
			return userView(u);
		};
		on("/write/m001", register);
		on("/write/m908", register);
		on("/read/c003", q -> {
			Map<String, Object> u = byAccount(p(q, "ucode"));
			if (u == null)
				throw fail("该账号未注册");
			if (!p(q, "password").equals(s(u, "password")) || s(u, "password").length() == 0)
				throw fail("密码错误");
			return userView(u);
		});
		on("/write/m905", q -> {
			user(p(q, "userid")).put("deviceid", p(q, "deviceid"));
			return null;
		});
		on("/write/m002", q -> {
			user(p(q, "userid")).put("deviceid", "");
			return null;
		});
		on("/write/m010", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			if (!p(q, "oldpsw").equals(s(u, "password")))
				throw fail("原密码错误");
			if (p(q, "newpsw").length() == 0)
				throw fail("请输入新密码");
			u.put("password", p(q, "newpsw"));
			return null;
		});
		on("/write/m912", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			if (p(q, "password").length() == 0)
				throw fail("请输入密码");
			u.put("password", p(q, "password"));
			u.put("ifsetpw", "1");
			return userView(u);
		});
		on("/write/m907", q -> {
			Map<String, Object> u = byAccount(p(q, "ucode"));
			if (u == null)
				throw fail("该账号未注册");
			checkCode(p(q, "ucode"), p(q, "code"));
			u.put("password", p(q, "password"));
			u.put("ifsetpw", "1");
			return null;
		});
		on("/write/m910", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			String ucode = p(q, "ucode");
			Map<String, Object> other = byAccount(ucode);
			if (other != null && other != u)
				throw fail("该账号已注册");
			checkCode(ucode, p(q, "code"));
			u.put(isMail(ucode) ? "mail" : "phone", ucode);
			return userView(u);
		});
		on("/write/m024", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			String name = p(q, "username");
			if (name.length() == 0)
				throw fail("请输入昵称");
			Map<String, Object> other = byAccount(name);
			if (other != null && other != u)
				throw fail("该昵称已被使用");
			u.put("username", name);
			for (String k : new String[] { "phone", "mail" })
				if (p(q, k).length() > 0) {
					checkCode(p(q, k), p(q, "code"));
					u.put(k, p(q, k));
				}
			return userView(u);
		});
		on("/write/m035", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			u.put("icon", upload(p(q, "file"), "png"));
			return userView(u);
		});
		on("/read/c048", q -> {
			if (p(q, "code").length() == 0)
				throw fail("授权失败");
			String openid = p(q, "type") + ":" + p(q, "code");
			for (Map<String, Object> u : users.values())
				if (openid.equals(s(u, "openid")))
					return userView(u);
			Map<String, Object> u = newUser("", "", p(q, "username").length() > 0 && byAccount(p(q, "username")) == null ? p(q, "username") : "用户" + (nextId + 1));
			u.put("openid", openid);
			u.put("deviceid", p(q, "deviceid"));
			if (p(q, "file").length() > 0)
				u.put("icon", upload(p(q, "file"), "png"));
			return userView(u);
		});
		on("/write/m909", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			if (!s(u, "openid").startsWith(p(q, "type") + ":"))
				throw fail("未绑定该账号");
			u.remove("openid");
			return null;
		});
		on("common/wxToken", q -> {
			if (p(q, "code").length() == 0)
				return new Raw(map("errcode", 40029, "errmsg", "invalid code"));
			String token = Long.toHexString(random.nextLong()), openid = "wx" + Integer.toHexString(p(q, "code").hashCode());
			wxTokens.put(token, openid);
			return new Raw(map("access_token", token, "expires_in", 7200, "openid", openid));
		});
		on("common/wxInfo", q -> {
			String openid = wxTokens.get(p(q, "access_token"));
			if (openid == null || !openid.equals(p(q, "openid")))
				return new Raw(map("errcode", 40001, "errmsg", "invalid credential"));
			return new Raw(map("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "headimgurl", "/files/avatar.png"));
		});
		// ---- points, feedback, notices
		on("/write/m904", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			if (today().equals(s(u, "signday")))
				throw fail("今天已经签到过了");
			u.put("signday", today());
			gain(u, 5);
			return null;
		});
		on("/read/c926", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			boolean signed = today().equals(s(u, "signday"));
			int said = 0;
			for (Map<String, Object> c : comments)
				if (s(c, "userid").equals(s(u, "userid")) && s(c, "intime").startsWith(today()))
					said++;
			List<Map<String, Object>> duty = new ArrayList<Map<String, Object>>();
			duty.add(map("id", "1", "name", "每日签到", "points", "5", "status", "1", "poi", signed ? "1" : "0"));
			duty.add(map("id", "2", "name", "发表评论", "points", "2", "status", "1", "poi", said > 0 ? "1" : "0"));
			return map("userid", s(u, "userid"), "points", i(u, "points") + "", "duty", duty);
		});
		on("/write/m025", q -> {
			if (p(q, "advice").length() == 0)
				throw fail("请输入意见内容");
			feedback.add(map("userid", p(q, "userid"), "advice", p(q, "advice"), "code", p(q, "code"), "intime", time(System.currentTimeMillis())));
			log("feedback from " + p(q, "userid") + " on " + p(q, "code") + ": " + p(q, "advice"));
			return null;
		});
		on("/read/c938", q -> {
			return notices.get("update");
		});
		on("common/launchscreenandroid", q -> {
			return Collections.singletonList(notices.get("launch"));
		});
		on("common/afterXGRegist", q -> {
			if (p(q, "token").length() == 0)
				throw fail("token为空");
			pushTokens.put(p(q, "deviceid"), p(q, "token"));
			return null;
		});
		on("common/fetchAnread", q -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			String[][] kinds = { { "education", "1011010" }, { "hignwaynews", "1011009" }, { "activity", "1011008" }, { "announcement", "1011012" } };
			for (String[] k : kinds) {
				List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> n : where(news, "newstype", k[1]))
					l.add(map("id", n.get("id")));
				m.put(k[0], l);
			}
			return m;
		});
		// ---- favourites
		favourites("/read/c010", "/write/m007", "/write/m008", roadFav, "roadoldid", "roadoldid");
		favourites("/read/c009", "/write/m005", "/write/m006", cctvFav, "cctvid", "cctvid");
		on("/write/m900", q -> {
			user(p(q, "userid"));
			if (byKey(events, "eventid", p(q, "eventid")) == null)
				throw fail("该事件已结束");
			Set<String> set = eventFav.get(p(q, "userid"));
			if (set == null)
				eventFav.put(p(q, "userid"), set = new HashSet<String>());
			if ("1".equals(p(q, "iscare")))
				set.add(p(q, "eventid"));
			else
				set.remove(p(q, "eventid"));
			return null;
		});
		on("event/fav", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			Set<String> set = eventFav.get(p(q, "userid"));
			for (Map<String, Object> e : events)
				if (set != null && set.contains(s(e, "eventid")))
					l.add(e);
			return events(l);
		});
		// ---- events
		on("/read/c007", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			String road = p(q, "roadlineid"), type = p(q, "eventtype");
			for (Map<String, Object> e : events)
				if ((road.length() == 0 || road.equals("0") || s(e, "roadoldid").equals(road))
						&& (type.length() == 0 || type.equals("0") || s(e, "eventtype").equals(type)))
					l.add(e);
			return page(events(l), Math.max(0, num(p(q, "pageid"), 0) - 1), 10);
		});
		Route byId = q -> {
			Map<String, Object> e = byKey(events, "eventid", p(q, "eventid"));
			if (e == null)
				throw fail("该事件已结束");
			return Collections.singletonList(event(e));
		};
		on("event/byId", byId);
		on("/read/c929", byId);
		on("event/tracks", q -> {
			Map<String, Object> e = byKey(events, "eventid", p(q, "eventid"));
			if (e == null)
				throw fail("该事件已结束");
			return e.get("tracks");
		});
		on("event/comments", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : comments)
				if (s(c, "target").equals("event") && s(c, "targetid").equals(p(q, "eventid")) && s(c, "parent").length() == 0) {
					Map<String, Object> m = comment(c);
					List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> r : where(comments, "parent", s(c, "id")))
						replies.add(comment(r));
					m.put("comment", replies);
					l.add(0, m);
				}
			return l;
		});
		on("event/comment", q -> {
			if (byKey(events, "eventid", p(q, "eventid")) == null)
				throw fail("该事件已结束");
			return comment(addComment("event", p(q, "eventid"), q));
		});
		on("event/goodjob", q -> {
			Map<String, Object> e = byKey(events, "eventid", p(q, "eventid"));
			if (e == null)
				throw fail("该事件已结束");
			user(p(q, "userid"));
			if (!votes.add(p(q, "eventid") + "/" + p(q, "userid")))
				throw fail("您已经评价过了");
			String k = "1".equals(p(q, "type")) ? "goodpoint" : "badpoint";
			e.put(k, i(e, k) + 1);
			return pick(e, "eventid", "goodpoint", "badpoint");
		});
		on("event/near", q -> {
			double lon = d(q(q), "lon"), lat = d(q(q), "lat");
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : nearest(events, lon, lat, "coor_x", "coor_y", events.size()))
				if (km(lon, lat, d(e, "coor_x"), d(e, "coor_y")) <= 100)
					l.add(event(e));
			return l;
		});
		on("event/simpleMap", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (String id : p(q, "eventids").split(",")) {
				Map<String, Object> e = byKey(events, "eventid", id.trim());
				if (e != null)
					l.add(pick(event(e), "eventid", "roadoldid", "title", "eventcausename", "commentcount"));
			}
			return l;
		});
		on("event/minNum", q -> {
			return map("num", count(null, "", INCIDENT, CONTROL));
		});
		on("event/minEvents", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : events(where(events, "roadoldid", p(q, "roadoldid")))) {
				Map<String, Object> m = pick(e, "eventid", "occtime", "directionname", "startnodename", "endnodename", "startstake", "endstake", "eventtype");
				m.put("reportout", s(e, "title") + "。" + s(e, "remark"));
				l.add(m);
			}
			return l;
		});
		on("event/minHighway", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : roads) {
				Map<String, Object> m = pick(r, "shortname", "startend", "roadoldid", "picurl");
				m.put("traffic", map("type1", count(s(r, "roadoldid"), "", INCIDENT, CONTROL), "type2", count(s(r, "roadoldid"), "", PLANNED)));
				l.add(m);
			}
			return l;
		});
		on("/read/c935", q -> {
			List<Map<String, Object>> now = new ArrayList<Map<String, Object>>(), tomorrow = new ArrayList<Map<String, Object>>(),
					other = new ArrayList<Map<String, Object>>();
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, 1);
			String next = time(c.getTimeInMillis()).substring(0, 10);
			for (Map<String, Object> e : events(where(where(events, "roadoldid", p(q, "roadoldid")), "eventtype", PLANNED))) {
				String start = s(e, "occtime").substring(0, 10);
				(start.compareTo(today()) <= 0 ? now : start.equals(next) ? tomorrow : other).add(e);
			}
			return map("eventnow", now, "eventomorrow", tomorrow, "eventother", other);
		});
		on("/read/c025", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : roads) {
				String id = s(r, "roadoldid");
				l.add(map("roadoldid", r.get("roadoldid"), "type1", count(id, "", INCIDENT, CONTROL), "type2", count(id, "", PLANNED), "type3", count(id, "", NOTICE)));
			}
			return l;
		});
		on("ask/getRoadEventNum", q -> {
			String id = s(road(p(q, "roadoldid")), "roadoldid");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (String dir : new String[] { "1", "2" })
				m.put("dir" + dir + "events", Collections.singletonList(map("eventnum", count(id, dir, INCIDENT, CONTROL), "plannum", count(id, dir, PLANNED))));
			return m;
		});
		// ---- reports and comments of a user
		on("/write/m903", q -> {
			Map<String, Object> u = user(p(q, "userid"));
			if (p(q, "content").length() == 0 && p(q, "file").length() == 0)
				throw fail("请输入报料内容");
			String type = p(q, "eventtype");
			for (Map<String, Object> e : events)
				if (s(e, "eventtype").equals(type))
					type = s(e, "eventcausename");
			reports.add(0, map("userid", s(u, "userid"), "username", s(u, "username"), "occtime", time(System.currentTimeMillis()), "eventtype", type,
					"remark", p(q, "content"), "filename", upload(p(q, "file"), "jpg"), "iconfile", "/files/report.png", "occplace", p(q, "occplace"),
					"latitude", p(q, "latitude"), "longitude", p(q, "longitude")));
			gain(u, 5);
			return null;
		});
		on("/read/c011", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : reports)
				l.add(report(r));
			return page(l, num(p(q, "pageid"), 0), 10);
		});
		on("/read/c923", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : where(reports, "userid", p(q, "userid")))
				l.add(report(r));
			return page(l, num(p(q, "pageid"), 0), 10);
		});
		on("/read/c921", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : where(where(comments, "userid", p(q, "userid")), "target", "event")) {
				Map<String, Object> m = pick(c, "id", "userid", "usercomment", "intime", "username", "iconfile");
				m.put("eventid", c.get("targetid"));
				m.put("remark", s(byKey(events, "eventid", s(c, "targetid")), "title"));
				l.add(0, m);
			}
			return page(l, num(p(q, "pageid"), 0), 10);
		});
		on("user/getmynewscomment", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : where(comments, "touserid", p(q, "userid")))
				l.add(0, comment(c));
			return page(l, num(p(q, "index"), 1) - 1, num(p(q, "size"), 10));
		});
		// ---- roads, lines, cameras
		on("/read/c005", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : hotlines) {
				Map<String, Object> a = byKey(pois, "poiid", s(h, "frompoiid")), b = byKey(pois, "poiid", s(h, "topoiid"));
				l.add(map("userid", p(q, "userid"), "roadlineid", h.get("roadlineid"), "type", h.get("type"), "roadname", road(s(h, "roadlineid")).get("shortname"),
						"frompoiid", a.get("poiid"), "fromstation", a.get("name"), "fromstationcode", a.get("stationcode"), "fromcity", a.get("city"),
						"fromcoor_x", a.get("coor_x"), "fromcoor_y", a.get("coor_y"), "topoiid", b.get("poiid"), "tostation", b.get("name"),
						"tostationcode", b.get("stationcode"), "tocity", b.get("city"), "tocoor_x", b.get("coor_x"), "tocoor_y", b.get("coor_y")));
			}
			return l;
		});
		on("/read/c008", q -> {
			String dir = "2".equals(p(q, "directionid")) ? "2" : "1";
			// no such road: an error without a line (RoadTPicFragment draws whatever "data" holds, even before it has its road)
			if (byKey(roads, "roadoldid", p(q, "roadlineid")) == null)
				return new Raw(map("status", "error", "msg", "没有这条高速"));
			Map<String, Object> r = road(p(q, "roadlineid"));
			List<Map<String, Object>> line = line(i(r, "roadoldid"), dir.equals("1")), out = new ArrayList<Map<String, Object>>();
			for (int k = 0; k < line.size(); k++) {
				Map<String, Object> poi = line.get(k);
				double from = d(poi, "miles"), to = k + 1 < line.size() ? d(line.get(k + 1), "miles") : from;
				List<Map<String, Object>> evs = eventsOn(i(r, "roadoldid"), from, to, dir);
				evs.removeAll(where(evs, "eventtype", NOTICE));
				String colour = colour(evs);
				Map<String, Object> m = pick(poi, "poiid", "roadoldid", "name", "stationcode", "miles", "coor_x", "coor_y", "pointtype");
				m.put("trafficcolor", colour);
				m.put("speed", colour.equals("3") ? "20" : colour.equals("2") ? "50" : colour.equals("1") ? "0" : "100");
				m.put("eventids", ids(evs));
				StringBuilder cams = new StringBuilder(), vms = new StringBuilder();
				for (Map<String, Object> dv : where(devices, "roadoldid", s(r, "roadoldid")))
					if (d(dv, "miles") >= Math.min(from, to) && d(dv, "miles") < Math.max(from, to) || d(dv, "miles") == from) {
						StringBuilder ids = s(dv, "devicetype").equals("1004001") ? cams : vms;
						ids.append(ids.length() > 0 ? "/" : "").append(s(dv, "deviceid"));
					}
				m.put("cctvids", cams.toString());
				m.put("sidecctvids", cams.toString());
				m.put("vmsids", vms.toString());
				// the points attached to this one (a service area is a point of the line itself, not attached to one)
				m.put("servicepoiids", "");
				String control = "";
				for (Map<String, Object> e : events)
					if (s(e, "station").equals(s(poi, "poiid")))
						control = s(poi, "poiid") + "/" + s(e, "control");
				m.put("stationevendids", control);
				out.add(m);
			}
			return out;
		});
		on("cctv/getPictureUrl", q -> {
			Map<String, Object> dv = byKey(devices, "deviceid", p(q, "cctvid"));
			if (dv == null || !s(dv, "devicetype").equals("1004001"))
				throw fail("没有这个摄像机");
			List<?> shots = (List<?>) dv.get("snapshots");
			Set<String> fav = cctvFav.get(p(q, "userid"));
			long t = System.currentTimeMillis() / 300000 * 300000;
			return Collections.singletonList(map("deviceid", dv.get("deviceid"), "picturefile", dv.get("remark"), "picturefile2", shots.get(0),
					"picturefile3", shots.get(1), "isfavorite", fav != null && fav.contains(s(dv, "deviceid")) ? "1" : "0", "picturetime", time(t)));
		});
		on("/read/c919", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : news)
				l.add(newsItem(n));
			l.sort(newest("intime"));
			return page(l, 0, 3);
		});
		// ---- simple map
		on("/read/c903", q -> {
			return traffic();
		});
		on("/fjgstapi/getsimplemaptraffic", q -> {
			return traffic();
		});
		on("/read/c035", q -> {
			return new Raw(map("status", "ok", "msg", "", "Event1", count(null, "", INCIDENT, CONTROL) + "", "Event2", count(null, "", PLANNED) + "",
					"Event3", reports.size() + ""));
		});
		Route indices = q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : roads)
				l.add(map("roadoldid", r.get("roadoldid"), "shortname", r.get("shortname"), "eventcount", count(s(r, "roadoldid"), "", INCIDENT, CONTROL),
						"plancount", count(s(r, "roadoldid"), "", PLANNED)));
			return l;
		};
		on("/read/c905", indices);
		// ---- data files
		on("/read/c002", q -> {
			return dataset(p(q, "filename"), false);
		});
		on("file/minData", q -> {
			if (!p(q, "filename").equals("simplemappub") && !p(q, "filename").equals("simplemaps"))
				throw fail("没有数据文件" + p(q, "filename"));
			return dataset(p(q, "filename"), true);
		});
		on("file/version", q -> {
			return versions("versions");
		});
		on("file/minVersion", q -> {
			return versions("minversions");
		});
		// ---- toll
		on("/read/c004", q -> {
			return Collections.singletonList(price(p(q, "instationcode"), p(q, "outstationcode")));
		});
		// ---- weather
		on("weatherrest/getWeatherdetailfirst", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : cities)
				l.add(weatherItem(c, s(c, "city"), 0));
			return l;
		});
		on("weatherrest/getWeatherdetailsecond", q -> {
			Map<String, Object> c = city(p(q, "city"));
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			int k = 0;
			for (Map<String, Object> place : list(c.get("places")))
				l.add(weatherItem(c, s(place, "name"), k++ % 3 - 1));
			return l;
		});
		on("weatherrest/getWeatherByCity", q -> {
			return Collections.singletonList(weatherItem(city(p(q, "city").length() == 0 ? "杭州" : p(q, "city")), p(q, "city").length() == 0 ? "杭州" : p(q, "city"), 0));
		});
		// ---- services and news
		on("hs/news", q -> {
			return newsOf("newstype", p(q, "newstype"));
		});
		on("hs/info", q -> {
			return "0".equals(p(q, "serviceid")) || p(q, "serviceid").length() == 0 ? newsOf("newstype", "1011007") : newsOf("serviceid", p(q, "serviceid"));
		});
		on("hs/newsReply", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : where(where(comments, "target", "news"), "targetid", p(q, "newsid")))
				l.add(0, comment(c));
			return page(l, num(p(q, "pageindex"), 1) - 1, 10);
		});
		on("hs/discussNews", q -> {
			if (byKey(news, "id", p(q, "newsid")) == null)
				throw fail("该资讯不存在");
			return comment(addComment("news", p(q, "newsid"), q));
		});
		on("hs/roads", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : roads)
				if (!where(services, "roadoldid", s(r, "roadoldid")).isEmpty())
					l.add(pick(r, "shortname", "seq", "roadoldid"));
			return l;
		});
		on("hs/list", q -> {
			String road = p(q, "roadoldid");
			List<Map<String, Object>> l = road.length() == 0 || road.equals("0")
					? nearest(services, d(q(q), "lon"), d(q(q), "lat"), "longitude", "latitude", services.size())
					: where(services, "roadoldid", road);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sv : l)
				out.add(service(sv));
			return out;
		});
		on("hs/search", q -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sv : services)
				if (p(q, "keyword").length() > 0 && (s(sv, "name").contains(p(q, "keyword")) || s(sv, "roadname").contains(p(q, "keyword"))))
					out.add(service(sv));
			return out;
		});
		on("hs/pics", q -> {
			Map<String, Object> sv = byKey(services, "serviceid", p(q, "serviceid"));
			if (sv == null)
				throw fail("没有这个服务区");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> pic : where(list(sv.get("pics")), "type", p(q, "type")))
				out.add(pick(pic, "id", "name", "pic", "price"));
			return out;
		});
		on("hs/oil", q -> {
			Map<String, Object> sv = byKey(services, "serviceid", p(q, "serviceid"));
			if (sv == null)
				throw fail("没有这个服务区");
			return Collections.singletonList(sv.get("oil"));
		});
		// ---- near, penalties, processing points
		on("near/xy", q -> {
			double lon = d(q(q), "x"), lat = d(q(q), "y");
			List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>(), st = new ArrayList<Map<String, Object>>(), sv = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> poi : nearest(pois, lon, lat, "coor_x", "coor_y", pois.size())) {
				String id = s(poi, "roadoldid");
				if (rs.size() < 3 && byKey(rs, "roadoldid", id) == null)
					rs.add(map("roadoldid", poi.get("roadoldid"), "type1", count(id, "", INCIDENT, CONTROL), "type2", count(id, "", PLANNED), "type3", count(id, "", NOTICE)));
				if (st.size() < 5 && s(poi, "pointtype").equals("1002001"))
					st.add(map("stationid", poi.get("poiid"), "name", poi.get("name"), "coor_x", poi.get("coor_x"), "coor_y", poi.get("coor_y")));
				if (sv.size() < 5 && s(poi, "pointtype").startsWith("1003"))
					sv.add(map("serviceid", poi.get("poiid")));
			}
			return map("roadoldid", rs, "stationid", st, "serviceid", sv, "illegalid", nearest(illegal, lon, lat, "longitude", "latitude", 5));
		});
		on("illegal/points", q -> {
			return where(illegal, "type", p(q, "type"));
		});
		on("illegal/punishList", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : punish)
				l.add(pick(m, "id", "title"));
			return l;
		});
		on("illegal/punish", q -> {
			Map<String, Object> m = byKey(punish, "id", p(q, "id"));
			if (m == null)
				throw fail("没有这项处罚标准");
			return m.get("items");
		});
		// ---- question answering and offline messages
		on("ask/askquestion", q -> {
			return new Raw(ask(p(q, "question")));
		});
		on("ask/askquestionAgain", q -> {
			Map<String, Object> a = byKey(asks, "id", p(q, "questionid"));
			return new Raw(a == null ? said("", "抱歉，没有找到这个问题", "", null, "") : said("", s(a, "answer"), "", null, s(a, "question")));
		});
		on("ask/getOfflineMsgNum", q -> {
			List<Map<String, Object>> l = offline.get(p(q, "deviceid"));
			return map("offlinenum", l == null ? 0 : l.size());
		});
		on("ask/getOfflineMsg", q -> {
			List<Map<String, Object>> l = offline.remove(p(q, "deviceid"));
			return l == null ? new ArrayList<Object>() : l;
		});
		on("location/sockets", q -> {
			throw fail("实时路况服务未开启");
		});
		// ---- bug bounty
		on("findbug/awardNum", q -> {
			return where(bugs, "userid", p(q, "userid")).size();
		});
		on("findbug/send", q -> {
			user(p(q, "userid"));
			if (p(q, "content").length() == 0)
				throw fail("请描述您发现的问题");
			List<String> pics = new ArrayList<String>();
			for (String f : p(q, "files").split(";"))
				if (f.split("\\|").length == 3)
					pics.add(upload(f.split("\\|")[2], f.split("\\|")[1]));
			bugs.add(map("userid", p(q, "userid"), "bugtype", p(q, "bugtype"), "content", p(q, "content"), "phone", p(q, "phone"), "files", pics,
					"phoneinfo", p(q, "phoneinfo"), "intime", time(System.currentTimeMillis())));
			log("bug report from " + p(q, "userid") + ": " + p(q, "content"));
			return null;
		});
	}

	private static Map<String, Object> q(Map<String, String> params) {
		return new HashMap<String, Object>(params);
	}

	private List<Map<String, Object>> versions(String key) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : list(notices.get(key))) {
			Map<String, Object> m = pick(v, "fileid", "filename", "filetype", "versionno", "remark");
			l.add(m);
		}
		return l;
	}

	/** A favourite list (read) with its add and remove writes. */
	private void favourites(String read, String add, String remove, final Map<String, Set<String>> favs, final String param, final String key) {
		on(read, q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			Set<String> set = favs.get(p(q, "userid"));
			if (set != null)
				for (String id : set)
					l.add(map(key, id));
			return l;
		});
		for (final String path : new String[] { add, remove })
			on(path, q -> {
				user(p(q, "userid"));
				String id = p(q, param);
				if (byKey(param.equals("cctvid") ? devices : roads, param.equals("cctvid") ? "deviceid" : "roadoldid", id) == null)
					throw fail("没有这个" + (param.equals("cctvid") ? "摄像机" : "路段"));
				Set<String> set = favs.get(p(q, "userid"));
				if (set == null)
					favs.put(p(q, "userid"), set = new java.util.TreeSet<String>());
				if (path.equals(add) && !set.add(id))
					throw fail("已经收藏过了");
				if (path.equals(remove) && !set.remove(id))
					throw fail("没有收藏");
				return null;
			});
	}
}
