package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * Seed point of one traffic section on a schematic map image: a row of the SimpleMapPub and
 * MinSimpleMapPub tables. x and y are pixel positions, kept as text like every column.
 */
public class SimpleMapsPubMDL {

	@SerializedName("id")
	private String Id;
	@SerializedName("mapid")
	private String Mapid;
	@SerializedName("pubcode")
	private String Pubcode;
	@SerializedName("x")
	private String X;
	@SerializedName("y")
	private String Y;

	public String getId() {
		return Id;
	}

	public void setId(String val) {
		Id = val;
	}

	public String getMapid() {
		return Mapid;
	}

	public void setMapid(String val) {
		Mapid = val;
	}

	public String getPubcode() {
		return Pubcode;
	}

	public void setPubcode(String val) {
		Pubcode = val;
	}

	public String getX() {
		return X;
	}

	public void setX(String val) {
		X = val;
	}

	public String getY() {
		return Y;
	}

	public void setY(String val) {
		Y = val;
	}
}
