/*
 * Shows the current user's comments page by page, appending each page to mylist as the user
 * scrolls to the bottom. onCreate builds the list and adapter, hides the send bar, attaches a
 * scroll listener and reads the user from ZHGSApplication. onResume starts the first load while
 * the list is empty. The scroll listener, loadData and loadCommentTask share pageindex, pagesize
 * and hasMore: the listener advances pageindex, and the task clears hasMore when a page comes back
 * short.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.CommentMDL;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.NewCommentAdapter;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.UserWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyRelyFragment extends BaseFragment{

	ListView listView;
	NewCommentAdapter adapter;
	LinearLayout llSend;
	List<CommentMDL> mylist;
	
	private UserMDL user = null;
	
	/**
	 * Pages are numbered from 1, so the first request asks for page 1.
	 */
	int pageindex=1;
	int pagesize=10;
	/**
	 * Cleared once a page returns fewer than pagesize items, which stops further scroll loads.
	 * Nothing sets it back to true.
	 */
	boolean hasMore=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.activity_reply);
		listView = (ListView)view.findViewById(R.id.listView);
		llSend = (LinearLayout)view.findViewById(R.id.llSend);
		
		mylist=new ArrayList<CommentMDL>();
		adapter = new NewCommentAdapter(getActivity(), mylist);
		listView.setAdapter(adapter);
		// The reply layout's send bar has no use in this list.
		llSend.setVisibility(View.GONE);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the list comes to rest at its last item
				if (scrollState == SCROLL_STATE_IDLE) {
					// Example: with 10 items loaded, the last visible position must be 9, which is
					// count - 1.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)&&hasMore) {
						// Incremented before loadData, which reads pageindex when it builds the
						// task arguments.
						pageindex++;
						loadData();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Read once here. loadData calls user.getUserid(), so a user must be present before the
		// first load.
		user = ZHGSApplication.getInstance_2().user;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads the first page only while nothing has been shown; later pages come from scrolling.
		if (mylist.isEmpty()) {
			loadData();
		}
	}
	/**
	 * Passes userid, page index and page size as strings, in the order doInBackground reads them.
	 */
	private void loadData(){
		new loadCommentTask().execute(user.getUserid(), String.valueOf(pageindex), String.valueOf(pagesize));
	}
	
	
	private class loadCommentTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}
		@Override
		protected void onPostExecute(JSONObject jo) {
			super.onPostExecute(jo);
			setEndLoading();
			if(JsonUtil.GetJsonStatu(jo)){
				// This local list hides the field, so the shared list is reached through
				// MyRelyFragment.this.
				List<CommentMDL> mylist = (List<CommentMDL>) JsonTransfer.fromJson(jo,new TypeToken<List<CommentMDL>>() {}.getType());
				// Example: with pagesize 10, a page of 7 sets hasMore to false. A page of exactly
				// 10 keeps it true, so the next scroll requests another page, which may come back
				// empty.
				if(mylist==null||mylist.size()<pagesize){
					hasMore=false;
				}
				if (mylist != null && mylist.size() > 0) {
					// Appends, so earlier pages stay in the list.
					MyRelyFragment.this.mylist.addAll(mylist);
					adapter.notifyDataSetChanged();
				}
			}else{
				DialogHelper.showProgressDialog(getActivity(),JsonUtil.GetString(jo, "msg"));
			}
			
			// The no-data placeholder appears only when the first page yields nothing. An empty
			// later page leaves the list as it is.
			if (pageindex == 1 && MyRelyFragment.this.mylist.size() == 0) {
				setLoadingNOdata(R.drawable.base_nodata,"暂无图文跟帖", null);
			}
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			String userid=arg0[0];
			String index=arg0[1];
			String pagesize=arg0[2];
			UserWS uw=new UserWS();
			JSONObject j=uw.getmynewscomment(userid, index, pagesize);
			return j;
		}
		
	}
}
