/*
 * Makes traffic-map calls that each post one constant form field and return the JSON reply. They
 * return null when an exception is thrown inside the try. Most methods look up their URL from a
 * function code, but getMinPicTraffic passes a full literal address through ServerURL instead.
 * getFenLiu and getFileName share the c002 code and differ only in the filename value.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class SimpleMapWS extends WebServiceBase {
	public JSONObject getNewPicTraffic() {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("C903");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {

		}
		return result;

	}
	
	public JSONObject getMinPicTraffic() {
		JSONObject result = null;

		// The endpoint comes from a literal address handed to ServerURL rather than from a
		// function-code lookup. Moving this call to another server therefore means editing the
		// literal, not a code table.
		String strURL = ServerURL("http://interface.api-host.example/GSTServer/index.php?/fjgstapi/getsimplemaptraffic");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {

		}
		return result;

	}

	public JSONObject getTotalIndices() {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c035");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject getRoadIndices() {
		JSONObject result = null;

		// Uses the same c905 code and sn field as PoiWs.getCCTV, so the two calls send identical
		// requests.
		String strURL = GetMethodURLByFunCode("c905");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;

	}
	
	public JSONObject getFenLiu() {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c002");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			// The filename value is the only thing that separates this request from getFileName,
			// which posts simplemap to the same c002 code.
			params.put("filename", "roadbypasspic");
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;

	}
	

	public JSONObject getFileName() {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c002");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("filename", "simplemap");
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;

	}

}
