/*
 * Five form POSTs for the assistant: the count and the list of a device's offline messages, a
 * road's event count, a new question and a repeat of an earlier one. Each method builds its own
 * client and parameter set and no fields are kept, so calls share nothing and can run in any
 * order.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Calls of the question-answer assistant and its offline human-service messages.
 * Each method sends one POST and returns the parsed JSON reply, or null when anything fails.
 */
public class AskWS extends WebServiceBase {

	/**
	 * Only deviceid is posted; getOfflineMsg sends the same single field and differs only in its
	 * path.
	 */
	public JSONObject getOfflineMsgNum(String deviceid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("ask/getOfflineMsgNum");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			// If postToJson throws, result keeps its null and the exception is dropped without a
			// log, so the caller cannot tell what went wrong.
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject getOfflineMsg(String deviceid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("ask/getOfflineMsg");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * roadoldid goes unchanged, the same field that EventWs.fetchMinEvents and
	 * HSWS.fetchServiceList post.
	 */
	public JSONObject getRoadEventNum(String roadoldid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("ask/getRoadEventNum");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("roadoldid", roadoldid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * The Java names map to lower-case form keys, sendTime as sendtime and userId as userid, and
	 * those keys are what the request carries.
	 */
	public JSONObject askquestion(String question, String sendTime, String userId) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("ask/askquestion");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("question", question);
			params.put("sendtime", sendTime);
			params.put("userid", userId);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * No question text is sent, only questionid with a fresh sendtime and the userid.
	 */
	public JSONObject askquestionAgain(String sendTime, String userId, String questionId) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("ask/askquestionAgain");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sendtime", sendTime);
			params.put("userid", userId);
			params.put("questionid", questionId);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
