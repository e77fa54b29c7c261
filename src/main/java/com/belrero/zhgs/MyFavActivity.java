/*
 * Shows the current user's favourites on three ViewPager pages: roads, CCTV cameras and events.
 * Each page's fragment gets a "from" value of "fav". Each page has a load method that starts an
 * AsyncTask only while its cache field is null. The task fetches favourites for the current user
 * id, stores the result in the cache and in shared GlobalData lists, and hands it to the fragment
 * taken from the adapter. Selecting a page triggers its load. Clearing a cache to null, as
 * onResume and the change and refresh callbacks do, forces a fresh fetch.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.entity.FragmentInfo;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.dialog.ShowCCTVsDialog;
import com.belrero.zhgs.fragment.CCTVGridViewFragment;
import com.belrero.zhgs.fragment.EventFragment_1;
import com.belrero.zhgs.fragment.HighRoadFragment;
import com.belrero.zhgs.util.DataTrasfer;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.webservice.RoadWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavActivity extends BaseActivity{
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine;
	private RadioButton rbTrafficEvent;
	private RadioButton rbConstruction;
	private ViewPager pager;
	
	private List<FragmentInfo> infos;
	private OptimalFragmentAdapter adapter;
	
	/**
	 * dataList, cctvs and data each cache one page. Null means "not loaded", and only then does
	 * the matching load method start a request.
	 */
	private List<RoadOldMDL> dataList;
	private List<CCTV> cctvs;
	private List<EventMDL> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_myfav);
		init();
	}
	
	private void init(){
		setTitle("我的关注");
		pager = (ViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) findViewById(R.id.rbConstruction);
		
		infos = new ArrayList<FragmentInfo>();
		Class siteFragment = HighRoadFragment.class;
		Bundle arg2 = new Bundle();
		arg2.putString("from", "fav");
		FragmentInfo info1 = new FragmentInfo(siteFragment, arg2);
		infos.add(info1);
		
		Bundle bundle = new Bundle();
		bundle.putString("from", "fav");
        FragmentInfo info2 = new FragmentInfo(CCTVGridViewFragment.class, bundle);
        infos.add(info2);
        
        Bundle bundle2 = new Bundle();
		bundle2.putString("from", "fav");
        FragmentInfo info3 = new FragmentInfo(EventFragment_1.class, bundle2);
        infos.add(info3);
        
        adapter = new OptimalFragmentAdapter(this, getSupportFragmentManager(), infos);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageChangeListener);
        rbgEventType.setOnCheckedChangeListener(changeListener);
        
        // The first road load is posted 500 ms after setup, not run right away. loadRoadDataTask
        // takes fragment 0 from the adapter when it is constructed.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadRoadData();
			}
		}, 500);
        
        // This analytics event id is the same code that onResume stores in
        // GlobalData.FeedBackCode.
        MobclickAgent.onEvent(this, "1020012");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.FeedBackCode="1020012";
		// On resume only page 0, and only when its fragment exists, or page 2 is cleared and
		// reloaded. The camera page keeps its cache.
		if(pager.getCurrentItem() == 0){
			if(adapter.getFragment(0) != null){
				dataList = null;
				loadRoadData();
			}
		}
		if(pager.getCurrentItem() == 2){
			data =null;
			loadEventData();
		}
	}
	
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbOutLine) {
				pager.setCurrentItem(0);
			}else if (checkedId == R.id.rbTrafficEvent) {
				pager.setCurrentItem(1);
			}else if (checkedId == R.id.rbConstruction) {
				pager.setCurrentItem(2);
			}
		}
	};
	
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Each page checks its radio button and calls its load method. The load does nothing
			// when that page's cache is already filled.
			if(arg0 == 0){
				rbOutLine.setChecked(true);
				loadRoadData();
			}else if (arg0 == 1) {
				rbTrafficEvent.setChecked(true);
				loadCCTVData();
			}else if (arg0 == 2) {
				rbConstruction.setChecked(true);
				loadEventData();
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	//---------------------------------------加载路况---------------------------------------------
	private void loadRoadData() {
		// The user id passed here becomes params[0] for the favourites request.
		if (dataList == null) {
			new loadRoadDataTask().execute(ZHGSApplication.getInstance_2().user.getUserid());
		}
	}
	
	class loadRoadDataTask extends AsyncTask<String, String, List<RoadOldMDL>>{
		/**
		 * A field initializer, so fragment 0 is looked up when the task is created, not when it
		 * runs.
		 */
		HighRoadFragment fragment = (HighRoadFragment) adapter.getFragment(0);

		@Override
		protected List<RoadOldMDL> doInBackground(String... params) {
			// Two requests are made: event counts per road, and the user's favourite roads.
			JSONObject json = new RoadWS().getRoadEventCount();
			JSONObject result = new RoadWS().fetchRoadFav(params[0]);
			List<RoadOldMDL> dataList = new ArrayList<RoadOldMDL>();
			try {
				JSONArray array = result.getJSONArray("data");
				Integer roadOldId;
				// favRoadId is emptied and refilled with each favourite's roadoldid. Each id is
				// looked up in the local RoadOldDAL, and the result is added even if null. If
				// parsing fails partway, the exception is swallowed and the items added so far are
				// kept.
				GlobalData.favRoadId.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					GlobalData.favRoadId.add(JsonUtil.GetString(item, "roadoldid"));
					roadOldId = Integer.parseInt(JsonUtil.GetString(item, "roadoldid"));
					
					int newId = roadOldId.intValue();
					RoadOldDAL dal = new RoadOldDAL(MyFavActivity.this);
					RoadOldMDL mdl = dal.Select(newId);
					dataList.add(mdl);
				}
			} catch (Exception e) {
			}
			
			try {
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = (JSONObject) array.opt(i);
					int roadOldId = ObjectHelper.Convert2Int(JsonUtil.GetString(item,
							"roadoldid"));
					int eventCount = ObjectHelper.Convert2Int(JsonUtil.GetString(item,
							"type1"));
					int conCount = ObjectHelper.Convert2Int(JsonUtil.GetString(item,
							"type2"));
					int noticeCount = ObjectHelper.Convert2Int(JsonUtil.GetString(item,
							"type3"));
					// Counts are merged into matching non-null roads: type1 becomes the event
					// count, type2 the construction count and type3 the notice count. For example,
					// a record with roadoldid 5 updates the road whose getRoadOldId is 5. Records
					// for roads that are not favourites match nothing.
					for (RoadOldMDL mdl : dataList) {
						if (null != mdl) {
							if (mdl.getRoadOldId() == roadOldId) {
								mdl.setConCount(conCount);
								mdl.setEventCount(eventCount);
								mdl.setNoticeCount(noticeCount);
							}
						}
					}
				}
			} catch (Exception e) {
			}
			// A list is returned even if both parsing blocks failed, so the fragment may receive
			// an empty list.
			return dataList;
		}
		
		@Override
		protected void onPostExecute(List<RoadOldMDL> result) {
			super.onPostExecute(result);
			// Filling the cache makes later loadRoadData calls do nothing until it is cleared
			// again.
			dataList = result;
			fragment.setEndLoading();
			fragment.loadData(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}
	}
	//---------------------------------------------加载监控---------------------------------------------------
	private void loadCCTVData(){
		if(cctvs == null){
			new loadCCTVDataTask().execute(ZHGSApplication.getInstance_2().user.getUserid());
		}
	}
	
	class loadCCTVDataTask extends AsyncTask<String, String, JSONObject>{
		CCTVGridViewFragment fragment = (CCTVGridViewFragment) adapter.getFragment(1);

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWs().fetchFavCCTVs(params[0]);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndRefreshing();
			if(JsonUtil.GetJsonStatu(result)){
				try {
					JSONArray array = result.getJSONArray("data");
					// The shared list is created if absent, then cleared and refilled. Only
					// cctvids found in the local DevicePoiDAL are added there and shown; the rest
					// are dropped.
					if(GlobalData.favCCTVList == null)
						GlobalData.favCCTVList = new ArrayList<String>();
					List<String> favList = GlobalData.favCCTVList;
					favList.clear();
					List<DevicePoiMDL> dataList = new ArrayList<DevicePoiMDL>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						String cctvid = JsonUtil.GetString(item, "cctvid");
						int id = Integer.parseInt(cctvid);
						DevicePoiMDL mdl = new DevicePoiDAL(MyFavActivity.this).Select(id);
						if(mdl!= null){
							mdl.setFav(true);
							favList.add(cctvid);
							dataList.add(mdl);
						}
					}
					// cctvs is set only on a successful response. After a failure it stays null,
					// so the next selection of this page retries.
					cctvs = DataTrasfer.DevicesTOCCTVs(dataList);
					// When the fragment reports a change from its dialog, onCCTVChange clears
					// cctvs and reloads the grid.
					fragment.setOnCCTVChange(onCCTVChange);
					fragment.loadData(cctvs);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An empty dialog interface is installed before each load, so dialog clicks on this
			// screen take no action here.
			fragment.setInterface(new CCTVDialog.ICCTVDialogInfaterface() {
				
				@Override
				public void onRightClick(CCTV data, int currentposition) {
				}
				
				@Override
				public void onLeftClick(CCTV data,	CompoundButton buttonView, boolean isChecked) {
				}

				@Override
				public void delFav(String strSourceId) {
				}
			});
			fragment.setRefreshing();
		}
	}
	
	CCTVGridViewFragment.onCCTVChangeListener onCCTVChange = new CCTVGridViewFragment.onCCTVChangeListener() {
		
		@Override
		public void onChange(ShowCCTVsDialog dialog, boolean isFav) {
			cctvs = null;
			loadCCTVData();
		}
	};
	//---------------------------------------------加载施工信息-------------------------------------------------
	private void loadEventData(){
		// The refresh callback is reinstalled on every call. It ignores pageIndex, clears data and
		// always refetches the full favourite list.
		EventFragment_1 fragment = (EventFragment_1) adapter.getFragment(2);
		fragment.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {
			
			@Override
			public void load(int pageIndex) {
				data = null;
				new loadEventDataTask().execute(ZHGSApplication.getInstance_2().user.getUserid());
			}
		});
		if(data == null){
			new loadEventDataTask().execute(ZHGSApplication.getInstance_2().user.getUserid());
		}
	}
	
	class loadEventDataTask extends AsyncTask<String, String, JSONObject>{
		EventFragment_1 fragment = (EventFragment_1) adapter.getFragment(2);

		@Override
		protected JSONObject doInBackground(String... params) {
			return new EventWs().fetchFavEvents(params[0]);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndLoading();
			if(JsonUtil.GetJsonStatu(result)){
				// Every parsed event is marked fav "1". The same list object is then stored in
				// GlobalData.favEventList and shown.
				data = (List<EventMDL>) JsonTransfer.fromJson(result, new TypeToken<List<EventMDL>>() {}.getType());
				for (EventMDL mdl : data) {
					mdl.setFav("1");
				}
				GlobalData.favEventList = data;
				fragment.loadData(data);
			}else{
				// On failure data stays null, so the next load of this page requests again.
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}
	}

}
