/*
 * Shows a list of city traffic-weather entries fetched from a web service, and opens a detail
 * screen for the city the user taps. onCreate wires the ListView to an adapter backed by myList,
 * then starts loadCityTask. That task fetches JSON off the main thread and, on success, appends
 * the parsed entries to myList and notifies the adapter. onStop cancels an unfinished task, and
 * onResume starts a new task only when the previous one was cancelled.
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
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.CityWeatherAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.webservice.WeatherWs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CityWeatherActivity extends BaseActivity{
	
	private ListView listView;
	
	/**
	 * The adapter is built over this same list instance, so entries added here show up once
	 * notifyDataSetChanged is called.
	 */
	private List<WeatherCityMDL> myList;
	private CityWeatherAdapter adapter;
	private List<String> weatherInfo;
	private List<String> cityCodes;
	/**
	 * Holds the most recent load task; onStop and onResume read its state to decide whether to
	 * cancel or restart.
	 */
	private loadCityTask weatherTask;
	private ProgressBar pbLoading;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setBaseContentLayout(R.layout.activity_cityweather);
	    setTitle("交通气象");
	    listView = (ListView)findViewById(R.id.listView);
	    pbLoading = (ProgressBar)findViewById(R.id.pbLoading);
		myList = new ArrayList<WeatherCityMDL>();
		weatherInfo = new ArrayList<String>();
		cityCodes = new ArrayList<String>();
		adapter = new CityWeatherAdapter(CityWeatherActivity.this, myList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes myList directly, which matches the adapter because both share
				// one list; the city goes to SecondaryCityWeatherActivity under the "name" key.
				bundle.putString("name", myList.get(position).getCity());
				openActivity(SecondaryCityWeatherActivity.class, bundle);
			}
		});
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the shared feedback code names this screen while it is in front.
		GlobalData.FeedBackCode="1020015";
		// Only a task cancelled in onStop triggers a reload; a task that finished or is still
		// running does not.
		if (weatherTask!=null&&weatherTask.isCancelled()) {
			loadData();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// An unfinished load is cancelled when the screen stops, and onPostExecute then does not
		// run. onResume starts the load again when the screen comes back.
		if (weatherTask!=null&&weatherTask.getStatus()!=AsyncTask.Status.FINISHED) {
			weatherTask.cancel(true);
		}
	}
    
	private void loadData(){
		weatherTask = new loadCityTask();
		// The empty-string parameter is never read by doInBackground.
		weatherTask.execute("");
	}
    
	private class loadCityTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs on a worker thread; onPostExecute treats a null result as a network error and
			// shows a toast.
			return new WeatherWs().getWeatherdetailfirst();
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setPageEndLoading();
			if(result==null){
				showShortToast("网络出错了");
			}else{
				// When the status check fails, the response's "msg" field is shown as a toast
				// instead of loading anything.
				if(JsonUtil.GetJsonStatu(result)){
					List<WeatherCityMDL> weathers = (List<WeatherCityMDL>) JsonTransfer.fromJson(result,new TypeToken<List<WeatherCityMDL>>() {}.getType());
					// A null or empty parsed list leaves the screen unchanged; otherwise entries
					// are appended rather than replaced, so myList grows with each successful
					// load.
					if(weathers!=null&&weathers.size()>0){
						myList.addAll(weathers);
						adapter.notifyDataSetChanged();
					}
				}else{
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
		}
		
	}
	
}
