/*
 * Maps direction code strings to constants by a linear scan over values(); an unmatched or null
 * code yields 未知, so callers never get null back.
 */
package com.belrero.gst.model;

public enum DirectionTypeEnum {
	正向("1005001"), 反向("1005002"), 未知("");
	private final String typeCode;

	private DirectionTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return this.typeCode;
	}

	public static DirectionTypeEnum getDirectionTypeEnum(String code) {
		for (DirectionTypeEnum dte : DirectionTypeEnum.values()) {
			if (dte.getCode().equals(code)) {
				return dte;
			}
		}
		return DirectionTypeEnum.未知;
	}
}
