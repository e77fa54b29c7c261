package com.belrero.zhgs.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's lenient converters: the library's (text to numbers, 0 for null or bad input) plus
 * those for dates and map points. Text that is not a date gives null. Points take the latitude
 * first.
 */
public class ObjectHelper extends com.belrero.util.ObjectHelper {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String SHORT_DATE_PATTERN = "yyyy-MM-dd";

	public static int Convert2Int(Long val) {
		return val == null ? 0 : val.intValue();
	}

	public static String Convert2String(double val) {
		return String.valueOf(val);
	}

	/**
	 * A null date gives "".
	 */
	public static String Convert2String(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss", or a date alone as "yyyy-MM-dd".
	 */
	public static Date Convert2Date(String val) {
		if (val == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_PATTERN).parse(val.trim());
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(SHORT_DATE_PATTERN).parse(val.trim());
			} catch (ParseException e2) {
				return null;
			}
		}
	}

	/**
	 * Degrees as text to a point in millionths of a degree.
	 */
	public static GeoPoint Convert2GeoPoint(String lat, String lon) {
		return new GeoPoint((int) Math.round(Convert2Double(lon) * 1E6),
				(int) Math.round(Convert2Double(lat) * 1E6));
	}

	public static LatLng Convert2LatLng(String lat, String lon) {
		return new LatLng(Convert2Double(lat), Convert2Double(lon));
	}

	public static LatLng Convert2LatLng(double lat, double lon) {
		return new LatLng(lat, lon);
	}
}
