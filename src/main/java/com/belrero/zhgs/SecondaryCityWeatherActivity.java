/*
 * Loads weather data for the city named in the intent extra "name" on a background AsyncTask and
 * shows it in a list. The single JSON response is parsed twice: once into WeatherCityMDL rows for
 * the adapter, and once into WeatherThreeMDL entries kept in threesDays. Tapping a row sends the
 * threesDays entry at the same position to CityWeatherDetailActivity. onStop cancels an unfinished
 * task, and onRestart starts a new one only when the last task was cancelled.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.WeatherCityMDL;
import com.belrero.gst.model.WeatherThreeMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.CityWeatherAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.webservice.WeatherWs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SecondaryCityWeatherActivity extends BaseActivity {

	/**
	 * Backs the adapter. onPostExecute fills it with addAll and then calls notifyDataSetChanged.
	 */
	private List<WeatherCityMDL> myList;
	private ListView listView;
	private ProgressBar pbLoading;

	private List<String> weatherInfo;
	private List<String> cityCodes;

	private CityWeatherAdapter adapter;

	private loadCityTask weatherTask;
	/**
	 * Parsed from the same response as myList. The click handler indexes it by list position, so
	 * its entries are expected to line up with the rows.
	 */
	private List<WeatherThreeMDL> threesDays;
	/**
	 * Read from the intent extra "name" in onCreate and sent to getWeatherdetailsecond in
	 * doInBackground.
	 */
	private String cccname="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_cityweather);
		setTitle("交通气象");

		listView = (ListView) findViewById(R.id.listView);

		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		myList = new ArrayList<WeatherCityMDL>();
		weatherInfo = new ArrayList<String>();
		cityCodes = new ArrayList<String>();

		adapter = new CityWeatherAdapter(SecondaryCityWeatherActivity.this,
				myList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				// Taps made before a successful load are ignored.
				if (threesDays != null && threesDays.size() > 0) {
					Bundle bundle = new Bundle();
					// The cast needs WeatherThreeMDL to implement Serializable; otherwise it
					// throws ClassCastException.
					bundle.putSerializable("weatherinfo", (Serializable) threesDays.get(position));
					ActivityUtil.openActivity(SecondaryCityWeatherActivity.this,
							CityWeatherDetailActivity.class, bundle);

				}
			}
		});
		cccname = getIntent().getStringExtra("name");
		loadData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Overwrites the shared GlobalData.FeedBackCode each time this screen comes back to the
		// front.
		GlobalData.FeedBackCode = "1020015";
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling with true can interrupt the background call. A cancelled AsyncTask skips
		// onPostExecute, so the list is not touched after the screen stops.
		if (weatherTask != null
				&& weatherTask.getStatus() != AsyncTask.Status.FINISHED) {
			weatherTask.cancel(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only a task that onStop cancelled triggers a reload; a task that finished normally does
		// not.
		if (weatherTask != null && weatherTask.isCancelled()) {
			loadData();
		}
	}

	private void loadData() {
		
		// An AsyncTask instance can run only once, so each load creates a new one. doInBackground
		// ignores the "" argument.
		weatherTask = new loadCityTask();
		weatherTask.execute("");
	}

	private class loadCityTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setPageEndLoading();
			// A null response, for example when the request failed, is shown as a network error.
			if (result == null) {
				showShortToast("网络出错了");
			} else {
				// When the status check fails, the response's "msg" field is shown instead.
				if (JsonUtil.GetJsonStatu(result)) {
					List<WeatherCityMDL> weathers = (List<WeatherCityMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<WeatherCityMDL>>() {}.getType());
					threesDays = (List<WeatherThreeMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<WeatherThreeMDL>>() {}.getType());
					if (weathers != null && weathers.size() > 0) {
						myList.addAll(weathers);
						adapter.notifyDataSetChanged();
					}
				} else {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new WeatherWs().getWeatherdetailsecond(cccname);
		}

	}

}
