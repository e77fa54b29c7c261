/*
 * Shows one category of road events in EventFragment_1, choosing the category from the launching
 * intent and marking events the signed-in user has saved as favorites. onCreate reads the type,
 * sets a matching title, attaches the fragment and, 500 ms later, runs loadDataTask. On a worker
 * thread the task first loads the user's favorites into favData, then fetches the road events.
 * onPostExecute parses the events into data, flags any that match favData, and hands the list to
 * the fragment.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.fragment.EventFragment_1;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.PoiWs;

import java.util.List;

import org.json.JSONObject;

public class EventListActivity extends BaseActivity {

	EventFragment_1 events;
	List<EventMDL> data;
	List<EventMDL> favData;

	/**
	 * This default is used only when the intent carries no extras.
	 */
	String eventtype = EventTypeEnum.公告.getCode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			eventtype = bundle.getString("evnettype");
			// EventTabActivity passes the type under "eventtype"
			if (eventtype == null) {
				eventtype = bundle.getString("eventtype");
			}
		}

		// The comparison ignores case; a type matching none of the three codes leaves the title
		// unset here.
		if (eventtype.equalsIgnoreCase(EventTypeEnum.公告.getCode())) {
			setTitle("出行提示");
		} else if (eventtype.equalsIgnoreCase(EventTypeEnum.重大事件.getCode())) {
			setTitle("高速事件");
		} else if (eventtype.equalsIgnoreCase(EventTypeEnum.计划施工.getCode())) {
			setTitle("计划施工");
		}

		events = new EventFragment_1();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, events).commitAllowingStateLoss();

		// commitAllowingStateLoss applies the transaction asynchronously, and the delay places the
		// task start, whose onPreExecute calls events.setLoading, after that commit has been
		// posted.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadDataTask task = new loadDataTask();
				task.execute(eventtype);
			}
		}, 500);

	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {
        
		@Override
		protected JSONObject doInBackground(String... params) {
			String eventtype = params[0];
			// favData stays null when no user is signed in or the favorites call fails, and then
			// no event gets marked.
			if (ZHGSApplication.getInstance_2().user != null) {
				String userid = ZHGSApplication.getInstance_2().user.getUserid();
				JSONObject result = new EventWs().fetchFavEvents(userid);
				if (JsonUtil.GetJsonStatu(result)) {
					favData = (List<EventMDL>) JsonTransfer.fromJson(result,new TypeToken<List<EventMDL>>() {}.getType());
				}
			}
			// The favorites request completes before this request starts on the same thread, so
			// favData is already set when onPostExecute reads it.
			return new PoiWs().getRoadEvent("0", eventtype, "0");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			events.setLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			events.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				data = (List<EventMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				if (favData != null) {
					// Each event is marked "1" on its first case-insensitive id match; this takes
					// up to n×m comparisons, so 20 events and 5 favorites need at most 100.
					for (EventMDL e : data) {
						for (EventMDL eve : favData) {
							if (e.getEventId().equalsIgnoreCase(
									eve.getEventId())) {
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

	}

}
