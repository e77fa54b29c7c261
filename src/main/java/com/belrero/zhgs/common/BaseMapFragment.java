package com.belrero.zhgs.common;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.belrero.fragments.BaseFragment;

/**
 * Base of the fragments that need the user's position, with or without a map: the Baidu location
 * of BaseActivity for a fragment. startLocation asks for one fix, handed to onLocation. initMap
 * binds a map to the fragment's life cycle and, with location on, shows the user's position on it
 * and starts locating. setMoveTo centres the map on the next fix.
 */
public class BaseMapFragment extends BaseFragment {

	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private boolean isLocation = false;
	private boolean isMoveTo = false;

	/**
	 * @param mapView the fragment's map
	 * @param isLocation show the user's position and start locating
	 * @param isShowZoom show the map's own zoom buttons
	 */
	protected void initMap(MapView mapView, boolean isLocation, boolean isShowZoom) {
		mMapView = mapView;
		mBaiduMap = mapView.getMap();
		mapView.showZoomControls(isShowZoom);
		this.isLocation = isLocation;
		if (isLocation) {
			mBaiduMap.setMyLocationEnabled(true);
			startLocation();
		}
	}

	protected void setMoveTo() {
		isMoveTo = true;
	}

	/**
	 * Starts a location request; the client stops after the first fix.
	 */
	protected void startLocation() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(getActivity().getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
		if (mLocClient.isStarted())
			mLocClient.requestLocation();
	}

	private void stopLocation() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * Called with each fix; subclasses call this first.
	 */
	protected void onLocation(BDLocation location) {
		if (mBaiduMap == null || !isLocation) {
			return;
		}
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
				.direction(0).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		if (isMoveTo) {
			isMoveTo = false;
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location
					.getLatitude(), location.getLongitude())));
		}
	}

	private class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			mLocClient.stop();
			onLocation(location);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		stopLocation();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
}
