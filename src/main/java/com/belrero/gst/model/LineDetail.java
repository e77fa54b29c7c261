/*
 * Describes one point along a line entirely as strings: coordinates, miles, name, poi id, road id,
 * speed, station code, traffic color and point type, together with several fields that each hold
 * multiple ids in a single string. Nothing here splits, parses or checks those values, so every
 * consumer does its own conversion.
 */
package com.belrero.gst.model;

public class LineDetail {
	private String coor_y;
	/**
	 * cctvids, eventids, servicepoiids, sidecctvids, stationevendids and vmsids each keep their
	 * ids as one unsplit string; this class defines no separator or list form.
	 */
	private String cctvids;
	private String coor_x;
	private String eventids;
	/**
	 * miles and speed have no numeric getter here, unlike EventMDL.getMiles, which converts on
	 * read.
	 */
	private String miles;
	private String name;
	private String poiid;
	/**
	 * Stays a String, while EventMDL.getRoadOldId returns an int.
	 */
	private String roadoldid;
	private String servicepoiids;
	private String sidecctvids;
	private String speed;
	private String stationcode;
	private String stationevendids;
	private String trafficcolor;
	private String vmsids;
	private String pointtype;
	
	public String getPointtype() {
		return pointtype;
	}

	public void setPointtype(String pointtype) {
		this.pointtype = pointtype;
	}

	public String getCctvids() {
		return cctvids;
	}

	public void setCctvids(String cctvids) {
		this.cctvids = cctvids;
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

	public String getEventids() {
		return eventids;
	}

	public void setEventids(String eventids) {
		this.eventids = eventids;
	}

	public String getMiles() {
		return miles;
	}

	public void setMiles(String miles) {
		this.miles = miles;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoiid() {
		return poiid;
	}

	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}

	public String getRoadoldid() {
		return roadoldid;
	}

	public void setRoadoldid(String roadoldid) {
		this.roadoldid = roadoldid;
	}

	public String getServicepoiids() {
		return servicepoiids;
	}

	public void setServicepoiids(String servicepoiids) {
		this.servicepoiids = servicepoiids;
	}

	public String getSidecctvids() {
		return sidecctvids;
	}

	public void setSidecctvids(String sidecctvids) {
		this.sidecctvids = sidecctvids;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getStationcode() {
		return stationcode;
	}

	public void setStationcode(String stationcode) {
		this.stationcode = stationcode;
	}

	public String getStationevendids() {
		return stationevendids;
	}

	public void setStationevendids(String stationevendids) {
		this.stationevendids = stationevendids;
	}

	public String getTrafficcolor() {
		return trafficcolor;
	}

	public void setTrafficcolor(String trafficcolor) {
		this.trafficcolor = trafficcolor;
	}

	public String getVmsids() {
		return vmsids;
	}

	public void setVmsids(String vmsids) {
		this.vmsids = vmsids;
	}

}
