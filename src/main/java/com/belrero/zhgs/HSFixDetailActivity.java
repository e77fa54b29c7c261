/*
 * Shows the details of one PoiInfo handed in through the static info field, which must be set
 * before the activity starts and is cleared in onDestroy. When info is present, init fills the
 * name, phone and address views, centres the map on the point, adds a marker and starts location
 * updates. onLocation keeps only the first fix and then stops updates. Tapping the marker opens an
 * info window, built by getInfoView, with call and navigate buttons; tapping the map hides it. The
 * layout's own phone and navigate buttons and the menu toggle share clickListener, and navigating
 * needs both the first fix and the point's location.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.BaseMapActivity;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.ObjectHelper;

public class HSFixDetailActivity extends BaseMapActivity {

	/**
	 * The _1 views belong to the activity layout. The unsuffixed ones are rebound each time
	 * getInfoView inflates a new popup.
	 */
	private TextView tvName, tvPhone, tvAddress,tvName_1,tvPhone_1,tvAddress_1;
	private Button btnPhone, btnDetail, btnNaviv, btnNavi_1,btnPhone_1;
	private MapView mapView;
	/**
	 * Stays null until the first onLocation call, and both navigate buttons only show a toast
	 * while it is null.
	 */
	BDLocation mLocation = null;
	/**
	 * If this is null when init runs, the texts, map centring, marker and location updates are all
	 * skipped.
	 */
	public static PoiInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_hsfixdetail);
		init();
	}

	private void init() {
		setTitle("详情");
		mapView = (MapView) findViewById(R.id.mapView);
		tvName_1 = (TextView) findViewById(R.id.tvName);
		tvPhone_1 = (TextView) findViewById(R.id.tvPhone);
		tvAddress_1 = (TextView) findViewById(R.id.tvAddress);
		btnPhone_1 = (Button) findViewById(R.id.btnPhone);
		btnNavi_1=(Button) findViewById(R.id.btnNavi);
		imgOPen = (ImageView)findViewById(R.id.imgOPen);
		llMenu = (LinearLayout)findViewById(R.id.llMenu);
		imgOPen.setOnClickListener(clickListener);
		btnNavi_1.setOnClickListener(clickListener);
		btnPhone_1.setOnClickListener(clickListener);
		initMap(mapView, true, false);
		navi = new Navi(this);

		if (info != null) {
			tvName_1.setText(info.name);
			// The phone and address views are made visible only when the point has a non-empty
			// value; otherwise they keep their visibility from the layout.
			if (!TextUtils.isEmpty(info.phoneNum)) {
				tvPhone_1.setText(info.phoneNum);
				tvPhone_1.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(info.address)) {
				tvAddress_1.setText(info.address);
				tvAddress_1.setVisibility(View.VISIBLE);
			}
			// aMap is assigned only inside the null check, so the marker and map listeners exist
			// only when info was supplied.
			aMap = mapView.getMap();
			aMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLng(info.location));
			setMarker();

			startLocation();
		}
	}
	private void setMarker() {
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_marker_green);
		LatLng poi = info.location;
		OverlayOptions ooA = new MarkerOptions().position(poi).icon(bdA);
		marker = (Marker) aMap.addOverlay(ooA);
		
		aMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				// Each marker tap inflates a new popup view, so the popup's fields and button
				// handlers are rebuilt every time.
				mInfoWindow = new InfoWindow(getInfoView(), info.location, 0);
				aMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
		
		aMap.setOnMapClickListener(new BaiduMap.OnMapClickListener(){
			@Override
			public boolean onMapPoiClick(MapPoi poiInfo) { 
				// Returning false leaves taps on the map's own points of interest unhandled here.
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// mInfoWindow stays null until the first marker tap. After that, every map tap
				// calls hideInfoWindow.
				if(mInfoWindow!=null)
					aMap.hideInfoWindow();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field drops this point, so any later launch needs a new value set
		// first.
		info = null;
	}

	@Override
	protected void onLocation(BDLocation location) {
		// Only the first fix is stored. Updates then stop, so navigation always starts from where
		// the user was at that moment.
		if (mLocation == null) {
			mLocation = location;
			stopLocation();
		}
	}
	BaiduMap aMap;
	Marker marker;
	Navi navi;
	
	InfoWindow mInfoWindow;
	private View serviceView;
	LinearLayout llMenu;
	ImageView imgOPen;
	
	private View getInfoView(){
		View serviceView = getLayoutInflater().inflate(R.layout.popu_service, null);
		tvName = (TextView) serviceView.findViewById(R.id.tvName);
		tvPhone = (TextView) serviceView.findViewById(R.id.tvPhone);
		tvAddress = (TextView) serviceView.findViewById(R.id.tvAddress);
		btnPhone = (Button) serviceView.findViewById(R.id.btnPhone);
		btnDetail = (Button) serviceView.findViewById(R.id.btnDetail);
		btnNaviv = (Button) serviceView.findViewById(R.id.btnNavi);
	
		btnPhone.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(info.phoneNum)) {
					SystemUtil.CallPhone(HSFixDetailActivity.this,
							info.phoneNum);
				} else {
					showShortToast("暂无该维修站电话");
				}
			}
		});

		btnNaviv.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mLocation != null) {
					LatLng ending = info.location;
					// Turns the fix's latitude and longitude into the LatLng type that
					// launchNavigator takes.
					LatLng starting = ObjectHelper.Convert2LatLng(
							mLocation.getLatitude(), mLocation.getLongitude());
					if (ending != null) {
						navi.launchNavigator(true, starting, ending);
					}
				} else {
					showShortToast("尚未定位成功");
				}
			}
		});
		return serviceView;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The menu toggle works even when info is null. The phone and navigate buttons only
			// act when info is present.
			if(v.getId()==R.id.imgOPen){
				if(llMenu.getVisibility()==View.VISIBLE)
					llMenu.setVisibility(View.GONE);
				else
					llMenu.setVisibility(View.VISIBLE);
			}
			else if(info!=null){
				if (v.getId()==R.id.btnPhone) {
					// Unlike the popup's call button, this checks only for null and shows no
					// message when the number is missing.
					if (info.phoneNum != null) {
						SystemUtil.CallPhone(HSFixDetailActivity.this,
								info.phoneNum);
					}
				}
				else if (v.getId()==R.id.btnNavi) {
					if (mLocation != null) {
						LatLng ending = info.location;
						LatLng starting = ObjectHelper.Convert2LatLng(
								mLocation.getLatitude(), mLocation.getLongitude());
						if (ending != null) {
							navi.launchNavigator(true, starting, ending);
						}
					} else {
						showShortToast("尚未定位成功");
					}
				}
			}
		}
	};
	
}
