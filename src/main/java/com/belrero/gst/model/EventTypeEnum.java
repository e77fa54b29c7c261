/*
 * Pairs each event category with a fixed string type code and resolves a category from such a
 * code.
 */
package com.belrero.gst.model;

public enum EventTypeEnum {
	重大事件("1006001"),
	管制事件("1006005"),
	计划施工("1006002"),
	公告("1006003"),
	集团内部事件("1006004"),
	政策法规("1011003"),
	沿途景点("1011002"),
	餐饮特产("1011001"),
	酒店住宿("1011004"),
	订餐菜式("1011005"),
	未知("");
	
	private final String typeCode;
	
	private EventTypeEnum(String typeCode){
		this.typeCode=typeCode;
	}
	
	public String getCode(){
		return typeCode;
	}
	
	/**
	 * Scans values() for an exact match; unknown codes and null give null, and an empty string
	 * gives 未知.
	 */
	public static EventTypeEnum getEventTypeEnum(String code){
		for(EventTypeEnum item :EventTypeEnum.values()){
			if(item.getCode().equals(code)){
				return item;
			}
		}
		return null;
	}
}
