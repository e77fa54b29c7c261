/*
 * Wraps the Baidu navigation SDK. The constructor starts the engine with the key from resources
 * and the external storage root, and each launchNavigator overload later asks the SDK for a route
 * between two points. When the SDK is ready, it hands over a configuration bundle, which is
 * forwarded to BNavigatorActivity. The context must be an Activity, because it is cast to one for
 * both init and launch. The static naviKey is overwritten each time a Navi is constructed.
 */
package com.belrero.zhgs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.zhgs.BNavigatorActivity;
import com.belrero.zhgs.R;

public class Navi {
	Context mContext;
	
	public Navi(Context mCont){
		mContext=mCont;
		
		naviKey=mCont.getResources().getString(R.string.baidukey);
		BaiduNaviManager.getInstance().initEngine((Activity) mContext, getSdcardDir(), mNaviEngineInitListener, 
				naviKey, mKeyVerifyListener);
	}

	/**
	 * Returns null when external storage is not mounted, and that null is passed to initEngine
	 * unchanged.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * 
	 * @param useGps 是否使用GPS
	 * @param start
	 * @param end
	 */
	public void launchNavigator(boolean useGps,LatLng start,LatLng end){
		// Only the start latitude goes through Convert2Double; the other three coordinates are
		// read directly from the LatLng objects.
		double starty=ObjectHelper.Convert2Double(start.latitude);
		double startx=start.longitude;
		double endy=end.latitude;
		double endx=end.longitude;
		Log.e("navi-start", "("+startx+","+starty+")");
		Log.e("navi-end", "("+endx+","+endy+")");
		/*
		 * 	COORDINATE_BAIDU(1),			百度坐标系
		 * 	COORDINATE_GCJ02(2),			国测局（GCJ02）坐标系
		 * 	COORDINATE_WGS84(3);			WGS84经纬度标准
		 */
		BaiduNaviManager.getInstance().launchNavigator((Activity) mContext, starty, startx, "", 
				endy, endx, "", 2, useGps, 1, 
				new BaiduNaviManager.OnStartNavigationListener() {
			@Override
			public void onJumpToNavigator(Bundle configParams) {
				// Forwards the SDK's configuration bundle unchanged to the navigation activity.
				// The downloader callback does nothing.
				Intent intent = new Intent(mContext, BNavigatorActivity.class);
				intent.putExtras(configParams);
				mContext.startActivity(intent);
			}
			@Override
			public void onJumpToDownloader() {}
		});
	}
	
	/**
	 * Parses the string coordinates with Convert2Double and uses the same title as the name of
	 * both the start and the end point.
	 */
	public void launchNavigator(boolean useGps,RoadPoiMDL start,RoadPoiMDL end,String title){
		double startx=ObjectHelper.Convert2Double(start.getCoor_x());
		double starty=ObjectHelper.Convert2Double(start.getCoor_y());
		double endx=ObjectHelper.Convert2Double(end.getCoor_x());
		double endy=ObjectHelper.Convert2Double(end.getCoor_y());
		/*
		 * 	COORDINATE_BAIDU(1),			百度坐标系
		 * 	COORDINATE_GCJ02(2),			国测局（GCJ02）坐标系
		 * 	COORDINATE_WGS84(3);			WGS84经纬度标准
		 */
		BaiduNaviManager.getInstance().launchNavigator((Activity) mContext, starty, startx, title, 
				endy, endx, title, 2, useGps, 1, 
				new BaiduNaviManager.OnStartNavigationListener() {
			@Override
			public void onJumpToNavigator(Bundle configParams) {
				// Same hand-off as the LatLng overload: the SDK bundle becomes the extras of
				// BNavigatorActivity.
				Intent intent = new Intent(mContext, BNavigatorActivity.class);
				intent.putExtras(configParams);
				mContext.startActivity(intent);
			}
			@Override
			public void onJumpToDownloader() {}
		});
	}
	
	/**
     * 初始化导航引擎的监听器
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        // Successful engine initialisation needs no action; only the start and failure events show
        // toasts.
        public void engineInitSuccess() {
        }

        // Uses com.belrero.util.DialogHelper, not the helper in this package.
        public void engineInitStart() {
        	com.belrero.util.DialogHelper.showTost(mContext,"engineinit");
        }

        public void engineInitFail() {
        	// A failure only shows a toast; the engine is not initialised again.
        	com.belrero.util.DialogHelper.showTost(mContext,"fail");
        }
    };
    
    /** 
     * key验证的监听器
     */
    private BNKeyVerifyListener mKeyVerifyListener=new BNKeyVerifyListener() {
		
		// The results of key verification are ignored, so a failed verification is not reported to
		// the user.
		@Override
		public void onVerifySucc() {
		}
		
		@Override
		public void onVerifyFailed(int arg0, String arg1) {
		}
	};
	
	/**
	 * Set from R.string.baidukey in every constructor call and read by initEngine.
	 */
	public static String naviKey;
    
}
