package com.belrero.util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's replies, which look like {"status":"ok","msg":"...","data":...}.
 * Every method copes with a null object, so a failed request can be passed straight in.
 */
public class JsonUtil {

	/**
	 * True when the reply is there and its "status" is "ok", in any case.
	 */
	public static boolean GetJsonStatu(JSONObject json) {
		if (json == null) {
			return false;
		}
		return "ok".equalsIgnoreCase(GetString(json, "status"));
	}

	/**
	 * The value under key as text. Never null: a null object, a missing key or a JSON null give
	 * "". Numbers, objects and arrays come back in their JSON text form.
	 */
	public static String GetString(JSONObject json, String key) {
		if (json == null || key == null) {
			return "";
		}
		Object value = json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		return value.toString();
	}

	/**
	 * The value under key, or "" when the map is null or has no value there.
	 */
	public static String GetString(Map<String, String> map, String key) {
		if (map == null) {
			return "";
		}
		String value = map.get(key);
		return value == null ? "" : value;
	}

	/**
	 * The object under key, or null when there is none or it is not an object.
	 */
	public static JSONObject GetJsonObject(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		return json.optJSONObject(key);
	}

	/**
	 * The array under key, or null when there is none or it is not an array.
	 */
	public static JSONArray GetArr(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		return json.optJSONArray(key);
	}

	/**
	 * A value already read as text, with null and the text "null" made "".
	 */
	public static String GetJsonString(String value) {
		if (value == null || "null".equals(value)) {
			return "";
		}
		return value;
	}
}
