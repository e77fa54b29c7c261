package com.belrero.stubserver;

import static com.belrero.stubserver.StubServer.d;
import static com.belrero.stubserver.StubServer.fail;
import static com.belrero.stubserver.StubServer.km;
import static com.belrero.stubserver.StubServer.list;
import static com.belrero.stubserver.StubServer.map;
import static com.belrero.stubserver.StubServer.p;
import static com.belrero.stubserver.StubServer.s;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What Baidu's servers give the map SDK, for the SDK stand-ins in stubs/java: place search, driving
 * routes along the stand-in's roads, reverse geocoding and the offline-map catalogue. Places are the
 * road points (toll stations, service areas, interchanges) and places.json (fuel stations, repair shops).
 */
final class MapServices {
	static final int PAGE = 10;

	private final RoadNet net;
	private final List<Map<String, Object>> places = new ArrayList<Map<String, Object>>(), cities;

	MapServices(StubServer server, RoadNet net) throws Exception {
		this.net = net;
		cities = list(RoadNet.load(server.dataDir(), "cities.json"));
		for (Map<String, Object> poi : net.pois) {
			String t = s(poi, "pointtype");
			String type = t.equals("1002001") ? "收费站" : t.equals("1002003") ? "枢纽 互通" : t.equals("1003003") ? "加油站"
					: t.equals("1003004") ? "停车区" : t.startsWith("1003") ? "服务区 加油站 餐饮 停车" : "";
			places.add(map("uid", "poi" + s(poi, "poiid"), "name", s(poi, "name"), "type", type, "address", s(poi, "address"), "city", s(poi, "city"),
					"phone", s(poi, "phone"), "lat", d(poi, "coor_y"), "lng", d(poi, "coor_x")));
		}
		places.addAll(list(RoadNet.load(server.dataDir(), "places.json")));
		server.route("/map/poisearch", this::search);
		server.route("/map/route", this::route);
		server.route("/map/geocoder", this::geocode);
		server.route("/map/offline/list", q -> offline());
		server.route("/map/offline/download", q -> {
			for (Map<String, Object> province : offline())
				for (Map<String, Object> c : list(province.get("childCities")))
					if (s(c, "cityID").equals(p(q, "cityID")))
						return map("cityID", c.get("cityID"), "size", c.get("size"));
			throw fail("没有这个城市的离线地图");
		});
	}

	private static String city(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** Places whose name or kind holds the keyword: within radius metres of lat/lng when a radius is given, else in the city; nearest first when lat/lng are given. */
	private Object search(Map<String, String> q) {
		final String keyword = p(q, "keyword"), city = city(p(q, "city"));
		final boolean near = p(q, "lat").length() > 0 && p(q, "lng").length() > 0;
		final double lat = near ? Double.parseDouble(p(q, "lat")) : 0, lng = near ? Double.parseDouble(p(q, "lng")) : 0;
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pl : places) {
			if (keyword.length() == 0 || !s(pl, "name").contains(keyword) && !s(pl, "type").contains(keyword))
				continue;
			if (near && p(q, "radius").length() > 0 ? km(lng, lat, d(pl, "lng"), d(pl, "lat")) * 1000 > Double.parseDouble(p(q, "radius"))
					: city.length() > 0 && !city(s(pl, "city")).equals(city))
				continue;
			found.add(StubServer.pick(pl, "uid", "name", "address", "city", "phone", "lat", "lng"));
		}
		if (near)
			found.sort(Comparator.comparingDouble(pl -> km(lng, lat, d(pl, "lng"), d(pl, "lat"))));
		int page = p(q, "pageNum").length() == 0 ? 0 : Integer.parseInt(p(q, "pageNum"));
		return StubServer.page(found, page, PAGE);
	}

	/** lat/lng of one end of a route: its own, or those of the place of that name (the same name before a longer one, then one in the city). */
	private double[] end(Map<String, String> q, String end) throws Exception {
		if (p(q, end + "_lat").length() > 0)
			return new double[] { Double.parseDouble(p(q, end + "_lat")), Double.parseDouble(p(q, end + "_lng")) };
		String name = p(q, end + "_name");
		List<Map<String, Object>> named = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pl : places)
			named.add(map("name", s(pl, "name"), "lat", d(pl, "lat"), "lng", d(pl, "lng"), "city", s(pl, "city")));
		for (Map<String, Object> c : cities)
			for (Map<String, Object> pl : list(c.get("places")))
				named.add(map("name", s(pl, "name"), "lat", d(pl, "coor_y"), "lng", d(pl, "coor_x"), "city", s(c, "city")));
		Map<String, Object> pick = null;
		int best = 0;
		for (Map<String, Object> n : named) {
			int score = name.length() == 0 || !s(n, "name").contains(name) ? 0
					: (s(n, "name").equals(name) ? 3 : 1) + (city(s(n, "city")).equals(city(p(q, "city"))) ? 1 : 0);
			if (score > best) {
				best = score;
				pick = n;
			}
		}
		if (pick == null)
			throw fail("没有找到" + name);
		return new double[] { d(pick, "lat"), d(pick, "lng") };
	}

	/** From the start to the road point nearest it, along the roads to the road point nearest the end, and on to the end. */
	private Object route(Map<String, String> q) throws Exception {
		double[] from = end(q, "from"), to = end(q, "to");
		List<Map<String, Object>> way = net.way(net.nearest(from[1], from[0]), net.nearest(to[1], to[0]));
		if (way == null)
			throw fail("没有可通行的路线");
		List<Map<String, Object>> points = new ArrayList<Map<String, Object>>(), steps = new ArrayList<Map<String, Object>>();
		points.add(map("lat", from[0], "lng", from[1]));
		String road = "";
		for (int k = 0; k < way.size(); k++) {
			Map<String, Object> p = way.get(k);
			Map<String, Object> at = map("lat", d(p, "coor_y"), "lng", d(p, "coor_x"));
			if (!at.equals(points.get(points.size() - 1)))
				points.add(at);
			// a road is entered where the way goes on along it (not where it only changes road at a junction)
			if (!s(p, "roadoldid").equals(road) && k + 1 < way.size() && s(way.get(k + 1), "roadoldid").equals(s(p, "roadoldid"))) {
				String name = s(StubServer.byKey(net.roads, "roadoldid", s(p, "roadoldid")), "shortname");
				steps.add(map("instruction", (road.length() == 0 ? "从" + s(p, "name") + "驶入" : "在" + s(p, "name") + "转入") + name, "lat", at.get("lat"), "lng", at.get("lng")));
				road = s(p, "roadoldid");
			}
		}
		if (!map("lat", to[0], "lng", to[1]).equals(points.get(points.size() - 1)))
			points.add(map("lat", to[0], "lng", to[1]));
		steps.add(map("instruction", "到达终点", "lat", to[0], "lng", to[1]));
		double m = 0;
		for (int k = 1; k < points.size(); k++)
			m += km(d(points.get(k - 1), "lng"), d(points.get(k - 1), "lat"), d(points.get(k), "lng"), d(points.get(k), "lat")) * 1000;
		return map("distance", Math.round(m), "duration", Math.round(m / 25), "points", points, "steps", steps);
	}

	private String province(String city) {
		for (Map<String, Object> poi : StubServer.where(net.pois, "city", city))
			return s(StubServer.byKey(net.areas, "areano", s(StubServer.byKey(net.roads, "roadoldid", s(poi, "roadoldid")), "areano")), "areaname") + "省";
		return "";
	}

	/** The city of the nearest road point, the nearest district of that city, and the road there. */
	private Object geocode(Map<String, String> q) {
		double lat = Double.parseDouble(p(q, "lat")), lng = Double.parseDouble(p(q, "lng"));
		Map<String, Object> poi = net.nearest(lng, lat);
		String city = s(poi, "city"), district = "";
		double best = Double.MAX_VALUE;
		for (Map<String, Object> c : StubServer.where(cities, "city", city))
			for (Map<String, Object> pl : list(c.get("places")))
				if (s(pl, "type").equals("2") && km(lng, lat, d(pl, "coor_x"), d(pl, "coor_y")) < best) {
					best = km(lng, lat, d(pl, "coor_x"), d(pl, "coor_y"));
					district = s(pl, "name");
				}
		String street = s(StubServer.byKey(net.roads, "roadoldid", s(poi, "roadoldid")), "shortname");
		return map("province", province(city), "city", city + "市", "district", district, "street", street,
				"address", province(city) + city + "市" + district + street);
	}

	/** Provinces with their cities (those of the road points); a city's map size grows with the places in it. */
	private List<Map<String, Object>> offline() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> area : net.areas) {
			Map<String, Map<String, Object>> children = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> poi : net.pois)
				if (province(s(poi, "city")).equals(s(area, "areaname") + "省") && !children.containsKey(s(poi, "city")))
					children.put(s(poi, "city"), map("cityID", StubServer.i(area, "areano") * 100 + children.size() + 1, "cityName", s(poi, "city") + "市", "size", 0));
			long total = 0;
			for (Map<String, Object> c : children.values()) {
				int n = 0;
				for (Map<String, Object> pl : places)
					if (city(s(c, "cityName")).equals(s(pl, "city")))
						n++;
				c.put("size", (4 + n) * 1024 * 1024);
				total += (4 + n) * 1024 * 1024;
			}
			out.add(map("cityID", StubServer.i(area, "areano"), "cityName", s(area, "areaname") + "省", "size", total,
					"childCities", new ArrayList<Object>(children.values())));
		}
		return out;
	}
}
