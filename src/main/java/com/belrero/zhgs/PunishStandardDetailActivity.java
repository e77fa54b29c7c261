/*
 * Loads the penalty-standard entries for the id given in the Intent and shows them in an
 * ExpandableListView. init reads the id and title and starts loadDataTask. The task hides the list
 * behind a progress bar while it runs, fetches JSON off the main thread, and on success parses it
 * into PunishStandardMDL objects. Those objects replace the contents of data and back a fresh
 * adapter. On a failure status the server's msg is shown as a long toast.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.PunishStandardMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.PunishStandardDetailAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.webservice.IllegalWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PunishStandardDetailActivity extends BaseActivity{
	private ExpandableListView edlvIllegal;
	private PunishStandardDetailAdapter adapter;
	private ProgressBar pbLoading;
	private List<PunishStandardMDL> data;
	private String id;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setBaseContentLayout(R.layout.fragment_illegalgroup);
		init();
	}
	private void init(){
		id=this.getIntent().getStringExtra("id");
		String title=this.getIntent().getStringExtra("title");
		this.setTitle(title);
		data=new ArrayList<PunishStandardMDL>();
		edlvIllegal=(ExpandableListView) this.findViewById(R.id.edlvIllegal);
		// Passing null removes the default expand/collapse arrow from every group.
		edlvIllegal.setGroupIndicator(null);
		pbLoading=(ProgressBar) this.findViewById(R.id.pbLoading);
		new loadDataTask().execute("");
	}
	class loadDataTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			// id is read on the worker thread; init assigns it before execute, so it is already
			// set here.
			return new IllegalWS().fetchPunishStandardById(id);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			edlvIllegal.setVisibility(View.VISIBLE);
			pbLoading.setVisibility(View.GONE);
			if(JsonUtil.GetJsonStatu(result)){
				List<PunishStandardMDL> temp=(List<PunishStandardMDL>) JsonTransfer.fromJson(result, new TypeToken<List<PunishStandardMDL>>(){}.getType());
				// data is reused across loads, so it is emptied before the new entries are added.
				if(data.size()>0){
					data.clear();
				}
				data.addAll(temp);
				// A new adapter is built on each successful load over the shared data list.
				adapter=new PunishStandardDetailAdapter(PunishStandardDetailActivity.this, data,0);
				edlvIllegal.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				String msg=JsonUtil.GetString(result, "msg");
				showLongToast(msg);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			edlvIllegal.setVisibility(View.GONE);
			pbLoading.setVisibility(View.VISIBLE);
		}
		
	}
}
