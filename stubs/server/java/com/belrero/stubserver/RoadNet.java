package com.belrero.stubserver;

import static com.belrero.stubserver.StubServer.d;
import static com.belrero.stubserver.StubServer.km;
import static com.belrero.stubserver.StubServer.list;
import static com.belrero.stubserver.StubServer.s;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The roads of the stand-in's data as lines through their points (roads.json "pois", ordered by mile
 * post): where a position lies on them, the position of a mile post, and the way between two points
 * (along the roads, changing road at points of the same name).
 */
final class RoadNet {

	/** A position matched to a road: the road, its mile post there, how far off the road (km), the road's forward bearing (degrees). */
	static final class Spot {
		Map<String, Object> road;
		double miles, off = Double.MAX_VALUE, bearing;
	}

	final List<Map<String, Object>> areas, roads, pois;

	RoadNet(File dir) throws Exception {
		Map<String, Object> r = StubServer.obj(load(dir, "roads.json"));
		areas = list(r.get("areas"));
		roads = list(r.get("roads"));
		pois = list(r.get("pois"));
	}

	static Object load(File dir, String name) throws Exception {
		InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, name)), "UTF-8");
		try {
			return StubServer.GSON.fromJson(in, Object.class);
		} finally {
			in.close();
		}
	}

	/** The points of a road by mile post, smallest first. */
	List<Map<String, Object>> line(String roadoldid) {
		List<Map<String, Object>> l = StubServer.where(pois, "roadoldid", roadoldid);
		l.sort((a, b) -> Double.compare(d(a, "miles"), d(b, "miles")));
		return l;
	}

	/** Kilometres east and north of (lon0, lat0). */
	private static double[] xy(double lon, double lat, double lon0, double lat0) {
		return new double[] { (lon - lon0) * 111.32 * Math.cos(Math.toRadians(lat0)), (lat - lat0) * 110.57 };
	}

	/** The nearest stretch of any road to the point. */
	Spot locate(double lon, double lat) {
		Spot best = new Spot();
		for (Map<String, Object> road : roads) {
			List<Map<String, Object>> l = line(s(road, "roadoldid"));
			for (int k = 0; k + 1 < l.size(); k++) {
				Map<String, Object> a = l.get(k), b = l.get(k + 1);
				double[] p = xy(lon, lat, d(a, "coor_x"), d(a, "coor_y")), v = xy(d(b, "coor_x"), d(b, "coor_y"), d(a, "coor_x"), d(a, "coor_y"));
				double len = v[0] * v[0] + v[1] * v[1];
				double t = len == 0 ? 0 : Math.max(0, Math.min(1, (p[0] * v[0] + p[1] * v[1]) / len));
				double off = Math.hypot(p[0] - t * v[0], p[1] - t * v[1]);
				if (off < best.off) {
					best.road = road;
					best.off = off;
					best.miles = d(a, "miles") + t * (d(b, "miles") - d(a, "miles"));
					best.bearing = Math.toDegrees(Math.atan2(v[0], v[1]));
				}
			}
		}
		return best;
	}

	/** Longitude and latitude at a mile post of a road. */
	double[] at(String roadoldid, double miles) {
		List<Map<String, Object>> l = line(roadoldid);
		Map<String, Object> a = l.get(0), b = l.get(0);
		for (Map<String, Object> p : l) {
			b = p;
			if (d(p, "miles") >= miles)
				break;
			a = p;
		}
		double span = d(b, "miles") - d(a, "miles"), f = span <= 0 ? 0 : (miles - d(a, "miles")) / span;
		return new double[] { d(a, "coor_x") + f * (d(b, "coor_x") - d(a, "coor_x")), d(a, "coor_y") + f * (d(b, "coor_y") - d(a, "coor_y")) };
	}

	/** The point nearest to a position. */
	Map<String, Object> nearest(double lon, double lat) {
		Map<String, Object> best = null;
		for (Map<String, Object> p : pois)
			if (best == null || km(lon, lat, d(p, "coor_x"), d(p, "coor_y")) < km(lon, lat, d(best, "coor_x"), d(best, "coor_y")))
				best = p;
		return best;
	}

	/** The points from a to b along the roads, shortest by mile posts; null when no road leads there. */
	List<Map<String, Object>> way(Map<String, Object> a, Map<String, Object> b) {
		Map<Map<String, Object>, Double> dist = new HashMap<Map<String, Object>, Double>();
		Map<Map<String, Object>, Map<String, Object>> prev = new HashMap<Map<String, Object>, Map<String, Object>>();
		List<Map<String, Object>> open = new ArrayList<Map<String, Object>>(pois);
		dist.put(a, 0.0);
		while (true) {
			Map<String, Object> u = null;
			for (Map<String, Object> n : open)
				if (dist.containsKey(n) && (u == null || dist.get(n) < dist.get(u)))
					u = n;
			if (u == null || u == b)
				break;
			open.remove(u);
			List<Map<String, Object>> l = line(s(u, "roadoldid"));
			int k = l.indexOf(u);
			for (Map<String, Object> v : open) {
				boolean next = s(v, "roadoldid").equals(s(u, "roadoldid")) && Math.abs(l.indexOf(v) - k) == 1;
				if (!next && !s(v, "name").equals(s(u, "name")))
					continue;
				double w = dist.get(u) + (next ? Math.abs(d(u, "miles") - d(v, "miles")) : 0);
				if (!dist.containsKey(v) || w < dist.get(v)) {
					dist.put(v, w);
					prev.put(v, u);
				}
			}
		}
		if (!dist.containsKey(b))
			return null;
		List<Map<String, Object>> way = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n = b; n != null; n = prev.get(n))
			way.add(0, n);
		return way;
	}
}
