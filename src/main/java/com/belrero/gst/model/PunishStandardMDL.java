/*
 * Gson fills each field from the key in its @SerializedName, and the class has getters only, so
 * every value is the parsed text unchanged.
 */
package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * One rule of the traffic-violation punishment standard (getMoneny is the fine).
 */
public class PunishStandardMDL {

	@SerializedName("title")
	private String Title;
	@SerializedName("remark")
	private String Remark;
	@SerializedName("content")
	private String Content;
	/**
	 * Gson reads this field from the key "moneny" exactly as written; editing the string changes
	 * which JSON key fills the fine.
	 */
	@SerializedName("moneny")
	private String Moneny;
	@SerializedName("handle")
	private String Handle;
	@SerializedName("num")
	private String Num;
	@SerializedName("other")
	private String Other;
	@SerializedName("type")
	private String Type;
	@SerializedName("cartype")
	private String Cartype;

	public String getTitle() {
		return Title;
	}

	public String getRemark() {
		return Remark;
	}

	public String getContent() {
		return Content;
	}

	public String getMoneny() {
		return Moneny;
	}

	public String getHandle() {
		return Handle;
	}

	public String getNum() {
		return Num;
	}

	public String getOther() {
		return Other;
	}

	public String getType() {
		return Type;
	}

	public String getCartype() {
		return Cartype;
	}
}
