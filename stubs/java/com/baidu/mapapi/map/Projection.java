/*
 * Part of the Baidu map SDK stand-in (not an SDK class): Web-Mercator pixel coordinates, with the world
 * 256 * 2^zoom pixels wide.
 */
package com.baidu.mapapi.map;

final class Projection {
	private Projection() {
	}

	static double worldSize(double zoom) {
		return 256 * Math.pow(2, zoom);
	}

	static double worldX(double longitude, double zoom) {
		return (longitude + 180) / 360 * worldSize(zoom);
	}

	static double worldY(double latitude, double zoom) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize(zoom);
	}

	static double longitude(double worldX, double zoom) {
		return worldX / worldSize(zoom) * 360 - 180;
	}

	static double latitude(double worldY, double zoom) {
		double n = Math.PI - 2 * Math.PI * worldY / worldSize(zoom);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/** Ground metres per pixel at the latitude. */
	static double metresPerPixel(double latitude, double zoom) {
		return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0 / worldSize(zoom);
	}
}
