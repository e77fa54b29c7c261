/*
 * Nine form POSTs behind the highway-service screens: news with its replies and new comments, the
 * roads with service areas, a list near a point, a keyword search, and one service area's
 * pictures, fuel and details. No method keeps state and each builds its own client and parameters,
 * so calls can run in any order. The pictures, fuel and detail calls all carry serviceid, and
 * pictures add a type.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Highway-service calls: news and topics with their replies, service areas, their pictures, fuel and info.
 * Each method sends one POST and returns the parsed JSON reply, or null when anything fails.
 */
public class HSWS extends WebServiceBase {

	/**
	 * newstype is posted unchanged to hs/news, and the reply is returned whole without any field
	 * of it being read.
	 */
	public JSONObject fetchHSImage(String newstype) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/news");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("newstype", newstype);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * pageindex is text, so the caller supplies the page number and the method neither checks nor
	 * counts pages.
	 */
	public JSONObject fetchHSNewReply(String newsid, String pageindex) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/newsReply");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("newsid", newsid);
			params.put("pageindex", pageindex);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Posts the same five fields as EventWs.Comment, with newsid in place of eventid.
	 */
	public JSONObject discussNews(String newsid, String userid, String touserid, String comment, String id) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/discussNews");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("newsid", newsid);
			params.put("userid", userid);
			params.put("touserid", touserid);
			params.put("comment", comment);
			params.put("id", id);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Takes no input; the fixed sn value is the only field.
	 */
	public JSONObject fetchService() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/roads");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Longitude comes before latitude, as in EventWs.eventNear; roadoldid is sent alongside,
	 * unchecked.
	 */
	public JSONObject fetchServiceList(String lon, String lat, String roadoldid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/list");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("lon", lon);
			params.put("lat", lat);
			params.put("roadoldid", roadoldid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * keyword is neither trimmed nor checked here, so an empty keyword still makes a request.
	 */
	public JSONObject searchService(String keyword) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/search");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("keyword", keyword);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject fetchServicepis(String type, String serviceid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/pics");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("serviceid", serviceid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Posts the same lone serviceid field as fetchServiceInfo; only the path differs.
	 */
	public JSONObject fetchServiceOil(String serviceid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/oil");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("serviceid", serviceid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject fetchServiceInfo(String serviceid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("hs/info");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("serviceid", serviceid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
