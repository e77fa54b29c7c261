/*
 * Holds a station name, camera id and traffic colour value as plain text; unlike CctvRoadOldMDL,
 * no setter here replaces the text "null".
 */
package com.belrero.gst.model;

public class CctvStationOldMDL {
	String name;
	String cctvid;
	String trafficcolor;

	public String getCctvid() {
		return cctvid;
	}

	public void setCctvid(String cctvid) {
		this.cctvid = cctvid;
	}

	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTrafficcolor() {
		return trafficcolor;
	}
	public void setTrafficcolor(String trafficcolor) {
		this.trafficcolor = trafficcolor;
	}

	

}
