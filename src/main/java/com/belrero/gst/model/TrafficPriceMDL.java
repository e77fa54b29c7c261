package com.belrero.gst.model;

/**
 * Toll between two stations: the amount for each of the seven vehicle classes, the distance in
 * kilometres and the comma list of price station codes the route passes.
 */
public class TrafficPriceMDL {
	private double Money1;
	private double Money2;
	private double Money3;
	private double Money4;
	private double Money5;
	private double Money6;
	private double Money7;
	private double Miles;
	private String SplitRoadStationComb;

	public double getMoney1() {
		return Money1;
	}

	public void setMoney1(double val) {
		Money1 = val;
	}

	public double getMoney2() {
		return Money2;
	}

	public void setMoney2(double val) {
		Money2 = val;
	}

	public double getMoney3() {
		return Money3;
	}

	public void setMoney3(double val) {
		Money3 = val;
	}

	public double getMoney4() {
		return Money4;
	}

	public void setMoney4(double val) {
		Money4 = val;
	}

	public double getMoney5() {
		return Money5;
	}

	public void setMoney5(double val) {
		Money5 = val;
	}

	public double getMoney6() {
		return Money6;
	}

	public void setMoney6(double val) {
		Money6 = val;
	}

	public double getMoney7() {
		return Money7;
	}

	public void setMoney7(double val) {
		Money7 = val;
	}

	public double getMiles() {
		return Miles;
	}

	public void setMiles(double val) {
		Miles = val;
	}

	public String getSplitRoadStationComb() {
		return SplitRoadStationComb;
	}

	public void setSplitRoadStationComb(String val) {
		SplitRoadStationComb = val;
	}
}
