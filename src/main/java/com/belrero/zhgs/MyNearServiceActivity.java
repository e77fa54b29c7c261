/*
 * Lists service locations near an origin and opens a detail screen for a tapped row. The origin
 * comes from the lat/lon extras; a non-positive value counts as unknown, and then location is
 * started so onLocation can supply it. In either path a ServiceAdapter is built around dataList
 * with the origin before loadServiceTask runs. The task asks HSWS for the list, parses it with
 * Gson and refreshes the adapter in place.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.ServiceMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.zhgs.adapter.ServiceAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.webservice.HSWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyNearServiceActivity extends BaseActivity {

	ListView lvService;

	ProgressBar pbLoading;

	SwipeRefreshLayout swip;

	List<ServiceMDL> dataList;
	ServiceAdapter sAdapter;

	/**
	 * 0.0 marks an unknown coordinate; only values above zero count as set.
	 */
	double lat = 0.0;
	double lon = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayoutWithoutTitle(R.layout.view_listview);

		lvService = (ListView) findViewById(R.id.listView);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip);

		dataList = new ArrayList<ServiceMDL>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			lat = ObjectHelper.Convert2Double(bundle.get("lat"));
			lon = ObjectHelper.Convert2Double(bundle.get("lon"));
		}
		if (lat > 0 && lon > 0) {
			// The adapter is created before the task starts, so onPostExecute has one to notify.
			sAdapter = new ServiceAdapter(dataList, MyNearServiceActivity.this,
					lat, lon);
			lvService.setAdapter(sAdapter);
			new loadServiceTask().execute(lat + "", lon + "", "");
		} else {
			pbLoading.setVisibility(ProgressBar.VISIBLE);
			startLocation();
		}

		swip.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light);

		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
		});
		lvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes dataList directly because the adapter is built over that same
				// list.
				int poiid = dataList.get(position).getServiceid();
				String name = dataList.get(position).getName();
				Bundle bundle = new Bundle();
				bundle.putInt("id", poiid);
				bundle.putString("name", name);
				openActivity(ServiceDetailActivity.class, bundle);
			}
		});
	}

	class loadServiceTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String lat = params[0];
			String lon = params[1];
			// Third parameter is a roadoldid forwarded unchanged; both callers here pass an empty
			// string.
			String roadoldid = params[2];
			HSWS serviceWS = new HSWS();
			// HSWS takes longitude before latitude, the reverse of the task's parameter order.
			return serviceWS.fetchServiceList(lon, lat, roadoldid);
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
			if (JsonUtil.GetJsonStatu(result)) {
				// The whole response is decoded by JsonTransfer into a list of ServiceMDL through
				// the Gson TypeToken.
				List<ServiceMDL> details = (List<ServiceMDL>) JsonTransfer
						.fromJson(result,
								new TypeToken<List<ServiceMDL>>() {
								}.getType());
				// The list is cleared before filling, so a null parse result leaves it empty
				// rather than stale.
				dataList.clear();
				if (details != null)
					dataList.addAll(details);
				sAdapter.notifyDataSetChanged();
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	@Override
	protected void onLocation(BDLocation location) {
		// Runs for any fix while either coordinate is non-positive and replaces the adapter with
		// one built on the new origin.
		if (lat <= 0 || lon <= 0) {
			lat = location.getLatitude();
			lon = location.getLongitude();
			sAdapter = new ServiceAdapter(dataList, MyNearServiceActivity.this,
					lat, lon);
			lvService.setAdapter(sAdapter);
			new loadServiceTask().execute(lat + "", lon + "", "");
		}
	}
}
