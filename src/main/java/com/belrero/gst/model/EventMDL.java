/*
 * Carries one road event read from JSON: Gson binds each annotated field to the key named in its
 * @SerializedName, and some getters reshape values on the way out. Road id, miles and the occtime,
 * planovertime and intime values stay as raw strings and pass through ObjectHelper on every typed
 * read, so a malformed value only surfaces when that getter runs. Several fields are reached
 * through two accessor pairs that differ only in casing or naming, and some getters turn null into
 * an empty string while their twins return the field untouched.
 */
package com.belrero.gst.model;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.Date;

public class EventMDL {

	@SerializedName("eventid")
	private String eventId;
	@SerializedName("roadoldid")
	private String roadOldId;
	@SerializedName("shortname")
	private String shortName;
	@SerializedName("eventstatus")
	private String EventStatus;
	@SerializedName("startnodename")
	private String StartNodeName;
	@SerializedName("startstake")
	private String StartStake;
	@SerializedName("endnodename")
	private String EndNodeName;
	@SerializedName("endstake")
	private String EndStake;
	@SerializedName("eventtype")
	private String Eventtype;
	@SerializedName("eventcausename")
	private String EventCauseName;
	@SerializedName("coor_x")
	private String coor_x;
	@SerializedName("coor_y")
	private String coor_y;
	@SerializedName("planovertime")
	private String overTime;
	@SerializedName("directionname")
	private String directionname;
	@SerializedName("seq")
	private String seq;
	@SerializedName("imgurl")
	private String imgUrl;

	/**
	 * Starts as an empty string so getRemark has something to call replaceAll on when nothing sets
	 * it; after setRemark(null), getRemark throws NullPointerException.
	 */
	@SerializedName("remark")
	private String remark = "";
	@SerializedName("occplace")
	private String occPlace;
	@SerializedName("miles")
	private String miles;
	@SerializedName("occtime")
	private String occTime;

	@SerializedName("intime")
	private String createTime;

	@SerializedName("badpoint")
	private String badpoint;
	@SerializedName("goodpoint")
	private String goodpoint;

	private String fav;
	@SerializedName("commentcount")
	private String commentcount;

	private GeoPoint Coor;
	@SerializedName("title")
	private String title;

	private String ajust_x;
	private String ajust_y;

	@SerializedName("trafficsplitcode")
	private String trafficsplitcode;

	/**
	 * Filled only through setEventtypeEnum; nothing in this class derives it from the Eventtype
	 * code, so it can disagree with getEventtype.
	 */
	private EventTypeEnum eventtypeEnum;

	public String getBadpoint() {
		return badpoint;
	}

	public void setBadpoint(String badpoint) {
		this.badpoint = badpoint;
	}

	public String getGoodpoint() {
		return goodpoint;
	}

	public void setGoodpoint(String goodpoint) {
		this.goodpoint = goodpoint;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDirectionname() {
		return directionname;
	}

	public void setDirectionname(String directionname) {
		this.directionname = directionname;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public EventTypeEnum getEventtypeEnum() {
		return eventtypeEnum;
	}

	public void setEventtypeEnum(EventTypeEnum eventtypeEnum) {
		this.eventtypeEnum = eventtypeEnum;
	}

	public String getEventStatus() {
		return EventStatus;
	}

	public void setEventStatus(String eventStatus) {
		EventStatus = eventStatus;
	}

	/**
	 * Reads the same field as getEventStatus, and setEventstatus and setEventStatus both write
	 * that one field.
	 */
	public String getEventstatus() {
		return EventStatus;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Reads the Eventtype field, as getEventTypeCode does, so a write through either setter
	 * changes what both getters return.
	 */
	public String getEventtype() {
		return Eventtype;
	}

	public void setEventstatus(String eventstatus) {
		EventStatus = eventstatus;
	}

	public void setEventtype(String eventtype) {
		Eventtype = eventtype;
	}

	public String getSeq() {
		return seq;
	}

	/**
	 * Returns an empty string when no start node is set, whereas getStartNodeName returns the
	 * field as is and may give null.
	 */
	public String getStartnodename() {
		return StartNodeName == null ? "" : StartNodeName;
	}

	public void setMiles(String miles) {
		this.miles = miles;
	}

	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getTrafficsplitcode() {
		return trafficsplitcode;
	}

	public void setStartnodename(String startnodename) {
		StartNodeName = startnodename;
	}

	public void setTrafficsplitcode(String trafficsplitcode) {
		this.trafficsplitcode = trafficsplitcode;
	}

	public String getAjust_x() {
		return ajust_x;
	}

	public void setAjust_x(String ajust_x) {
		this.ajust_x = ajust_x;
	}

	public String getAjust_y() {
		return ajust_y;
	}

	public void setAjust_y(String ajust_y) {
		this.ajust_y = ajust_y;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * The id is held as the raw JSON string and converted by ObjectHelper on each call, so this
	 * getter returns int while setRoadOldId takes a String.
	 */
	public int getRoadOldId() {
		return ObjectHelper.Convert2Int(roadOldId);
	}

	public void setRoadOldId(String roadOldId) {
		this.roadOldId = roadOldId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * Returns the remark with each occurrence of the literal character pair removed; the stored
	 * field keeps its original text, so the filtering repeats on every call.
	 */
	public String getRemark() {
		return remark.replaceAll("\ufffd\ufffd", "").replaceAll("\ufffd\ufffd", "");
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Converts occTime through ObjectHelper on each call; getStrOccTime returns the unconverted
	 * text, which is the form setOccTime accepts.
	 */
	public Date getOccTime() {
		return ObjectHelper.Convert2Date(occTime);
	}

	public String getStrOccTime() {
		return occTime;
	}

	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}

	/**
	 * overTime and createTime follow the same pattern: their setters take strings and their
	 * getters return a Date converted on read.
	 */
	public Date getOverTime() {
		return ObjectHelper.Convert2Date(overTime);
	}

	public Date getCreateTime() {
		return ObjectHelper.Convert2Date(createTime);
	}

	public double getMiles() {
		return ObjectHelper.Convert2Double(miles);
	}

	public String getOccPlace() {
		return occPlace;
	}

	public void setOccPlace(String occPlace) {
		this.occPlace = occPlace;
	}

	public String getStartNodeName() {
		return StartNodeName;
	}

	public void setStartNodeName(String startNodeName) {
		StartNodeName = startNodeName;
	}

	/**
	 * Like getStartnodename, the stake and end-node getters substitute an empty string for null.
	 */
	public String getStartStake() {
		return StartStake == null ? "" : StartStake;
	}

	public void setStartStake(String startStake) {
		StartStake = startStake;
	}

	public String getEndNodeName() {
		return EndNodeName == null ? "" : EndNodeName;
	}

	public void setEndNodeName(String endNodeName) {
		EndNodeName = endNodeName;
	}

	public String getEndStake() {
		return EndStake == null ? "" : EndStake;
	}

	public void setEndStake(String endStake) {
		EndStake = endStake;
	}

	public String getEventCauseName() {
		return EventCauseName;
	}

	public void setEventCauseName(String eventCauseName) {
		EventCauseName = eventCauseName;
	}

	public String getEventTypeCode() {
		return Eventtype;
	}

	public void setEventTypeCode(String eventTypeCode) {
		this.Eventtype = eventTypeCode;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public void setCoor_x(String coor_x) {
		this.coor_x = coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public void setCoor_y(String coor_y) {
		this.coor_y = coor_y;
	}

	/**
	 * Prefers a point given through setCoor; otherwise asks ObjectHelper for one built from the
	 * raw strings, passing coor_y before coor_x. The result is not stored, so the conversion runs
	 * again on every call and later changes to coor_x or coor_y are picked up.
	 */
	public GeoPoint getCoor() {
		return Coor == null ? ObjectHelper.Convert2GeoPoint(coor_y, coor_x)
				: Coor;
	}

	public void setCoor(GeoPoint coor) {
		Coor = coor;
	}

}
