package com.belrero.gst.model;

import com.belrero.zhgs.util.ObjectHelper;
import com.google.gson.annotations.SerializedName;

/**
 * Road of an area: a row of the Road table and an item of the "road" data set.
 */
public class RoadMDL {

	@SerializedName("roadno")
	private String RoadNo;
	@SerializedName("areano")
	private String AreaNo;
	@SerializedName("roadname")
	private String RoadName;
	@SerializedName("roadcode")
	private String RoadCode;

	public int getRoadNo() {
		return ObjectHelper.Convert2Int(RoadNo);
	}

	public void setRoadNo(int val) {
		RoadNo = ObjectHelper.Convert2String(val);
	}

	public int getAreaNo() {
		return ObjectHelper.Convert2Int(AreaNo);
	}

	public void setAreaNo(int val) {
		AreaNo = ObjectHelper.Convert2String(val);
	}

	public String getRoadName() {
		return RoadName;
	}

	public void setRoadName(String val) {
		RoadName = val;
	}

	public String getRoadCode() {
		return RoadCode;
	}

	public void setRoadCode(String val) {
		RoadCode = val;
	}
}
