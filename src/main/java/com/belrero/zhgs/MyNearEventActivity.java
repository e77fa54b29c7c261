/*
 * Lists events near a coordinate and marks the ones the user has favourited. The coordinate comes
 * from the intent's "lat" and "lon" extras, replaced by GlobalData.geoPoint when that is set. If
 * both end up empty, startLocation runs and onLocation supplies the first fix. loadDataTask
 * fetches favourites (when a user is logged in) and nearby events in the background, flags matches
 * with fav "1" and hands the list to EventFragment_1.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.EventMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.fragment.EventFragment_1;
import com.belrero.zhgs.webservice.EventWs;

import java.util.List;

import org.json.JSONObject;

public class MyNearEventActivity extends BaseActivity {

	EventFragment_1 events;
	/**
	 * Coordinates kept as text; empty means unknown, which triggers a location lookup.
	 */
	String lat = "", lon = "";
	/**
	 * favData is written in doInBackground on the background thread and read afterwards in
	 * onPostExecute.
	 */
	List<EventMDL> data, favData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.base_framelayout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			lat = bundle.getString("lat");
			lon = bundle.getString("lon");
		}
		// The global point takes precedence over the intent extras.
		if (GlobalData.geoPoint != null) {
			lat = GlobalData.geoPoint.latitude + "";
			lon = GlobalData.geoPoint.longitude + "";
		}

		events = new EventFragment_1();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, events).commitAllowingStateLoss();
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
			// The load starts 500 ms after the fragment transaction above is committed;
			// onPreExecute calls events.setLoading on that fragment.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new loadDataTask().execute(lat, lon);
				}
			}, 500);
		} else {
			startLocation();
		}
	}

	@Override
	protected void onLocation(BDLocation location) {
		// Only a fix that arrives while both coordinates are still empty starts a load; once lat
		// and lon are set, later fixes are ignored.
		if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(lon)) {
			lat = location.getLatitude() + "";
			lon = location.getLongitude() + "";
			new loadDataTask().execute(lat, lon);
		}
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String lat = params[0];
			String lon = params[1];
			
			//获取用户喜欢的事件
			if (ZHGSApplication.getInstance_2().user != null){
				String userid = ZHGSApplication.getInstance_2().user.getUserid();
				JSONObject result = new EventWs().fetchFavEvents(userid);
				if (JsonUtil.GetJsonStatu(result)) {
					favData = (List<EventMDL>) JsonTransfer.fromJson(result,new TypeToken<List<EventMDL>>() {}.getType());
				}
			}
			
			//获取附近事件
			JSONObject result = new EventWs().eventNear(lon, lat);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			events.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				data = (List<EventMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				if (favData != null){
					// Events are matched by eventId ignoring case, stopping at the first favourite
					// found; for example event "AB12" matches favourite "ab12" and gets fav "1".
					for (EventMDL e : data) {
						for (EventMDL eve : favData) {
							if (e.getEventId().equalsIgnoreCase(eve.getEventId())){
								e.setFav("1");
								break;
							}
						}
					}
				}
				events.loadData(data);
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
			// The list footer is hidden whether the load succeeded or failed.
			events.setHideListFoot(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			events.setLoading();
		}
	}
}
