/*
 * Shows user-submitted reports in a pull-to-refresh list. The fragment owns one data list, which
 * the adapter also holds. Each loadDataTask fetches either the current user's reports or all
 * reports. On a success status it replaces the list's contents in place and notifies the adapter.
 * An empty result shows a placeholder whose click opens BaoLiaoActivity. backPress lets the host
 * close the adapter's full-screen view.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.ReportMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.BaoLiaoActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.UserReportAdapter;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.webservice.UserWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserReportFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Page index sent to fetchReport; nothing in this class changes it, so every request asks for
	 * page "0".
	 */
	private int index = 0;
	private loadDataTask task;
	private List<ReportMDL> data;
	private UserReportAdapter adapter;
	private ListView listView;
	private SwipeRefreshLayout swipeLayout;

	private String mode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_newpulltorefreshlistview);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_green_light);

		listView = (ListView) view.findViewById(R.id.lvRoad);
		// The adapter keeps this instance, so later loads must change its contents rather than
		// assign a new list.
		data = new ArrayList<ReportMDL>();
		adapter = new UserReportAdapter(getActivity(), data);
		listView.setAdapter(adapter);

		// mode 为 "2" 时加载当前用户的报料，否则加载全部报料
		if (getArguments() != null) {
			mode = getArguments().getString("mode");
		}

		task = new loadDataTask();
		task.execute("");
	}

	@Override
	public void onRefresh() {
		// Each swipe starts a new load with the same mode and index as the first one.
		task = new loadDataTask();
		task.execute("");
	}

	public void backPress() {
		if (adapter != null) {
			adapter.hideFullScreen();
		}
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is turned on here and switched off in onPostExecute, whatever the
			// result.
			swipeLayout.setRefreshing(true);
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			JSONObject object;

			// For mode "2" the request uses the logged-in user's id from the application object.
			// Otherwise the index goes to PoiWs as a string, for example 0 becomes "0".
			if (mode.equals("2")) {
				String userid = ZHGSApplication.getInstance_2().user.getUserid();
				object = new UserWS().GetMyReport(userid, "0");
			} else {
				object = new PoiWs().fetchReport(index + "");
			}

			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swipeLayout.setRefreshing(false);
			if (JsonUtil.GetJsonStatu(result)) {
				List<ReportMDL> details = (List<ReportMDL>) JsonTransfer
						.fromJson(
								result,
								new TypeToken<List<ReportMDL>>() {
								}.getType());

				// Clearing before addAll makes a refresh replace the rows instead of appending to
				// them.
				data.clear();
				data.addAll(details); // 添加返回数据列表
				adapter.notifyDataSetChanged();
				if (data.size() == 0) {
					setLoadingNOdata(R.drawable.ic_carton, "现在还没有人报料哦，\n如遇拥堵就赶紧告诉大家吧", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ActivityUtil.openActivity(getActivity(), BaoLiaoActivity.class);
							
						}
					}, true);
				}
			} else {

				// On a failure status the server's "msg" field is shown and the previous rows are
				// kept.
				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
			}
		}
	}

}
