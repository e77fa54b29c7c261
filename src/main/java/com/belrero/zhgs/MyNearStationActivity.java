/*
 * Lists stations near a coordinate, showing each station's distance from that coordinate, and
 * opens a detail screen when a row is tapped. The coordinate comes from the intent extras, is
 * replaced by GlobalData.geoPoint when that is set, and if either part is still empty a location
 * fix is requested and onLocation supplies it. loadDataTask queries NearWs on a background thread,
 * then rebuilds on the main thread the shared data list that the adapter displays. The lat and lon
 * fields are read again in onPostExecute to compute distances, so they must still hold the
 * coordinate used for the query.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.StationAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.NearWs;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNearStationActivity extends BaseActivity {
	ListView lvStation;
	/**
	 * Backs the adapter; it is filled only in onPostExecute, which clears it before refilling.
	 */
	List<Map<String, String>> data;
	StationAdapter adapter;
	/**
	 * An empty string means no coordinate is known yet; onCreate and onLocation both test for
	 * this.
	 */
	String lat="",lon="";
	ProgressBar pbLoading;
	SwipeRefreshLayout swip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayoutWithoutTitle(R.layout.view_listview);
		lvStation = (ListView) findViewById(R.id.listView);
		pbLoading=(ProgressBar) findViewById(R.id.pbLoading);
		swip=(SwipeRefreshLayout) findViewById(R.id.swip);
		data = new ArrayList<Map<String, String>>();
		adapter = new StationAdapter(this, data);
		lvStation.setAdapter(adapter);
		
		Bundle bundle= getIntent().getExtras();
			
		if(bundle!=null){
			lat = bundle.getString("lat");
			lon = bundle.getString("lon");
			
		}
		// Applied after the extras, so a global fix takes precedence over coordinates passed in
		// the intent.
		if(GlobalData.geoPoint!=null){
			lat = GlobalData.geoPoint.latitude + "";
			lon = GlobalData.geoPoint.longitude + "";
			
		}
		// If either part is missing, the load waits for onLocation, with the progress bar shown
		// meanwhile.
		if(TextUtils.isEmpty(lat)||TextUtils.isEmpty(lon)){
			pbLoading.setVisibility(View.VISIBLE);
			super.startLocation();
		}else{
			new loadDataTask().execute(lat,lon);
		}
		swip.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light, 
				android.R.color.holo_blue_light, android.R.color.holo_green_light);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
			}
		});
		lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(data!=null&&data.size()>0){
					// The row's map is wrapped in a one-element list because the detail screen
					// receives "info" as a list.
					List<Map<String, String>> select=new ArrayList<Map<String,String>>();
					select.add(data.get(position));
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", (Serializable)select);
					ActivityUtil.openActivity(MyNearStationActivity.this,
							HSFixDetailActivity_1.class, bundle);
				}
			}
		});
	}
	@Override
	protected void onLocation(BDLocation location) {
		// Acts only while both parts are empty, so once a coordinate is set, later fixes do not
		// start further loads.
		if(TextUtils.isEmpty(lat)&&TextUtils.isEmpty(lon)){
			lat = location.getLatitude()+"";
			lon = location.getLongitude()+"";
			new loadDataTask().execute(lat,lon);
		}
	}
	class loadDataTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			// Arrives as (lat, lon), the order used by every execute call in this class.
			String lat=params[0];
			String lon=params[1];
			// the service takes longitude first
			return new NearWs().getNearByXY(lon, lat);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress bar unless onCreate already made it visible.
			if(pbLoading.getVisibility()!=View.VISIBLE){
				pbLoading.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			// On failure, the response's "msg" is shown instead and the current rows stay
			// unchanged.
			if(JsonUtil.GetJsonStatu(result)){
				try {
					data.clear();
					JSONArray dataArr = result.getJSONObject("data").getJSONArray("stationid");
					for(int i=0;i<dataArr.length();i++){
						JSONObject obj =dataArr.getJSONObject(i);
						Map<String, String> map=new HashMap<String, String>();
						map.put("title", JsonUtil.GetString(obj, "name"));
						LatLng start= new LatLng(ObjectHelper.Convert2Double(lat), 
								ObjectHelper.Convert2Double(lon));
						// coor_y is passed as latitude and coor_x as longitude, the same mapping
						// used for the "lat" and "lon" keys below.
						LatLng end= new LatLng(ObjectHelper.Convert2Double(JsonUtil.GetString(obj, "coor_y")), 
								ObjectHelper.Convert2Double(JsonUtil.GetString(obj, "coor_x")));
						// The distance comes back in metres and is converted to km: 1234.0 m
						// becomes 1.234, which is formatted as "1.23km".
						double dist=DistanceUtil.getDistance(start, end)/1000;
						DecimalFormat df=new DecimalFormat("0.00");
						String dis=df.format(dist)+"km";
						map.put("distance", dis);
						map.put("lat", JsonUtil.GetString(obj, "coor_y"));
						map.put("lon", JsonUtil.GetString(obj, "coor_x"));
						// Empty placeholders, so every row map carries the same keys as rows from
						// other sources.
						map.put("address", "");
						map.put("phone", "");
						data.add(map);
					}
					lvStation.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
		
	}
}
