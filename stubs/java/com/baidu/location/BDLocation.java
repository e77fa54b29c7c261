/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: a location fix. Speed is in
 * metres per second, direction in degrees clockwise from north, radius (accuracy) in metres; the city
 * is filled when the client was asked for an address.
 */
package com.baidu.location;

public class BDLocation {
	/** locType of a fix from satellites, of one from the network, and of no fix at all. */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeCriteriaException = 62;

	private double latitude;
	private double longitude;
	private float speed;
	private float direction;
	private float radius;
	private int locType = TypeCriteriaException;
	String city;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public float getRadius() {
		return radius;
	}

	void setRadius(float radius) {
		this.radius = radius;
	}

	public int getLocType() {
		return locType;
	}

	void setLocType(int locType) {
		this.locType = locType;
	}

	public String getCity() {
		return city;
	}
}
