/*
 * Lists the events on one road. The road id and short name come from the launching Intent's
 * extras, an AsyncTask fetches the events through EventWs.fetchMinEvents, and each JSON item
 * becomes a string map that MinEventListAdapter renders. The activity owns the map list and shares
 * it with the adapter, so rows are appended to it and the adapter is notified afterwards. Pulling
 * to refresh only hides the indicator without reloading, and onDestroy cancels the fetch if it is
 * still running.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.MinEventListAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.CommonMethed;
import com.belrero.zhgs.webservice.EventWs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinEventActivity extends BaseActivity {
	ListView listView;
	List<HashMap<String, String>> mylist;
	MinEventListAdapter adapter;
	SwipeRefreshLayout swip;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.view_listview);
		init();
	    loadData();
	}
	private void init(){
		listView=(ListView) findViewById(R.id.listView);
		swip=(SwipeRefreshLayout) findViewById(R.id.swip);
		mylist=new ArrayList<HashMap<String,String>>();
		adapter=new MinEventListAdapter(this, mylist);
		listView.setAdapter(adapter);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				swip.setRefreshing(false);			
			}
		});
		 swip.setColorScheme(android.R.color.holo_blue_bright, 
		         android.R.color.white,
				 android.R.color.holo_blue_bright, 
		         android.R.color.white);
	}
	String roadoldid="";
	String title="";
	/**
	 * Expects extras holding roadoldid and shortname; the short name becomes both the screen title
	 * and the title of every row.
	 */
	private void loadData(){
      Bundle bundle=getIntent().getExtras();
      roadoldid=bundle.getString("roadoldid");
      title=bundle.getString("shortname");
      setTitle(title);
	// Refers to the inner AsyncTask class, which has the same name as this method.
	task=new loadData();
	task.execute(new String[]{roadoldid});
	}
	
	private class loadData extends AsyncTask<String, Integer, JSONObject>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setPageEndLoading();
			// A null result shows the network-error page, a false status shows the no-data image
			// with empty text, and a successful but empty data array shows the no-data message.
			if(result==null){
				setPageLoadingNOdata(R.drawable.base_nodata, "网络出错了", null, "");
			}else{
				if(JsonUtil.GetJsonStatu(result)){
					JSONArray arr=JsonUtil.GetArr(result, "data");
					if(arr==null||arr.length()==0){
						setPageLoadingNOdata(R.drawable.base_nodata, "暂无数据", null, "");
					}else{
						try{
							for(int i=0;i<arr.length();i++){
								JSONObject object=arr.getJSONObject(i);
								HashMap<String, String>map=new HashMap<String, String>();
								map.put("eventid",JsonUtil.GetString(object, "eventid"));
								map.put("title", title);
								
								// reportout is trimmed before display; start and end stakes go
								// through CommonMethed.Convert2Miles, so rows show converted
								// values rather than raw stake strings.
								String reportout=JsonUtil.GetString(object, "reportout").trim();
								map.put("reportout",reportout);
								map.put("occtime", JsonUtil.GetString(object, "occtime"));
								map.put("directionname", JsonUtil.GetString(object, "directionname"));
								map.put("startnodename", JsonUtil.GetString(object, "startnodename"));
								map.put("endnodename", JsonUtil.GetString(object, "endnodename"));
								map.put("startstake", CommonMethed.Convert2Miles(JsonUtil.GetString(object, "startstake")));
								map.put("endstake", CommonMethed.Convert2Miles(JsonUtil.GetString(object, "endstake")));
								map.put("eventtype", JsonUtil.GetString(object, "eventtype"));
								mylist.add(map);
								
							}
							// Notified once after all rows are appended, not after each row.
							adapter.notifyDataSetChanged();
						}catch(Exception e){
							
						}
					}
				}else{
					setPageLoadingNOdata(R.drawable.base_nodata, "", null, "");
				}
			}
		
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			
			String roadoldid=params[0];
			return new EventWs().fetchMinEvents(roadoldid);
		}
		
	}
	
	/**
	 * Kept so onDestroy can cancel an unfinished fetch; after cancel(true), onPostExecute is not
	 * called, so the destroyed screen is not updated.
	 */
	private loadData task;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(task!=null&&task.getStatus()!=AsyncTask.Status.FINISHED){
			task.cancel(true);
		}
	}
}
