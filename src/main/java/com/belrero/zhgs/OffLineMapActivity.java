/*
 * Lists offline Baidu map packages for the child cities of one province and manages their
 * downloads on two pages: a catalog (`data`/`adapter`, page 0) and a download manager
 * (`data2`/`adapter2`, page 1) that starts with cities whose progress is above zero. Tapping a
 * catalog row starts a download, or queues it with the waiting label if one is already running, so
 * at most one city downloads at a time, tracked by `isRunning` and `cityid`. SDK progress
 * callbacks update both lists, and at 100% the first waiting row in `data2` is started. Long-press
 * deletes a city's package, and the activity pauses and resumes the active download with its own
 * lifecycle.
 */
package com.belrero.zhgs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.util.DialogHelper;
import com.belrero.zhgs.adapter.OfflineAdapter;
import com.belrero.zhgs.adapter.OfflineDownloadManagerAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OffLineMapActivity extends BaseActivity implements
		MKOfflineMapListener {
	/**
	 * Offline-map SDK handle; it is created and initialised in `init()`, and every later call on
	 * it relies on that.
	 */
	private MKOfflineMap mOffline = null;
	/**
	 * True while `cityid` is downloading; together they make up the single active-download slot.
	 */
	private boolean isRunning = false;  
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine, rbTrafficEvent;
	private ViewPager pager;
	private List<View> pageList;
    private OfflineAdapter adapter; 
	private ListView lvRoad,lvRoad2; 
	private BasePageAdapter pageAdapter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_offlinemap);
		init();
	}

	private void init() {
		setTitle("离线地图");
	 // Each inflation of the same template gives a separate `ListView`, so the two pages do not
	 // share a view.
	 lvRoad = (ListView) LayoutInflater.from(this).inflate(
				R.layout.template_listview, null).findViewById(R.id.lvRoad);
	 lvRoad2 = (ListView) LayoutInflater.from(this).inflate(
				R.layout.template_listview, null).findViewById(R.id.lvRoad); 
	 MapView mapView = (MapView)findViewById(R.id.mapView);
	 data = new ArrayList<Map<String, String>>();
		adapter = new OfflineAdapter(this, data);
		lvRoad.setAdapter(adapter); 
		lvRoad.setOnItemClickListener(itemClickListener);
		
		data2 = new ArrayList<Map<String, String>>();
		adapter2 = new OfflineDownloadManagerAdapter(this, data2);
		lvRoad2.setAdapter(adapter2); 
		lvRoad2.setOnItemLongClickListener(itemLongClickListener);
		
		pager = (ViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		pageList = new ArrayList<View>();
		pageList.add(lvRoad);
		pageList.add(lvRoad2);
		pageAdapter = new BasePageAdapter(this, pageList);
		pager.setAdapter(pageAdapter);

		pager.setOnPageChangeListener(pageChangeListener);
		rbgEventType.setOnCheckedChangeListener(changeListener);
		
		
		mOffline = new MKOfflineMap();
		// Passing this activity registers it as the `MKOfflineMapListener`, so progress reaches
		// `onGetOfflineMapState`.
		mOffline.init(this);

	// A null list leaves both pages empty; only the child cities of records whose name contains
	// "浙江" are kept.
	List<MKOLSearchRecord>  list=	 mOffline.getOfflineCityList();
		List<MKOLSearchRecord>  zhejian=new ArrayList<MKOLSearchRecord>();
		if(list!=null){
			for (MKOLSearchRecord rd : list) { 
				String lastworld =  rd.cityName; 
				if(lastworld.contains("浙江")){
					List<MKOLSearchRecord> childcities=	 rd.childCities;
					zhejian.addAll(childcities);
				}
			}
		} 
	
		// Catalog rows show the package size under both "km" and "size"; "ratio" is "0" when the
		// SDK has no update info for the city.
		for (MKOLSearchRecord rd : zhejian) {
			Map<String, String> dataMap = new HashMap<String, String>(); 
			MKOLUpdateElement temp = mOffline.getUpdateInfo(rd.cityID); 
			String ratio = temp == null ? "0" : temp.ratio + "";
			dataMap.put("km", formatDataSize(rd.size));
			dataMap.put("ratio", ratio);
			dataMap.put("name", rd.cityName);
			dataMap.put("id", rd.cityID+"");
			dataMap.put("size",  formatDataSize(rd.size));
			
				data.add(dataMap);
			 }
		
		adapter.notifyDataSetChanged();  
		// Manager rows reuse the same cities, but "km" shows progress such as "35%", and only
		// cities with progress above 0 are added.
		for (MKOLSearchRecord rd : zhejian) {
			Map<String, String> dataMap = new HashMap<String, String>();  
			MKOLUpdateElement temp = mOffline.getUpdateInfo(rd.cityID); 
			String ratio = temp == null ? "0" : temp.ratio + "";
			dataMap.put("km", ratio+"%");
			dataMap.put("ratio", ratio);
			dataMap.put("name", rd.cityName);
			dataMap.put("id",  rd.cityID+"");
			dataMap.put("size", formatDataSize(rd.size));
			
				if(ObjectHelper.Convert2Double(ratio)>0)
				data2.add(dataMap);
			}
		adapter2.notifyDataSetChanged();
	}

	/**
	 * Sizes under 1 MiB use integer KiB, larger ones one decimal MiB; e.g. 512000 gives "500K",
	 * 1048575 gives "1023K", 3145728 gives "3.0M".
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	/**
	 * City id of the current or most recent download; 0 means none, which `onPause` relies on.
	 */
	private int cityid;
	/**
	 * The radio group and the pager drive each other; selecting an already-current page or checked
	 * button causes no further change, so the loop stops.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbOutLine) {
				pager.setCurrentItem(0);
			} else if (checkedId == R.id.rbTrafficEvent) {
				pager.setCurrentItem(1);
			}
		}
	};
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				rbOutLine.setChecked(true);
			} else if (arg0 == 1) {
				rbTrafficEvent.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Switches to the manager page first, so the user sees the queued or started row.
			pager.setCurrentItem(1);
			Map<String, String> temp = data.get(position);

			// Tapping the city that is already downloading only shows a toast.
			if (temp.get("id").equalsIgnoreCase(cityid+"")&&isRunning) {
				showLongToast("正在下载当前地图");
			}else{ 
				// An existing manager row decides the case: 100 means finished and stops here, 0
				// with the waiting label means already queued, and partial progress deletes the
				// SDK data and the row before a fresh start.
				Map<String, String> temp2=getCityById(temp.get("id"), data2);
				if(temp2!=null){
				String ratio = temp2.get("ratio");
				if(ratio.equals("100")){
					showLongToast("当前城市已下载"); 
					return;
				}else if(ratio.equals("0")){
				 
					if(temp2.get("km").equalsIgnoreCase("等待下载")){
						showLongToast("等待下载"); 
						return; 
					}
				}
				else{
					//部分下载的城市先删除，再重新下载
					mOffline.remove(
							ObjectHelper.Convert2Int(temp2
									.get("id")));
					data2.remove(temp2); 
				}
				}
				// New manager row starting at 0%; its "km" text is replaced below by the
				// downloading or waiting label.
				Map<String, String> temp_tmp = new HashMap<String, String>();
				temp_tmp.put("km", temp.get("km")); 
				temp_tmp.put("ratio", "0");
				temp_tmp.put("name", temp.get("name"));
				temp_tmp.put("id", temp.get("id"));
				// With nothing running and a different city, it becomes `cityid` and starts now;
				// while another download runs, the row is only queued as waiting.
				if(!isRunning){
				if(!temp.get("id").equalsIgnoreCase(cityid+"")){	
					cityid = ObjectHelper.Convert2Int(temp.get("id"));
				offline();
				temp_tmp.put("km",  "正在下载");
				}
				else{
					showLongToast("正在下载");
				}}else{
				 
					temp_tmp.put("km",  "等待下载");
				}
				data2.add(temp_tmp);
				adapter2.notifyDataSetChanged(); 
				
				
			} 
		}
	}; 
	
 	 
	 
		AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {  

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Rows at "0" (just started or waiting) get no delete dialog.
				String ratio = data2.get(position).get("ratio");
				if(!ratio.equals("0")){
					DialogHelper.showComfrimDialog(OffLineMapActivity.this, "温馨提示",
							"是否删除此城市离线地图", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Deletes the SDK data for the row and resets the matching
									// catalog row to ratio "0" with its size text.
									Map<String, String> temp2=data2.get(position);
									int gid=ObjectHelper.Convert2Int(temp2.get("id"));
									 mOffline.remove(gid);
									temp2.put("km", "0%");
									
									//设置原来的里程
									for (int i = 0; i < data.size(); i++) {
										Map<String, String> temp=data.get(i);
										if(temp.get("id").equalsIgnoreCase(gid+"")){
											temp.put("ratio", "0");
											temp.put("km", temp.get("size"));
											break;
										}
									}
									adapter.notifyDataSetChanged();
									data2.remove(temp2);
									// Deleting the active download frees the slot and starts the
									// first waiting row in list order, if any.
									if(gid==cityid&&isRunning){
										isRunning = false;
										cityid = 0;
										for (Map<String, String> temp_waitting : data2) {
											if(temp_waitting.get("km").equals("等待下载")){
												cityid = ObjectHelper.Convert2Int(temp_waitting.get("id"));
												offline();
												break;
											}
										}
									}
									adapter2.notifyDataSetChanged();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							});
				
				
	
				}
	

				
				
				// Returning false leaves the long-press unconsumed.
				return false;
			}
		};
		
 OfflineDownloadManagerAdapter adapter2; 

	private List<Map<String, String>> data;
	private List<Map<String, String>> data2;

 

	/**
	 * Linear search by id string, ignoring case; returns the first match, or null when none
	 * matches.
	 */
	private Map<String, String> getCityById(String cityid,List<Map<String, String>> data){
		Map<String, String>ret=null;
		for (Map<String, String> map : data) {
			 if(cityid.equalsIgnoreCase(map.get("id"))){
				ret=map;
				break;
			 }
		} 
		return ret;
	}
	/**
	 * Callers set `cityid` before calling; `isRunning` is set right after the SDK start request.
	 */
	private void offline() { 
		mOffline.start(cityid); 
		isRunning = true; 
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			Map<String, String> temp = getCityById(cityid+"",data2);
			temp.put("km", (update.ratio) + "%");
			temp.put("ratio", update.ratio + "");
			adapter2.notifyDataSetChanged();
			// At 100% the slot is freed, the catalog row's ratio is set, and the first waiting row
			// in `data2` is started.
			if (update.ratio == 100) {
				isRunning = false;
				Map<String, String> temp2 = getCityById(cityid+"",data);
				if(temp2!=null){
				temp2.put("ratio", update.ratio + "");
				adapter.notifyDataSetChanged(); 
				}
				// 开始下载第一个等待中的城市
				for (Map<String, String> temp_waitting : data2) {
					if(temp_waitting.get("km").equals("等待下载")){
						cityid = ObjectHelper.Convert2Int(temp_waitting.get("id"));
						offline();
						break;
					}
				}
			}
		}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the SDK before the activity is torn down.
		mOffline.destroy();
		super.onDestroy();
	} 
	@Override
	public void onPause() {
		super.onPause(); 
		// Pauses whenever a city was ever chosen, whether or not it is still downloading.
		if(cityid!=0){
		mOffline.pause(cityid);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Continue the download that was running when the screen paused.
		if(isRunning){
		mOffline.start(cityid);
		}
	}
	

}
