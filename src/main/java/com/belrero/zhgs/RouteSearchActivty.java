/*
 * Plans a driving route between two place names taken from the launching intent and draws the
 * first route returned on a Baidu map. onCreate registers routeListener on the RoutePlanSearch
 * before startRoutePlan issues the query. When a result arrives, the listener stores the route's
 * start and end coordinates in the shared start and end fields and swaps the map overlay for a new
 * MyDrivingRouteOverlay. The right title button reads start and end to launch navigation, so it
 * can only navigate after a successful result.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belrero.util.DialogHelper;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.util.Navi;

public class RouteSearchActivty extends BaseActivity {

	MapView mMapView = null;
	BaiduMap aMap;
	/**
	 * start and end stay null until onGetDrivingRouteResult copies the first route's endpoints
	 * into them; the navigate button checks both.
	 */
	LatLng start;
	LatLng end;
	RoutePlanSearch mSearch = null;
	/**
	 * Holds the overlay currently on the map, so the next result can remove it before drawing a
	 * new one.
	 */
	OverlayManager routeOverlay = null;
	Navi navi ;
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setBaseContentLayout(R.layout.activity_routesearch_layout);
		mMapView = (MapView) findViewById(R.id.mapView);
		aMap = mMapView.getMap();
		mSearch = RoutePlanSearch.newInstance();
		// Results are delivered only through this listener, so it is registered before
		// startRoutePlan below sends the query.
		mSearch.setOnGetRoutePlanResultListener(routeListener);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setText("导航");
		getRightButton().getBackground().setAlpha(0);
		navi = new Navi(this);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before a route result has set both endpoints, a tap shows a "planning" toast
				// instead of starting navigation.
				if(start!=null&&end!=null)
				{
					navi.launchNavigator(true, start, end);
				}else
				{
					showShortToast("正在规划路线");
				}

			}
		});
		// With no extras no search is sent, so start and end remain null and the button only ever
		// shows the toast.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			startRoutePlan(bundle.getString("startname"),
					bundle.getString("endname"));
			setTitle(bundle.getString("startname") + "到"
					+ bundle.getString("endname"));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// The map view needs the activity's pause, resume and destroy events passed on to it, as
		// these three overrides do.
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onDestroy() {
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Both endpoints are looked up by place name inside the same fixed city. The progress dialog
	 * shown here is closed at the top of onGetDrivingRouteResult, which runs for failures as well
	 * as successes.
	 */
	private void startRoutePlan(String startName, String endName) {
		PlanNode startNode = PlanNode.withCityNameAndPlaceName("杭州",
				startName);
		PlanNode endNode = PlanNode.withCityNameAndPlaceName("杭州", endName);
		mSearch.drivingSearch((new DrivingRoutePlanOption())
				.from(startNode)
				.to(endNode));
		DialogHelper.showProgressDialog(this, "正在规划路线");
	}

	private OnGetRoutePlanResultListener routeListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// Closed before any early return, so the dialog goes away on every outcome.
			DialogHelper.closeProgressDialog();
			// A null result or any error code other than NO_ERROR ends here with a "no result"
			// toast.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showShortToast("抱歉，未找到结果");
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first route line is used. For example, if three alternatives come back,
				// index 0 supplies both the stored endpoints and the drawn overlay.
				if (result.getRouteLines() != null
						&& result.getRouteLines().size() > 0) {
					DrivingRouteLine route = result.getRouteLines().get(0);
					if(route!=null)
					{
						start = route.getStarting().getLocation();
						end = route.getTerminal().getLocation();
					}
				}
				// An empty route list returns before the overlay code, so any earlier overlay
				// stays on the map.
				if (result.getRouteLines() == null
						|| result.getRouteLines().isEmpty()) {
					return;
				}
				// Removes the previous route so that repeated results do not stack overlays.
				if (routeOverlay != null) {
					routeOverlay.removeFromMap();
				}
				MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						aMap);
				routeOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				// Moves and zooms the map so the whole route fits the view.
				overlay.zoomToSpan();
			}
		}
	};

	/**
	 * The parent DrivingRouteOverlay does all the drawing; this subclass only swaps in the app's
	 * own start and end marker images.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_start_marker);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_end_marker);
		}
	}

}
