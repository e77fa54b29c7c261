package com.belrero.zhgs.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's lenient converters. Text that is null, empty or not a number gives 0, and text that is
 * not a date gives null, so callers need no try around them. Points take the latitude first.
 */
public class ObjectHelper {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String SHORT_DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * Accepts text, a Long or any other number. Text with a fraction, such as "12.0", gives its
	 * whole part.
	 */
	public static int Convert2Int(Object val) {
		if (val == null) {
			return 0;
		}
		if (val instanceof Number) {
			return ((Number) val).intValue();
		}
		String s = val.toString().trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * Accepts text or a number (a bundle value, a latitude...).
	 */
	public static double Convert2Double(Object val) {
		if (val == null) {
			return 0;
		}
		if (val instanceof Number) {
			return ((Number) val).doubleValue();
		}
		try {
			return Double.parseDouble(val.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Version numbers such as "3.5" are stored and compared this way.
	 */
	public static float Convert2Float(String val) {
		if (val == null) {
			return 0;
		}
		try {
			return Float.parseFloat(val.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String Convert2String(int val) {
		return String.valueOf(val);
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
