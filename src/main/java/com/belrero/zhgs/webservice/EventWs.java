/*
 * Eleven form POSTs about road events: a user's favourites, one event's detail, comments and
 * tracks, votes and new comments, events near a point, and the lists behind the simple map. Every
 * method creates its own client and parameters and the class keeps no fields, so calls share
 * nothing and can run in any order. The detail, comments and tracks calls all post the same single
 * eventid field.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Event calls: favourites, detail, comments, tracks, votes, nearby events and the simple-map lists.
 * Each method sends one POST and returns the parsed JSON reply, or null when anything fails.
 */
public class EventWs extends WebServiceBase {

	/**
	 * userid goes as a string here, while CctvWS.GetCCTVPictureURL takes an int and turns it into
	 * text itself.
	 */
	public JSONObject fetchFavEvents(String userid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/fav");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			// Any exception raised while posting or reading the reply is swallowed and leaves
			// result null.
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject eventById(String eventid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/byId");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventid", eventid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Posts the same single eventid field as eventById and eventTracks; only the path differs.
	 */
	public JSONObject eventComment(String eventid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/comments");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventid", eventid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject eventTracks(String eventid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/tracks");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventid", eventid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * All three fields go unchanged; the method does not check that type holds any particular
	 * value.
	 */
	public JSONObject goodjob(String eventid, String userid, String type) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/goodjob");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventid", eventid);
			params.put("userid", userid);
			params.put("type", type);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Posts the same five fields as HSWS.discussNews, with eventid in place of newsid; touserid
	 * and id are passed through as given.
	 */
	public JSONObject Comment(String eventid, String userid, String touserid, String comment, String id) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/comment");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventid", eventid);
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
	 * Longitude comes first here, the reverse of ObjectHelper.Convert2LatLng; swapping the two
	 * arguments posts a different point.
	 */
	public JSONObject eventNear(String lon, String lat) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/near");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("lon", lon);
			params.put("lat", lat);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * All ids travel in the one eventids string; the method neither joins nor splits them, so the
	 * format is whatever the caller built.
	 */
	public JSONObject fetchSimpleMapEvents(String eventids) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/simpleMap");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventids", eventids);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Like fetchMinHighway, only the fixed sn value is posted, so the reply cannot depend on
	 * anything the caller passes.
	 */
	public JSONObject fetchMinEventNum() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/minNum");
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
	 * roadoldid goes unchanged, the same field that AskWS.getRoadEventNum posts.
	 */
	public JSONObject fetchMinEvents(String roadoldid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/minEvents");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("roadoldid", roadoldid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject fetchMinHighway() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("event/minHighway");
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
