/*
 * Shows a pull-to-refresh grid of pictures fetched for one id and type given in the fragment
 * arguments. onCreate reads both values and starts loadDataTask. That AsyncTask calls
 * HSWS.fetchServicepis off the main thread and, back on the main thread, rebuilds data from the
 * "data" array of the response into CCTV objects for FoodPicAdapter. Pulling down starts another
 * task, and type chooses which no-data message is shown.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.FoodPicAdapter;
import com.belrero.zhgs.webservice.HSWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodPicFragment extends BaseFragment {
	private PullToRefreshGridView gridview;
	private List<CCTV> data;
	private FoodPicAdapter adapter;
	private int id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_pulltogridview);
		gridview = (PullToRefreshGridView) view.findViewById(R.id.gvList);
		gridview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		data = new ArrayList<CCTV>();
		adapter = new FoodPicAdapter(getActivity(), data);
		gridview.setAdapter(adapter);
		gridview.setOnRefreshListener(refreshListener);
		// Arguments are required here; a missing int key reads as 0, so a missing type falls into
		// the last branch of the empty-message choice.
		id = getArguments().getInt("id");
		type = getArguments().getInt("type");
		loadData();
	}

	private void loadData() {
		new loadDataTask().execute("");
	}

	private int type = 1;// 1 菜色，2 环境，其他 价目

	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs on a background thread; type and id are sent as strings, e.g. type 2 and id 15
			// become "2" and "15".
			return new HSWS().fetchServicepis(type + "", id + "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Ends the refresh indicator that onPreExecute started, whatever the outcome.
			gridview.onRefreshComplete();
			// On a failed status, the server's "msg" is shown and the current pictures are kept.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// Cleared before parsing, so a JSONException partway through leaves only the
					// rows parsed so far, which the catch block then displays.
					data.clear();
					JSONArray array = result
							.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						CCTV cctv = new CCTV();
						cctv.setPoiId(JsonUtil.GetString(object, "id"));
						cctv.setPoiName(JsonUtil.GetString(object, "name"));
						cctv.setImageurl(JsonUtil.GetString(object, "pic"));
						// The price value is stored in the CCTV roadName field.
						cctv.setRoadName(JsonUtil.GetString(object, "price"));
						data.add(cctv);
					}
					// An empty array shows a no-data message chosen by type: 1, 2 or any other
					// value.
					if (data.size() == 0) {
						if(type==1){
							setLoadingNOdata(R.drawable.base_nodata, "\u6682\u65e0\u83dc\u8272\u4fe1\u606f",
									null);
						}else if (type==2) {
							setLoadingNOdata(R.drawable.base_nodata, "\u6682\u65e0\u73af\u5883\u4fe1\u606f",
									null);
						}else {
							setLoadingNOdata(R.drawable.base_nodata, "\u6682\u65e0\u4ef7\u76ee\u4fe1\u606f",
									null);
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			} else {
				DialogHelper.showTost(getActivity(), JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gridview.setRefreshing();
		}
	}

	PullToRefreshBase.OnRefreshListener<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// Completes the pull gesture at once; loadDataTask then shows the refreshing state
			// again in onPreExecute until its result arrives.
			gridview.onRefreshComplete();
			loadData();
		}
	};
}
