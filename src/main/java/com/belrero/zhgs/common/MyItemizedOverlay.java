/*
 * Map overlay of marker items that passes taps to a Mapitemclick callback given at construction. A
 * tap on an item reports that item, and a tap elsewhere on the map reports the geographic point.
 * Both then fall through to the base tap handling.
 */
package com.belrero.zhgs.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private Mapitemclick mapitemclick;
	/**
	 * The context argument is not stored; only the marker, the map view and the callback are kept.
	 */
	public MyItemizedOverlay(Drawable marker, MapView mapView,Context mcontext,Mapitemclick mapitemclick) {
		super(marker, mapView);
		this.mapitemclick = mapitemclick;
		
	}

	@Override
	protected boolean onTap(int i) {
		OverlayItem item = getItem(i);
		Log.i("onTap", i+"");
		// The callback runs before the base onTap, so the result returned to the map comes from
		// the base class and not from the callback.
		mapitemclick.onOverlayClick(item);
		return super.onTap(i);
	}
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		mapitemclick.onMapClick(p, mapView);
		return super.onTap(p, mapView);
	}
	public interface Mapitemclick{
		void onOverlayClick(final OverlayItem item);
		void onMapClick(GeoPoint p, MapView mapView);
	}
}
