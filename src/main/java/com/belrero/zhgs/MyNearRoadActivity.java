/*
 * Shows nearby roads in a HighRoadFragment by combining two service calls with a local database
 * lookup. The origin comes from extras or GlobalData.geoPoint, else from the first location fix.
 * loadDataTask fetches road event counts and nearby road ids in the background. On the main thread
 * it joins the ids and loads the matching RoadOldMDL rows through RoadOldDAL. It then copies the
 * counts onto them by road id and hands the list to the fragment.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.fragment.HighRoadFragment;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.NearWs;
import com.belrero.zhgs.webservice.RoadWS;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNearRoadActivity extends BaseActivity {

	HighRoadFragment roads;
	List<RoadOldMDL> data;

	String lat = "";
	String lon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayoutWithoutTitle(R.layout.base_framelayout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			lat = bundle.getString("lat");
			lon = bundle.getString("lon");
		}
		if (GlobalData.geoPoint != null) {
			lat = GlobalData.geoPoint.latitude + "";
			lon = GlobalData.geoPoint.longitude + "";
		}
		roads = new HighRoadFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, roads).commitAllowingStateLoss();
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			startLocation();
		} else {
			// The load waits 500 ms: the fragment transaction above commits asynchronously, and
			// onPreExecute calls into the fragment.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new loadDataTask().execute(lat, lon);
				}
			}, 500);
		}
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Filled by doInBackground and read in onPostExecute; each task instance runs once, so
		 * each load has its own counts.
		 */
		JSONObject eventJson;

		@Override
		protected JSONObject doInBackground(String... params) {
			String lat = params[0];
			String lon = params[1];
			RoadWS ws = new RoadWS();
			// Both requests run one after the other on the background thread; the counts are kept
			// in eventJson and the nearby result is returned.
			eventJson = ws.getRoadEventCount();
			return new NearWs().getNearByXY(lon, lat);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			roads.setLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			roads.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray roadArray = result.getJSONObject("data")
							.getJSONArray("roadoldid");
					String ids = "";
					for (int i = 0; i < roadArray.length(); i++) {
						JSONObject object = roadArray.getJSONObject(i);
						// Ids are joined with commas, e.g. entries 3 and 7 give "3,7," before the
						// trim below.
						ids += JsonUtil.GetString(object, "roadoldid") + ",";
					}
					// drop the trailing comma
					if (ids.length() > 0) {
						ids = ids.substring(0, ids.length() - 1);
					}
					data = new RoadOldDAL(MyNearRoadActivity.this).Select(ids);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Any failure while merging counts is swallowed, so loadData still runs with
				// whatever counts were set.
				try {
					JSONArray jsonArray = eventJson.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.opt(i);
						// Per road id, type1 becomes the event count and type2 the con count.
						int roadOldId = ObjectHelper
								.Convert2Int(JsonUtil.GetString(object,
										"roadoldid"));
						int eventCount = ObjectHelper
								.Convert2Int(JsonUtil.GetString(object,
										"type1"));
						int conCount = ObjectHelper.Convert2Int(JsonUtil
								.GetString(object, "type2"));
						// Each count entry is checked against every loaded road; null rows are
						// skipped.
						for (RoadOldMDL roadOldMDL : data) {
							if (roadOldMDL != null
									&& roadOldMDL.getRoadOldId() == roadOldId) {
								roadOldMDL.setConCount(conCount);
								roadOldMDL.setEventCount(eventCount);
							}
						}
					}
				} catch (Exception e) {
				}
				roads.loadData(data);
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	@Override
	protected void onLocation(BDLocation location) {
		// Only a fix that arrives while both coordinates are empty triggers a load, and that load
		// runs without the delay.
		if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(lon)) {
			lat = location.getLatitude() + "";
			lon = location.getLongitude() + "";
			new loadDataTask().execute(lat, lon);
		}
	}

}
