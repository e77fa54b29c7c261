/*
 * Carries one old road between the Gson reader, the RoadOld table and the screens. Gson writes the
 * string fields straight from the JSON keys in the annotations; getters turn the numeric ones into
 * int or double through ObjectHelper, and setters turn them back into text. The position is held
 * twice, as the raw coor_x and coor_y strings and as an optional GeoPoint that overrides them.
 */
package com.belrero.gst.model;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.belrero.zhgs.util.ObjectHelper;

/**
 * Old-road record: a row of the RoadOld table and an item of the "roadold" data set. The JSON keys
 * are the column names. Numbers are kept as strings and converted in the getters. The event,
 * construction and notice counts are filled at run time only.
 */
public class RoadOldMDL {

	@SerializedName("roadoldid")
	private String RoadOldId;
	@SerializedName("roadoldcode")
	private String RoadOldCode;
	@SerializedName("shortname")
	private String ShortName;
	@SerializedName("startend")
	private String StartEnd;
	@SerializedName("miles")
	private String Miles;
	@SerializedName("status")
	private String Status;
	/**
	 * The field is named IcoFile but the key is iconfile; Gson matches on the annotation, so
	 * renaming the field does not change parsing.
	 */
	@SerializedName("iconfile")
	private String IcoFile;
	@SerializedName("newcode")
	private String NewCode;
	@SerializedName("remark")
	private String Remark;
	/**
	 * Longitude text; getCoor passes it second, after coor_y, to Convert2GeoPoint.
	 */
	@SerializedName("coor_x")
	private String coor_x;
	@SerializedName("coor_y")
	private String coor_y;
	/**
	 * The Java name differs from the key cctvnumber; getCCTVCount turns it into an int.
	 */
	@SerializedName("cctvnumber")
	private String CCTVCount;
	@SerializedName("seq")
	private String Seq;
	@SerializedName("areano")
	private String Areano;
	@SerializedName("direction1")
	private String Direction1;
	@SerializedName("direction2")
	private String Direction2;
	@SerializedName("picurl")
	private String Picurl;

	/**
	 * Has no SerializedName, so Gson maps it only to a key named Coor; when the JSON has none it
	 * stays null until setCoor is called, and getCoor falls back to the coordinate strings.
	 */
	private GeoPoint Coor;

	/**
	 * Plain ints with no JSON key, so a freshly parsed object reads 0 for each count until the
	 * setters run.
	 */
	private int EventCount;
	private int ConCount;
	private int NoticeCount;

	public int getRoadOldId() {
		return ObjectHelper.Convert2Int(RoadOldId);
	}

	public void setRoadOldId(int val) {
		RoadOldId = ObjectHelper.Convert2String(val);
	}

	public String getRoadOldCode() {
		return RoadOldCode;
	}

	public void setRoadOldCode(String val) {
		RoadOldCode = val;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String val) {
		ShortName = val;
	}

	public String getStartEnd() {
		return StartEnd;
	}

	public void setStartEnd(String val) {
		StartEnd = val;
	}

	/**
	 * Miles is reparsed from text on every call; setMiles stores the double as text rather than
	 * keeping the number.
	 */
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

	public String getIcoFile() {
		return IcoFile;
	}

	public void setIcoFile(String val) {
		IcoFile = val;
	}

	public String getNewCode() {
		return NewCode;
	}

	public void setNewCode(String val) {
		NewCode = val;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}

	/**
	 * A point set through setCoor wins; otherwise it is built from coor_y (latitude) and coor_x
	 * (longitude) as the JSON gives them.
	 */
	public GeoPoint getCoor() {
		return Coor == null ? ObjectHelper.Convert2GeoPoint(coor_y, coor_x) : Coor;
	}

	/**
	 * Passing null drops the override, and getCoor goes back to building the point from coor_y and
	 * coor_x.
	 */
	public void setCoor(GeoPoint val) {
		Coor = val;
	}

	public int getCCTVCount() {
		return ObjectHelper.Convert2Int(CCTVCount);
	}

	public void setCCTVCount(int val) {
		CCTVCount = ObjectHelper.Convert2String(val);
	}

	public int getSeq() {
		return ObjectHelper.Convert2Int(Seq);
	}

	public void setSeq(int val) {
		Seq = ObjectHelper.Convert2String(val);
	}

	/**
	 * Uses the same key areano as RoadMDL and StationMDL, so all three carry the area number in
	 * the same form.
	 */
	public int getAreano() {
		return ObjectHelper.Convert2Int(Areano);
	}

	public void setAreano(int val) {
		Areano = ObjectHelper.Convert2String(val);
	}

	public String getDirection1() {
		return Direction1;
	}

	public void setDirection1(String val) {
		Direction1 = val;
	}

	public String getDirection2() {
		return Direction2;
	}

	public void setDirection2(String val) {
		Direction2 = val;
	}

	public String getPicurl() {
		return Picurl;
	}

	public void setPicurl(String val) {
		Picurl = val;
	}

	public int getEventCount() {
		return EventCount;
	}

	public void setEventCount(int val) {
		EventCount = val;
	}

	public int getConCount() {
		return ConCount;
	}

	public void setConCount(int val) {
		ConCount = val;
	}

	public int getNoticeCount() {
		return NoticeCount;
	}

	public void setNoticeCount(int val) {
		NoticeCount = val;
	}
}
