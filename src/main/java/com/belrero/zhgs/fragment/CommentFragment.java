/*
 * A pull-to-refresh list of the current user's comments, loaded from a web service as JSON and
 * copied into maps that the list adapter reads. loadData runs on creation and on every swipe, and
 * cancels any request still in flight before it starts a new one. When a result arrives, it
 * replaces the list contents, or shows the server's message if the status check fails. Tapping a
 * row opens the reply screen for that comment's event id.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.ReplyActivity;
import com.belrero.zhgs.adapter.CommentAdapter;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment {
	private SwipeRefreshLayout swipeLayout;
	private ListView lvRoad;
	/**
	 * Shared with the adapter; each map holds one comment keyed by its JSON field names.
	 */
	private List<Map<String,String>> data;
	private CommentAdapter adapter;
	private loadDataTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout=setBaseContentLayout(R.layout.base_newpulltorefreshlistview);
		swipeLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		swipeLayout.setColorScheme(android.R.color.holo_green_light, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
		        android.R.color.holo_orange_light);
		lvRoad=(ListView)layout.findViewById(R.id.lvRoad);
		data=new ArrayList<Map<String,String>>();
		adapter=new CommentAdapter(getActivity(), data, R.layout.item_mycomment, new String[]{}, new int[]{});
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);
		loadData();
	}
    
    /**
     * Cancelling with interruption means the old task's onPostExecute does not run, so a slow
     * earlier response cannot overwrite a newer one.
     */
    private void loadData(){
    	if(task != null){
    		task.cancel(true);
    		task = null;
    	}
    	task=new loadDataTask();
    	task.execute("");
    }
    class loadDataTask extends AsyncTask<String,String, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			// With no logged-in user, the request is sent with an empty user id.
			UserMDL user=ZHGSApplication.getInstance_2().user;
			String userid="";
			if(user!=null){
				userid=user.getUserid();
			}
			// Only the first page is ever requested.
			String pageid="0";
			return new UserWS().fetchMyComment(userid, pageid);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setEndLoading();
			swipeLayout.setRefreshing(false);
			// Cleared before the status check, so a failed request leaves the list empty instead
			// of showing stale rows.
			data.clear();
			if (JsonUtil.GetJsonStatu(result)) {
				JSONArray array;
				try {
					array = result.getJSONArray("data");
					for(int i = 0; i < array.length(); i++){
						JSONObject object = array.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						map.put("id",JsonUtil.GetString(object, "id"));
						map.put("eventid",JsonUtil.GetString(object, "eventid"));
						map.put("userid",JsonUtil.GetString(object, "userid"));
						map.put("usercomment",JsonUtil.GetString(object, "usercomment"));
						map.put("intime",JsonUtil.GetString(object, "intime"));
						map.put("username",JsonUtil.GetString(object, "username"));
						map.put("remark",JsonUtil.GetString(object, "remark"));
						map.put("iconfile",JsonUtil.GetString(object, "iconfile"));
						data.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				String msg = JsonUtil.GetString(result, "msg");
				DialogHelper.showTost(getActivity(), msg);
			}
			// Runs on both the success and the failure path, so the list always reflects the
			// cleared or refilled data.
			adapter.notifyDataSetChanged();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
			swipeLayout.setRefreshing(true);
		}
	}
    
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The position indexes data directly, because the adapter is built on the same list.
			Map<String,String> map=data.get(position);
			Bundle bundle=new Bundle();
			bundle.putString("eventid", JsonUtil.GetString(map, "eventid"));
			ActivityUtil.openActivity(getActivity(), ReplyActivity.class, bundle);
		}
	};
}
