/*
 * Shows processing points for the configured type, grouped into named groups, with a drop-down
 * popup to switch groups and a list sorted by distance from the user. Once a position is known,
 * either the cached global point or a fresh location fix, loadData creates the adapter over the
 * shared list and starts one of two background tasks depending on type. The tasks fill mece, plus
 * a nearby group for the default type, then parseData builds the parallel groups and data lists.
 * select copies one group into list, computes distances from start, sorts the points and refreshes
 * the adapter.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.IllegalPointMDL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.MyNearIllegalAdapter;
import com.belrero.zhgs.common.BaseMapFragment;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.IllegalWS;
import com.belrero.zhgs.webservice.NearWs;
import com.belrero.zhgs.widget.IllegalGroupPopuWindow;
import com.belrero.zhgs.widget.NearMenuPopuWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违法处理点
 */
public class IllegalGroupFragment extends BaseMapFragment {

	private ListView lvRoad;

	/**
	 * Group titles shown in the popup; index i names the points held in data at index i, so the
	 * two lists must stay aligned.
	 */
	private List<String> groups;
	private List<List<IllegalPointMDL>> data;
	/**
	 * Backing list of the adapter; select replaces its contents in place so the adapter keeps
	 * seeing the same instance.
	 */
	private List<IllegalPointMDL> list;
	/**
	 * Every point returned by the all-points request, before grouping.
	 */
	private List<IllegalPointMDL> mece;
	/**
	 * Default type when no "type" argument is passed; this value also selects the
	 * nearby-plus-all-points flow in loadData and the extra "省际" group in parseData.
	 */
	private String type = "1013001";
	private LinearLayout llTop;
	private TextView tvGroupName;
	private IllegalGroupPopuWindow win;
	private MyNearIllegalAdapter adapter;
	private ImageView ivToD;
	private LatLng start;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this
				.setBaseContentLayout(R.layout.activity_illegalproccesspoint);

		lvRoad = (ListView) view.findViewById(R.id.lvRoad);
		llTop = (LinearLayout) view.findViewById(R.id.llTop);
		tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
		ivToD = (ImageView) view.findViewById(R.id.ivToD);

		groups = new ArrayList<String>();
		list = new ArrayList<IllegalPointMDL>();
		data = new ArrayList<List<IllegalPointMDL>>();
		mece = new ArrayList<IllegalPointMDL>();

		llTop.setOnClickListener(clickListener);
		win = new IllegalGroupPopuWindow(getActivity());

		// Choosing a group closes the popup first, then shows that group's points.
		win.setMenuClick(new NearMenuPopuWindow.onMenuClick() {

			@Override
			public void onClick(int position) {

				win.dismiss();
				select(position);
			}
		});

		// Restores the collapsed arrow icon whenever the popup closes, including when
		// clickListener toggles it shut.
		win.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				ivToD.setImageResource(R.drawable.ic_torr);
			}
		});

		if (getArguments() != null) {
			type = this.getArguments().getString("type");
		}

		// A cached position skips the location request; otherwise onLocation continues the load
		// once a fix arrives and closes the dialog shown here.
		if (GlobalData.geoPoint != null) {
			loadData(GlobalData.geoPoint);
		} else {
			DialogHelper.showIOSProgressDialog("正在定位...", getActivity());
			startLocation();
		}
	}

	/**
	 * Builds groups and data from mece. In the "1013001" branch, index 0 is already "附近" with its
	 * nearby list, so "省际" becomes index 1 and zone groups start at index 2. Ends by showing group
	 * 0 when there is one.
	 */
	private void parseData() {
		if (type.equals("1013001")) {
			groups.add("省际");

			// Adds each distinct zone once; isIn compares case-insensitively, so zones differing
			// only in case share a group, and a zone equal to an existing title is not added
			// again.
			for (IllegalPointMDL ee : mece) {

				if (!isIn(ee.getZone())) {

					groups.add(ee.getZone());
				}
			}

			List<IllegalPointMDL> oo = new ArrayList<IllegalPointMDL>();

			// The "省际" group is chosen by poitype, not by zone, so its points can also appear in
			// their zone group.
			for (IllegalPointMDL ee : mece) {

				if (ee != null && "省际".equalsIgnoreCase(ee.getPoitype())) {
					oo.add(ee);
				}
			}
			data.add(oo);

			// Starts at 2 because indexes 0 and 1 already have data lists; each later title
			// collects the points whose zone matches it.
			for (int a = 2; a < groups.size(); a++) {
				List<IllegalPointMDL> ll = new ArrayList<IllegalPointMDL>();

				for (IllegalPointMDL ee : mece) {
					if (groups.get(a) != null && ee != null
							&& groups.get(a).equalsIgnoreCase(ee.getZone())) {
						ll.add(ee);
					}
				}

				data.add(ll);
			}
		} else {
			for (IllegalPointMDL ee : mece) {

				if (!isIn(ee.getZone())) {

					groups.add(ee.getZone());
				}
			}

			for (int a = 0; a < groups.size(); a++) {
				List<IllegalPointMDL> ll = new ArrayList<IllegalPointMDL>();

				for (IllegalPointMDL ee : mece) {
					if (groups.get(a) != null && ee != null
							&& groups.get(a).equalsIgnoreCase(ee.getZone())) {
						ll.add(ee);
					}
				}

				data.add(ll);
			}
		}

		win.setData(groups);

		// Shows the first group, which for the default type is "附近".
		if (!groups.isEmpty()) {
			select(0);
		}
	}

	/**
	 * Expects i to be a valid index of both groups and data, and start and adapter to be set by
	 * loadData.
	 */
	private void select(int i) {

		String group = this.groups.get(i);

		this.tvGroupName.setText(group);

		list.clear();

		list.addAll(this.data.get(i));

		// The distance from start to each point is stored on the model itself so the comparator
		// and the adapter can read it.
		for (IllegalPointMDL ee : list) {

			LatLng end = ObjectHelper.Convert2LatLng(ee.getLatitude(),
					ee.getLongitude());

			double dis = DistanceUtil.getDistance(start, end);

			ee.setDis(dis);
		}

		// Sorts nearest first; the comparator scales the difference by 100 and truncates it to
		// int, so 1.234 against 1.235 gives -0.1, which becomes 0, and the two compare as equal.
		Collections.sort(list, new Comparator<IllegalPointMDL>() {

			@Override
			public int compare(IllegalPointMDL lhs, IllegalPointMDL rhs) {

				double f = lhs.getDis();
				double s = rhs.getDis();
				return (int) (f * 100 - 100 * s);
			}
		});

		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear, case-insensitive search of the current group titles; returns false when there are
	 * none.
	 */
	private boolean isIn(String zone) {

		boolean ret = false;

		for (int a = 0; a < groups.size(); a++) {
			if (zone.equalsIgnoreCase(groups.get(a).toString())) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	private void loadData(LatLng point) {
		start = point;
		// A new adapter is built on each call, bound to the current start point and the shared
		// list.
		adapter = new MyNearIllegalAdapter(getActivity(), list, start);
		lvRoad.setAdapter(adapter);
		if (this.type.equals("1013001")) {
			// Coordinates are sent as strings in latitude, longitude order; doInBackground passes
			// them to the nearby request as longitude, latitude.
			new loadDataTask().execute(point.latitude + "", point.longitude
					+ "");
		} else {
			new loadPunishDataTask().execute("");
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Toggles the popup; showing it swaps the arrow to the down icon, and the dismiss
			// listener swaps it back.
			if (win.isShowing()) {
				win.dismiss();
			} else {
				ivToD.setImageResource(R.drawable.ic_todown);
				win.showAsDropDown(llTop, 0, 0);
			}
		}
	};

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		DialogHelper.closeIOSProgressDialog();
		// The fix is stored in start and passed on, so distances in select are measured from it.
		start = ObjectHelper.Convert2LatLng(location.getLatitude(),
				location.getLongitude());
		this.loadData(start);
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在获取数据...", getActivity());
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			String lat = arg0[0];
			String lon = arg0[1];
			IllegalWS ws = new IllegalWS();
			// 1.获取所有点

			JSONObject result = ws.fetchIllegalPoint(type);
			// Only a success status adds points; on failure mece stays empty and the nearby
			// request still runs.
			if (JsonUtil.GetJsonStatu(result)) {

				List<IllegalPointMDL> data = (List<IllegalPointMDL>) JsonTransfer
						.fromJson(result,
								new TypeToken<List<IllegalPointMDL>>() {
								}.getType());

				mece.addAll(data);
			}

			// 2.请求附近的
			NearWs nws = new NearWs();
			return nws.getNearByXY(lon, lat);
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// On success the "附近" group is added at index 0 before parseData appends the rest; on
			// failure no groups are built and the server message is shown.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONObject da = result.getJSONObject("data");

					JSONArray array = da.getJSONArray("illegalid");

					List<IllegalPointMDL> test = new ArrayList<IllegalPointMDL>();

					// Each item of data.illegalid is mapped field by field into a point model.
					for (int a = 0; a < array.length(); a++) {
						JSONObject arr = array.optJSONObject(a);
						IllegalPointMDL point = new IllegalPointMDL();
						point.setId(JsonUtil.GetString(arr, "id"));
						point.setZone(JsonUtil.GetString(arr, "zone"));
						point.setName(JsonUtil.GetString(arr, "name"));
						point.setAddress(JsonUtil.GetString(arr, "address"));
						point.setWork(JsonUtil.GetString(arr, "work"));
						point.setPhone(JsonUtil.GetString(arr, "phone"));
						point.setLatitude(JsonUtil.GetString(arr, "latitude"));
						point.setLongitude(JsonUtil.GetString(arr, "longitude"));
						point.setPoitype(JsonUtil.GetString(arr, "poitype"));
						point.setContent(JsonUtil.GetString(arr, "content"));

						test.add(point);
					}

					groups.add("附近");
					data.add(test);

					parseData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
			}

		}
	}

	class loadPunishDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg0) {
			IllegalWS ws = new IllegalWS();

			return ws.fetchIllegalPoint(type);
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// Non-default types have no nearby group, so groups come only from zones.
			if (JsonUtil.GetJsonStatu(result)) {

				List<IllegalPointMDL> data = (List<IllegalPointMDL>) JsonTransfer
						.fromJson(result,
								new TypeToken<List<IllegalPointMDL>>() {
								}.getType());

				mece.addAll(data);

				parseData();

			} else {
				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在获取数据...", getActivity());
		}
	}

}
