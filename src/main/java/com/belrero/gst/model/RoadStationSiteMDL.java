package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One point along a road in one direction, from the same getLinePoi reply as LineDetail (the same
 * keys). LineDetail hands the raw strings on; this class gives the numbers as numbers and the id
 * strings as lists: eventids is a comma list of "eventid/eventtype" items; servicepoiids,
 * sidecctvids and vmsids are lists of plain ids, which callers separate by "/" or ",", so both are
 * taken. trafficcolor starts as "" so a point without one compares as no colour. connRoad marks
 * a point that joins another road, set at run time only.
 */
public class RoadStationSiteMDL {

	@SerializedName("poiid")
	private String poiid;
	@SerializedName("roadoldid")
	private String roadoldid;
	@SerializedName("name")
	private String name;
	@SerializedName("miles")
	private String miles;
	@SerializedName("pointtype")
	private String pointtype;
	@SerializedName("trafficcolor")
	private String trafficcolor = "";
	@SerializedName("eventids")
	private String eventids;
	@SerializedName("servicepoiids")
	private String servicepoiids;
	@SerializedName("sidecctvids")
	private String sidecctvids;
	@SerializedName("vmsids")
	private String vmsids;
	@SerializedName("stationevendids")
	private String stationevendids;

	private boolean connRoad;

	public int getPoiId() {
		return ObjectHelper.Convert2Int(poiid);
	}

	public int getRoadOldId() {
		return ObjectHelper.Convert2Int(roadoldid);
	}

	public String getStationName() {
		return name;
	}

	public double getMiles() {
		return ObjectHelper.Convert2Double(miles);
	}

	public String getPointtype() {
		return pointtype;
	}

	public String getTrafficColorCode() {
		return trafficcolor;
	}

	public String getStationevendids() {
		return stationevendids;
	}

	public List<String> getEventIds() {
		return split(eventids, ",");
	}

	public List<String> getServicePoiIds() {
		return split(servicepoiids, "[/,]");
	}

	public List<String> getSideCCTVIds() {
		return split(sidecctvids, "[/,]");
	}

	public List<String> getVMSIds() {
		return split(vmsids, "[/,]");
	}

	public void setConnRoad(boolean connRoad) {
		this.connRoad = connRoad;
	}

	/**
	 * Splits an id string; a null or blank string and blank items give no entries.
	 */
	private static List<String> split(String ids, String separator) {
		List<String> list = new ArrayList<String>();
		if (ids != null) {
			for (String id : ids.trim().split(separator)) {
				if (id.trim().length() > 0) {
					list.add(id.trim());
				}
			}
		}
		return list;
	}
}
