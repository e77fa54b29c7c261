package com.belrero.zhgs.common;

import com.belrero.gst.model.DevicePoiMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * Finders over lists of entities already loaded.
 */
public class AllEntitiesOperater {

	/**
	 * The devices of the list that lie on the given road, in list order. A null list gives an empty
	 * one.
	 */
	public static List<DevicePoiMDL> getDevicePoiMDLByRoadOldId(int roadoldid, List<DevicePoiMDL> all) {
		List<DevicePoiMDL> list = new ArrayList<DevicePoiMDL>();
		if (all != null) {
			for (DevicePoiMDL poi : all) {
				if (poi.getRoadOldId() == roadoldid) {
					list.add(poi);
				}
			}
		}
		return list;
	}
}
