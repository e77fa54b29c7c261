/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	/** Centres the map on the point. */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return MapStatusUpdate.target(latLng);
	}

	/** Centres the map on the box at the largest zoom level that shows all of it. */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return MapStatusUpdate.bounds(bounds);
	}

	/** Sets the zoom level. */
	public static MapStatusUpdate zoomTo(float zoom) {
		return MapStatusUpdate.zoomTo(zoom);
	}

	/** Adds to the current zoom level. */
	public static MapStatusUpdate zoomBy(float amount) {
		return MapStatusUpdate.zoomBy(amount);
	}
}
