package com.belrero.zhgs.common;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * Base of the screens with a Baidu map. initMap binds the map to the activity's life cycle, and
 * with location on it shows the user's position on the map and starts the location of
 * BaseActivity (its scan time and forever flag are set before). setIsMoveTo(true) centres the map
 * on the next fix.
 */
public class BaseMapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private boolean isLocation = false;
	private boolean isMoveTo = false;

	/**
	 * @param mapView the screen's map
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

	protected void setIsMoveTo(boolean isMoveTo) {
		this.isMoveTo = isMoveTo;
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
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

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
}
