/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. The stand-in reads the
 * scan span (a period of 1000 ms or more makes the client locate repeatedly) and whether an address is
 * wanted; the other settings are kept but change nothing (positions come as LocationManager has them).
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	String coorType;
	int scanSpan;
	boolean needAddress;
	boolean needDeviceDirect;
	LocationMode locationMode = LocationMode.Hight_Accuracy;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "all" asks for the address. */
	public void setAddrType(String addrType) {
		needAddress = "all".equals(addrType);
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}
}
