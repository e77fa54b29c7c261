/*
 * Lists punishment standards fetched from IllegalWS and opens PunishStandardDetailActivity for the
 * tapped one. onCreate sets up the swipe container and the list over data, a list of id/title
 * maps, and starts loadStandardTask once. The task clears data, refills it from the response and
 * notifies the adapter whether or not the request succeeded. The click listener reads title and id
 * back from the same maps.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.PunishStandardDetailActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.PunishStandardAdapter;
import com.belrero.zhgs.webservice.IllegalWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunishStandardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	private ListView lvRoad;
	/**
	 * Each map holds only the keys "id" and "title". The list is given to the adapter and refilled
	 * in place.
	 */
	private List<Map<String, String>> data;
	private PunishStandardAdapter adapter;
	private SwipeRefreshLayout swipeLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_newpulltorefreshlistview);
		swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_green_light, 
	            android.R.color.holo_green_light, 
	            android.R.color.holo_orange_light, 
	            android.R.color.holo_orange_light);
		lvRoad = (ListView)view.findViewById(R.id.lvRoad);
		data = new ArrayList<Map<String, String>>();
		adapter = new PunishStandardAdapter(getActivity(), data);
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);
		new loadStandardTask().execute("");
	}
	
	@Override
	public void onRefresh() {
	}
	
	class loadStandardTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... arg0) {
			IllegalWS uws = new IllegalWS();
			return uws.fetchPunishStandard();
		}
		@Override
		protected void onPreExecute() {
			setLoading();
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(JSONObject jo) {
			super.onPostExecute(jo);
			setEndLoading();
			// Cleared before the status check, so a failed request empties the list as well as
			// showing the toast.
			data.clear();
			if(JsonUtil.GetJsonStatu(jo)){
				try {
					// Expects {"data":[{"id":...,"title":...}]}. getString throws when a key is
					// missing, which ends the loop but keeps the rows already added.
					JSONArray jsonArray = jo.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", jObject.getString("id"));
						map.put("title", jObject.getString("title"));
						data.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				DialogHelper.showTost(getActivity(),JsonUtil.GetString(jo, "msg"));
			}
			// Called outside both branches, so an emptied list is redrawn after a failure too.
			adapter.notifyDataSetChanged();
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes data directly. Its title and id become the detail activity's extras.
			Map<String, String> info = data.get(arg2);
			Bundle bundle = new Bundle();
			bundle.putString("title",info.get("title"));
			bundle.putString("id",info.get("id"));
			ActivityUtil.openActivity(getActivity(), PunishStandardDetailActivity.class, bundle);
		}
	};

}
