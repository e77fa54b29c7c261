package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's points and the list of duties that earn them (fetchMyIntegral).
 */
public class IntegralMDL {

	@SerializedName("points")
	private String points;
	@SerializedName("duty")
	private List<Duty> duty;

	public String getPoints() {
		return points;
	}

	public List<Duty> getDuty() {
		return duty;
	}

	/**
	 * One duty: its name and the points it gives. id "1" is the daily sign-in; status "1" means the
	 * duty is open, and poi "1" that it is already done today, "0" that it is not.
	 */
	public static class Duty {
		@SerializedName("id")
		private String id;
		@SerializedName("name")
		private String name;
		@SerializedName("points")
		private String points;
		@SerializedName("status")
		private String status;
		@SerializedName("poi")
		private String poi;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPoints() {
			return points;
		}

		public String getStatus() {
			return status;
		}

		public String getPoi() {
			return poi;
		}
	}
}
