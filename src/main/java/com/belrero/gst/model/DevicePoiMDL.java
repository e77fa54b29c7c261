/*
 * Describes one device point read from JSON under Gson names, keeping most values as raw text and
 * converting on read: miles to double, device and road ids to int, type and direction codes to
 * enums, and the x/y text to a GeoPoint. Equality and hashing both use only the converted device
 * id, so two records with the same id act as the same key in sets and maps whatever their other
 * fields hold. breakCCTV, Time and fav carry no @SerializedName.
 */
package com.belrero.gst.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.belrero.zhgs.util.ObjectHelper;

public class DevicePoiMDL {

	@SerializedName("coor_x")
	private String coor_x;
	@SerializedName("coor_y")
	private String coor_y;
	@SerializedName("picturefile")
	private String picturefile;

	private boolean breakCCTV;

	public String getPicturefile() {
		return picturefile;
	}

	public void setPicturefile(String picturefile) {
		this.picturefile = picturefile;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public void setCoor_x(String coor_x) {
		this.coor_x = coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public void setCoor_y(String coor_y) {
		this.coor_y = coor_y;
	}

	public boolean isBreakCCTV() {
		return breakCCTV;
	}

	public void setBreakCCTV(boolean breakCCTV) {
		this.breakCCTV = breakCCTV;
	}

	/**
	 * Starts as "0" so getMiles has text to convert when no miles value was ever set.
	 */
	@SerializedName("miles")
	private String Miles = "0";
	@SerializedName("videofile")
	private String videofile;

	public String getVideofile() {
		return videofile;
	}

	public void setVideofile(String videofile) {
		this.videofile = videofile;
	}

	public void setMiles(String miles) {
		Miles = miles;
	}

	/**
	 * Parses the stored text on each call; the String and double setters both write this same
	 * field.
	 */
	public double getMiles() {
		return ObjectHelper.Convert2Double(Miles);
	}

	public void setMiles(double val) {
		Miles = ObjectHelper.Convert2String(val);
	}

	@SerializedName("remark")
	private String Remark;

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}

	private String Time;

	public String getTime() {
		return Time;
	}

	public void setTime(String val) {
		Time = val;
	}

	
	@SerializedName("deviceid")
	private String DeviceId;

	/**
	 * hashCode and equals both call this, so changing the device id of an instance already in a
	 * HashSet or HashMap leaves it filed under its old hash.
	 */
	public int getDeviceId() {
		return ObjectHelper.Convert2Int(DeviceId);
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	public void setDeviceId(int val) {
		DeviceId = ObjectHelper.Convert2String(val);
	}

	@SerializedName("roadoldid")
	private String RoadOldId;

	public int getRoadOldId() {
		return ObjectHelper.Convert2Int(RoadOldId);
	}

	public void setRoadOldId(String roadOldId) {
		RoadOldId = roadOldId;
	}

	public void setRoadOldId(int val) {
		RoadOldId = ObjectHelper.Convert2String(val);
	}

	@SerializedName("name")
	private String Name;

	public String getName() {
		return Name;
	}

	public void setName(String val) {
		Name = val;
	}

	@SerializedName("devicetype")
	private String DeviceTypeCode;

	public String getDeviceTypeCode() {
		return DeviceTypeCode;
	}

	public void setDeviceTypeCode(String val) {
		DeviceTypeCode = val;
	}

	private DeviceTypeEnum DeviceType;

	public DeviceTypeEnum getDeviceType() {
		// Derives the enum from DeviceTypeCode on each call by matching the code in
		// DeviceTypeEnum, falling back to 未知 when nothing matches.
		return DeviceTypeEnum.getDeviceTypeEnum(DeviceTypeCode);
	}

	public void setDeviceType(DeviceTypeEnum val) {
		DeviceType = val;
	}

	@SerializedName("direction")
	private String DirectionCode;

	public String getDirectionCode() {
		return DirectionCode;
	}

	public void setDirectionCode(String val) {
		DirectionCode = val;
	}

	private DirectionTypeEnum DirectionType;

	public DirectionTypeEnum getDirectionType() {
		return DirectionTypeEnum.getDirectionTypeEnum(DirectionCode);
	}

	public void setDirectionType(DirectionTypeEnum val) {
		DirectionType = val;
	}

	private GeoPoint Coor;

	public GeoPoint getCoor() {
		// coor_y, which setCoor fills with latitude, is passed first, then coor_x, which setCoor
		// fills with longitude.
		return ObjectHelper.Convert2GeoPoint(coor_y, coor_x);
	}

	public void setCoor(LatLng val) {
		// Appending to an empty string turns each double into its decimal text, for example 31.2
		// becomes "31.2".
		coor_y = val.latitude + "";
		coor_x = val.longitude + "";
	}
	

	private boolean fav = false;
	
	public void setFav(boolean isFav){
		this.fav = isFav;
	}
	
	public boolean getFav(){
		return this.fav;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Yields false for null or a different runtime class, so a subclass instance never equals
		// a DevicePoiMDL; otherwise only the int device ids are compared.
		boolean isequals = true;
		if (obj == null) {
			isequals = false;
		} else if (this.getClass() != obj.getClass()) {
			isequals = false;
		} else {
			DevicePoiMDL other = (DevicePoiMDL) obj;
			if (this.getDeviceId() == other.getDeviceId()){
				isequals = true;
			}else{
				isequals = false;
			}
		}
		return isequals;
	}

	@Override
	public int hashCode() {
		return getDeviceId();
	}
}
