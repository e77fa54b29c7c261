package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * News, topic and service information item (fetchHSImage, fetchServiceInfo, the home topics).
 * show is a display flag only: it marks an item as already shown or read.
 */
public class ServiceInfoMDL {

	@SerializedName("id")
	private String Id;
	@SerializedName("title")
	private String Title;
	@SerializedName("jpgurl")
	private String Jpgurl;
	@SerializedName("intime")
	private String Intime;
	@SerializedName("commentcount")
	private String Commentcount;
	@SerializedName("html")
	private String Html;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getJpgurl() {
		return Jpgurl;
	}

	public String getIntime() {
		return Intime;
	}

	public String getCommentcount() {
		return Commentcount;
	}

	public String getHtml() {
		return Html;
	}

	private boolean show;

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
