/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiSearch. A city search is sent to the
 * backend stand-in ({zhgs.server}/map/poisearch) on a background thread; its answer reaches the listener
 * on the main looper: the places found, RESULT_NOT_FOUND when there are none, NETWORK_ERROR when the
 * backend can't be reached (or zhgs.server is unset).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.BackendStandIn;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private volatile OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Drops the listener: no answer reaches it afterwards. */
	public void destroy() {
		listener = null;
	}

	/** False (and no search) without a keyword. */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.keyword == null || option.keyword.length() == 0)
			return false;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", option.keyword);
		params.put("city", option.city);
		params.put("pageNum", String.valueOf(option.pageNum));
		BackendStandIn.inBackground(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = search(params);
				BackendStandIn.onMain(new Runnable() {
					@Override
					public void run() {
						OnGetPoiSearchResultListener l = listener;
						if (l != null)
							l.onGetPoiResult(result);
					}
				});
			}
		});
		return true;
	}

	private static PoiResult search(Map<String, String> params) {
		PoiResult result = new PoiResult();
		Object data;
		try {
			data = BackendStandIn.post("/map/poisearch", params);
		} catch (IOException e) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		if (data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o == null)
					continue;
				PoiInfo p = new PoiInfo();
				p.name = o.optString("name", null);
				p.address = o.optString("address", null);
				p.phoneNum = o.optString("phone", null);
				if (o.has("lat") && o.has("lng"))
					p.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
				pois.add(p);
			}
		}
		if (pois.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.pois = pois;
		}
		return result;
	}
}
