package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * Rescue telephone number: a row of the RescuePhone table.
 */
public class RescuePhoneMDL {

	@SerializedName("name")
	private String Name;
	@SerializedName("phone")
	private String Phone;

	public void setName(String val) {
		Name = val;
	}

	public void setPhone(String val) {
		Phone = val;
	}
}
