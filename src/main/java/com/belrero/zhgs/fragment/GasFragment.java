/*
 * Lists gas stations near a given point, found by a Baidu POI keyword search, and sorts them by
 * distance. A caller passes coordinates to loadGas, which remembers the point, shows the loading
 * state and starts an asynchronous search in the city of the app's current location, or in a fixed
 * city when there is no location. poiSearchListener then turns each returned PoiInfo into a string
 * map, appends it to data and sorts by distance in kilometres. The adapter is built over that same
 * data list, so changing the list and calling notifyDataSetChanged is what updates the screen, and
 * getJsonBunle hands out the same list.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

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
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.NearGasAdapter;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.util.ObjectHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*************************************************
 * 加油站
 * 
 * 
 **************************************************/
public class GasFragment extends BaseFragment {
	private ListView lvGas;
	private ProgressBar pbLoading;
	private SwipeRefreshLayout swip;

	/**
	 * Rows shown by the adapter; each map holds the title, distance text, address, coordinates,
	 * phone, the start point, eet (the distance in km as a number) and the poi type code.
	 */
	private List<HashMap<String, String>> data;
	private NearGasAdapter adapter;
	private LatLng myPoint;
	private String lat, lon;
	private PoiSearch mPoiSearch;
	/**
	 * Raw POI list from the latest successful, non-empty search.
	 */
	private List<PoiInfo> list;
	/**
	 * Page number passed to each search; it stays 0 in this class, so only the first page is
	 * requested.
	 */
	int load_Index = 0;

	@Override
	public void onDestroy() {
		// Releases the search instance created in onCreate before the fragment goes away.
		if (mPoiSearch != null)
			mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.view_listview);

		lvGas = (ListView) view.findViewById(R.id.listView);
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
		swip = (SwipeRefreshLayout) view.findViewById(R.id.swip);

		data = new ArrayList<HashMap<String, String>>();
		adapter = new NearGasAdapter(getActivity(), data);
		lvGas.setAdapter(adapter);
		lvGas.setDividerHeight(0);

		// The search must exist and have its listener set before loadGas runs, since loadGas uses
		// it directly.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

		swip.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_light, android.R.color.holo_green_light);

		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only hides the spinner; it does not repeat the search.
				swip.setRefreshing(false);
			}
		});
	}

	public void loadGas(String lat, String lon) {
		this.lat = lat;
		this.lon = lon;
		setLoading();
		myPoint = ObjectHelper.Convert2LatLng(lat, lon);
		// When there is a location but its city is empty, no search is issued, so the listener is
		// not called for this load.
		if (ZHGSApplication.location != null) {
			if (!TextUtils.isEmpty(ZHGSApplication.location.getCity()))
				mPoiSearch
						.searchInCity((new PoiCitySearchOption())
								.city(ZHGSApplication.location.getCity())
								.keyword("加油站").pageNum(load_Index));
		} else {
			mPoiSearch
					.searchInCity((new PoiCitySearchOption()).city("杭州").keyword("加油站")
							.pageNum(load_Index));
		}
		// Clearing happens after the request is sent; rows come back through poiSearchListener,
		// which appends to this list.
		data.clear();
	}

	public List<HashMap<String, String>> getJsonBunle() {
		return data;
	}

	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// Loading ends for every result; a null or not-found result shows a toast, other error
			// codes leave the list unchanged, and only NO_ERROR refreshes the adapter, even when
			// it brought no POIs.
			setEndLoading();
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				DialogHelper.showTost(getActivity(), "未找到结果");
				return;
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> pois = result.getAllPoi();
				if (pois != null && pois.size() > 0) {
					list = pois;
					for (PoiInfo p : pois) {
						HashMap<String, String> map = new HashMap<String, String>();
						double dist = 0;
						String dis = "";
						if (myPoint != null && p.location != null) {
							double d = DistanceUtil.getDistance(myPoint,
									p.location);
							// DistanceUtil gives metres, e.g. 1534 m becomes 1.534, shown as
							// "1.53km" and stored in eet as "1.534"; without a start point or POI
							// location the distance text stays empty and eet is "0.0", so such
							// rows sort first.
							dist = d / 1000;
							DecimalFormat df = new DecimalFormat("0.00");
							dis = df.format(dist) + "km";

						}
						map.put("title", p.name);
						map.put("distance", dis);
						map.put("address", p.address);
						if (p.location != null) {
							map.put("lat", String.valueOf(p.location.latitude));
							map.put("lon", String.valueOf(p.location.longitude));
						}
						map.put("phone", p.phoneNum);
						if (myPoint != null) {
							map.put("mylat", String.valueOf(myPoint.latitude));
							map.put("mylon", String.valueOf(myPoint.longitude));
						}
						map.put("eet", String.valueOf(dist));
						map.put("poitype", PoiTypeEnum.加油站.getCode());
						data.add(map);
					}
					Collections.sort(data, new Comparator<Object>() {
						@Override
						public int compare(Object lhs, Object rhs) {
							@SuppressWarnings("unchecked")
							Map<String, String> f = (Map<String, String>) lhs;
							@SuppressWarnings("unchecked")
							Map<String, String> s = (Map<String, String>) rhs;
							double fd = ObjectHelper.Convert2Double(JsonUtil
									.GetString(f, "eet"));
							double sd = ObjectHelper.Convert2Double(JsonUtil
									.GetString(s, "eet"));
							// Sorts by eet ascending; the difference in hundredths is truncated to
							// int, so 1.234 against 1.239 gives (int) -0.5 = 0 and the two count
							// as equal.
							int result = (int) ((fd * 100) - (sd * 100));
							return result;
						}
					});
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {
		}
	};
}
