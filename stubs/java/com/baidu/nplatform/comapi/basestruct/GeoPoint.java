/*
 * Stand-in for the Baidu navi SDK's com.baidu.nplatform.comapi.basestruct.GeoPoint: a point in
 * micro-degrees (degrees x 1E6). Plain int fields, so Gson can read and write it.
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint() {
	}

	/** Longitude first, as the app's ObjectHelper.Convert2GeoPoint builds it. */
	public GeoPoint(int longitudeE6, int latitudeE6) {
		this.longitudeE6 = longitudeE6;
		this.latitudeE6 = latitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
