/*
 * Plain holder for three text values, con, eventtype and areano, with no conversion or checks; any
 * field never set stays null.
 */
package com.belrero.gst.model;

public class C041MDL {
	private String con;
	private String eventtype;
	private String areano;
	public String getCon() {
		return con;
	}
	public void setCon(String con) {
		this.con = con;
	}
	public String getEventtype() {
		return eventtype;
	}
	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}
	public String getAreano() {
		return areano;
	}
	public void setAreano(String areano) {
		this.areano = areano;
	}
}
