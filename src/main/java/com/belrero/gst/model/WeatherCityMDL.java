package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Today's weather at a city or place (getWeatherdetailfirst, getWeatherdetailsecond): the weather
 * text (w1), the temperature (t1) and the weather icon address (p1).
 */
public class WeatherCityMDL implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("city")
	private String city;
	@SerializedName("w1")
	private String w1;
	@SerializedName("t1")
	private String t1;
	@SerializedName("p1")
	private String p1;

	public String getCity() {
		return city;
	}

	public String getW1() {
		return w1;
	}

	public String getT1() {
		return t1;
	}

	public String getP1() {
		return p1;
	}
}
