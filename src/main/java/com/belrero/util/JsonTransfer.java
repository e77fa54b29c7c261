package com.belrero.util;

import java.lang.reflect.Type;

import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * Turns the "data" part of a server reply (or the part under another key) into model objects
 * with Gson.
 */
public class JsonTransfer {

	private static final Gson gson = new Gson();

	/**
	 * Parses json's "data" into type. Null when json is null, has no data, or data does not fit.
	 */
	public static <T> T fromJson(JSONObject json, Type type) {
		return fromJson(json, type, "data");
	}

	/**
	 * Parses the value under key in json into type. Null when json is null, the key is missing
	 * or null, or the value does not fit the type.
	 */
	public static <T> T fromJson(JSONObject json, Type type, String key) {
		if (json == null) {
			return null;
		}
		Object value = json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		try {
			return gson.fromJson(value.toString(), type);
		} catch (Exception e) {
			return null;
		}
	}
}
