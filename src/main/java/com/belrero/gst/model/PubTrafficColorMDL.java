/*
 * Holds three strings, event ids, pubcode and traffic color, with plain accessors and no
 * conversion, so the event ids stay one unsplit string.
 */
package com.belrero.gst.model;

public class PubTrafficColorMDL {
	private String eventids;
	private String pubcode;
	private String trafficcolor;

	public String getEventids() {
		return eventids;
	}

	public void setEventids(String eventids) {
		this.eventids = eventids;
	}

	public String getPubcode() {
		return pubcode;
	}

	public void setPubcode(String pubcode) {
		this.pubcode = pubcode;
	}

	public String getTrafficcolor() {
		return trafficcolor;
	}

	public void setTrafficcolor(String trafficcolor) {
		this.trafficcolor = trafficcolor;
	}

}
