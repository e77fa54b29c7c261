/*
 * Plain mutable holder for a line between a from point and a to point, each end carrying
 * coordinates, city, poi id, station name and station code, plus road line id, type, road name,
 * user id and an index. The class does no conversion or validation: coordinates stay as strings
 * for callers to parse, and every field except index reads null until set.
 */
package com.belrero.gst.model;

public class HotLine {
	private String userid;
	/**
	 * The only primitive field, so it reads 0 rather than null before setIndex, and an unset index
	 * cannot be told apart from an index of 0.
	 */
	private int index;
	private String fromcoor_x;
	private String fromcoor_y;
	private String fromcity;
	private String frompoiid;
	private String fromstation;
	private String fromstationcode;
	/**
	 * Held as a String here, whereas LineMDL keeps RoadLineId as int, so moving a value between
	 * the two needs an explicit conversion.
	 */
	private String roadlineid;
	private String tocoor_x;
	private String tocoor_y;
	private String tocity;
	private String topoiid;
	private String tostation;
	private String tostationcode;
	private String type;
	private String roadname;
	
	
	
	public String getRoadname() {
		return roadname;
	}

	public void setRoadname(String roadname) {
		this.roadname = roadname;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getFromcity() {
		return fromcity;
	}

	public void setFromcity(String fromcity) {
		this.fromcity = fromcity;
	}

	public String getFromcoor_x() {
		return fromcoor_x;
	}

	public void setFromcoor_x(String fromcoor_x) {
		this.fromcoor_x = fromcoor_x;
	}

	public String getFromcoor_y() {
		return fromcoor_y;
	}

	public void setFromcoor_y(String fromcoor_y) {
		this.fromcoor_y = fromcoor_y;
	}

	public String getFrompoiid() {
		return frompoiid;
	}

	public void setFrompoiid(String frompoiid) {
		this.frompoiid = frompoiid;
	}

	public String getFromstation() {
		return fromstation;
	}

	public void setFromstation(String fromstation) {
		this.fromstation = fromstation;
	}

	public String getFromstationcode() {
		return fromstationcode;
	}

	public void setFromstationcode(String fromstationcode) {
		this.fromstationcode = fromstationcode;
	}

	public String getRoadlineid() {
		return roadlineid;
	}

	public void setRoadlineid(String roadlineid) {
		this.roadlineid = roadlineid;
	}

	public String getTocity() {
		return tocity;
	}

	public void setTocity(String tocity) {
		this.tocity = tocity;
	}

	public String getTocoor_x() {
		return tocoor_x;
	}

	public void setTocoor_x(String tocoor_x) {
		this.tocoor_x = tocoor_x;
	}

	public String getTocoor_y() {
		return tocoor_y;
	}

	public void setTocoor_y(String tocoor_y) {
		this.tocoor_y = tocoor_y;
	}

	public String getTopoiid() {
		return topoiid;
	}

	public void setTopoiid(String topoiid) {
		this.topoiid = topoiid;
	}

	public String getTostation() {
		return tostation;
	}

	public void setTostation(String tostation) {
		this.tostation = tostation;
	}

	public String getTostationcode() {
		return tostationcode;
	}

	public void setTostationcode(String tostationcode) {
		this.tostationcode = tostationcode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
