/*
 * Lets the user browse service areas through two lists that replace each other on screen. One is a
 * road list (lvService), fetched once. The other is a service-area list (lvList), filled either by
 * a nearby query with road id "0", by picking a road, or by a keyword search. The lng and lat
 * strings come from GlobalData.geoPoint if it is already set; otherwise a location request is
 * started and onLocation fills them in. Either way, the ServiceAdapter is built and the nearby
 * query is sent. All three list-filling tasks write into the shared dataList that backs sAdapter.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.ServiceMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.ServiceAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.webservice.HSWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAreaActivity extends BaseActivity {

	private ListView lvService;// 服务区类型
	private ListView lvList;
	private Button btnServiceName;
	private RelativeLayout rlNodata;
	/**
	 * Each map has the keys name, seq and roadoldid; only "name" is bound to the row view.
	 */
	private List<Map<String, String>> list;
	private SimpleAdapter adapter;
	private ServiceAdapter sAdapter;
	private EditText etSearch;
	/**
	 * Shared by sAdapter and the item click handler; the list and search tasks clear it and refill
	 * it.
	 */
	private List<ServiceMDL> dataList;
	/**
	 * Kept as strings for fetchServiceList, and set before each nearby query.
	 */
	private String lng;
	private String lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_servicearea);
		init();
	}

	private void init() {

		setTitle("服务区列表");
		lvService = (ListView) findViewById(R.id.lvService);
		lvList = (ListView) findViewById(R.id.lvList);
		btnServiceName = (Button) findViewById(R.id.btnServiceName);
		rlNodata = (RelativeLayout) findViewById(R.id.rlNodata);
		btnServiceName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches between the road list and the service-area list, and hides the no-data
				// panel in both cases.
				if (lvList.getVisibility() == View.VISIBLE) {
					lvList.setVisibility(View.GONE);
					lvService.setVisibility(View.VISIBLE);
					rlNodata.setVisibility(View.GONE);
				} else {
					lvList.setVisibility(View.VISIBLE);
					lvService.setVisibility(View.GONE);
					rlNodata.setVisibility(View.GONE);
				}
			}
		});
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN means one Enter press runs one search, and
				// returning true consumes the key. The trimmed text is sent even when it is empty.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String key = etSearch.getText().toString().trim();
					new searchServiceTask().execute(key);
					return true;
				}
				return false;
			}
		});

		list = new ArrayList<Map<String, String>>();
		adapter = new SimpleAdapter(this, list, R.layout.item_txtimg,
				new String[] { "name" }, new int[] { R.id.tvName });
		lvService.setAdapter(adapter);
		lvService.setOnItemClickListener(itemClickListener);
		lvList.setOnItemClickListener(itemClickListener);

		dataList = new ArrayList<ServiceMDL>();
		// If a location is already known, the adapter is built now and the nearby query runs.
		// Otherwise sAdapter stays null until onLocation creates it.
		if (GlobalData.geoPoint != null) {
			lng = String.valueOf(GlobalData.geoPoint.longitude);
			lat = String.valueOf(GlobalData.geoPoint.latitude);
			sAdapter = new ServiceAdapter(dataList, this,
					GlobalData.geoPoint.latitude, GlobalData.geoPoint.longitude);
			lvList.setAdapter(sAdapter);
			btnServiceName.setText("附近服务区");
			new loadServiceListTask().execute("0");
		} else {
			showIOSProgressDialog("正在定位...");
			startLocation();
		}

		// The road list is fetched whichever location branch was taken, alongside the service-area
		// request.
		new loadServiceTask().execute("");
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// One listener serves both lists; the parent view's id tells them apart.
			if (parent.getId() == R.id.lvService) {
				clickService(position);
			} else if (parent.getId() == R.id.lvList) {
				// The position indexes dataList, which is the list sAdapter displays.
				ServiceMDL ms = dataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("id", ms.getServiceid());
				bundle.putString("name", ms.getName());
				openActivity(ServiceDetailActivity.class, bundle);
			}
		}
	};

	private void clickService(int position) {
		Map<String, String> map = list.get(position);
		// Roads with an empty roadoldid send no request and leave the button label unchanged.
		String roadoldid = JsonUtil.GetString(map, "roadoldid");
		if (!TextUtils.isEmpty(roadoldid)) {
			String name = JsonUtil.GetString(map, "name");
			btnServiceName.setText(name);
			new loadServiceListTask().execute(roadoldid);
		}
	}

	/**
	 * 获取服务区信息
	 */
	class loadServiceTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new HSWS().fetchService();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// Each element of the "data" array becomes a map holding its shortname (under "name"),
			// seq and roadoldid, and is appended to the road list.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray data = result.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject service = data.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name",
								JsonUtil.GetString(service, "shortname"));
						map.put("seq", JsonUtil.GetString(service, "seq"));
						map.put("roadoldid",
								JsonUtil.GetString(service, "roadoldid"));
						list.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * 根据经纬度和路段id查询服务区，params[0] 为路段id
	 */
	class loadServiceListTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showIOSProgressDialog("正在加载服务区...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// params[0] is the road id, with "0" used for the nearby query. The lng and lat fields
			// are read at execution time.
			return new HSWS().fetchServiceList(lng, lat, params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				List<ServiceMDL> details = (List<ServiceMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<ServiceMDL>>() {}.getType());
				// Clearing first means each result replaces the previous one rather than adding to
				// it.
				dataList.clear();
				// With no results, the no-data panel is shown and lvList stays visible in place of
				// the road list.
				if (details == null || details.size() == 0) {
					dataList.addAll(new ArrayList<ServiceMDL>());
					sAdapter.notifyDataSetChanged();
					rlNodata.setVisibility(View.VISIBLE);
					lvList.setVisibility(View.VISIBLE);
					lvService.setVisibility(View.GONE);

				} else {
					dataList.addAll(details);
					sAdapter.notifyDataSetChanged();
					lvList.setVisibility(View.VISIBLE);
					lvService.setVisibility(View.GONE);
					rlNodata.setVisibility(View.GONE);
				}

			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	class searchServiceTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showIOSProgressDialog("正在搜索服务区...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new HSWS().searchService(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					List<ServiceMDL> details = (List<ServiceMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<ServiceMDL>>() {}.getType());
					dataList.clear();
					if (details != null) {
						dataList.addAll(details);
					}
					// A search can finish before a location arrives, while sAdapter is still null,
					// so the notify is skipped in that case.
					if (sAdapter != null) {
						sAdapter.notifyDataSetChanged();
					}
					lvList.setVisibility(View.VISIBLE);
					lvService.setVisibility(View.GONE);
					// The no-data panel shows whenever the search left dataList empty, including
					// when parsing returned null.
					rlNodata.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		closeIOSProgressDialog();
		sAdapter = new ServiceAdapter(dataList, this, location.getLatitude(),
				location.getLongitude());
		lvList.setAdapter(sAdapter);
		lng = String.valueOf(location.getLongitude());
		lat = String.valueOf(location.getLatitude());
		btnServiceName.setText("附近服务区");
		new loadServiceListTask().execute("0");
	}

}
