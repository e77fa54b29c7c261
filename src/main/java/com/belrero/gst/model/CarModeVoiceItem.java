/*
 * Holds a seq number, a station id and two text fields, eventids and stationeventids, each stored
 * as a single string with no parsing.
 */
package com.belrero.gst.model;

public class CarModeVoiceItem {
	private String eventids;
	/**
	 * Int fields default to 0 when never set, so an unset seq or stationid cannot be told apart
	 * from a real 0.
	 */
	private int seq;
	private String stationeventids;
	private int stationid;

	public String getEventids() {
		return this.eventids;
	}

	public void setEventids(String eventids) {
		this.eventids = eventids;
	}

	public int getSeq() {
		return this.seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getStationeventids() {
		return this.stationeventids;
	}

	public void setStationeventids(String stationeventids) {
		this.stationeventids = stationeventids;
	}

	public int getStationid() {
		return this.stationid;
	}

	public void setStationid(int stationid) {
		this.stationid = stationid;
	}
}
