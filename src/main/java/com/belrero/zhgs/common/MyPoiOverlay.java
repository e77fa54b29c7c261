/*
 * Overlay of search-result points. After the base tap handling, it looks up the tapped point of
 * interest by index and passes it to an optional MyPoiOverlayItemClick.
 */
package com.belrero.zhgs.common;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyPoiOverlay extends PoiOverlay{
	Context mContext;
	MKSearch mSearch;
	GeoPoint mypoint;
	MyPoiOverlayItemClick onClick;
	public MyPoiOverlay(Activity activity, MapView mapView,MKSearch mSearch,GeoPoint mypoint,MyPoiOverlayItemClick onClick) {
		super(activity, mapView);
		this.mContext = activity;
		this.mSearch = mSearch;
		this.mypoint = mypoint;
		this.onClick = onClick;
	}
	@Override
	protected boolean onTap(int i) {
		// The base handling runs first, but its result is discarded.
		super.onTap(i);
		MKPoiInfo info = getPoi(i);
		// The callback may be null. In every case the tap is reported as consumed by returning
		// true.
		if(onClick!=null){
			onClick.onItemClick(info);
		}
		return true;
	}
	public interface MyPoiOverlayItemClick{
		void onItemClick(final MKPoiInfo mPoiInfo);
	}
}
