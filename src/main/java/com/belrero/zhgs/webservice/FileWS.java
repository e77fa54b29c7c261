package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Data-update calls: the version lists of the data files (full and minimal map) and the rows of one
 * data file. GetJsonData posts filename to c002 like SimpleMapWS.getFenLiu / getFileName.
 * Each method returns the parsed JSON reply, or null when anything fails.
 */
public class FileWS extends WebServiceBase {

	public JSONObject getFileVersion() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("file/version");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject getMinFileVersion() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("file/minVersion");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject GetJsonData(String filename) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c002");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("filename", filename);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject GetMinData(String filename) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("file/minData");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("filename", filename);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
