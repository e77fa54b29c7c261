/*
 * Maps fixed type code strings to device type constants; getDeviceTypeEnum scans the constants in
 * declaration order and returns 未知 for any code, including null, that matches none.
 */
package com.belrero.gst.model;

public enum DeviceTypeEnum {
	CCTV("1004001"), 超速仪("1004002"),超速仪起("1004003"),超速仪止ֹ("1004004"), VMS("1004005"),未知(
			"");
	private final String typeCode;

	private DeviceTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return this.typeCode;
	}

	public static DeviceTypeEnum getDeviceTypeEnum(String code) {
		for (DeviceTypeEnum dte : DeviceTypeEnum.values()) {
			if (dte.getCode().equals(code)) {
				return dte;
			}
		}
		return DeviceTypeEnum.未知;
	}
}
