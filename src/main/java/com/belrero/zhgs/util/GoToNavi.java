/*
 * Resolves two place names to coordinates with chained geocode requests, then opens the route
 * search screen with both names and coordinates. startNavi clears both points and geocodes the
 * start name. The listener's address callback stores its first result as the start and geocodes
 * the end name. It stores the second result as the end and packs everything into a Bundle.
 * startPoi and endPoi are shared between startNavi and the listener, so a result still pending
 * from an earlier call would be taken as the new start point.
 */
package com.belrero.zhgs.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.RouteSearchActivty;

import java.util.HashMap;

public class GoToNavi {
	GeoPoint startPoi, endPoi;
	private MKSearch mKSearch;
	Context mContext;
	String startname = "", endname = "";
	private BMapManager mapManager = null;
	MKPlanNode start, end;
	naviInterface ninterface = null;

	/**
	 * The map manager and search engine are created here. The context is later cast to Activity to
	 * open the route screen.
	 */
	public GoToNavi(Context mCon) {
		mContext = mCon;
		init();
	}

	/**
	 * 导航方法
	 */
	public void startNavi(String s, String e) {
		startname = s;
		endname = e;
		// Clearing both points makes the listener treat the next address result as the start
		// point.
		startPoi = null;
		endPoi = null;
		mKSearch.geocode(s, "浙江");
	}

	/**
	 * 初始化
	 */
	private void init() {
		mapManager = new BMapManager(mContext.getApplicationContext());
		mapManager.init(Navi.naviKey, null);
		mKSearch = new MKSearch();
		// Every search result arrives through MySearchListener, which reads and writes this
		// object's fields.
		mKSearch.init(mapManager, new MySearchListener());
		start = new MKPlanNode();
		end = new MKPlanNode();
	}

	public void setNaviInterface(naviInterface nInterface) {
		this.ninterface = nInterface;
	}

	/**
	 * 回掉接口
	 */
	public interface naviInterface {
		void placeSearchResult(MKAddrInfo addrInfo, int error);
	}

	/**
	 * 搜索接口监听
	 */
	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult routeResult,
				int error) {
			// 驾车
			if (error == 0) {
				// E6 values are degrees times one million, so dividing by 1E6 gives decimal
				// degrees; for example 120150000 becomes 120.15. Only the end point is logged.
				double startX = routeResult.getStart().pt.getLongitudeE6() / 1E6;
				double startY = routeResult.getStart().pt.getLatitudeE6() / 1E6;
				double endX = routeResult.getEnd().pt.getLongitudeE6() / 1E6;
				double endY = routeResult.getEnd().pt.getLatitudeE6() / 1E6;
				Log.e("路线坐标:", "(" + endX + "," + endY + ")");
			} else {
				Log.e("路线坐标:", "无法获取");
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult routeResult,
				int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult routeResult,
				int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int error) {
			// A failed lookup goes straight to the naviInterface with its error code and ends the
			// chain, so setNaviInterface must have been called first.
			if (addrInfo == null) {
				ninterface.placeSearchResult(addrInfo, error);
				return;
			}
			// When both points are null, this is the start result, and it triggers the second
			// geocode for the end name.
			if (startPoi == null && endPoi == null) {
				startPoi = addrInfo.geoPt;
				mKSearch.geocode(endname, "浙江");
				Log.e("路线坐标:", "(" + startPoi.getLongitudeE6() + ","
						+ startPoi.getLatitudeE6() + ")");
			} else {
				// Only the first result after the start is taken as the end. Once both points are
				// set, later address results are ignored until startNavi clears them.
				if (endPoi == null) {
					endPoi = addrInfo.geoPt;
					Log.e("路线坐标:", "(" + endPoi.getLongitudeE6() + ","
							+ endPoi.getLatitudeE6() + ")");
					// Names and coordinates are stored as strings, the coordinates in decimal
					// degrees, under fixed keys.
					HashMap<String, String> map = new HashMap<String, String >();
					double startx = startPoi.getLongitudeE6() / 1E6;
					double starty = startPoi.getLatitudeE6() / 1E6;
					
					double endx = endPoi.getLongitudeE6() / 1E6;
					double endy = endPoi.getLatitudeE6() / 1E6;
					
					map.put("startname", startname);
					map.put("endname", endname);
					
					map.put("startlon", startx+"");
					map.put("startlat", starty+"");
					
					map.put("endlon", endx+"");
					map.put("endlat", endy+"");
					
					Bundle bundle = new Bundle();
					// HashMap is Serializable, so the whole map travels under the single key
					// "object".
					bundle.putSerializable("object", map);
					// This cast requires the constructor's context to be an Activity.
					ActivityUtil.openActivity((Activity) mContext,
							RouteSearchActivty.class, bundle);
				}
			}
			return;
		}

		@Override
		public void onGetPoiResult(MKPoiResult poiResult, int arg1, int arg2) {
			return;
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult busLineResult,
				int error) {
			return;
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}
	}

}
