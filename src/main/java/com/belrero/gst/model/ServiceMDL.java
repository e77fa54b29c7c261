package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Service area as fetchServiceList and searchService give it. type picks the area's icon (0, 1 or
 * other); a zero latitude or longitude means the position is unknown. icons lists the addresses
 * of the facility icons shown in the row.
 */
public class ServiceMDL {

	@SerializedName("serviceid")
	private int serviceid;
	@SerializedName("name")
	private String name;
	@SerializedName("roadname")
	private String roadname;
	@SerializedName("type")
	private int type;
	@SerializedName("star")
	private int star;
	@SerializedName("latitude")
	private double latitude;
	@SerializedName("longitude")
	private double longitude;
	@SerializedName("icons")
	private List<ICons> icons;

	public int getServiceid() {
		return serviceid;
	}

	public String getName() {
		return name;
	}

	public String getRoadname() {
		return roadname;
	}

	public int getType() {
		return type;
	}

	public int getStar() {
		return star;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public List<ICons> getIcons() {
		return icons;
	}

	/**
	 * One facility icon of a service area.
	 */
	public static class ICons {
		@SerializedName("icon")
		private String icon;

		public String getIcon() {
			return icon;
		}
	}
}
