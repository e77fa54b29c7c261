/*
 * Stand-in for com.baidu.mapapi.overlayutil.DrivingRouteOverlay, the helper that Baidu's map SDK hands
 * out as source for apps to copy: draws a driving route as a line with start and end markers.
 * Subclasses give the marker images.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	/** The start marker's image; null draws the map's plain marker. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end marker's image; null draws the map's plain marker. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null)
			return options;
		List<LatLng> points = new ArrayList<LatLng>();
		if (mRouteLine.getAllStep() != null) {
			for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep())
				points.addAll(step.getWayPoints());
		}
		if (points.size() >= 2)
			options.add(new PolylineOptions().points(points).color(0xCC3A7BD5).width(10));
		if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null)
			options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).icon(getStartMarker()));
		if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null)
			options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).icon(getTerminalMarker()));
		return options;
	}
}
