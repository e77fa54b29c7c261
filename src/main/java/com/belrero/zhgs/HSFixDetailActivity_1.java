/*
 * Shows one or more places passed in the intent's "info" extra on a Baidu map, with a detail panel
 * for the selected one. onCreate reads the extras and, for "baiduresult" searches, builds PoiInfo
 * copies; init then binds the views, drops one marker per entry and fills the panel from the first
 * entry. Marker taps map back to their entry through the index-aligned smallMarker and markerPois
 * lists and refill the panel via setData. The first location fix is stored in mLocation and marked
 * on the map; navigation needs that fix, and showSelectNumber offers a choice when one entry holds
 * several phone numbers.
 */
package com.belrero.zhgs;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.BaseMapActivity;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HSFixDetailActivity_1 extends BaseMapActivity {
	private View serviceView;
	private TextView tvName,tvPhone,tvAddress;
	private Button btnPhone,btnDetail,btnNaviv;
	AlertDialog ConnDialog;
	BDLocation mLocation=null;
	Navi navi;
	/**
	 * Hold the shown entry's "content" and "work" values; setData resets both on every call.
	 */
	String content="",work = "";
	
	private TextView tvAddress_1,tvName_1,tvPhone_1;
	private Button btnPhone_1,btnNavi_1;
	LinearLayout llContent,llWork,llEntrance;
	TextView tvContent,tvWork,tvEntrance,tvExit;
	List<HashMap<String, String>> list;
	HashMap<String, String> map;
	/**
	 * One PoiInfo per "info" entry, filled only when type is "baiduresult".
	 */
	ArrayList<PoiInfo> points = new ArrayList<>();
	String type = "";
	//标识是否为异常点
	boolean isIllegalPoint = false;
	private MapView mapView;
	BaiduMap aMap;
	LinearLayout llBottom;
	ImageView imgOPen;
	LinearLayout llMenu;
	
	private String nowords = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_hsfixdetail);
		
		// map is set only when list has at least one entry, so map != null implies a non-empty
		// list, which init relies on when it loops over list.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			list = (List<HashMap<String, String>>) bundle.get("info");
			if(list!=null&&list.size()>0){
				map = list.get(0);
			}
		}
		
		if (bundle != null) nowords = bundle.getString("nowords");
		
		// If the bundle or its "type" is missing, the exception is swallowed and type ends up ""
		// or null; the isEmpty check below then skips the PoiInfo loop. For "baiduresult" the
		// right button just finishes this activity.
		try {
			type = bundle.getString("type");
			if(type.equalsIgnoreCase("baiduresult")){
				Button btnRight = getRightButton();
				btnRight.setBackgroundResource(R.drawable.ic_baidusearch_list);
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		} catch (Exception e) {
		}
		
		if(!TextUtils.isEmpty(type)){
			if(type.equalsIgnoreCase("baiduresult")){
				//需把返回的信息组装成PoiInfo
				if(list!=null){
					for(int i=0;i<list.size();i++){
						PoiInfo poiInfo = new PoiInfo();
						poiInfo.name = list.get(i).get("title");
						poiInfo.address = list.get(i).get("address");
						LatLng poi = ObjectHelper.Convert2LatLng(list.get(i).get("lat"), list.get(i).get("lon"));
						poiInfo.location = poi;
						poiInfo.phoneNum = list.get(i).get("phone");
						points.add(poiInfo);
					}
				}
			}
		}
		
		// Created once and reused by showSelectNumber, which replaces its view on each call.
		ConnDialog = new AlertDialog.Builder(this).create();
		init();
	}
	
	private void setMarkers(HashMap<String, String> map){
		double lat = ObjectHelper.Convert2Double(map.get("lat"));
		double lon = ObjectHelper.Convert2Double(map.get("lon"));
		// Entries whose latitude or longitude is not above zero get no marker and no slot in
		// either list; e.g. lat "31.2", lon "0" is skipped.
		if(!(lat>0&&lon>0)) return;
		LatLng point = new LatLng(lat, lon);
		
		// Toll stations and gas stations get their own icons; any other or missing poitype uses
		// the notice icon.
		String type = map.get("poitype");
		BitmapDescriptor icon;
		if(type!=null){
			if(type.equalsIgnoreCase(PoiTypeEnum.收费站.getCode())){
				icon = BitmapDescriptorFactory
					    .fromResource(R.drawable.ic_sm_toll);
			}else if(type.equalsIgnoreCase(PoiTypeEnum.加油站.getCode())){
				icon = BitmapDescriptorFactory
					    .fromResource(R.drawable.icon_map_navisearch_gas_f1);
			}else{
				icon = BitmapDescriptorFactory
					    .fromResource(R.drawable.ic_sm_notice_1);
			}
		}else{
			icon = BitmapDescriptorFactory
				    .fromResource(R.drawable.ic_sm_notice_1);
		}
		OverlayOptions ooA = new MarkerOptions().position(point).icon(icon);
		Marker marker = (Marker) (aMap.addOverlay(ooA));
		// Adding to both lists together keeps them index-aligned: the marker at position i in
		// smallMarker belongs to the entry at position i in markerPois.
		smallMarker.add(marker);
		markerPois.add(map);
	}

	private void setMarkers(LatLng newPoint){
		try {
		BitmapDescriptor icon = BitmapDescriptorFactory
			    .fromResource(R.drawable.ic_start_marker);
		OverlayOptions ooA = new MarkerOptions().position(newPoint).icon(icon);
		// Stores the location marker in the marker field, which showInfoWindow anchors its popup
		// on; if adding fails, the field keeps its previous value.
		marker = (Marker) (aMap.addOverlay(ooA));
		} catch (Exception e) {
		}
	}
	
	/**
	 * marker is the user's location marker; smallMarker and markerPois are the parallel marker and
	 * entry lists filled by setMarkers(HashMap).
	 */
	Marker marker = null;
	List<Marker> smallMarker;
	List<HashMap<String, String>> markerPois;
	@SuppressWarnings("deprecation")
	private void init(){
		setTitle("详情");
		
		mapView = (MapView) findViewById(R.id.mapView);
		tvName_1 = (TextView) findViewById(R.id.tvName);
		tvPhone_1 = (TextView) findViewById(R.id.tvPhone);
		tvAddress_1 = (TextView) findViewById(R.id.tvAddress);
		btnPhone_1 = (Button) findViewById(R.id.btnPhone);
		btnNavi_1 = (Button) findViewById(R.id.btnNavigtor);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		llWork = (LinearLayout) findViewById(R.id.llWork);
		llEntrance = (LinearLayout) findViewById(R.id.llEntrance);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvWork = (TextView) findViewById(R.id.tvWork);
		tvEntrance = (TextView) findViewById(R.id.tvEntrance);
		tvExit = (TextView) findViewById(R.id.tvExit);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llMenu = (LinearLayout) findViewById(R.id.llMenu);
		imgOPen = (ImageView) findViewById(R.id.imgOPen);
		
		// aMap must be set before the markers below are added, since both setMarkers overloads add
		// overlays to it.
		initMap(mapView,true,false);
		aMap = mapView.getMap();
		navi = new Navi(this);
		
		smallMarker = new ArrayList<>();
		markerPois = new ArrayList<>();
		if(map!=null){
			for(int i=0;i<list.size();i++){
				setMarkers(list.get(i));
			}
			setData(map);
		}
		
		llBottom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touches unconsumed, so they still reach normal handling.
				return false;
			}
		});
		
		aMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The location marker is not in smallMarker, so tapping it gives -1 and changes
				// nothing; returning true marks every marker tap as handled.
				int index = smallMarker.indexOf(marker);
				if(index>=0){
					setData(markerPois.get(index));
				}
				return true;
			}
		});
		imgOPen.setOnClickListener(clickListener);
	}
	
	private void setData(HashMap<String, String> map){
		llMenu.setVisibility(View.VISIBLE);
		tvName_1.setText(map.get("title"));
		if(!TextUtils.isEmpty(map.get("phone"))){
			tvPhone_1.setText(map.get("phone"));
			tvPhone_1.setVisibility(View.VISIBLE);
			btnPhone_1.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(map.get("address"))){
			tvAddress_1.setText(map.get("address"));
			tvAddress_1.setVisibility(View.VISIBLE);
		}else{
			tvAddress_1.setVisibility(View.GONE);
		}
		// Runs after the address block so that an empty phone hides both the number and its
		// button, even if they were visible for a previous entry.
		if(TextUtils.isEmpty(map.get("phone"))){
			btnPhone_1.setVisibility(View.GONE);
			tvPhone_1.setVisibility(View.GONE);
		}
		try {
			String poitype = map.get("poitype");
			
			// For entries with a poitype, the address and phone rows are reused for "stack" and
			// "roadname" and forced visible, overriding the values set above.
			if(!TextUtils.isEmpty(poitype)){
				tvAddress_1.setText(map.get("stack"));
				tvPhone_1.setText(map.get("roadname"));
				tvPhone_1.setVisibility(View.VISIBLE);
				tvAddress_1.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(poitype)){
				// Only toll stations show the entrance/exit row; every other case hides it so a
				// previous toll entry does not leave it showing.
				if(poitype.equalsIgnoreCase(PoiTypeEnum.收费站.getCode())){
					llEntrance.setVisibility(View.VISIBLE);
					tvEntrance.setText(map.get("entrance"));
					tvExit.setText(map.get("exit"));
				}else{
					llEntrance.setVisibility(View.GONE);
				}
			}else{
				llEntrance.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		

		// Reset first so values from the previously shown entry cannot carry over; a missing key
		// gives null, which isEmpty treats as empty and hides the row.
		content = "";
		work = "";
		try {
			content = map.get("content");
			work = map.get("work");
		} catch (Exception e) {
		}
		if(TextUtils.isEmpty(content)){
			llContent.setVisibility(View.GONE);
		}else{
			tvContent.setText(content);
			llContent.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(work)){
			llWork.setVisibility(View.GONE);
		}else{
			tvWork.setText(work);
			llWork.setVisibility(View.VISIBLE);
		}
		// The map is recentred on the entry only when its coordinates convert to a non-null
		// LatLng.
		LatLng poi = ObjectHelper.Convert2LatLng(map.get("lat"), map.get("lon"));
		if(poi!=null){
			aMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(poi));
		}
		
		// Both buttons share clickListener, which reads the activity's map field (the first
		// entry), not the entry passed to this call.
		btnNavi_1.setOnClickListener(clickListener);
		btnPhone_1.setOnClickListener(clickListener);
	}
	
	private void showInfoWindow(final HashMap<String, String> map) {  
		// Builds a fresh popup on each call; tvName, tvPhone and the other popup fields now point
		// into it rather than the panel.
		serviceView = getLayoutInflater().inflate(R.layout.popu_service, null);
		tvName = (TextView) serviceView.findViewById(R.id.tvName);
        tvPhone = (TextView) serviceView.findViewById(R.id.tvPhone);  
        tvAddress = (TextView) serviceView.findViewById(R.id.tvAddress);	  
        btnPhone = (Button) serviceView.findViewById(R.id.btnPhone);  
        btnDetail = (Button) serviceView.findViewById(R.id.btnDetail);  
        btnNaviv = (Button) serviceView.findViewById(R.id.btnNavi);
        
        tvName.setText(map.get("title"));
        btnDetail.setVisibility(View.GONE);
        tvPhone.setText(map.get("phone"));
        tvAddress.setText(map.get("address"));
		
		// The phone row is hidden for entries that carry a "type" value.
		if(!TextUtils.isEmpty(JsonUtil.GetString(map, "type")))
			tvPhone.setVisibility(View.GONE);
		else
			tvPhone.setVisibility(View.VISIBLE);
		
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  if(!TextUtils.isEmpty(map.get("phone"))){
					// Quotes are removed, any whitespace run ending in a space (at least two
					// characters) becomes "/", and the result is split on "/"; e.g. "111/222"
					// yields two numbers and opens the chooser, while "111" is called directly.
					String[] phones = map.get("phone").replaceAll("\"", "").replaceAll("\\s+ ", "\\/").split("\\/");
					if(phones.length>1)showSelectNumber(phones);
					else SystemUtil.CallPhone(HSFixDetailActivity_1.this, phones[0]);
				}else{
					showShortToast("暂无联系电话");
				}
			}
		});
		
		btnNaviv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LatLng point,locPoint;
				if(mLocation!=null){
					point = ObjectHelper.Convert2LatLng(map.get("lat"), map.get("lon"));
					// Navigation runs from the stored first fix to the entry's point; without a
					// fix only a toast appears.
					locPoint = ObjectHelper.Convert2LatLng(mLocation.getLatitude(), mLocation.getLongitude());
					if(point!=null) navi.launchNavigator(true, locPoint, point);
				}else{
					showShortToast("尚未定位成功");
				}
			}
		});
		
		// The popup is anchored on the location marker, not the entry's position, so marker must
		// already be set by onLocation; -50 is the popup's y offset.
		LatLng ll = marker.getPosition();
		InfoWindow mInfoWindow = new InfoWindow(serviceView, ll, -50);
		aMap.showInfoWindow(mInfoWindow);
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// imgOPen only toggles the menu; any other view does nothing when map is null.
			if(v.getId()==R.id.imgOPen){
				if(llMenu.getVisibility()==View.VISIBLE)
					llMenu.setVisibility(View.GONE);
				else
					llMenu.setVisibility(View.VISIBLE);
			}else{
				if(map==null) return;
				if(v.getId() == R.id.btnPhone){
					if(!TextUtils.isEmpty(map.get("phone"))){
						// Same quote removal, whitespace-to-slash and split rules as in
						// showInfoWindow's phone button.
						String[] phones = map.get("phone").replaceAll("\"", "").replaceAll("\\s+ ", "\\/").split("\\/");
						if(phones.length>1)showSelectNumber(phones);
						else SystemUtil.CallPhone(HSFixDetailActivity_1.this, phones[0]);
					}else{
						showShortToast("暂无联系电话");
					}
				}else if(v.getId()==R.id.btnNavigtor){
					LatLng point,locPoint;
					if(mLocation!=null){
						point = ObjectHelper.Convert2LatLng(map.get("lat"), map.get("lon"));
						locPoint = ObjectHelper.Convert2LatLng(mLocation.getLatitude(), mLocation.getLongitude());
						// Builds a new Navi for each tap rather than using the navi field.
						if(point!=null) new Navi(HSFixDetailActivity_1.this).launchNavigator(true, locPoint, point);
					}else{
						showShortToast("尚未定位成功");
					}
				}
			}
		}
	};
	
	@Override
	protected void onLocation(BDLocation location) {
		// Only the first fix is kept and marked; stopLocation then ends updates, so later fixes do
		// not move the marker.
		if(mLocation==null){
			mLocation = location;
			LatLng newPoint = ObjectHelper.Convert2LatLng(mLocation.getLatitude(), mLocation.getLongitude());
			setMarkers(newPoint);
			stopLocation();
		}
	}
	
	private void showSelectNumber(final String[] numbers){
		View view = LayoutInflater.from(this).inflate(R.layout.view_item_select_phonenumber, null, false);
		ListView lvPhoneNumber = (ListView) view.findViewById(R.id.lvPhoneNumber);
		// Adapter over the numbers array: position i shows and returns numbers[i], and each row
		// view is inflated anew.
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view =LayoutInflater.from(HSFixDetailActivity_1.this).inflate(R.layout.view_item_textview, null, false);
				TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
				tvRoadName.setText(numbers[position]);
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return numbers[position];
			}

			@Override
			public int getCount() {
				return numbers.length;
			}
		};
		lvPhoneNumber.setAdapter(adapter);
		lvPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Tapping a number calls it and closes the shared dialog.
				SystemUtil.CallPhone(HSFixDetailActivity_1.this, numbers[position]);
				ConnDialog.dismiss();
			}
		});
		// Zero padding on every side.
		ConnDialog.setView(view, 0, 0, 0, 0);
		ConnDialog.show();
	}
}
