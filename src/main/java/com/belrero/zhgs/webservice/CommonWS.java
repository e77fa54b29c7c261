/*
 * Six form POSTs for app-wide needs: the launch screen, checking a verification code, registering
 * a push token, unread news, and the token and profile lookups of the WeChat sign-in. Each method
 * makes its own client and parameters and none reads or writes shared state, so the calls are
 * independent of one another.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Calls shared by several screens: launch screen, verification codes, push token, unread news and the WeChat sign-in.
 * Each method sends one POST and returns the parsed JSON reply, or null when anything fails.
 */
public class CommonWS extends WebServiceBase {

	/**
	 * There is no caller input: the fixed sn value is the only field, so every call sends the same
	 * request.
	 */
	public JSONObject launchscreenandroid() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("common/launchscreenandroid");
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
	 * deviceid and ucode are posted as given; the method checks neither value.
	 */
	public JSONObject AuthCode(String deviceid, String ucode) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("common/authCode");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("ucode", ucode);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * A null return means the pairing of device and token was not confirmed, and nothing in this
	 * method retries it.
	 */
	public JSONObject afterXGRegist(String deviceid, String token) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("common/afterXGRegist");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("token", token);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject fetchAnread() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("common/fetchAnread");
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
	 * appid, secret and code travel as plain form fields in the POST body to the common/wxToken
	 * path.
	 */
	public JSONObject fetchAccessToken(String appid, String secret, String code) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("common/wxToken");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("appid", appid);
			params.put("secret", secret);
			params.put("code", code);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * access_token and openid are taken as strings and posted under those exact keys; this method
	 * does not read them from fetchAccessToken's reply itself, so the caller has to pass them on.
	 */
	public JSONObject fetchInfo(String access_token, String openid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("common/wxInfo");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("access_token", access_token);
			params.put("openid", openid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
