/*
 * Carries a shorter event record that Gson binds from the same keys EventMDL uses, keeping values
 * as strings and resolving the type code to EventTypeEnum on request.
 */
package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

public class NoticeMDL {
	@SerializedName("eventid")
	String eventId;
	@SerializedName("roadoldid")
	String roadOldId;
	@SerializedName("shortname")
	String shortName;
	/**
	 * remark and occtime start as empty strings; the first four fields have package access, so
	 * code in this package can bypass the accessors.
	 */
	@SerializedName("remark")
	String remark = "";
	@SerializedName("occtime")
	String occTime = "";
	@SerializedName("eventtype")
	private String eventTypeCode;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getRoadOldId() {
		return roadOldId;
	}

	public void setRoadOldId(String roadOldId) {
		this.roadOldId = roadOldId;
	}

	public String getRemark() {
		return remark.replaceAll("\ufffd\ufffd", "").replaceAll("\ufffd\ufffd", "");
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOccTime() {
		return occTime;
	}

	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getEventTypeCode() {
		return eventTypeCode;
	}

	public void setEventTypeCode(String eventTypeCode) {
		this.eventTypeCode = eventTypeCode;
	}

	/**
	 * Looks the code up on each call; returns null when the code is null or not listed, and 未知
	 * when it is empty.
	 */
	public EventTypeEnum getEventType(){
		return EventTypeEnum.getEventTypeEnum(this.getEventTypeCode());
	}
}
