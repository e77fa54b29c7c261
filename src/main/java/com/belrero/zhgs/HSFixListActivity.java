/*
 * Lists car repair places in the user's city, nearest first. init sets up the list, its adapter
 * and PoiSearch, then starts location; onLocation searches the located city for "汽车维修" at page
 * load_Index, and onGetPoiResult turns each PoiInfo into a row map with distance and coordinates,
 * sorts the rows and refreshes the adapter. Tapping a row looks up the matching PoiInfo through
 * the row's "index" and hands it to HSFixDetailActivity through its static info field before
 * opening it.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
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

public class HSFixListActivity extends BaseActivity{
    private ListView lvRoad;
    private NearGasAdapter adapter;
    private List<HashMap<String, String>> data;
    private LatLng myPoint;
    private PoiSearch mPoiSearch;
    private BaiduMap mBaiduMap = null;
    /**
     * Page number sent with each search; it stays 0 in this class.
     */
    int load_Index = 0;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_listview);
		init();
	}
    
    @Override
	protected void onDestroy() {
		// mPoiSearch is created in init during onCreate and released here before the base
		// teardown.
		mPoiSearch.destroy();
		super.onDestroy();
	}
    
    private void init(){
    	setTitle("维修站列表");
    	data=new ArrayList<HashMap<String,String>>();
    	adapter=new NearGasAdapter(this, data);
    	lvRoad=(ListView) findViewById(R.id.lvRoad);
    	lvRoad.setOnItemClickListener(itemClickListener);
    	lvRoad.setAdapter(adapter);
    	lvRoad.setDividerHeight(0);
    	mPoiSearch = PoiSearch.newInstance();
    	mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
    	
    	startLocation();
    }
    
    @Override
    protected void onLocation(BDLocation location) {
    	super.onLocation(location);
    	closeIOSProgressDialog();
    	if(location!=null){
    		myPoint=new LatLng(location.getLatitude(), location.getLongitude());
    		// Without a city name no search runs and the list stays empty.
    		if(!TextUtils.isEmpty(location.getCity()))
    			mPoiSearch.searchInCity(new PoiCitySearchOption().city(location.getCity())
    					.keyword("汽车维修").pageNum(load_Index));
    	}
    }
    
    OnGetPoiSearchResultListener poiSearchListener  = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

        @Override
        public void onGetPoiResult(PoiResult result) {
        	// A toast appears only for a null result or RESULT_NOT_FOUND; other error codes, or an
        	// empty list, return with no message.
        	if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                showShortToast("未找到结果");
                return;
            }else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            	List<PoiInfo> allPoints=result.getAllPoi();
            	if(allPoints!=null&&allPoints.size()>0){
            		// Keeps the raw results so a row click can get back its PoiInfo through
            		// "index".
            		list = allPoints;
            		for (PoiInfo poiInfo : allPoints) {
    					double dist = DistanceUtil.getDistance(myPoint, poiInfo.location);
    					// Metres to kilometres: e.g. 1534.6 m gives 1.5346, shown as "1.53km",
    					// while "eet" keeps the unrounded 1.5346 for sorting.
    					dist = dist/1000;
    					DecimalFormat df = new DecimalFormat("0.00");
    					String dis=new StringBuilder().append(df.format(dist)).append("km").toString();
    					HashMap<String, String> map=new HashMap<String, String>();
    					map.put("title", poiInfo.name);
    					map.put("distance", dis);
    					map.put("address", poiInfo.address);
    					map.put("phone", poiInfo.phoneNum);
    					double lat = poiInfo.location.latitude;
    					double lon = poiInfo.location.longitude;
    					double mylat = myPoint.latitude;
    					double mylon = myPoint.longitude;
    					map.put("lat",new StringBuilder().append(lat).toString());
    					map.put("lon",new StringBuilder().append(lon).toString());
    					map.put("phone", poiInfo.phoneNum);
    					map.put("mylat", new StringBuilder().append(mylat).toString());
    					map.put("mylon", new StringBuilder().append(mylon).toString());
    					map.put("eet", new StringBuilder().append(dist).toString());
    					// where the place stands in list, which keeps the search's order
    					map.put("index", String.valueOf(allPoints.indexOf(poiInfo)));
    					// Rows are appended and data is never cleared, so a later result adds to
    					// the rows already shown.
    					data.add(map);
    		    	}
            		// nearest first
                	Collections.sort(data, new Comparator() {
                		@Override
             			public int compare(Object arg0, Object arg1) {
             				Map<String, String> amap = (Map<String, String>) arg0;
             				Map<String, String> bmap = (Map<String, String>) arg1;
             				double a = ObjectHelper.Convert2Double(JsonUtil.GetString(amap, "eet"));
             				double b = ObjectHelper.Convert2Double(JsonUtil.GetString(bmap, "eet"));
             				// Compares hundredths of a kilometre truncated to int: 1.234 vs 1.239
             				// gives -0.5, which becomes 0, so rows within 0.01 km count as equal
             				// and keep their order.
             				return (int) (a * 100.0 - 100.0 * b);
             			}
             		});
                	adapter.notifyDataSetChanged();
                  	return;
            	}
            }
        }
    };
	
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			// position refers to the sorted data, so the row's stored "index" is used to find the
			// matching entry in list.
			HSFixDetailActivity.info=list.get(ObjectHelper.Convert2Int(data.get(position).get("index")));
			openActivity(HSFixDetailActivity.class);
		}
	};
	
	List<PoiInfo> list;
}
