/*
 * Lists processing points for the configured type with their distance from the device, and opens a
 * detail screen when a row is tapped. onCreate always requests a location, and onLocation stores
 * it and starts the fetch task. The task keeps two views of the same response: typed models in
 * list, used by the tap handler, and per-row string maps in data, which back the adapter. Row
 * positions in data are used as indexes into list, so both must hold the same items in the same
 * order.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.IllegalPointMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.HSFixDetailActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.NearGasAdapter;
import com.belrero.zhgs.common.BaseMapFragment;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.IllegalWS;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违法处理点
 */
public class IllegalPointFragment extends BaseMapFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private ListView lvRoad;
	/**
	 * Rows for the adapter, one map per point keyed by title, distance, address, content, work,
	 * phone, lat, lon, mylat and mylon.
	 */
	private List<HashMap<String, String>> data;
	/**
	 * Device position from the last fix, read when distances are computed.
	 */
	private double lat;
	private double lon;
	private NearGasAdapter adapter;
	private String type = "1013001";

	private SwipeRefreshLayout swipeLayout;
	/**
	 * Typed points from the latest response; null until the first successful fetch.
	 */
	private List<IllegalPointMDL> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this.setBaseContentLayout(R.layout.base_newpulltorefreshlistview);

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_green_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_light);

		lvRoad = (ListView) view.findViewById(R.id.lvRoad);
		data = new ArrayList<HashMap<String, String>>();
		lvRoad.setDividerHeight(0);
		adapter = new NearGasAdapter(getActivity(), data);
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);

		if (getArguments() != null) {
			type = this.getArguments().getString("type");
		}

		DialogHelper.showIOSProgressDialog("正在定位...", getActivity());
		startLocation();
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		lon = location.getLongitude();
		lat = location.getLatitude();
		DialogHelper.closeIOSProgressDialog();
		// The fetch starts only after a fix, so lat and lon are set when distances are computed.
		new loadStandardTask().execute("");
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Copies the point into a PoiInfo and hands it over through HSFixDetailActivity's
			// static info field, which is set before the activity is opened.
			IllegalPointMDL ee = list.get(position);
			PoiInfo poi = new PoiInfo();
			poi.address = ee.getAddress();
			poi.name = ee.getName();
			poi.phoneNum = ee.getPhone();
			poi.location = ObjectHelper.Convert2LatLng(ee.getLatitude(),
					ee.getLongitude());

			HSFixDetailActivity.info = poi;
			ActivityUtil.openActivity(getActivity(),
					HSFixDetailActivity.class);
		}
	};

	@Override
	public void onRefresh() {

	}

	class loadStandardTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			setLoading();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {

			IllegalWS ws = new IllegalWS();

			return ws.fetchIllegalPoint(type);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setEndLoading();
			// On failure the server's msg is shown and the rows are left as they were.
			if (JsonUtil.GetJsonStatu(result)) {
				list = (List<IllegalPointMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<IllegalPointMDL>>() {
						}.getType());

				try {
					JSONArray array = result.getJSONArray("data");

					// Rows are appended to data without clearing it, so each successful fetch adds
					// to the rows already there.
					for (int i = 0; i < array.length(); i++) {

						JSONObject ss = array.getJSONObject(i);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", JsonUtil.GetString(ss, "name"));

						LatLng end = ObjectHelper.Convert2LatLng(JsonUtil
								.GetString(ss, "latitude"), JsonUtil
								.GetString(ss, "longitude"));

						LatLng start = ObjectHelper.Convert2LatLng(lat, lon);

						// DistanceUtil returns meters; dividing by 1000 and formatting with two
						// decimals turns 1530 m into "1.53km".
						double distance = DistanceUtil
								.getDistance(start, end) / 1000;

						DecimalFormat df = new DecimalFormat("0.00");

						String dis = df.format(distance) + "km";

						map.put("distance", dis);

						map.put("address", JsonUtil.GetString(ss, "address"));
						map.put("content", JsonUtil.GetString(ss, "content"));
						map.put("work", JsonUtil.GetString(ss, "work"));
						map.put("phone", JsonUtil.GetString(ss, "phone"));
						map.put("lat", JsonUtil.GetString(ss, "latitude"));
						map.put("lon", JsonUtil.GetString(ss, "longitude"));

						// The current position is copied into every row as strings for the
						// adapter's use.
						map.put("mylat", lat + "");
						map.put("mylon", lon + "");

						data.add(map);
					}

					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
			}

		}
	}

	/**
	 * Returns the live row list, not a copy.
	 */
	public List<HashMap<String, String>> getJsonBunle() {
		return data;
	}

}
