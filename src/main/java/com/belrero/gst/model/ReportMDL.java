package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's report (爆料): who, when, where, the event type's text, the text, the picture address
 * (filename) and the type icon address (iconfile).
 */
public class ReportMDL {

	@SerializedName("username")
	private String Username;
	@SerializedName("occtime")
	private String Occtime;
	@SerializedName("eventtype")
	private String Eventtype;
	@SerializedName("remark")
	private String Remark;
	@SerializedName("filename")
	private String Filename;
	@SerializedName("iconfile")
	private String Iconfile;
	@SerializedName("occplace")
	private String Occplace;

	public String getUsername() {
		return Username;
	}

	public String getOcctime() {
		return Occtime;
	}

	public String getEventtype() {
		return Eventtype;
	}

	public String getRemark() {
		return Remark;
	}

	public String getFilename() {
		return Filename;
	}

	public String getIconfile() {
		return Iconfile;
	}

	public String getOccplace() {
		return Occplace;
	}
}
