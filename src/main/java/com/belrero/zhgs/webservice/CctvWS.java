package com.belrero.zhgs.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Camera calls. A camera favourite is the same write as PoiWs.focusCCTV / notLikeCCTV (m005 / m006),
 * so those two methods hand on to PoiWs.
 */
public class CctvWS extends WebServiceBase {

	public JSONObject GetCCTVPictureURL(String cctvid, int userid) {
		JSONObject result = null;

		String strURL = GetMethodURLByName("cctv/getPictureUrl");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("cctvid", cctvid);
			params.put("userid", userid + "");
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	public JSONObject addFavouriteCCTV(String userid, String cctvid) {
		return new PoiWs().focusCCTV(userid, cctvid);
	}

	public JSONObject deleteFavouriteCCTV(String userid, String cctvid) {
		return new PoiWs().notLikeCCTV(userid, cctvid);
	}
}
