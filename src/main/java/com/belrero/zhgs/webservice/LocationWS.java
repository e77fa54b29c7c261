package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Address of the live road feed.
 * Each method sends one POST and returns the parsed JSON reply, or null when anything fails.
 */
public class LocationWS extends WebServiceBase {

	public JSONObject getSockets(String deviceid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("location/sockets");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
