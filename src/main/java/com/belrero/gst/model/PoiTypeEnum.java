/*
 * Pairs each point-of-interest kind with its string code and resolves a kind from a code.
 */
package com.belrero.gst.model;

public enum PoiTypeEnum {
	收费站("1002001"),
	虚拟站("1002002"),
	全部服务区("1003001"),
	只有吃饭服务区("1003002"),
	只有加油站服务区("1003003"),
	停车服务区("1003004"),
	互通立交("1002003"),
	加油站("gas"),
	违法处理点("illegalpoint");
	
	private final String typeCode;
	
	private PoiTypeEnum(String typeCode){
		this.typeCode=typeCode;
	}
	
	public String getCode(){
		return typeCode;
	}
	
	/**
	 * Exact-match linear scan; unknown or null codes return null.
	 */
	public static PoiTypeEnum getPoiTypeEnum(String code){
		for(PoiTypeEnum item :PoiTypeEnum.values()){
			if(item.getCode().equals(code)){
				return item;
			}
		}
		return null;
	}
}
