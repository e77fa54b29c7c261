package com.belrero.util;

/**
 * Lenient conversions: null or unreadable input gives 0, never an exception.
 */
public class ObjectHelper {

	/**
	 * True for null or text that is empty once trimmed.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int Convert2Int(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A number as is, anything else by its text.
	 */
	public static double Convert2Double(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		try {
			return Double.parseDouble(obj.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float Convert2Float(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String Convert2String(int value) {
		return String.valueOf(value);
	}
}
