/*
 * Holds a camera's id, name, picture file, picture time and favourite flag, every one as a String,
 * so cctvid here is text while CctvInfoMDL keeps it as an int.
 */
package com.belrero.gst.model;

public class CctvMDL {
	

	private String cctvid;
	private String name;
	private String picturefile;
	private String picturetime;
	/**
	 * Unset fields return null; no setter checks or trims its input.
	 */
	private String isfavorite;
	public String getIsfavorite() {
		return isfavorite;
	}
	public void setIsfavorite(String isfavorite) {
		this.isfavorite = isfavorite;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getCctvid() {
		return cctvid;
	}
	public void setCctvid(String cctvid) {
		this.cctvid = cctvid;
	}
	
}
