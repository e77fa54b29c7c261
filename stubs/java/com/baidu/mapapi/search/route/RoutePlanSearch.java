/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.RoutePlanSearch. A driving search is
 * sent to the backend stand-in ({zhgs.server}/map/route) on a background thread; its answer reaches the
 * listener on the main looper: the route, RESULT_NOT_FOUND when there is none, NETWORK_ERROR when the
 * backend can't be reached (or zhgs.server is unset).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.BackendStandIn;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePlanSearch {
	private volatile OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Drops the listener: no answer reaches it afterwards. */
	public void destroy() {
		listener = null;
	}

	/** False (and no search) when the start or the end is missing. */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (option == null || option.from == null || option.to == null)
			return false;
		final Map<String, String> params = new HashMap<String, String>();
		put(params, "from", option.from);
		put(params, "to", option.to);
		String city = option.from.city != null ? option.from.city : option.to.city;
		if (city != null)
			params.put("city", city);
		BackendStandIn.inBackground(new Runnable() {
			@Override
			public void run() {
				final DrivingRouteResult result = search(params);
				BackendStandIn.onMain(new Runnable() {
					@Override
					public void run() {
						OnGetRoutePlanResultListener l = listener;
						if (l != null)
							l.onGetDrivingRouteResult(result);
					}
				});
			}
		});
		return true;
	}

	private static void put(Map<String, String> params, String prefix, PlanNode node) {
		if (node.location != null) {
			params.put(prefix + "_lat", String.valueOf(node.location.latitude));
			params.put(prefix + "_lng", String.valueOf(node.location.longitude));
		} else {
			params.put(prefix + "_name", node.name);
		}
	}

	private static DrivingRouteResult search(Map<String, String> params) {
		DrivingRouteResult result = new DrivingRouteResult();
		Object data;
		try {
			data = BackendStandIn.post("/map/route", params);
		} catch (IOException e) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		DrivingRouteLine line = data instanceof JSONObject ? line((JSONObject) data) : null;
		if (line == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.routeLines = Collections.singletonList(line);
		}
		return result;
	}

	/**
	 * The route from the reply, or null when it has fewer than two points. Each step starts at the route
	 * point nearest its own position (searching forward from the step before) and runs to the next step.
	 */
	private static DrivingRouteLine line(JSONObject data) {
		List<LatLng> points = latLngs(data.optJSONArray("points"));
		if (points.size() < 2)
			return null;
		List<LatLng> stepAt = latLngs(data.optJSONArray("steps"));
		List<Integer> starts = new ArrayList<Integer>();
		starts.add(0);
		int from = 0;
		for (int s = 1; s < stepAt.size(); s++) {
			LatLng p = stepAt.get(s);
			int best = -1;
			double bestD = Double.MAX_VALUE;
			for (int i = from + 1; i < points.size() - 1; i++) {
				double dLat = points.get(i).latitude - p.latitude;
				double dLng = points.get(i).longitude - p.longitude;
				double d = dLat * dLat + dLng * dLng;
				if (d < bestD) {
					bestD = d;
					best = i;
				}
			}
			if (best > from) {
				starts.add(best);
				from = best;
			}
		}
		starts.add(points.size());
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		for (int s = 0; s + 1 < starts.size(); s++)
			steps.add(new DrivingRouteLine.DrivingStep(
					new ArrayList<LatLng>(points.subList(starts.get(s), starts.get(s + 1)))));
		return new DrivingRouteLine(new RouteNode(points.get(0)), new RouteNode(points.get(points.size() - 1)),
				steps);
	}

	private static List<LatLng> latLngs(JSONArray array) {
		List<LatLng> list = new ArrayList<LatLng>();
		if (array == null)
			return list;
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null && o.has("lat") && o.has("lng"))
				list.add(new LatLng(o.optDouble("lat"), o.optDouble("lng")));
		}
		return list;
	}
}
