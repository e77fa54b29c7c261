/*
 * Holds an area number and name read from the JSON keys "areano" and "areaname"; the number is
 * stored as text but read and written as an int through ObjectHelper on every call.
 */
package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.util.ObjectHelper;

public class AreaMDL  {
	
	@SerializedName("areano")
	private String AreaNo;
	
	public int getAreaNo() {
		return ObjectHelper.Convert2Int(AreaNo);	
	}
	public void setAreaNo(int val) {
		AreaNo = ObjectHelper.Convert2String(val);
	}
	@SerializedName("areaname")
	private String AreaName;
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String val) {
		AreaName = val;
	}
}
