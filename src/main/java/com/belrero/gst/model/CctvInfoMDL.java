/*
 * Holds a camera id and road id as ints together with picture file, picture time and favourite
 * flag as text.
 */
package com.belrero.gst.model;

public class CctvInfoMDL {

	private int cctvid;
	private int roadid;
	private String picturefile;
	private String picturetime;
	/**
	 * isfavorite is a String, not a boolean, so callers compare its text; an unset value is null.
	 */
	private String isfavorite;

	/**
	 * cctvid and roadid default to 0 when never set.
	 */
	public int getCctvid() {
		return cctvid;
	}

	public void setCctvid(int cctvid) {
		this.cctvid = cctvid;
	}

	public int getRoadid() {
		return roadid;
	}

	public void setRoadid(int roadid) {
		this.roadid = roadid;
	}

	public String getPicturefile() {
		return picturefile;
	}

	public void setPicturefile(String picturefile) {
		this.picturefile = picturefile;
	}

	public String getPicturetime() {
		return picturetime;
	}

	public void setPicturetime(String picturetime) {
		this.picturetime = picturetime;
	}

	public String getIsfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(String isfavorite) {
		this.isfavorite = isfavorite;
	}

}
