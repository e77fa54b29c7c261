/*
 * Lists IllegalPointMDL points near a coordinate, fetched from NearWs. Nothing loads in onCreate:
 * the host calls loadData with latitude and longitude strings, or with empties to fall back to
 * GlobalData.geoPoint. loadData records the start LatLng and runs loadDataTask. onPostExecute
 * parses data.illegalid into models and builds a new MyNearIllegalAdapter from the list and start.
 * loadData therefore has to run after onCreate has created the views and the list.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mapapi.model.LatLng;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.IllegalPointMDL;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.MyNearIllegalAdapter;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.NearWs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNearIllegalFragment extends BaseFragment {
	private ProgressBar pbLoading;

	/**
	 * Origin handed to the adapter. It is set in loadData before the task starts, so onPostExecute
	 * sees the coordinate that was requested.
	 */
	private LatLng start;
	private MyNearIllegalAdapter adapter;
	private List<IllegalPointMDL> data;

	private ListView edlvIllegal;

	private String lat = "";
	private String lon = "";
	View view=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated only while view is null, so a repeated onCreate on the same
		// instance keeps the existing views and list.
		if(view==null){
			view = setBaseContentLayout(R.layout.activity_mynearillegal);
			edlvIllegal = (ListView) view.findViewById(R.id.edlvIllegal);
			pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
			data = new ArrayList<IllegalPointMDL>();
		}
	}
	/**
	 * Uses the given strings only when both are non-empty. Otherwise it falls back to
	 * GlobalData.geoPoint, and when that is null too, nothing is requested and no loading state is
	 * shown.
	 */
	public void loadData(String lat,String lon) {

		if(TextUtils.isEmpty(lat)||TextUtils.isEmpty(lon)){
			// Fall back to the current location when no coordinates are given
			if (GlobalData.geoPoint != null) {
				// Appending "" turns the double into its string form, for example 30.5 becomes
				// "30.5", so both branches pass strings to the task.
				lat = GlobalData.geoPoint.latitude + "";
				lon = GlobalData.geoPoint.longitude + "";
				start = ObjectHelper.Convert2LatLng(lat, lon);
				new loadDataTask().execute(lat, lon);
			}
		}else{
			start = ObjectHelper.Convert2LatLng(lat, lon);
			// Arguments go in as lat then lon, which is the order doInBackground reads them.
			new loadDataTask().execute(lat, lon);
		}
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {

			String lat = arg0[0];
			String lon = arg0[1];
			NearWs nws = new NearWs();
			// The order is swapped on purpose relative to the task arguments: getNearByXY takes
			// longitude first.
			return nws.getNearByXY(lon, lat);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			setEndLoading();
			if (JsonUtil.GetJsonStatu(jsonObject)) {
				try {
					// Cleared before parsing, so a JSONException partway through the array leaves
					// only the points parsed so far.
					data.clear();
					JSONObject object = jsonObject.getJSONObject("data");
					// Expects {"data":{"illegalid":[...]}}. A missing key makes getJSONObject or
					// getJSONArray throw JSONException, which is caught below.
					JSONArray jsonArray = object.getJSONArray("illegalid");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.optJSONObject(i);
						IllegalPointMDL mdl = new IllegalPointMDL();
						mdl.setId(JsonUtil.GetString(jObject, "id"));
						mdl.setZone(JsonUtil.GetString(jObject, "zone"));
						mdl.setName(JsonUtil.GetString(jObject, "name"));
						mdl.setAddress(JsonUtil.GetString(jObject, "address"));
						mdl.setWork(JsonUtil.GetString(jObject, "work"));
						mdl.setPhone(JsonUtil.GetString(jObject, "phone"));
						mdl.setLatitude(JsonUtil.GetString(jObject, "latitude"));
						mdl.setLongitude(JsonUtil.GetString(jObject, "longitude"));
						mdl.setPoitype(JsonUtil.GetString(jObject, "poitype"));
						mdl.setContent(JsonUtil.GetString(jObject, "content"));
						data.add(mdl);
					}
					// A fresh adapter on every load, so it always receives the current start
					// point.
					adapter = new MyNearIllegalAdapter(getActivity(), data,
							start);
					edlvIllegal.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// On failure the server's msg field is shown, and the list is left as it was.
				DialogHelper.showTost(getActivity(),JsonUtil.GetString(jsonObject, "msg"));
			}
		}

	}

}
