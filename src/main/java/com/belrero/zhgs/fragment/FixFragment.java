/*
 * Finds points of interest in the user's city with the Baidu PoiSearch service using a fixed
 * keyword, and lists them with their distance from the user. loadData stores the user's point and
 * starts an asynchronous city search. poiSearchListener then receives the result and refills data
 * with one string map per POI for NearGasAdapter. It also keeps the raw PoiInfo list, so that a
 * tapped row can pass its PoiInfo to HSFixDetailActivity. The search object is created in onCreate
 * and released in onDestroy.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.HSFixDetailActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.NearGasAdapter;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.util.ObjectHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FixFragment extends BaseFragment {

	private ListView lvRoad;
	private NearGasAdapter adapter;
	private List<HashMap<String, String>> data;
	private LatLng myPoint;
	private PoiSearch mPoiSearch;
	private List<PoiInfo> list;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_listview);
		data = new ArrayList<HashMap<String, String>>();
		adapter = new NearGasAdapter(getActivity(), data);
		lvRoad = (ListView) view.findViewById(R.id.lvRoad);
		lvRoad.setOnItemClickListener(itemClickListener);
		lvRoad.setAdapter(adapter);
		lvRoad.setDividerHeight(0);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
	}

	@Override
	public void onDestroy() {
		mPoiSearch.destroy();
		super.onDestroy();
	}

	/**
	 * myPoint is set before the search starts because the result listener reads it to compute
	 * distances.
	 */
	public void loadData(String lat, String lon) {
		setLoading();
		myPoint = ObjectHelper.Convert2LatLng(lat,lon);
		// The city comes from ZHGSApplication.location, so a location must be known before this is
		// called.
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(ZHGSApplication.location.getCity()).keyword("\u6c7d\u8f66\u7ef4\u4fee")
				.pageNum(load_Index));
	}

	/**
	 * Returns the same list the adapter displays, not a copy.
	 */
	public List<HashMap<String, String>> getJsonBunle() {
		return data;
	}

	/**
	 * Result page number passed to searchInCity; it starts at 0.
	 */
	int load_Index = 0;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Hands the chosen PoiInfo to the detail screen through a static field; position
			// indexes list, whose order matches the rows in data.
			HSFixDetailActivity.info = list.get(position);
			ActivityUtil.openActivity(getActivity(), HSFixDetailActivity.class);
		}
	};
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// A null result or RESULT_NOT_FOUND shows a toast; any other error code skips both
			// branches and leaves the list unchanged.
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				DialogHelper.showTost(getActivity(), "\u672a\u627e\u5230\u7ed3\u679c");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> list = result.getAllPoi();
				// A successful but empty result keeps the previous rows and list and only
				// re-notifies the adapter.
				if (list != null && list.size() > 0) {
					FixFragment.this.list = list;
					data.clear();
					for (PoiInfo info : list) {
						HashMap<String, String> map = new HashMap<String, String>();
						double dist = 0;
						String dis = "";
						if (myPoint != null && info.location != null) {
							// DistanceUtil returns metres, so 2500 m becomes 2.5 and is formatted
							// as "2.50km"; the distance is left blank if either point is missing.
							dist = DistanceUtil.getDistance(myPoint, info.location) / 1000d;
							DecimalFormat df = new DecimalFormat("0.00");
							dis = df.format(dist) + "km";
						}
						map.put("title", info.name);
						map.put("distance", dis);
						map.put("address", info.address);
						// The lat and lon keys are only written when the POI has a location, and
						// the same holds for mylat and mylon with myPoint, so the adapter can find
						// these keys absent.
						if (info.location != null) {
							double lat = info.location.latitude;
							double lon = info.location.longitude;
							map.put("lat", lat + "");
							map.put("lon", lon + "");
						}
						map.put("phone", info.phoneNum);
						if (myPoint != null) {
							double mylat = myPoint.latitude;
							double mylon = myPoint.longitude;
							map.put("mylat", mylat + "");
							map.put("mylon", mylon + "");
						}
						// data is cleared when a new non-empty result arrives, so rows match list.
						data.add(map);
					}
				}
				adapter.notifyDataSetChanged();
				return;
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {

		}

	};
}
