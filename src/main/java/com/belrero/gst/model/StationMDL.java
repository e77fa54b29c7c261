/*
 * Carries one toll station of the schematic map between the Gson reader, the Station table and the
 * map code. Area, road and station numbers and the station id are text in the fields but int in
 * the accessors, converted both ways through ObjectHelper, while name, code and itype stay plain
 * text.
 */
package com.belrero.gst.model;

import com.belrero.zhgs.util.ObjectHelper;
import com.google.gson.annotations.SerializedName;

/**
 * Toll station of the schematic map: a row of the Station table, filled from the "simplemap" data
 * set. The JSON keys are the column names.
 */
public class StationMDL {

	/**
	 * areano and roadno use the same keys as RoadMDL, so a station and its road carry the same
	 * area and road numbers in the same form.
	 */
	@SerializedName("areano")
	private String AreaNo;
	@SerializedName("roadno")
	private String RoadNo;
	@SerializedName("stationno")
	private String StationNo;
	@SerializedName("stationname")
	private String StationName;
	@SerializedName("stationcode")
	private String StationCode;
	/**
	 * Passed through as text; this class gives its values no meaning.
	 */
	@SerializedName("itype")
	private String Itype;
	@SerializedName("stationid")
	private String Stationid;

	public int getAreaNo() {
		return ObjectHelper.Convert2Int(AreaNo);
	}

	public void setAreaNo(int val) {
		AreaNo = ObjectHelper.Convert2String(val);
	}

	public int getRoadNo() {
		return ObjectHelper.Convert2Int(RoadNo);
	}

	public void setRoadNo(int val) {
		RoadNo = ObjectHelper.Convert2String(val);
	}

	public int getStationNo() {
		return ObjectHelper.Convert2Int(StationNo);
	}

	public void setStationNo(int val) {
		StationNo = ObjectHelper.Convert2String(val);
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String val) {
		StationName = val;
	}

	public String getStationCode() {
		return StationCode;
	}

	public void setStationCode(String val) {
		StationCode = val;
	}

	public String getItype() {
		return Itype;
	}

	public void setItype(String val) {
		Itype = val;
	}

	public int getStationid() {
		return ObjectHelper.Convert2Int(Stationid);
	}

	public void setStationid(int val) {
		Stationid = ObjectHelper.Convert2String(val);
	}
}
