package com.belrero.gst.model;

/**
 * Traffic colour codes of a road section, as the schematic map also uses them: "2" slow (yellow),
 * "3" congested (red).
 */
public enum TrafficColorEnum {
	缓慢("2"),
	阻塞("3");

	private final String code;

	private TrafficColorEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
