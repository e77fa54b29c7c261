/*
 * Lets the user pick a start and an end toll station for a toll-price lookup, leaving the chosen
 * station ids in GlobalData.Price_StartPoiid and GlobalData.Price_EndPoiid. A station can be
 * chosen by typing part of its name (filtered against every toll station, loaded once), from a
 * saved history list, or by browsing roads or areas and then the stations on the one tapped. The
 * isClick flag tells the text watchers that the next change came from code, not typing, so the id
 * just stored is kept. On go, a field with no id is looked up by its typed name, equal start and
 * end are rejected, and new ids are added to a comma-separated history in SharedPreferences before
 * the screen closes.
 */
package com.belrero.zhgs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.gst.model.AreaMDL;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.sqlservice.AreaDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.ObjectHelper;
import com.belrero.zhgs.adapter.NameSelectAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrafficPriceSelectStartEndActivity extends BaseActivity{

	EditText et_start,et_end;
	ListView lv_search,lv_highway,lv_station,lv_history;
	ImageView ivStart,ivEnd,ivChange;
	LinearLayout ll_history,ll_highway,ll_station;
	RelativeLayout rlSelect;
	TextView tv_showhighway;
	/**
	 * Set to true just before a setText done by code; the next onTextChanged then skips the search
	 * and sets it back to false, so one setText uses up one flag.
	 */
	boolean isClick=false;
	ImageView iv_goback;
	Button btn_go;
	/**
	 * Each adapter wraps one of the list fields below. The lists are changed in place and followed
	 * by notifyDataSetChanged, so they must not be replaced after init.
	 */
	NameSelectAdapter searchAdapter,roadAdapter,stationAdapter,historyAdapter;
	List<RoadOldMDL> roadMDLs;
	/**
	 * Each row is a HashMap keyed by name, poiid, roadoldid, stationcode and select. roads holds
	 * road rows or area rows, depending on the checked radio button.
	 */
	List<HashMap<String, String>> searchStations,roads,selectStations,historyStations;
	/**
	 * stations holds every toll station and backs the typed search; roadStations holds the result
	 * of the last road or area browse.
	 */
	List<RoadPoiMDL> stations,roadStations;
	int index=0;
	/**
	 * Position of the last road or area row tapped in lv_highway.
	 */
	int roadIndex=0;
	RadioGroup rgSelect;
	RadioButton rbRoad,rbArea;
	/**
	 * Comma-separated poi ids of stations used before, for example "12,40,7". It is read once in
	 * init and written only when go succeeds.
	 */
	String historyPois="";
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficprice_startend);
		setTitle("路径路费");
		init();
	}
	
	private void init()
	{
		et_start=(EditText) findViewById(R.id.et_start);
		et_end=(EditText) findViewById(R.id.et_end);
		lv_search=(ListView) findViewById(R.id.lv_search);
		lv_highway=(ListView) findViewById(R.id.lv_highway);
	    lv_station=(ListView) findViewById(R.id.lv_station);
	    lv_history=(ListView) findViewById(R.id.lv_history);
	    ivStart=(ImageView) findViewById(R.id.ivStart);
	    ivEnd=(ImageView) findViewById(R.id.ivEnd);
	    ivChange=(ImageView) findViewById(R.id.ivChange);
	    ll_history=(LinearLayout) findViewById(R.id.ll_history);
	    ll_highway=(LinearLayout) findViewById(R.id.ll_highway);
	    ll_station=(LinearLayout) findViewById(R.id.ll_station);
	    rlSelect=(RelativeLayout) findViewById(R.id.rlSelect);
	    tv_showhighway=(TextView) findViewById(R.id.tv_showhighway);
	    iv_goback=(ImageView) findViewById(R.id.iv_goback);
	    btn_go=(Button) findViewById(R.id.btn_go);
	    rgSelect=(RadioGroup) findViewById(R.id.rgSelect);
	    rbRoad=(RadioButton) findViewById(R.id.rbRoad);
	    rbArea=(RadioButton) findViewById(R.id.rbArea);
	    
	    roads=new ArrayList<HashMap<String,String>>();
	    roadAdapter=new NameSelectAdapter(this, roads);
	    lv_highway.setAdapter(roadAdapter);
	    
	    selectStations=new ArrayList<HashMap<String,String>>();
	    stationAdapter=new NameSelectAdapter(this, selectStations);
	    lv_station.setAdapter(stationAdapter);
	    
	    searchStations=new ArrayList<HashMap<String,String>>();
	    searchAdapter=new NameSelectAdapter(this, searchStations);
	    lv_search.setAdapter(searchAdapter);
	    
	    historyStations=new ArrayList<HashMap<String,String>>();
	    historyAdapter=new NameSelectAdapter(this, historyStations);
	    lv_history.setAdapter(historyAdapter);
	    
	    // Loaded once here, so each keystroke filters this list in memory instead of querying the
	    // database.
	    stations=new RoadPoiDAL(this).SelectByType(PoiTypeEnum.收费站.getCode());
	    
	    // Mode 0 is Context.MODE_PRIVATE.
	    sp = getSharedPreferences(GlobalData.File_Common_Name, 0);//私有数据
	    historyPois=sp.getString(GlobalData.Name_Station_History, "");
	    // Must run after historyPois is read and historyAdapter is created above.
	    loadHistory();
	    getLeftButton().setOnClickListener(clickListener);
	    
	    // A history tap fills whichever field has focus and stores its id, setting isClick first
	    // so that field's watcher does not clear the id again. If neither field has focus, the tap
	    // does nothing.
	    lv_history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(et_start.isFocused())
				{
					isClick=true;
					et_start.setText(historyStations.get(position).get("name"));
					GlobalData.Price_StartPoiid=historyStations.get(position).get("poiid");
				}
				if(et_end.isFocused())
				{
					isClick=true;
					et_end.setText(historyStations.get(position).get("name"));
					GlobalData.Price_EndPoiid=historyStations.get(position).get("poiid");
				}
			}
		});
		
		// Both modes fill the same roads list and adapter, so switching modes replaces the rows
		// shown in lv_highway.
		rgSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rbRoad)
				{
					loadRoads(roadIndex);
				}
				else if(checkedId==R.id.rbArea)
				{
					loadAreas();
				}
			}
		});
		
		// Same as the history tap, but also hides the search list once a station is chosen.
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(et_start.isFocused())
				{
					isClick=true;
					et_start.setText(searchStations.get(position).get("name"));
					GlobalData.Price_StartPoiid=searchStations.get(position).get("poiid");
					lv_search.setVisibility(View.GONE);
				}
				if(et_end.isFocused())
				{
					isClick=true;
					et_end.setText(searchStations.get(position).get("name"));
					GlobalData.Price_EndPoiid=searchStations.get(position).get("poiid");
					lv_search.setVisibility(View.GONE);
				}
			}
		});
	    
	    et_start.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing clears the stored start id, because the text may no longer match the
				// chosen station; go then looks the station up by name. An empty key matches every
				// station, since contains("") is always true.
				if(!isClick)
				{
					GlobalData.Price_StartPoiid="";
					lv_search.setVisibility(View.VISIBLE);
					String key=s.toString();
					searchStations.clear();
					for(RoadPoiMDL station:stations)
					{
						if(station.getName().contains(key))
						{
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("name", station.getName());
							map.put("roadoldid", station.getRoadOldId()+"");
							map.put("select", "");
							map.put("stationcode", station.getStationCode());
							map.put("poiid",station.getPoiId()+"");
							searchStations.add(map);
						}
					}
					searchAdapter.notifyDataSetChanged();
				}
				else
				{
					// A change made by code uses up the flag, so later typing searches again.
					isClick=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			});
	    
	    // Works like the start watcher, but clears Price_EndPoiid after the list is refreshed.
	    et_end.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isClick)
				{
					lv_search.setVisibility(View.VISIBLE);
					String key=s.toString();
					searchStations.clear();
					for(RoadPoiMDL station:stations)
					{
						if(station.getName().contains(key))
						{
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("name", station.getName());
							map.put("roadoldid", station.getRoadOldId()+"");
							map.put("select", "");
							map.put("stationcode", station.getStationCode());
							map.put("poiid",station.getPoiId()+"");
							searchStations.add(map);
						}
					}
					searchAdapter.notifyDataSetChanged();
					GlobalData.Price_EndPoiid="";
				}
				else
				{
					isClick=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			});
	    
	    lv_highway.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Road rows carry a roadoldid to query by. Area rows carry only a name, so their
				// stations are looked up by area name.
				if(rbRoad.isChecked())
				{
					HashMap<String, String> map = roads.get(position);
					String roadoldid = map.get("roadoldid");
					loadStations(roadoldid);
					roadIndex=position;
					tv_showhighway.setText(map.get("name"));
				}
				else
				{
					HashMap<String, String> map = roads.get(position);
					loadStationsByArea(map.get("name"));
					roadIndex=position;
					tv_showhighway.setText(map.get("name"));	
				}
			}
		});
        
        lv_station.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> map = selectStations.get(position);
				if(et_start.isFocused())
				{
					isClick=true;
					et_start.setText(map.get("name"));	
					GlobalData.Price_StartPoiid=map.get("poiid");
				}
				if(et_end.isFocused())
				{
					isClick=true;
					et_end.setText(map.get("name"));	
					GlobalData.Price_EndPoiid=map.get("poiid");
				}
				// Reset here as well, so the flag is false whether or not a field had focus,
				// before the picker panel closes.
				isClick=false;
				rlSelect.setVisibility(View.GONE);
			}

		});
        
        ivStart.setOnClickListener(clickListener);
        ivEnd.setOnClickListener(clickListener);
        iv_goback.setOnClickListener(clickListener);
        ivChange.setOnClickListener(clickListener);
        btn_go.setOnClickListener(clickListener);
	}
	
	private void loadHistory()
	{
		historyStations.clear();
		if(!TextUtils.isEmpty(historyPois))
		{
			// Ids whose station lookup returns null are skipped, so stations that no longer exist
			// drop out of the list.
			String[] pois=historyPois.split(",");
			for(int i=0;i<pois.length;i++)
			{
				RoadPoiMDL station = new RoadPoiDAL(this).Select(ObjectHelper.Convert2Int(pois[i]));
				if(station!=null)
				{
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("name", station.getName());
					map.put("roadoldid", station.getRoadOldId()+"");
					map.put("select", "");
					map.put("stationcode", station.getStationCode());
					map.put("poiid",station.getPoiId()+"");
					historyStations.add(map);
				}
			}
			historyAdapter.notifyDataSetChanged();
		}
	}
	
	private boolean historyContains(String poiid)
	{
		// Wrapping both sides in commas matches whole ids only. With history "12,40", poiid "4"
		// checks ",4," against ",12,40," and fails, while "40" matches.
		return (","+historyPois+",").contains(","+poiid+",");
	}
	
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// ivStart and ivEnd first give their field focus, so a later station tap knows which
			// field to fill, and then toggle the picker panel.
			if(v.getId()==R.id.ivStart)
			{
				et_start.requestFocus();
				if(rlSelect.getVisibility()!=View.VISIBLE)
				{
					showRoadSelect();
				}
				else {
					rlSelect.setVisibility(View.GONE);
				}
			}
			else if(v.getId()==R.id.ivEnd)
			{
				et_end.requestFocus();
				if(rlSelect.getVisibility()!=View.VISIBLE)
				{
					showRoadSelect();
				}
				else {
					rlSelect.setVisibility(View.GONE);
				}
			}
			else if(v.getId()==R.id.iv_goback)
			{
				selectStations.clear();
				ll_station.setVisibility(View.GONE);
			}
			else if(v.getId()==R.id.ivChange)
			{
				// isClick is set before each setText so neither watcher clears an id. The ids are
				// then swapped to stay paired with the swapped names.
				isClick=true;
				String name=et_start.getText().toString();
				et_start.setText(et_end.getText().toString());
				isClick=true;
				et_end.setText(name);
				
				String poi=GlobalData.Price_StartPoiid;
				GlobalData.Price_StartPoiid=GlobalData.Price_EndPoiid;
				GlobalData.Price_EndPoiid=poi;
			}
			else if(v.getId()==R.id.btnBaseLeft)
			{
				// Back clears both shared ids before closing, so they do not stay set in
				// GlobalData.
				GlobalData.Price_StartPoiid="";
				GlobalData.Price_EndPoiid="";
				finish();	
			}
			else if(v.getId()==R.id.btn_go)
			{
				// An empty id means the text was typed, not picked. The station is looked up by
				// that name; if no station is found, a toast is shown and the screen stays open.
				if(TextUtils.isEmpty(GlobalData.Price_StartPoiid))
				{
					String startName=et_start.getText().toString();
					RoadPoiMDL poi = new RoadPoiDAL(TrafficPriceSelectStartEndActivity.this).SelectByName(startName);
					if(poi==null)
					{
						showShortToast("请选择正确的起始站");
						return;
					}
					// This path stores the station's poiid.
					GlobalData.Price_StartPoiid=poi.getPoiId()+"";
				}
				if(TextUtils.isEmpty(GlobalData.Price_EndPoiid))
				{
					String endName=et_end.getText().toString();
					RoadPoiMDL poi = new RoadPoiDAL(TrafficPriceSelectStartEndActivity.this).SelectByName(endName);
					if(poi==null)
					{
						showShortToast("请选择终点站");
						return;
					}
					GlobalData.Price_EndPoiid=poi.getPoiId()+"";
				}
				// The check compares ids, not names, and runs only after both ids are set.
				if(GlobalData.Price_StartPoiid.equalsIgnoreCase(GlobalData.Price_EndPoiid))
				{
					showShortToast("起始站和终点站不能相同");
				}
				else{
					SharedPreferences.Editor editor = sp.edit();
					String poiids="";
					// Only ids not already in the history are added. For example, with history
					// "12,40", start 40 and end 7, only the end is missing, so the history becomes
					// "12,40,7".
					if(TextUtils.isEmpty(historyPois))
					{
						poiids=GlobalData.Price_StartPoiid+","+GlobalData.Price_EndPoiid;
					}
					else {
						if(!historyContains(GlobalData.Price_StartPoiid)&&!historyContains(GlobalData.Price_EndPoiid))
						{
							poiids=historyPois+","+GlobalData.Price_StartPoiid+","+GlobalData.Price_EndPoiid;
						}
						else if(!historyContains(GlobalData.Price_StartPoiid))
						{
							poiids=historyPois+","+GlobalData.Price_StartPoiid;
						}
						else if(!historyContains(GlobalData.Price_EndPoiid))
						{
							poiids=historyPois+","+GlobalData.Price_EndPoiid;
						}
						else {
							poiids=historyPois;
						}
					}
					editor.putString(GlobalData.Name_Station_History, poiids);  
					// commit writes the preference at once, before finish closes the screen.
					editor.commit();
					finish();
				}
			}
		}
	};
	
	/**
	 * Shows the panel and fills its first list for the mode that is currently checked.
	 */
	private void showRoadSelect()
	{
		rlSelect.setVisibility(View.VISIBLE);
		if(rbRoad.isChecked())
		{
			loadRoads(roadIndex);
		}
		else
		{
			loadAreas();
		}
	}
	
	private void loadRoads(int index)
	{
		roads.clear();
		roadMDLs=new RoadOldDAL(this).Select();
		for(RoadOldMDL road:roadMDLs)
		{
			HashMap<String, String> map=new HashMap<String, String>();
			// The display name joins the road's new code and short name with no separator.
			map.put("name", road.getNewCode()+""+road.getShortName());
			map.put("roadoldid", road.getRoadOldId()+"");
			map.put("select", "");
			map.put("picurl", road.getPicurl());
			roads.add(map);
		}
		roadAdapter.notifyDataSetChanged();
	}
	
	private void loadAreas() {
		// Area rows have only name and select, so they cannot be used as stations directly.
		roads.clear();
		List<AreaMDL> areas=new AreaDAL(this).Select();
		for(AreaMDL area:areas)
		{
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("name", area.getAreaName());
			map.put("select", "");
			roads.add(map);
		}
		roadAdapter.notifyDataSetChanged();
	}

	private void loadStations(String roadoldid)
	{
		if(ll_station.getVisibility()!=View.VISIBLE)
		{
			ll_station.setVisibility(View.VISIBLE);
		}
		// Toll stations on the road come first, and the road's virtual stations are added after
		// them, all in one list.
		roadStations=new RoadPoiDAL(this).SelectPoisByroadid(PoiTypeEnum.收费站.getCode(),roadoldid);
		List<RoadPoiMDL> conns=new RoadPoiDAL(this).SelectPoisByroadid(PoiTypeEnum.虚拟站.getCode(),roadoldid);
		if(conns!=null)
		{
			roadStations.addAll(conns);
		}
		selectStations.clear();
		if(roadStations!=null&&roadStations.size()>0)
		{
			for(RoadPoiMDL station:roadStations)
			{
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name", station.getName());
				map.put("roadoldid", station.getRoadOldId()+"");
				map.put("select", "");
				map.put("stationcode", station.getStationCode());
				map.put("poiid",station.getPoiId()+"");
				selectStations.add(map);
			}
		}
		stationAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same as loadStations, but the stations are chosen by area name instead of by road id.
	 */
	private void loadStationsByArea(String city)
	{
		if(ll_station.getVisibility()!=View.VISIBLE)
		{
			ll_station.setVisibility(View.VISIBLE);
		}
		roadStations=new RoadPoiDAL(this).SelectStationByCity(city,PoiTypeEnum.收费站.getCode());
		List<RoadPoiMDL> conns=new RoadPoiDAL(this).SelectStationByCity(city,PoiTypeEnum.虚拟站.getCode());
		if(conns!=null)
		{
			roadStations.addAll(conns);
		}
		selectStations.clear();
		if(roadStations!=null&&roadStations.size()>0)
		{
			for(RoadPoiMDL station:roadStations)
			{
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name", station.getName());
				map.put("roadoldid", station.getRoadOldId()+"");
				map.put("select", "");
				map.put("stationcode", station.getStationCode());
				map.put("poiid",station.getPoiId()+"");
				selectStations.add(map);
			}
		}
		stationAdapter.notifyDataSetChanged();
	}
}
