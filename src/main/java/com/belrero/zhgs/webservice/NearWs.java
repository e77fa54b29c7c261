package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * What lies near a point: roads, toll stations, service areas and processing points.
 * Each method sends one POST and returns the parsed JSON reply, or null when anything fails.
 */
public class NearWs extends WebServiceBase {

	public JSONObject getNearByXY(String x, String y) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("near/xy");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("x", x);
			params.put("y", y);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
