package com.belrero.stubserver;

import static com.belrero.stubserver.StubServer.d;
import static com.belrero.stubserver.StubServer.list;
import static com.belrero.stubserver.StubServer.map;
import static com.belrero.stubserver.StubServer.s;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live road feed (TCP). The app sends frames "#zhejianggst|<device>|<session>|201|<lon>,<lat>,<heading>,<km/h>;…&"
 * (newest fix first); each frame is answered with one line of '#'-separated messages: 500 with a new
 * session when the frame has none, 801 with the road, the stations around and the direction of travel
 * (roadid 0 when the position is on no road), then what lies ahead on that road not yet told in this
 * session: 802 devices, 803 events, 804 voice points (toll stations and service areas).
 */
final class RoadFeed {
	static final double DEVICES_AHEAD = 20, AHEAD = 30, OFF_ROAD = 3;

	private static final class Session {
		final Set<String> told = new HashSet<String>();
		String road = "";
		double miles;
	}

	private final StubServer server;
	private final RoadNet net;
	private final List<Map<String, Object>> devices, events;
	private final ServerSocket socket;
	private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private final List<Socket> clients = new ArrayList<Socket>();

	RoadFeed(StubServer server, RoadNet net) throws Exception {
		this.server = server;
		this.net = net;
		devices = list(RoadNet.load(server.dataDir(), "devices.json"));
		events = list(RoadNet.load(server.dataDir(), "events.json"));
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "road-feed");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return socket.getLocalPort();
	}

	void stop() {
		try {
			socket.close();
			synchronized (clients) {
				for (Socket c : clients)
					c.close();
			}
		} catch (Exception ignored) {
		}
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				final Socket c = socket.accept();
				synchronized (clients) {
					clients.add(c);
				}
				Thread t = new Thread(() -> serve(c), "road-feed-client");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void serve(Socket c) {
		try {
			Reader in = new InputStreamReader(c.getInputStream(), "UTF-8");
			OutputStream out = c.getOutputStream();
			StringBuilder frame = new StringBuilder();
			for (int ch; (ch = in.read()) != -1;) {
				if (ch != '&') {
					frame.append((char) ch);
					continue;
				}
				String reply = answer(frame.toString().trim().replaceFirst("^#", ""));
				frame.setLength(0);
				if (reply.length() > 0) {
					out.write((reply + "\n").getBytes("UTF-8"));
					out.flush();
				}
			}
		} catch (Exception ignored) {
		} finally {
			synchronized (clients) {
				clients.remove(c);
			}
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** The messages answering one frame, '#'-separated; "" for a frame that is no position report. */
	synchronized String answer(String frame) {
		String[] f = frame.split("\\|");
		if (f.length < 5 || !f[0].equals("zhejianggst") || !f[3].equals("201"))
			return "";
		List<Object> out = new ArrayList<Object>();
		int index = num(f[2]);
		Session session = sessions.get(index);
		if (session == null) {
			index = sessions.size() + 1;
			sessions.put(index, session = new Session());
			out.add(map("status", "ok", "cmd", "500", "data", map("index", index + "")));
		}
		List<double[]> fixes = new ArrayList<double[]>();
		for (String p : f[4].split(";")) {
			String[] v = p.split(",");
			if (v.length >= 4)
				fixes.add(new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]) });
		}
		if (fixes.isEmpty())
			return "";
		RoadNet.Spot at = net.locate(fixes.get(0)[0], fixes.get(0)[1]);
		if (at.off > OFF_ROAD) {
			session.road = "";
			out.add(map("status", "ok", "cmd", "801", "data", map("roadid", "0")));
			return join(out);
		}
		String road = s(at.road, "roadoldid");
		// direction of travel: from the oldest fix of the frame, else from the last frame, else from the heading
		double[] last = fixes.get(fixes.size() - 1);
		RoadNet.Spot from = fixes.size() > 1 ? net.locate(last[0], last[1]) : null;
		boolean forward;
		if (from != null && s(from.road, "roadoldid").equals(road) && Math.abs(from.miles - at.miles) > 0.01)
			forward = at.miles > from.miles;
		else if (session.road.equals(road) && Math.abs(session.miles - at.miles) > 0.01)
			forward = at.miles > session.miles;
		else
			forward = Math.cos(Math.toRadians(fixes.get(0)[2] - at.bearing)) >= 0;
		session.road = road;
		session.miles = at.miles;
		List<Map<String, Object>> line = net.line(road);
		String passed = "0", next = "0";
		for (Map<String, Object> p : forward ? line : reverse(line))
			if (forward ? d(p, "miles") <= at.miles : d(p, "miles") >= at.miles)
				passed = s(p, "poiid");
			else if (next.equals("0"))
				next = s(p, "poiid");
		out.add(map("status", "ok", "cmd", "801", "data",
				map("roadid", road, "startstation", passed, "endstation", next, "direction", forward ? "1" : "2")));
		String dir = forward ? "1005001" : "1005002";
		List<Object> said = new ArrayList<Object>();
		for (Map<String, Object> dv : StubServer.where(devices, "roadoldid", road))
			if (ahead(at.miles, d(dv, "miles"), forward, DEVICES_AHEAD) && way(dv, dir) && session.told.add("d" + s(dv, "deviceid"))) {
				String remark = s(dv, "remark"), cctv = s(dv, "devicetype").equals("1004001") ? "1" : "";
				said.add(map("poiid", s(dv, "deviceid"), "poitype", s(dv, "devicetype"), "longitude", s(dv, "coor_x"), "latitude", s(dv, "coor_y"),
						"content", cctv.length() > 0 ? "前方" + km(at, dv) + "公里有监控" : "前方情报板提示：" + remark,
						"remark", remark.startsWith("/files/") ? server.baseUrl() + remark : remark));
			}
		if (!said.isEmpty())
			out.add(map("status", "ok", "cmd", "802", "data", said));
		said = new ArrayList<Object>();
		for (Map<String, Object> e : StubServer.where(events, "roadoldid", road))
			if (!s(e, "eventtype").equals(StubServer.NOTICE) && ahead(at.miles, d(e, "miles"), forward, AHEAD) && way(e, dir)
					&& session.told.add("e" + s(e, "eventid"))) {
				double[] p = net.at(road, d(e, "miles"));
				said.add(map("eventid", s(e, "eventid"), "eventtype", s(e, "eventtype"), "longitude", p[0] + "", "latitude", p[1] + "",
						"content", "前方" + km(at, e) + "公里，" + s(e, "remark")));
			}
		if (!said.isEmpty())
			out.add(map("status", "ok", "cmd", "803", "data", said));
		said = new ArrayList<Object>();
		for (Map<String, Object> p : line)
			if ((s(p, "pointtype").equals("1002001") || s(p, "pointtype").startsWith("1003")) && ahead(at.miles, d(p, "miles"), forward, AHEAD)
					&& session.told.add("v" + s(p, "poiid")))
				said.add(map("pointid", s(p, "poiid"), "poiid", s(p, "poiid"), "pointname", s(p, "name"), "longitude", s(p, "coor_x"),
						"latitude", s(p, "coor_y"), "isclick", "1", "voicetext",
						java.util.Collections.singletonList(map("content", "前方" + km(at, p) + "公里到达" + s(p, "name"), "interval", "0", "id", s(p, "poiid")))));
		if (!said.isEmpty())
			out.add(map("status", "ok", "cmd", "804", "data", said));
		return join(out);
	}

	private static boolean ahead(double at, double miles, boolean forward, double within) {
		double k = forward ? miles - at : at - miles;
		return k > 0 && k <= within;
	}

	/** Whether a device or event lies on the side of the road of this direction (either side when it has none). */
	private static boolean way(Map<String, Object> m, String dir) {
		return !s(m, "direction").startsWith("1005") || s(m, "direction").equals(dir);
	}

	private static long km(RoadNet.Spot at, Map<String, Object> m) {
		return Math.max(1, Math.round(Math.abs(d(m, "miles") - at.miles)));
	}

	private static <T> List<T> reverse(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		java.util.Collections.reverse(r);
		return r;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String join(List<Object> messages) {
		StringBuilder b = new StringBuilder();
		for (Object m : messages)
			b.append(b.length() > 0 ? "#" : "").append(StubServer.GSON.toJson(m));
		return b.toString();
	}
}
