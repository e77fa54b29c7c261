package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * One line of the assistant chat kept in the AskMe table: its type (question, answer or service),
 * its text and the time it was sent, in milliseconds as text.
 */
public class AskMeMDL {

	@SerializedName("type")
	private String Type;
	@SerializedName("content")
	private String Content;
	@SerializedName("time")
	private String Time;

	public String getType() {
		return Type;
	}

	public void setType(String val) {
		Type = val;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String val) {
		Content = val;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String val) {
		Time = val;
	}
}
