/*
 * Holds a user id, name, entry time and map position for one user, with plain getters and setters
 * and no validation.
 */
package com.belrero.gst.model;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.Date;

public class CarFriendMDL {
	private int UserId;
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int val) {
		UserId = val;
	}
	private String UserName;
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String val) {
		UserName = val;
	}
	private Date InTime;
	public Date getInTime() {
		return InTime;
	}
	/**
	 * Stores the caller's Date reference itself, so later changes to that Date object show through
	 * getInTime.
	 */
	public void setInTime(Date val) {
		InTime = val;
	}
	private GeoPoint Coor;
	public GeoPoint getCoor() {
		return Coor;
	}
	public void setCoor(GeoPoint val) {
		Coor = val;
	}
}
