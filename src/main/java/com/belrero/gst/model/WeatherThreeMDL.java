package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * Three-day forecast of a place, read from the same getWeatherdetailsecond items as WeatherCityMDL:
 * today (w1, t1, p1) comes from there, tomorrow and the day after are w2, t2, p2 and w3, t3, p3;
 * day1 to day3 are the three dates. It is handed to the detail screen as a Serializable extra.
 */
public class WeatherThreeMDL extends WeatherCityMDL {

	private static final long serialVersionUID = 1L;

	@SerializedName("w2")
	private String w2;
	@SerializedName("t2")
	private String t2;
	@SerializedName("p2")
	private String p2;
	@SerializedName("w3")
	private String w3;
	@SerializedName("t3")
	private String t3;
	@SerializedName("p3")
	private String p3;
	@SerializedName("day1")
	private String day1;
	@SerializedName("day2")
	private String day2;
	@SerializedName("day3")
	private String day3;

	public String getW2() {
		return w2;
	}

	public String getT2() {
		return t2;
	}

	public String getP2() {
		return p2;
	}

	public String getW3() {
		return w3;
	}

	public String getT3() {
		return t3;
	}

	public String getP3() {
		return p3;
	}

	public String getDay1() {
		return day1;
	}

	public String getDay2() {
		return day2;
	}

	public String getDay3() {
		return day3;
	}
}
