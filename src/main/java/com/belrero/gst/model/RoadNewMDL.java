/*
 * Gson reads each field from its annotated key as text. Only the id getter and setter convert
 * between that text and int through ObjectHelper; every other field passes through unchanged.
 */
package com.belrero.gst.model;

import com.belrero.zhgs.util.ObjectHelper;
import com.google.gson.annotations.SerializedName;

/**
 * New-numbered road: a row of the RoadNew table and an item of the "roadnew" data set. miles is
 * kept as text, as the column is.
 */
public class RoadNewMDL {

	@SerializedName("roadnewid")
	private String RoadNewId;
	@SerializedName("code")
	private String Code;
	@SerializedName("shortname")
	private String ShortName;
	@SerializedName("name")
	private String Name;
	@SerializedName("direction")
	private String Direction;
	@SerializedName("remark")
	private String Remark;
	/**
	 * The field is named IcoFile but is filled from the JSON key "iconfile".
	 */
	@SerializedName("iconfile")
	private String IcoFile;
	@SerializedName("passpoint")
	private String Passpoint;
	@SerializedName("miles")
	private String Miles;

	/**
	 * The id is converted on each call; the stored text is what Gson reads and writes.
	 */
	public int getRoadNewId() {
		return ObjectHelper.Convert2Int(RoadNewId);
	}

	/**
	 * The int is stored back as text, so the object serialises in the same form it was read.
	 */
	public void setRoadNewId(int val) {
		RoadNewId = ObjectHelper.Convert2String(val);
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String val) {
		Code = val;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String val) {
		ShortName = val;
	}

	public String getName() {
		return Name;
	}

	public void setName(String val) {
		Name = val;
	}

	public String getDirection() {
		return Direction;
	}

	public void setDirection(String val) {
		Direction = val;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}

	public String getIcoFile() {
		return IcoFile;
	}

	public void setIcoFile(String val) {
		IcoFile = val;
	}

	public String getPasspoint() {
		return Passpoint;
	}

	public void setPasspoint(String val) {
		Passpoint = val;
	}

	public String getMiles() {
		return Miles;
	}

	public void setMiles(String val) {
		Miles = val;
	}
}
