/*
 * Plain data holder for one camera point: ids and names, up to three snapshot addresses, road,
 * coordinates, a favourite flag and a modified value. CCTVDialog reads the name, addresses and
 * flag and writes the flag back; the grid reads imageurl and poiName.
 */
package com.belrero.entity;

/**
 * 摄像头（监控点）信息
 */
public class CCTV {
	/**
	 * Passed to delFav when the favourite is removed in the dialog.
	 */
	private String poiId;
	private String poiName;
	/**
	 * This is the only address the grid cells show. It is also the dialog's fallback page when
	 * none of the three addresses passes its http/https check.
	 */
	private String imageurl;
	private String imageurl2;
	private String imageurl3;
	private String roadId;
	private String roadName;
	private double lat;
	private double lon;
	/**
	 * Set to the dialog switch's final state after each click on it.
	 */
	private boolean isfav;
	private String modified;

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageurl2() {
		return imageurl2;
	}

	public void setImageurl2(String imageurl2) {
		this.imageurl2 = imageurl2;
	}

	public String getImageurl3() {
		return imageurl3;
	}

	public void setImageurl3(String imageurl3) {
		this.imageurl3 = imageurl3;
	}

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public boolean getIsfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}
}
