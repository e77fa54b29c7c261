/*
 * Shows a pull-to-refresh grid of images listed by the server and opens a detail screen for a
 * tapped one. The adapter is bound to the data list once. Each load replaces that list's contents
 * in place and notifies the adapter, so the list object must not be swapped for another. Loading
 * runs in a background task that starts in init and again on each pull. On a failed status the
 * server's msg is shown and the grid keeps its old items.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belrero.entity.CCTV;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;
import com.belrero.zhgs.adapter.FenLiuTuAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.webservice.SimpleMapWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenLiuActivity extends BaseActivity {
	private PullToRefreshGridView gridview;
	private FenLiuTuAdapter adapter;
	private List<CCTV> data;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.base_pulltogridview);
		init();
	}
	private void init()
	{
		setTitle("分流图");
		gridview=(PullToRefreshGridView) findViewById(R.id.gvList);
		gridview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		data=new ArrayList<CCTV>();
		adapter=new FenLiuTuAdapter(FenLiuActivity.this, data);
		gridview.setAdapter(adapter);
		gridview.setOnRefreshListener(refreshListener);
		gridview.setOnItemClickListener(itemClickListener);
		loadData();
	}
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the tapped position, which indexes data directly because the adapter shows
			// that same list; the three extras use the keys the detail screen reads back.
			CCTV cctv=data.get(arg2);
			Bundle bundle=new Bundle();
			bundle.putString("url",cctv.getImageurl());
			bundle.putString("title",cctv.getPoiName());
			bundle.putString("footer",cctv.getRoadName());
			openActivity(FenLiuDetailActivity.class, bundle);
		}
	};
	PullToRefreshBase.OnRefreshListener<GridView> refreshListener=new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// The pull indicator is ended here, and onPreExecute of the new task turns it back on,
			// so it stays visible only while the request runs.
			gridview.onRefreshComplete();
			loadData();
		}
	};
	private void loadData()
	{
		new loadDataTask().execute("");
	}
	class loadDataTask extends AsyncTask<String, String, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gridview.setRefreshing();
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			return new SimpleMapWS().getFenLiu();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			gridview.onRefreshComplete();
			if(JsonUtil.GetJsonStatu(result))
			{
				try {
					// The list is cleared before parsing, so a JSONException midway leaves only
					// the entries parsed so far, which the catch still shows.
					data.clear();
					JSONArray array=result.getJSONArray("data");
					for(int i=0;i<array.length();i++)
					{
						JSONObject json=array.getJSONObject(i);
						CCTV cctv = new CCTV();
						// Each array entry maps picid, name, url and remark onto the CCTV fields;
						// for example {"name":"A","url":"u"} becomes an item titled A whose image
						// comes from u.
						cctv.setPoiId(JsonUtil.GetString(json, "picid"));
						cctv.setPoiName(JsonUtil.GetString(json, "name"));
						cctv.setImageurl(JsonUtil.GetString(json, "url"));
						cctv.setRoadName(JsonUtil.GetString(json, "remark"));
						data.add(cctv);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}else
			{
				showLongToast(JsonUtil.GetString(result,"msg"));
			}
		}
	}

}
