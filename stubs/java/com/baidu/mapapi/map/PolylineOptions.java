/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolylineOptions (used by the overlayutil route
 * overlay to draw the route).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int color = 0xAA3366FF;
	private int width = 5;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay build() {
		if (points == null || points.size() < 2)
			throw new IllegalArgumentException("a polyline needs at least 2 points");
		return new Polyline(new ArrayList<LatLng>(points), color, width);
	}
}
