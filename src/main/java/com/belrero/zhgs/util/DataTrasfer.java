/*
 * Copies device POI models into CCTV entities, one at a time or as a list. The device id becomes a
 * string POI id, remark becomes the image URL, coor_y becomes latitude and coor_x becomes
 * longitude.
 */
package com.belrero.zhgs.util;

import com.belrero.entity.CCTV;
import com.belrero.gst.model.DevicePoiMDL;

import java.util.ArrayList;
import java.util.List;

public class DataTrasfer {

	public static CCTV DeviceTOCCTV(DevicePoiMDL dMDL) {
		CCTV cctv = new CCTV();
		// Concatenating "" turns the id into its string form.
		cctv.setPoiId(dMDL.getDeviceId() + "");
		cctv.setImageurl(dMDL.getRemark());
		cctv.setPoiName(dMDL.getName());
		cctv.setLat(ObjectHelper.Convert2Double(dMDL.getCoor_y()));
		cctv.setLon(ObjectHelper.Convert2Double(dMDL.getCoor_x()));
		cctv.setIsfav(dMDL.getFav());
		return cctv;
	}

	/**
	 * Repeats the single-item mapping inline for each element, so any change to DeviceTOCCTV must
	 * be copied here. Order is preserved, and an empty input gives an empty list.
	 */
	public static List<CCTV> DevicesTOCCTVs(List<DevicePoiMDL> dMDLs) {
		List<CCTV> cctvs = new ArrayList<CCTV>();
		for (DevicePoiMDL dMDL : dMDLs) {
			CCTV cctv = new CCTV();
			cctv.setPoiId(dMDL.getDeviceId() + "");
			cctv.setImageurl(dMDL.getRemark());
			cctv.setPoiName(dMDL.getName());
			cctv.setLat(ObjectHelper.Convert2Double(dMDL.getCoor_y()));
			cctv.setLon(ObjectHelper.Convert2Double(dMDL.getCoor_x()));
			cctv.setIsfav(dMDL.getFav());
			cctvs.add(cctv);
		}
		return cctvs;
	}
}
