/*
 * Loads a list of hot routes from a web service and opens a route detail screen when one is
 * tapped. onCreate and each pull-to-refresh start a new loadHotLineTask: it shows the refresh
 * spinner, fetches JSON off the main thread through RoadWS, then on the main thread parses it into
 * HotLine objects and replaces the contents of data, the list the adapter was built on. Since
 * every finished task replaces the list whole, when refreshes overlap the last one to finish
 * decides what is shown.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.HotLine;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.LineDetailActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.HotLineAdapter;
import com.belrero.zhgs.webservice.RoadWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*****************************************************
 * 热点线路
 * 
 * 
 ******************************************************/
public class HotLineFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private ListView lvRoad;
	private HotLineAdapter adapter;
	private List<HotLine> data;
	private SwipeRefreshLayout swipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_newpulltorefreshlistview);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lvRoad = (ListView) view.findViewById(R.id.lvRoad);
		data = new ArrayList<HotLine>();
		adapter = new HotLineAdapter(getActivity(), data);
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);
		new loadHotLineTask().execute("");
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes data directly, the same list the adapter displays.
			HotLine hotLine = data.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("roadlineid", hotLine.getRoadlineid());
			ActivityUtil.openActivity(getActivity(), LineDetailActivity.class,
					bundle);
		}
	};

	@Override
	public void onRefresh() {
		new loadHotLineTask().execute("");
	}

	class loadHotLineTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs on a background thread; the params are not used.
			return new RoadWS().getHotLine();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swipeLayout.setRefreshing(false);
			// On a good status the reply is mapped to HotLine objects and each gets its position,
			// e.g. the third item gets index 2; otherwise the reply's msg field is shown as a
			// toast.
			if (JsonUtil.GetJsonStatu(result)) {
				List<HotLine> version = (List<HotLine>) JsonTransfer.fromJson(result,
						new TypeToken<List<HotLine>>() {
						}.getType());
				for (int i = 0; i < version.size(); i++) {
					HotLine hotLine = version.get(i);
					hotLine.setIndex(i);
				}
				// Clear then addAll keeps the same list object the adapter holds, so
				// notifyDataSetChanged shows the new rows.
				data.clear();
				data.addAll(version);
				adapter.notifyDataSetChanged();
			} else
				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swipeLayout.setRefreshing(true);
		}
	}
}
