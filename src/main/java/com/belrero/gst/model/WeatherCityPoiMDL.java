package com.belrero.gst.model;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.belrero.zhgs.util.ObjectHelper;
import com.google.gson.annotations.SerializedName;

/**
 * Weather city point: a row of the WeatherCity table and an item of the "weather" data set.
 * coor_x is the longitude and coor_y the latitude.
 */
public class WeatherCityPoiMDL {

	@SerializedName("id")
	private String Id;
	@SerializedName("name")
	private String Name;
	@SerializedName("coor_x")
	private String coor_x;
	@SerializedName("coor_y")
	private String coor_y;
	@SerializedName("city")
	private String City;
	@SerializedName("type")
	private String Type;

	public int getId() {
		return ObjectHelper.Convert2Int(Id);
	}

	public void setId(int val) {
		Id = ObjectHelper.Convert2String(val);
	}

	public String getName() {
		return Name;
	}

	public void setName(String val) {
		Name = val;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String val) {
		City = val;
	}

	public String getType() {
		return Type;
	}

	public void setType(String val) {
		Type = val;
	}

	private GeoPoint Coor;

	public void setCoor(GeoPoint val) {
		Coor = val;
	}
}
