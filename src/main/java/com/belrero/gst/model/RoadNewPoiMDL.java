/*
 * Holds one ordered point of a new-numbered road as three text fields that Gson fills from the
 * keys roadnewid, poiid and seq; the int getters and setters convert through ObjectHelper, so the
 * stored form stays text whichever way a value arrives.
 */
package com.belrero.gst.model;

import com.belrero.zhgs.util.ObjectHelper;
import com.google.gson.annotations.SerializedName;

/**
 * Point of a new-numbered road, in order: a row of the RoadNewPoi table.
 */
public class RoadNewPoiMDL {

	@SerializedName("roadnewid")
	private String RoadNewId;
	@SerializedName("poiid")
	private String PoiId;
	@SerializedName("seq")
	private String Seq;

	public int getRoadNewId() {
		return ObjectHelper.Convert2Int(RoadNewId);
	}

	/**
	 * Setters write the number back as text, so a value set in code and one read from JSON are
	 * read the same way by the getters.
	 */
	public void setRoadNewId(int val) {
		RoadNewId = ObjectHelper.Convert2String(val);
	}

	public int getPoiId() {
		return ObjectHelper.Convert2Int(PoiId);
	}

	public void setPoiId(int val) {
		PoiId = ObjectHelper.Convert2String(val);
	}

	public int getSeq() {
		return ObjectHelper.Convert2Int(Seq);
	}

	public void setSeq(int val) {
		Seq = ObjectHelper.Convert2String(val);
	}
}
