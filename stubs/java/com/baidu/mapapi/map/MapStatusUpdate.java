/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a change of the map's centre
 * and/or zoom level, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private LatLng target;
	private float zoomTo = Float.NaN;
	private float zoomBy;
	private LatLngBounds bounds;

	static MapStatusUpdate target(LatLng target) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.target = target;
		return u;
	}

	static MapStatusUpdate zoomTo(float zoom) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.zoomTo = zoom;
		return u;
	}

	static MapStatusUpdate zoomBy(float amount) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.zoomBy = amount;
		return u;
	}

	static MapStatusUpdate bounds(LatLngBounds bounds) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.bounds = bounds;
		return u;
	}

	/** The status after this change, for a map view of the given size in pixels. */
	MapStatus apply(MapStatus from, int width, int height) {
		LatLng t = from.target;
		float z = from.zoom;
		if (target != null)
			t = target;
		if (!Float.isNaN(zoomTo))
			z = zoomTo;
		z += zoomBy;
		if (bounds != null) {
			t = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
					(bounds.northeast.longitude + bounds.southwest.longitude) / 2);
			double dx = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
			double dy = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
			// At zoom 0 the world is 256 px wide; each level doubles it. Pick the largest zoom that fits.
			double fitX = dx > 0 ? Math.log(width / dx) / Math.log(2) : BaiduMap.MAX_ZOOM;
			double fitY = dy > 0 ? Math.log(height / dy) / Math.log(2) : BaiduMap.MAX_ZOOM;
			z = (float) Math.floor(Math.min(fitX, fitY));
		}
		return new MapStatus(t, Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, z)));
	}
}
