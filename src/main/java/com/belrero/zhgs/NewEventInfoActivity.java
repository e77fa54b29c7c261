/*
 * Shows highway road events on two swipeable pages: page 0 holds major incidents and page 1 holds
 * planned construction, each in an EventFragment_1 filled by its own AsyncTask. The radio group
 * and the pager listener keep the checked tab and the visible page in step, and a page's task runs
 * on selection only when its cached list is null. onCreate reads the road id and display options
 * from the intent, and onResume, after a 500 ms delay, fetches again when
 * GlobalData.Highway_SelectedRaod names a different road or on the first resume. Both tasks write
 * their results into eventList and conList from the background thread, and onPostExecute reads
 * those fields; the value it receives is always null.
 */
package com.belrero.zhgs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.fragment.EventFragment_1;
import com.belrero.zhgs.webservice.PoiWs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//路况界面
public class NewEventInfoActivity extends BaseHighwayActivity {

	private ViewPager pager;
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine;
	private RadioButton rbTrafficEvent;
	
	private List<FragmentInfo> infos;
	private OptimalFragmentAdapter adapter;
	
	/**
	 * Cached lists for pages 0 and 1; null means not fetched for the current road, so resetting
	 * them to null makes the next page selection fetch again.
	 */
	private List<EventMDL> eventList;
	private List<EventMDL> conList;
	private EventTask eventTipTask = null;
	private ConTask conTipTask = null;
	int pageindex = 1;
	/**
	 * Chooses the footer spinner over the full loading view; EventTask clears it when it finishes,
	 * while ConTask only reads it.
	 */
	boolean isEventLoadMore = false;
	
	String jsonStr = null;
	String eventTypeCode = null;
	String roadoldid = "0";
	String title = "";
	String isAllRoad = "";
	/**
	 * Lets the first loadData() call fetch even when the road id has not changed.
	 */
	boolean isFirst = true;
	boolean isFav;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseHighwayContentView(R.layout.activity_neweventinfo);

		pager = (ViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		
		// Two entries with the same fragment class; the tasks reach them by position through
		// adapter.getFragment(0) and getFragment(1).
		infos=new ArrayList<FragmentInfo>();
		FragmentInfo info=new FragmentInfo(EventFragment_1.class,new Bundle());
		infos.add(info);
		info=new FragmentInfo(EventFragment_1.class,new Bundle());
		infos.add(info);
		
		adapter=new OptimalFragmentAdapter(this, getSupportFragmentManager(), infos);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);

		rbgEventType.setOnCheckedChangeListener(changeListener);
		
		Intent intent = getIntent();
		jsonStr = intent.getStringExtra("jArray");
		roadoldid = intent.getStringExtra("roadoldid");
		isFav = intent.getBooleanExtra("isFav", false);
		
		// getStringExtra returns null for a missing extra, so an absent title falls through to the
		// default below.
		try{
			title = intent.getStringExtra("title");
		}catch(Exception ex){}
		try {
			isAllRoad = intent.getStringExtra("isAllRoad");
		} catch (Exception e) {
		}
		
		if(title == null || title.equals("")){
			title = "高速路况";
		}
		
		setTitle(title);
		
		eventTypeCode = intent.getStringExtra("eventCode");
		
		// The event list is not fetched here; onResume schedules that fetch.
		loadData(roadoldid, isFav);
		loadFav(roadoldid, isFav);
		setBottom(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
			// The Handler is created on the main thread, so the delayed loadData() also runs
			// there.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadData();
				}
			}, 500);
		
	}
	
	private void loadEvent(){
		eventTipTask = new EventTask();
		eventTipTask.execute(roadoldid,eventTypeCode,pageindex+"");
	}
	
	private void loadCon(){
		conTipTask = new ConTask();
		conTipTask.execute(roadoldid,eventTypeCode,pageindex+"");
	}
	
	/**
	 * Example: roadoldid is "0" and the selected road has id 12, so roadoldid becomes "12", both
	 * caches are cleared, construction reloads only if page 1 is showing, and incidents always
	 * reload; with an unchanged id only the first call fetches.
	 */
	private void loadData(){
		//判断是否是收藏路段
		setFavButton(GlobalData.Highway_IsAlreadyFav);
		
		//判断路段数据是否为空
		if(GlobalData.Highway_SelectedRaod != null && !roadoldid.equals(GlobalData.Highway_SelectedRaod.getRoadOldId()+"")){
			roadoldid = GlobalData.Highway_SelectedRaod.getRoadOldId()+"";
			eventList = null;
			conList = null;
			if(pager.getCurrentItem()==1){
				loadCon();
			}
			loadData(roadoldid, isFav);
			eventTipTask = new EventTask();
			eventTipTask.execute(roadoldid,eventTypeCode,pageindex+"");			
		}else if(isFirst){
			loadData(roadoldid, isFav);
			eventTipTask = new EventTask();
			eventTipTask.execute(roadoldid,eventTypeCode,pageindex+"");
			isFirst = false;
		}
	}
	
	private class EventTask extends AsyncTask<String, Integer, List<EventMDL>>{
		/**
		 * The fragment is looked up when the task object is created on the UI thread, not when it
		 * runs.
		 */
		EventFragment_1 eventFragment=((EventFragment_1)adapter.getFragment(0));

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			if(isEventLoadMore){
				eventFragment.setListFootEndLoad();
				isEventLoadMore = false;
			}else{
				eventFragment.setEndLoading();
			}
			if(eventList == null || eventList.size() == 0){
				eventFragment.setLoadingNOdata();
				eventFragment.setHideListFoot(true);
			}else{
				// Fewer than 10 rows is treated as the last page, so the load-more footer is
				// hidden.
				if(eventList.size() < 10){
					eventFragment.setHideListFoot(true);
				}
				eventFragment.loadData(eventList);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isEventLoadMore){
				eventFragment.setListFootLoading();
			}else{
				eventFragment.setLoading();
			}
		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadoldid = params[0];
			// params[1], the event type code, is not read; the query always uses the 重大事件 code.
			String pageindex = params[2];
			try{
				PoiWs ws = new PoiWs();
				JSONObject evntResult = ws.getRoadEvent(roadoldid, EventTypeEnum.重大事件.getCode(), pageindex);
				boolean statu = JsonUtil.GetJsonStatu(evntResult);
				// On a false status or an exception eventList keeps its previous value, which
				// after a road change is null, so the fragment shows its no-data state.
				if(statu)
					eventList = (List<EventMDL>) JsonTransfer.fromJson(evntResult,new TypeToken<List<EventMDL>>(){}.getType());
				
			}catch(Exception e){
				Log.e("Exception",""+e);
			}
			return null;
		}

	}
	
	
	/**
	 * Same flow as EventTask for 计划施工 on fragment 1, but onPostExecute neither ends the loading
	 * state nor resets isEventLoadMore.
	 */
	private class ConTask extends AsyncTask<String, Integer, List<EventMDL>>{
		EventFragment_1 conFragment=((EventFragment_1)adapter.getFragment(1));

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			if(conList == null || conList.size() == 0){
				conFragment.setLoadingNOdata();
				conFragment.setHideListFoot(true);
			}else{
				if(conList.size() < 10){
					conFragment.setHideListFoot(true);
				}
				conFragment.loadData(conList);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isEventLoadMore){
				conFragment.setListFootLoading();
			}else{
				conFragment.setLoading();
			}
		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadoldid = params[0];
			String pageindex = params[2];
			try{
				PoiWs ws = new PoiWs();
				JSONObject conResult = ws.getRoadEvent(roadoldid, EventTypeEnum.计划施工.getCode(), pageindex);
				boolean statu = JsonUtil.GetJsonStatu(conResult);
				if(statu)
					conList = (List<EventMDL>) JsonTransfer.fromJson(conResult,new TypeToken<List<EventMDL>>(){}.getType());
				
			}catch(Exception e){
				Log.e("Exception",""+e);
			}
			return null;
		}
	}

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each tab to its page index, which in turn fires onPageSelected.
			if(checkedId == R.id.rbOutLine){
				pager.setCurrentItem(0);
			}else if(checkedId == R.id.rbTrafficEvent){
				pager.setCurrentItem(1);
			}
		}
	};
	ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			if(position==0){//重大事件
				rbOutLine.setChecked(true);
				// A non-null cache means swiping back to a page does not fetch it again.
				if(eventList==null){
					loadEvent();
				}
			}else if(position==1){//计划施工
				rbTrafficEvent.setChecked(true);
				if(conList==null){
					loadCon();
				}
			}
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void listSelected(RoadOldMDL road) {
		loadData();
	}
	
	@Override
	public void roadFav() {
		// Refreshes the favourite button from the shared GlobalData flag.
		setFavButton(GlobalData.Highway_IsAlreadyFav);		
	}

}
