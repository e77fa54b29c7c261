/*
 * Two form POSTs for the bug-bounty pages: a user's award count and the sending of one bug report.
 * Each builds its own client, so the two share no state.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Calls of the bug-bounty pages.
 * Each method sends one POST and returns the parsed JSON reply, or null when anything fails.
 */
public class FindBugWs extends WebServiceBase {

	public JSONObject GetAWardNum(String userid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("findbug/awardNum");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * All six values go as strings under lower-case keys; files is already one string, so the
	 * method sends whatever the caller joined into it.
	 */
	public JSONObject Sendbugs(String userid, String bugtype, String content, String phone, String files, String phoneinfo) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("findbug/send");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("bugtype", bugtype);
			params.put("content", content);
			params.put("phone", phone);
			params.put("files", files);
			params.put("phoneinfo", phoneinfo);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
