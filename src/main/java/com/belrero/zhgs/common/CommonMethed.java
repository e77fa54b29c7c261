package com.belrero.zhgs.common;

import com.belrero.zhgs.util.ObjectHelper;

import java.util.ArrayList;

/**
 * Small helpers shared by the screens: the stake text of a mileage and the local list of favourite
 * cameras, kept in step with the server after a follow or unfollow succeeds.
 */
public class CommonMethed {

	/**
	 * Kilometres to the stake text "km+metres", e.g. 123.456 gives "123+456" and 12.3 gives
	 * "12+300". Callers put the "K" before it.
	 */
	public static String Convert2Miles(double km) {
		long metres = Math.round(km * 1000);
		return (metres / 1000) + "+" + String.format("%03d", metres % 1000);
	}

	/**
	 * The same for kilometres as text; empty text gives "" (no stake).
	 */
	public static String Convert2Miles(String km) {
		if (km == null || km.trim().length() == 0) {
			return "";
		}
		return Convert2Miles(ObjectHelper.Convert2Double(km));
	}

	public static void addFavCCTV(String cctvid) {
		if (GlobalData.favCCTVList == null) {
			GlobalData.favCCTVList = new ArrayList<String>();
		}
		if (!GlobalData.favCCTVList.contains(cctvid)) {
			GlobalData.favCCTVList.add(cctvid);
		}
	}

	public static void cutFavCCTV(String cctvid) {
		if (GlobalData.favCCTVList != null) {
			GlobalData.favCCTVList.remove(cctvid);
		}
	}
}
