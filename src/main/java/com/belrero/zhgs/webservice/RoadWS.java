/*
 * Each method looks up a function-code URL, posts a single-field form through a new SyncHttpClient
 * and returns the parsed JSONObject. If anything inside the try throws, it returns null. getOld
 * and getHotLine call the same function code and differ only in the constant userid they send.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class RoadWS extends WebServiceBase {

	public JSONObject getOld() {
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode("c005");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			// Sending userid -1 is the only thing that separates this request from getHotLine,
			// which posts 0 to the same c005 code.
			params.put("userid", "-1");
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject getHotLine() {
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode("c005");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", "0");
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;

	}


	/**
	 * Uses the same c010 code and userid field as UserWS.GetUserHighWayFav, so for the same userid
	 * the two send identical requests.
	 */
	public JSONObject fetchRoadFav(String userid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c010");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject fetchDayChat(String roadoldid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c935");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("roadoldid", roadoldid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}


	public JSONObject getRoadEventCount() {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c025");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}
}
