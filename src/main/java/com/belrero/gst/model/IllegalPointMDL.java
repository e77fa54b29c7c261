/*
 * Gson fills the annotated fields from the JSON keys named beside them. Every field also has a
 * setter, so the same object can be built or filled by hand. All the server values, coordinates
 * included, are held as text.
 */
package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * Traffic-violation processing point. latitude and longitude are kept as text; dis is the distance
 * in metres from the user, worked out on screen only.
 */
public class IllegalPointMDL {

	@SerializedName("id")
	private String Id;
	@SerializedName("zone")
	private String Zone;
	@SerializedName("name")
	private String Name;
	@SerializedName("address")
	private String Address;
	@SerializedName("work")
	private String Work;
	@SerializedName("phone")
	private String Phone;
	/**
	 * Latitude and longitude are strings, so any distance work must parse them first.
	 */
	@SerializedName("latitude")
	private String Latitude;
	@SerializedName("longitude")
	private String Longitude;
	@SerializedName("poitype")
	private String Poitype;
	@SerializedName("content")
	private String Content;

	public String getId() {
		return Id;
	}

	public void setId(String val) {
		Id = val;
	}

	public String getZone() {
		return Zone;
	}

	public void setZone(String val) {
		Zone = val;
	}

	public String getName() {
		return Name;
	}

	public void setName(String val) {
		Name = val;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String val) {
		Address = val;
	}

	public String getWork() {
		return Work;
	}

	public void setWork(String val) {
		Work = val;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String val) {
		Phone = val;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String val) {
		Latitude = val;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String val) {
		Longitude = val;
	}

	public String getPoitype() {
		return Poitype;
	}

	public void setPoitype(String val) {
		Poitype = val;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String val) {
		Content = val;
	}

	private double dis;

	public double getDis() {
		return dis;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}
}
