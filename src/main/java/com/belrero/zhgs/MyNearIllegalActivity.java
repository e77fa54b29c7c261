/*
 * Shows nearby points returned by the NearWs service, one list row per JSON entry. The origin
 * comes from the lat/lon extras, overridden by GlobalData.geoPoint when that is set. With both
 * coordinates known the query runs at once; otherwise location is started and onLocation runs it
 * from the fix. loadDataTask fetches off the main thread, then rebuilds data and binds a fresh
 * MyNearIllegalAdapter that also receives the origin in start.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.belrero.gst.model.IllegalPointMDL;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.MyNearIllegalAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.NearWs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNearIllegalActivity extends BaseActivity {

	private ListView edlvIllegal;
	private List<IllegalPointMDL> data;
	private MyNearIllegalAdapter adapter;
	
	private ProgressBar pbLoading;
	
	private String lat = "";
	private String lon = "";
	
	/**
	 * Origin passed to the adapter; set together with lat/lon before each load starts.
	 */
	private LatLng start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_mynearillegal);

		edlvIllegal = (ListView) findViewById(R.id.edlvIllegal);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		data = new ArrayList<IllegalPointMDL>();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			lat = bundle.getString("lat");
			lon = bundle.getString("lon");
		}
		if(GlobalData.geoPoint!=null){
			lat = GlobalData.geoPoint.latitude+"";
			lon = GlobalData.geoPoint.longitude+"";
		}
		// isEmpty treats null and "" alike, so a missing extra with no global point falls through
		// to location.
		if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lon)){
			start = ObjectHelper.Convert2LatLng(lat, lon);
			new loadDataTask().execute(lat, lon);
		}else{
		  startLocation();
		}
	}

	/**
	 * Takes lat then lon as parameters. The request runs in doInBackground, and the pre/post
	 * callbacks update views on the main thread.
	 */
	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String lat = params[0];
			String lon = params[1];
			// The service takes longitude first, so the arguments are swapped from the task's
			// order.
			return new NearWs().getNearByXY(lon, lat);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pbLoading.getVisibility() != ProgressBar.VISIBLE)
				pbLoading.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(ProgressBar.GONE);
			// GetJsonStatu decides success; on failure the response's msg is shown and the list is
			// left as it was.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					data.clear();
					// Rows sit under data.illegalid; a missing key throws JSONException, which is
					// caught below after data was already cleared.
					JSONArray arr = result.getJSONObject("data").getJSONArray(
							"illegalid");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = arr.optJSONObject(i);
						IllegalPointMDL invest = new IllegalPointMDL();
						invest.setId(JsonUtil.GetString(object, "id"));
						invest.setZone(JsonUtil.GetString(object, "zone"));
						invest.setName(JsonUtil.GetString(object, "name"));
						invest.setAddress(JsonUtil.GetString(object, "address"));
						invest.setWork(JsonUtil.GetString(object, "work"));
						invest.setPhone(JsonUtil.GetString(object, "phone"));
						invest.setLatitude(JsonUtil.GetString(object, "latitude"));
						invest.setLongitude(JsonUtil.GetString(object, "longitude"));
						invest.setPoitype(JsonUtil.GetString(object, "poitype"));
						invest.setContent(JsonUtil.GetString(object, "content"));
						data.add(invest);
					}
					// A new adapter is bound on every successful load, so the adapter field stays
					// null until the first result.
					adapter = new MyNearIllegalAdapter(MyNearIllegalActivity.this,data,start);
					edlvIllegal.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	@Override
	protected void onLocation(BDLocation location) {
		// Acts only while both coordinates are still empty, so a load already started from extras
		// or the global point is not repeated.
		if(TextUtils.isEmpty(lat)&&TextUtils.isEmpty(lon)){
			lat = location.getLatitude()+"";
			lon = location.getLongitude()+"";
			start = ObjectHelper.Convert2LatLng(lat, lon);
			new loadDataTask().execute(lat, lon);	
		}
	}
}
