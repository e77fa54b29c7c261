/*
 * Carries one point of an old road between the Gson reader, the RoadPoi table and the screens.
 * Gson fills the string fields from the keys named in the annotations; ids, sequence and the four
 * lane counts have int accessors and miles a double one, all converting through ObjectHelper,
 * while every other field, the coordinates included, is handed out as raw text. getCoor turns
 * those coordinate strings into a GeoPoint unless one has been set.
 */
package com.belrero.gst.model;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.belrero.zhgs.util.ObjectHelper;
import com.google.gson.annotations.SerializedName;

/**
 * Point of an old road (toll station, interchange, service area...): a row of the RoadPoi table and
 * an item of the "roadpoi" data set. The JSON keys are the column names (note "pointType" and
 * "Address"). coor_x is the longitude and coor_y the latitude.
 */
public class RoadPoiMDL {

	@SerializedName("poiid")
	private String PoiId;
	/**
	 * Uses the key roadoldid, the same key RoadOldMDL reads its own id from, and is read as int
	 * through getRoadOldId.
	 */
	@SerializedName("roadoldid")
	private String RoadOldId;
	@SerializedName("name")
	private String Name;
	@SerializedName("stationcode")
	private String StationCode;
	@SerializedName("miles")
	private String Miles;
	@SerializedName("status")
	private String Status;
	/**
	 * The key is camel-case pointType here, while RoadStationSiteMDL reads pointtype; Gson matches
	 * keys by exact case, so a reply using the other spelling leaves this null.
	 */
	@SerializedName("pointType")
	private String PointType;
	@SerializedName("remark")
	private String Remark;
	@SerializedName("coor_x")
	private String coor_x;
	@SerializedName("coor_y")
	private String coor_y;
	@SerializedName("seq")
	private String Seq;
	/**
	 * Picx and Picy are kept as raw text; no conversion is done here, unlike the coordinates
	 * behind getCoor.
	 */
	@SerializedName("picx")
	private String Picx;
	@SerializedName("picy")
	private String Picy;
	@SerializedName("phone")
	private String Phone;
	/**
	 * The key starts with a capital A, so a reply that sends address in lower case leaves this
	 * field null.
	 */
	@SerializedName("Address")
	private String Address;
	/**
	 * The four lane fields are text in the JSON and in the table but are read as int through
	 * ObjectHelper; their setters write the int back as text.
	 */
	@SerializedName("exportlanes")
	private String Exportlanes;
	@SerializedName("entralanes")
	private String Entralanes;
	@SerializedName("exportetclanes")
	private String Exportetclanes;
	@SerializedName("entraetclanes")
	private String Entraetclanes;
	@SerializedName("entranames")
	private String Entranames;
	@SerializedName("exportnames")
	private String Exportnames;
	@SerializedName("externalroad")
	private String Externalroad;
	@SerializedName("city")
	private String City;
	@SerializedName("price_stationcode")
	private String Price_stationcode;
	/**
	 * stationno stays text here, while StationMDL reads the same key as an int.
	 */
	@SerializedName("stationno")
	private String Stationno;

	public int getPoiId() {
		return ObjectHelper.Convert2Int(PoiId);
	}

	public void setPoiId(int val) {
		PoiId = ObjectHelper.Convert2String(val);
	}

	public int getRoadOldId() {
		return ObjectHelper.Convert2Int(RoadOldId);
	}

	public void setRoadOldId(int val) {
		RoadOldId = ObjectHelper.Convert2String(val);
	}

	public String getName() {
		return Name;
	}

	public void setName(String val) {
		Name = val;
	}

	public String getStationCode() {
		return StationCode;
	}

	public void setStationCode(String val) {
		StationCode = val;
	}

	public double getMiles() {
		return ObjectHelper.Convert2Double(Miles);
	}

	public void setMiles(double val) {
		Miles = ObjectHelper.Convert2String(val);
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String val) {
		Status = val;
	}

	public String getPointType() {
		return PointType;
	}

	public void setPointType(String val) {
		PointType = val;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}

	/**
	 * Returns the raw longitude text; getCoor is the parsed form of this and coor_y.
	 */
	public String getCoor_x() {
		return coor_x;
	}

	public void setCoor_x(String val) {
		coor_x = val;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public void setCoor_y(String val) {
		coor_y = val;
	}

	public int getSeq() {
		return ObjectHelper.Convert2Int(Seq);
	}

	public void setSeq(int val) {
		Seq = ObjectHelper.Convert2String(val);
	}

	public String getPicx() {
		return Picx;
	}

	public void setPicx(String val) {
		Picx = val;
	}

	public String getPicy() {
		return Picy;
	}

	public void setPicy(String val) {
		Picy = val;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String val) {
		Phone = val;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String val) {
		Address = val;
	}

	public int getExportlanes() {
		return ObjectHelper.Convert2Int(Exportlanes);
	}

	public void setExportlanes(int val) {
		Exportlanes = ObjectHelper.Convert2String(val);
	}

	public int getEntralanes() {
		return ObjectHelper.Convert2Int(Entralanes);
	}

	public void setEntralanes(int val) {
		Entralanes = ObjectHelper.Convert2String(val);
	}

	public int getExportetclanes() {
		return ObjectHelper.Convert2Int(Exportetclanes);
	}

	public void setExportetclanes(int val) {
		Exportetclanes = ObjectHelper.Convert2String(val);
	}

	public int getEntraetclanes() {
		return ObjectHelper.Convert2Int(Entraetclanes);
	}

	public void setEntraetclanes(int val) {
		Entraetclanes = ObjectHelper.Convert2String(val);
	}

	public String getEntranames() {
		return Entranames;
	}

	public void setEntranames(String val) {
		Entranames = val;
	}

	public String getExportnames() {
		return Exportnames;
	}

	public void setExportnames(String val) {
		Exportnames = val;
	}

	public String getExternalroad() {
		return Externalroad;
	}

	public void setExternalroad(String val) {
		Externalroad = val;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String val) {
		City = val;
	}

	public String getPrice_stationcode() {
		return Price_stationcode;
	}

	public void setPrice_stationcode(String val) {
		Price_stationcode = val;
	}

	public String getStationno() {
		return Stationno;
	}

	public void setStationno(String val) {
		Stationno = val;
	}

	/**
	 * Works as in RoadOldMDL: while it is null, getCoor calls Convert2GeoPoint on coor_y and
	 * coor_x on every read.
	 */
	private GeoPoint Coor;

	/**
	 * A point set through setCoor wins; otherwise it is built from coor_y (latitude) and coor_x
	 * (longitude) as the JSON gives them.
	 */
	public GeoPoint getCoor() {
		return Coor == null ? ObjectHelper.Convert2GeoPoint(coor_y, coor_x) : Coor;
	}

	/**
	 * Passing null drops the override and restores the fallback to the coordinate strings.
	 */
	public void setCoor(GeoPoint val) {
		Coor = val;
	}
}
