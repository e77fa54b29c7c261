/*
 * Posts an entry and exit station code pair to function code c004 and returns the JSON reply, or
 * null when the call fails.
 */
package com.belrero.zhgs.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class PriceWs extends WebServiceBase {

	public JSONObject getPriceByStationCode(String instationcode,
			String outstationcode) {
		JSONObject result = null;
		try {
			String strURL = this.GetMethodURLByFunCode("c004");
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("instationcode", instationcode);
			params.put("outstationcode", outstationcode);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
			// The URL lookup sits inside the try, so a failure there is also logged and returns
			// null. String.valueOf turns a null exception message into the text "null" for Log.e.
			Log.e("获取费率出错", String.valueOf(ex.getMessage()));
		}
		return result;
	}
}
