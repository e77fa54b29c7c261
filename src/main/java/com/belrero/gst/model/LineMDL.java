/*
 * Collects the data for one line: start and end city, station and station code, their GeoPoint
 * coordinates, the events, roads and weather cities attached to it, an icon file, a map API URL
 * and several integer ids and flags. Getters hand back the stored references, so lists and points
 * are shared with the caller rather than copied. No field is derived from another, and the integer
 * fields read 0 until set except Dir.
 */
package com.belrero.gst.model;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.List;

public class LineMDL {
	private String IconFile;
	private String FromCity;
	private String FromStation;
	private String ToCity;
	private String ToStationCode;
	private String ToStation;
	private String FromStationCode;
	/**
	 * Returned as is by getEvents, so adding to or removing from that list changes this object's
	 * events; it is null until setEvents is called.
	 */
	private List<EventMDL> Events;
	private int Seq;
	/**
	 * Set only by their setters; unlike EventMDL.getCoor, nothing here builds a point from
	 * coordinate strings.
	 */
	private GeoPoint FromCoorPoint;
	private GeoPoint ToCoorPoint;
	private List<RoadOldMDL> Roads;
	private List<WeatherCityPoiMDL> WeatherCitys;
	private String GoogleMapApiUrl;
	private int UserId;
	private int Type;
	private int RoadLineId;
	/**
	 * Starts at 1, the only explicit default, so a fresh object reports Dir 1 while Seq, UserId,
	 * Type and RoadLineId report 0.
	 */
	private int Dir = 1;

	public int getDir() {
		return Dir;
	}

	public void setDir(int dir) {
		this.Dir = dir;
	}

	public List<EventMDL> getEvents() {
		return Events;
	}

	public void setEvents(List<EventMDL> value) {
		this.Events = value;
	}

	public String getGoogleMapApiUrl() {
		return GoogleMapApiUrl;
	}

	public void setGoogleMapApiUrl(String value) {
		this.GoogleMapApiUrl = value;
	}

	public List<WeatherCityPoiMDL> getWeatherCitys() {
		return WeatherCitys;
	}

	public void setWeatherCitys(List<WeatherCityPoiMDL> value) {
		this.WeatherCitys = value;
	}

	public GeoPoint getFromCoorPoint() {
		return FromCoorPoint;
	}

	public void setFromCoorPoint(GeoPoint value) {
		this.FromCoorPoint = value;
	}

	public GeoPoint getToCoorPoint() {
		return ToCoorPoint;
	}

	public void setToCoorPoint(GeoPoint value) {
		this.ToCoorPoint = value;
	}

	public List<RoadOldMDL> getRoads() {
		return Roads;
	}

	public void setRoads(List<RoadOldMDL> value) {
		this.Roads = value;
	}

	public int getSeq() {
		return Seq;
	}

	public void setSeq(int value) {
		this.Seq = value;
	}

	public String getIconFile() {
		return IconFile;
	}

	public void setIconFile(String value) {
		this.IconFile = value;
	}

	public String getFromCity() {
		return FromCity;
	}

	public void setFromCity(String value) {
		this.FromCity = value;
	}

	public String getFromStation() {
		return FromStation;
	}

	public void setFromStation(String value) {
		this.FromStation = value;
	}

	public String getToCity() {
		return ToCity;
	}

	public void setToCity(String value) {
		this.ToCity = value;
	}

	public String getToStationCode() {
		return ToStationCode;
	}

	public void setToStationCode(String value) {
		this.ToStationCode = value;
	}

	public String getToStation() {
		return ToStation;
	}

	public void setToStation(String value) {
		this.ToStation = value;
	}

	public String getFromStationCode() {
		return FromStationCode;
	}

	public void setFromStationCode(String value) {
		this.FromStationCode = value;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int value) {
		this.UserId = value;
	}

	public int getType() {
		return Type;
	}

	public void setType(int value) {
		this.Type = value;
	}

	public int getRoadLineId() {
		return RoadLineId;
	}

	public void setRoadLineId(int value) {
		this.RoadLineId = value;
	}
}
