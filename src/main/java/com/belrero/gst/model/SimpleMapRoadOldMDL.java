package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * Position of an old road on a schematic map image: a row of the SimpleMapRoadOld table.
 */
public class SimpleMapRoadOldMDL {

	@SerializedName("mapid")
	private String Mapid;
	@SerializedName("roadoldid")
	private String Roadoldid;
	@SerializedName("x")
	private String X;
	@SerializedName("y")
	private String Y;

	public String getMapid() {
		return Mapid;
	}

	public void setMapid(String val) {
		Mapid = val;
	}

	public String getRoadoldid() {
		return Roadoldid;
	}

	public void setRoadoldid(String val) {
		Roadoldid = val;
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
