/*
 * Fetches weather data from named REST paths. Each request starts from getBaseParams instead of an
 * empty RequestParams, and a city field is added where the method takes one. A failure inside the
 * try returns null.
 */
package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class WeatherWs extends WebServiceBase {
	public JSONObject getWeatherdetailfirst() {
		JSONObject result = null;

		String strURL = GetMethodURLByName("weatherrest/getWeatherdetailfirst");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			// Whatever fields getBaseParams supplies are sent with every weather request. The
			// other two methods add their city field on top of those fields.
			RequestParams params = getBaseParams();
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;
	}
	
	public JSONObject getWeatherdetailsecond(String city) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("weatherrest/getWeatherdetailsecond");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("city", city);
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;
	}
	
	public JSONObject getWeatherByCity(String city) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("weatherrest/getWeatherByCity");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("city", city);
			result = httpClient.postToJson(strURL, params);

		} catch (Exception ex) {
		}
		return result;
	}
}
