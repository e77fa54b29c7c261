/*
 * Integer point; the constructor stores latitude in x and longitude in y.
 */
package com.belrero.gst.model;

public class MyGeoPoint {
	public int x;
	public int y;

	public MyGeoPoint(int latitude, int longitude) {
		this.x = latitude;
		this.y = longitude;
	}
	
	public MyGeoPoint() {
	}
}
