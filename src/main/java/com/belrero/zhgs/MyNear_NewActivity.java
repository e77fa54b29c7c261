/*
 * Shows a "nearby" screen in which a six-cell grid works as the tab bar for a pager of six
 * fragments, one fragment per grid entry. The first location fix fills lat/lon and loads page 0. A
 * grid tap marks that cell, switches the page and, after a delay, calls loadData and setRB for
 * that position. loadData either starts one of three AsyncTasks or hands the coordinates straight
 * to the fragment. Results are cached in nearObject, events and services, so pages 0 to 3 fetch
 * only while their cache is null, and pages 0 and 2 share nearObject.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.ServiceMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.BaoliaoGvAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.fragment.EventFragment_1;
import com.belrero.zhgs.fragment.GasFragment;
import com.belrero.zhgs.fragment.HighRoadFragment;
import com.belrero.zhgs.fragment.MyNearIllegalFragment;
import com.belrero.zhgs.fragment.ServiceFragment;
import com.belrero.zhgs.fragment.StationFragment;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.HSWS;
import com.belrero.zhgs.webservice.NearWs;
import com.belrero.zhgs.webservice.RoadWS;
import com.belrero.zhgs.widget.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNear_NewActivity extends BaseActivity{
	private GridView gridview;
	private BaoliaoGvAdapter saItem;
	/**
	 * Empty until the first location fix; onLocation treats empty strings as "not located yet".
	 */
	private String lat="",lon="";
	/**
	 * Each map holds ItemImage, ItemText and isCheck ("1" selected, "0" not); list order must
	 * match infos, because a grid position is used directly as a pager index.
	 */
	private ArrayList<HashMap<String, Object>> meumList;
	private CustomViewPager pager;
	private List<FragmentInfo> infos;
	private OptimalFragmentAdapter adapter;
	/**
	 * The "data" object of the nearby query, shared by the road page (roadoldid array) and the
	 * station page (stationid array).
	 */
	private JSONObject nearObject;
	private List<RoadOldMDL> roads;
	private List<EventMDL> events;
	private List<ServiceMDL> services;
	/**
	 * Last page requested through loadData; loadNearTask copies it when the task is constructed.
	 */
	private int index=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_mynear_new);
		init();
		MobclickAgent.onEvent(this, "1020011");
	}
	private void init() {
		setTitle("我的附近");
		gridview=(GridView)findViewById(R.id.GridView);
	    meumList=new ArrayList<HashMap<String,Object>>();
	    // Entry 0 starts checked because pager page 0 is the one shown first.
	    for(int i=0;i<6;i++)
	    {
	    	  HashMap<String, Object> map=new HashMap<String, Object>();
	    	  switch (i) {
	    	  		case 0:
	    	  			 map.put("ItemImage", "btn_mn_highway_f1");
	   		             map.put("ItemText", "高速路段");
	   		             map.put("isCheck", "1"); 
	    	  			break;
	    	  		case 1:
	    	  			 map.put("ItemImage", "btn_mn_event_f1");
			             map.put("ItemText", "附近事件");
			             map.put("isCheck", "0"); 
	    	  			break;
	    	  		case 2:
	    	  			map.put("ItemImage", "btn_mn_toll_f1");
			            map.put("ItemText", "收费站");
			            map.put("isCheck", "0"); 
	    	  			break;
	    	  		case 3:
	    	  			map.put("ItemImage", "btn_mn_service_f1");
			            map.put("ItemText", "服务区");
			            map.put("isCheck", "0");
	    	  			break;
	    	  		case 4:
	    	  			map.put("ItemImage", "btn_mn_oil_f1");
			            map.put("ItemText", "加油站");
			            map.put("isCheck", "0");
	    	  			break;
	    	  		case 5:
	    	  			map.put("ItemImage", "btn_mn_illegal_f1");
			            map.put("ItemText", "违法处理点");
			            map.put("isCheck", "0");
	    	  			break;
	    	  		default:
	    	  			break;
	    	  }
          meumList.add(map);
	    }
	   saItem=new BaoliaoGvAdapter(this, meumList);
	   saItem.setBGW();
	   gridview.setAdapter(saItem);
	   gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Only the tapped position ends up with "1"; every other entry is reset to "0".
				for(int i=0;i<meumList.size();i++)
	    		{
	    		   Map<String, Object> item_map=meumList.get(i);

	    		   if(i==position)
	    		   {
	    			   item_map.put("isCheck", "1");
	    			   
	    		   }else{
	    			   item_map.put("isCheck", "0");
	    			 
	    		   }
	    		}
	    		saItem.notifyDataSetChanged();
	    		// Scrolling is disabled below, so this handler is the only path that changes
	    		// pages.
	    		pager.setCurrentItem(position);
	    		// load the selected page a little after the switch
	    		new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData(position);
						setRB(position);
					}
				}, 500);
			}
	   });
	   pager=(CustomViewPager)findViewById(R.id.pager);
	   // With six pages, a limit of 5 on each side keeps every page's fragment retained once
	   // created.
	   pager.setOffscreenPageLimit(5);
	   
	   infos=new ArrayList<FragmentInfo>();
	   FragmentInfo info=new FragmentInfo(HighRoadFragment.class,new Bundle());
	   infos.add(info);
	   info=new FragmentInfo(EventFragment_1.class,new Bundle());
	   infos.add(info);
	   info=new FragmentInfo(StationFragment.class,new Bundle());
	   infos.add(info);
	   info=new FragmentInfo(ServiceFragment.class,new Bundle());
	   infos.add(info);
	   info=new FragmentInfo(GasFragment.class,new Bundle());
	   infos.add(info);
	   Bundle bundle=new Bundle();
	   bundle.putString("lat", lat);
	   bundle.putString("lon", lon);
	   info=new FragmentInfo(MyNearIllegalFragment.class,bundle);
	   infos.add(info);
	   
	   // The infos order fixes the page positions 0 to 5 that loadData, setRB and the tasks rely
	   // on.
	   adapter=new OptimalFragmentAdapter(this, getSupportFragmentManager(), infos);
	   pager.setAdapter(adapter);
	   pager.setOnPageChangeListener(pageChangeListener);
	   pager.setScrollable(false);
	   
	   Button btnRight=getRightButton();
	   btnRight.setBackgroundResource(R.drawable.ic_baidusearch_map);
	   RelativeLayout.LayoutParams lParams=(RelativeLayout.LayoutParams) btnRight.getLayoutParams();
	   lParams.width=DensityHelper.dip2px(this, 30);
	   lParams.height=DensityHelper.dip2px(this, 30);
	   // Sized to 30dp but hidden; setRB shows it on the gas tab only.
	   getRightButton().setVisibility(View.GONE);
	   // The fix arrives asynchronously in onLocation, which triggers the first load.
	   startLocation();
	}
	
	@Override
	protected void onLocation(BDLocation location) {
		closeIOSProgressDialog();
		if(location!=null){
			ZHGSApplication.location = location;
		}
		// Only the first fix, while lat/lon are still empty, sets the coordinates and loads page
		// 0; later fixes update the shared location but keep these coordinates. For example, a
		// latitude of 30.5 is stored as "30.5".
		if(location!=null&&TextUtils.isEmpty(lat)&&TextUtils.isEmpty(lon)){
			lat=location.getLatitude()+"";
			lon=location.getLongitude()+"";
			loadData(0);
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		GlobalData.FeedBackCode="1020011";
		// Clearing the cache makes loadData(1) refetch the event list every time the activity
		// resumes on page 1.
		if(pager.getCurrentItem()==1){
			events=null;
			loadData(1);
		}
	}
	private void loadData(int index) {
		this.index=index;
		if(index==0){
			if(nearObject==null)
				new loadNearTask().execute(lat, lon);
		}else if(index==1){
			if(events==null)
				new loadEventTask().execute(lat,lon);
		}else if(index==2){
			// If nearObject was already filled by a load for page 0 or 2, the station page is
			// served from its stationid array with no network call.
			if(nearObject==null){
				new loadNearTask().execute(lat,lon);
			}else{
				StationFragment stationFragment= (StationFragment)adapter.getFragment(index);
				try {
					JSONArray stationArray=nearObject.getJSONArray("stationid");
					stationFragment.loadData(stationArray, lat, lon);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }else if(index==3){
        	if(services==null)
        		new loadServiceTask().execute(lat,lon);
		}else if(index==4){
			// Pages 4 and 5 have no cache here; every call passes the coordinates to the fragment.
			GasFragment fragment= (GasFragment)adapter.getFragment(index);
			fragment.loadGas(lat, lon);
		}else if(index==5){
			MyNearIllegalFragment fragment= (MyNearIllegalFragment)adapter.getFragment(index);
			fragment.loadData(lat, lon);
		}
	}
	
	/**
	 * Only page 4 shows the right button; it opens a results screen with the gas fragment's list.
	 */
	private void setRB(int index){
		if(index==0){
			getRightButton().setVisibility(View.GONE);
		}else if(index==1){
			getRightButton().setVisibility(View.GONE);
		}else if(index==2){
			getRightButton().setVisibility(View.GONE);
		}else if(index==3){
			getRightButton().setVisibility(View.GONE);
		}else if(index==4){
			GasFragment fragment= (GasFragment)adapter.getFragment(index);
			// The list reference is taken when setRB runs, which is 500 ms after the tap, and the
			// click handler passes that reference on.
			final List<HashMap<String, String>> list=fragment.getJsonBunle();
			getRightButton().setVisibility(View.VISIBLE);
			getRightButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// The cast is needed because putSerializable takes a Serializable and the List
					// type does not declare it.
					bundle.putSerializable("info", (Serializable)list);
					bundle.putString("type", "baiduresult");
					ActivityUtil.openActivity(MyNear_NewActivity.this, HSFixDetailActivity_1.class,bundle);
				}
			});
		}else if(index==5){
			getRightButton().setVisibility(View.GONE);
			MyNearIllegalFragment fragment= (MyNearIllegalFragment)adapter.getFragment(index);
		}
	}
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * Loads nearby data for page 0 or page 2. onPreExecute resolves that page's fragment and shows
	 * loading; doInBackground also fetches per-road event counts when the page is 0; onPostExecute
	 * stores nearObject and fills the fragment.
	 */
	class loadNearTask extends AsyncTask<String, String, JSONObject>{

		// The tab this load was started for; the activity's index moves on when another tab is chosen.
		int index=MyNear_NewActivity.this.index;
		HighRoadFragment roadFragment=null;
		StationFragment stationFragment=null;
		JSONObject eventJson;
		@Override
		protected JSONObject doInBackground(String... params) {
			// execute passes lat first, while the web service takes lon first.
			String lat=params[0];
			String lon=params[1];
			// eventJson is fetched only for page 0, and it is read only in the page-0 branch
			// below.
			if(index==0)
				eventJson=new RoadWS().getRoadEventCount();
			NearWs ws=new NearWs();
			JSONObject object=ws.getNearByXY(lon, lat);
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(index==0){
				roadFragment.setEndLoading();
			}else if(index==2){
				stationFragment.setEndLoading();
			}
			// On failure the server's msg is shown and nearObject stays as it was.
			if(JsonUtil.GetJsonStatu(result)){
				try {
					nearObject=result.getJSONObject("data");
					if(index==0){
						JSONArray roadArray=nearObject.getJSONArray("roadoldid");
						// Builds a comma list of ids, e.g. ids 12 and 34 give "12,34," and then
						// "12,34" after trimming.
						String ids="";
						for (int i = 0; i < roadArray.length(); i++) {
							JSONObject object=roadArray.getJSONObject(i);
							ids+=JsonUtil.GetString(object, "roadoldid")+",";
						}
						// Guards the trim so an empty road array leaves ids as the empty string.
						if (ids.length() > 0)
							ids=ids.substring(0, ids.length()-1);
						roads=new RoadOldDAL(MyNear_NewActivity.this).Select(ids);
						// attach the event counts to the matching roads
						JSONArray jsonArray=eventJson.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json=(JSONObject) jsonArray.opt(i);
							int roadOldId = ObjectHelper.Convert2Int(JsonUtil.GetString(json, "roadoldid"));
							int eventCount = ObjectHelper.Convert2Int(JsonUtil.GetString(json, "type1"));
							int conCount = ObjectHelper.Convert2Int(JsonUtil.GetString(json, "type2"));
							int noticeCount = ObjectHelper.Convert2Int(JsonUtil.GetString(json, "type3"));
							// A count row whose roadoldid matches no road is ignored, and roads
							// with no row keep their existing counts.
							for(RoadOldMDL mdl : roads){
								if(mdl!=null){
									if(mdl.getRoadOldId() == roadOldId){
										mdl.setConCount(conCount);
										mdl.setEventCount(eventCount);
										mdl.setNoticeCount(noticeCount);
									}
								}
							}
						}
						roadFragment.loadData(roads);
					}else if(index==2){
						JSONArray stationArray=nearObject.getJSONArray("stationid");
						stationFragment.loadData(stationArray,lat,lon);
					}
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
			if(index==0){
				roadFragment=(HighRoadFragment) adapter.getFragment(index);
				roadFragment.setLoading();
			}else if(index==2){
				stationFragment=(StationFragment) adapter.getFragment(index);
				stationFragment.setLoading();
			}
		}	
	}
	/**
	 * Fetches events near lat/lon for page 1 and marks those that are favourites. The fragment is
	 * resolved when the task is constructed, so page 1's fragment must already exist at that
	 * point.
	 */
	class loadEventTask extends AsyncTask<String, String, JSONObject>{

		EventFragment_1 fragment=(EventFragment_1) adapter.getFragment(1);
		@Override
		protected JSONObject doInBackground(String... params) {
			String lat=params[0];
			String lon=params[1];
			EventWs ws=new EventWs();
			JSONObject object=ws.eventNear(lon, lat);
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndLoading();
			if(JsonUtil.GetJsonStatu(result)){
				events = (List<EventMDL>) JsonTransfer.fromJson(result,new TypeToken<List<EventMDL>>(){}.getType());
				if(GlobalData.favEventList!=null){
					// Event ids are compared case-insensitively, and the inner loop stops at the
					// first favourite match.
					for(EventMDL e : events){
						for(EventMDL eve : GlobalData.favEventList){
							if(e.getEventId().equalsIgnoreCase(eve.getEventId())){
								e.setFav("1");
								break;
							}
						}
					}
				}
				fragment.loadData(events);
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
			// The list footer is hidden whether the request succeeded or failed.
			fragment.setHideListFoot(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}
		
	}
	
	/**
	 * Fetches service areas near lat/lon for page 3 and caches them in services. As with the event
	 * task, the fragment is resolved at construction.
	 */
	class loadServiceTask extends AsyncTask<String, String, JSONObject>{
		ServiceFragment fragment=(ServiceFragment) adapter.getFragment(3);
		@Override
		protected JSONObject doInBackground(String... params) {
			String lat=params[0];
			String lon=params[1];
			HSWS ws=new HSWS();
			// The call takes lon first and passes an empty third argument.
			JSONObject sJsonObject=ws.fetchServiceList(lon, lat, "");
			return sJsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndLoading();
			if(JsonUtil.GetJsonStatu(result)){
				services = (List<ServiceMDL>) JsonTransfer.fromJson(result,new TypeToken<List<ServiceMDL>>(){}.getType());
				// The fragment takes numeric coordinates, so the string lat/lon are converted to
				// double here.
				fragment.loadData(services, ObjectHelper.Convert2Double(lat), ObjectHelper.Convert2Double(lon));
			}else{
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
