/*
 * Fetches a list of highways once from EventWs.fetchMinHighway and shows it through
 * RoadListAdapter, opening MinEventActivity for a tapped row. The background task turns each JSON
 * road into a string map and appends it to mylist, the list the adapter was built with and the one
 * the click listener indexes by position. Error and empty results are shown through the
 * BaseActivity no-data page.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.RoadListAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.webservice.EventWs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinHighwayListActivity extends BaseActivity {

	ListView listView;
	SwipeRefreshLayout swip;
	List<HashMap<String, String>> mylist;
	RoadListAdapter adapter;
	/**
	 * Kept so onDestroy can cancel the request if the screen closes before it finishes.
	 */
	loadData task;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_listview);
		setTitle("高速列表");
		listView = (ListView) findViewById(R.id.listView);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip);
		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new RoadListAdapter(this, mylist);
		listView.setAdapter(adapter);
		task = new loadData();
		task.execute("");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> temp = mylist.get(position);

				Bundle bundle = new Bundle();
				bundle.putString("roadoldid", temp.get("roadoldid"));
				// The value stored under "ShortName" is passed on under the lowercase key
				// "shortname".
				bundle.putString("shortname", temp.get("ShortName"));
				openActivity(MinEventActivity.class, bundle);
			}
		});

		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only hides the spinner; no new request is started.
				swip.setRefreshing(false);
			}
		});

		swip.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.white, android.R.color.holo_blue_bright,
				android.R.color.white);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the views of
		// a destroyed activity are not touched.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	private class loadData extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			setPageEndLoading();
			// A null result means the request gave nothing back. A false status and a missing or
			// empty "data" array each show the no-data page with their own text.
			if (json == null) {
				setPageLoadingNOdata(R.drawable.base_nodata, "网络出错了", null, "");
				return;
			}
			if (!JsonUtil.GetJsonStatu(json)) {
				setPageLoadingNOdata(R.drawable.base_nodata, "", null, "");
				return;
			}
			JSONArray arr = JsonUtil.GetArr(json, "data");
			if (arr == null || arr.length() == 0) {
				setPageLoadingNOdata(R.drawable.base_nodata, "暂无数据", null, "");
				return;
			}
			try {

				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// The counts come from the nested "traffic" object: type2 fills ConCount and
					// type1 fills EventCount, so traffic {"type1":"3","type2":"1"} gives
					// EventCount "3" and ConCount "1". NoticeCount is always "0".
					JSONObject objstr = JsonUtil.GetJsonObject(obj, "traffic");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ShortName", JsonUtil.GetString(obj, "shortname"));
					map.put("StartEnd", JsonUtil.GetString(obj, "startend"));
					map.put("ConCount", JsonUtil.GetString(objstr, "type2"));
					map.put("NoticeCount", "0");
					map.put("EventCount", JsonUtil.GetString(objstr, "type1"));
					map.put("roadoldid", JsonUtil.GetString(obj, "roadoldid"));
					map.put("picurl", JsonUtil.GetString(obj, "picurl"));
					mylist.add(map);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new EventWs().fetchMinHighway();
		}
	}
}
