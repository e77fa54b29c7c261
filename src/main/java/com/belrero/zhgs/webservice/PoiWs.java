/*
 * Wraps a set of remote calls. Each one looks up an endpoint URL from a fixed function code
 * through the inherited lookup, puts its arguments into a new RequestParams as named fields, and
 * posts them with a new SyncHttpClient. It returns the JSONObject that postToJson gives back. The
 * methods share no state and can be called in any order, because each builds its own client and
 * parameters. The focus and CCTV-marking calls use GetMethodURLByFunCode_Write, and the rest use
 * GetMethodURLByFunCode. An exception inside the try gives null, so callers must treat null as a
 * failed call.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class PoiWs extends WebServiceBase {
	public JSONObject fetchCarModeEvent(String eventid) {
		JSONObject result = null;

		// The URL is looked up before the try block, so an exception from the lookup reaches the
		// caller instead of turning into a null result. Every method in this class is laid out the
		// same way.
		String strURL = GetMethodURLByFunCode("c929");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventid", eventid);
			// result is only assigned when postToJson returns normally. Any exception leaves it
			// null and is dropped without logging, so a network error and an unparsable reply look
			// the same to the caller.
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * All three strings are sent unchanged, including iscare, so the caller must supply whatever
	 * value the server expects for that field.
	 */
	public JSONObject focusEvent(String eventid, String userid, String iscare) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode_Write("m900");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventid", eventid);
			params.put("userid", userid);
			params.put("iscare", iscare);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * The three identifiers are posted as given. No argument is checked for null or emptiness
	 * before the request is made.
	 */
	public JSONObject getCarModeEventList(String roadoldid, String directionno,
			String stationid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c928");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("roadoldid", roadoldid);
			params.put("directionno", directionno);
			params.put("stationid", stationid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject fetchReport(String pageid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c011");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("pageid", pageid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * pageid travels as a string, so any paging arithmetic, such as moving from one page to the
	 * next, has to happen in the caller.
	 */
	public JSONObject getRoadEvent(String roadlineid, String eventtype, String pageid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c007");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("roadlineid", roadlineid);
			params.put("eventtype", eventtype);
			params.put("pageid", pageid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * Takes no arguments and sends only the constant sn field. SimpleMapWS.getRoadIndices posts
	 * the same sn field to the same c905 code, so the two requests are identical.
	 */
	public JSONObject getCCTV() {
		JSONObject result = null;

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

	public JSONObject fetchFavCCTVs(String userid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c009");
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
	 * focusCCTV and notLikeCCTV send identical userid and cctvid fields. Only the write function
	 * code (m005 or m006) tells the two requests apart, so swapping the codes would swap the
	 * calls.
	 */
	public JSONObject focusCCTV(String userid, String cctvid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode_Write("m005");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("cctvid", cctvid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject notLikeCCTV(String userid, String cctvid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode_Write("m006");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("cctvid", cctvid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}


	/**
	 * Sends the same constant sn field as getCCTV and differs from it only in its function code.
	 */
	public JSONObject fetchHomeItem() {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c919");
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
	 * The road line and direction identifiers are posted under the keys roadlineid and
	 * directionid. Elsewhere in this class a direction is sent as directionno, so the keys are not
	 * interchangeable.
	 */
	public JSONObject getLinePoi(String roadlineid, String directionid) {
		JSONObject result = null;

		String strURL = GetMethodURLByFunCode("c008");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("roadlineid", roadlineid);
			params.put("directionid", directionid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

}
