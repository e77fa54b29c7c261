/*
 * Three form POSTs on traffic violations: the processing points of one type, the full list of
 * penalty standards and one standard by its id. Each method builds its own client, so the calls
 * are independent.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Traffic-violation calls: processing points and the penalty standards.
 * Each method sends one POST and returns the parsed JSON reply, or null when anything fails.
 */
public class IllegalWS extends WebServiceBase {

	/**
	 * type goes unchecked as the only field.
	 */
	public JSONObject fetchIllegalPoint(String type) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("illegal/points");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("type", type);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Fetches the whole list with the fixed sn value; fetchPunishStandardById asks for one
	 * standard by its id field instead.
	 */
	public JSONObject fetchPunishStandard() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("illegal/punishList");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject fetchPunishStandardById(String id) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("illegal/punish");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("id", id);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
