/*
 * Lists places found by a Baidu keyword search in the user's city, nearest first. onCreate takes
 * an optional origin from the lat/lon extras, shows the spinner and starts location. The first fix
 * handed to onLocation records the city and origin, then calls loadGas, which issues the search.
 * Results arrive through poiSearchListener, which turns each PoiInfo into a string map holding a
 * formatted and a raw distance from myPoi. It then sorts the maps and refreshes the NearGasAdapter
 * that shares the data list.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.NearGasAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.util.ObjectHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNearGasActivity extends BaseActivity{
	
	ListView lvGas;
	NearGasAdapter adapter;
	/**
	 * Rows shown by adapter; this same list instance is handed to NearGasAdapter, so it is changed
	 * in place and followed by notifyDataSetChanged rather than replaced.
	 */
	List<HashMap<String, String>> data;
	ProgressBar pbLoading;
	
	SwipeRefreshLayout swip;
	
	private PoiSearch mPoiSearch;
	private List<PoiInfo> list;
	
	/**
	 * Origin for all distances: the intent extras win, otherwise the first location fix fills it.
	 */
	LatLng myPoi;
	String lat = "";
	String lon = "";
	BDLocation mLocation;
	
	/**
	 * Result page requested from the search; nothing here changes it, so page 0 is always fetched.
	 */
	int load_Index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayoutWithoutTitle(R.layout.view_listview);
		
		lvGas = (ListView) findViewById(R.id.listView);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip);
		data = new ArrayList<HashMap<String, String>>();
		adapter = new NearGasAdapter(MyNearGasActivity.this,data);
		lvGas.setAdapter(adapter);
		lvGas.setDividerHeight(0);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			lat = bundle.getString("lat");
			lon = bundle.getString("lon");
			myPoi = ObjectHelper.Convert2LatLng(lat,lon);
		}
		pbLoading.setVisibility(ProgressBar.VISIBLE);
		startLocation();
		
		// The listener is attached before any search can run, since loadGas is reached only from
		// onLocation.
		mPoiSearch = PoiSearch.newInstance();
	    mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		
		swip.setColorScheme(android.R.color.holo_blue_light,android.R.color.holo_green_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
		
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
		});	
	}
	
	/**
	 * Precondition: mLocation must be set, because its city scopes the search; onLocation assigns
	 * it before calling here.
	 */
	private void loadGas(){
		if(pbLoading.getVisibility()!=ProgressBar.VISIBLE)
			pbLoading.setVisibility(ProgressBar.VISIBLE);
		mPoiSearch.searchInCity(new PoiCitySearchOption()
		    .city(mLocation.getCity())
		    .keyword("汽车维修")
		    .pageNum(load_Index));
		// Rows come back later through poiSearchListener, which appends to data; clearing here
		// drops rows from an earlier search.
		data.clear();
	}
	
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// The spinner is hidden for every result, before any error check.
			pbLoading.setVisibility(ProgressBar.GONE);
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				showShortToast("未找到结果");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> infos = result.getAllPoi();
				if(infos!=null&&infos.size()>0){
					list = infos;
					for (PoiInfo info : infos) {
						// getDistance yields metres, so dividing by 1000 gives km; e.g. 2500 m
						// becomes 2.5, shown as "2.50km", while "eet" keeps the raw 2.5 for
						// sorting.
						double distKM = DistanceUtil.getDistance(myPoi, info.location)/1000;
						DecimalFormat df = new DecimalFormat("0.00");
						String dis  = df.format(distKM)+"km";
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", info.name);
						map.put("distance", dis);
						map.put("address", info.address);
						map.put("phone", info.phoneNum);
						double lat = info.location.latitude;
						double lon = info.location.longitude;
						double mylat = myPoi.latitude;
						double mylon = myPoi.longitude;
						map.put("lat", lat+"");
						map.put("lon", lon+"");
						map.put("phone",info.phoneNum);
						map.put("mylat", mylat+"");
						map.put("mylon", mylon+"");
						map.put("eet", distKM+"");
						// Every row gets the same PoiTypeEnum.加油站 code whatever the search
						// matched.
						map.put("poitype",PoiTypeEnum.加油站.getCode());
						data.add(map);
					}
					
					// nearest first, compared by distance in km
					Collections.sort(data,new Comparator<Object>() {

					@Override
					public int compare(Object lhs, Object rhs) {
						Map<String, String> f = (Map<String, String>) lhs;
						Map<String, String> s = (Map<String, String>) rhs;
						double fd= ObjectHelper.Convert2Double(JsonUtil.GetString(f, "eet"));
						double sd = ObjectHelper.Convert2Double(JsonUtil.GetString(s, "eet"));
						// Scaling by 100 before the int cast keeps hundredths: 1.25 km against 3.5
						// km gives 125 - 350 = -225, so the first sorts earlier. Gaps under 0.01
						// km truncate to 0 and count as equal.
						return (int)(fd * 100 - 100*sd);
					}
					
					});
					adapter.notifyDataSetChanged();
				}	
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	@Override
	protected void onLocation(BDLocation location) {
		// Only the first fix is used: once mLocation is set, later fixes do nothing, so the search
		// runs once.
		if (null == mLocation) {
			mLocation = location;
			lat = location.getLatitude()+"";
			lon = location.getLongitude()+"";
			// An origin passed in the extras is kept; the fix only fills it when none was given.
			if (myPoi == null) {
				myPoi = ObjectHelper.Convert2LatLng(lat, lon);
			}
			loadGas();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search instance before the activity is torn down.
		mPoiSearch.destroy();
		super.onDestroy();
	}

}
