/*
 * Stand-in for com.baidu.mapapi.overlayutil.OverlayManager, the helper that Baidu's map SDK hands out as
 * source for apps to copy: a group of overlays, added to and removed from a BaiduMap together.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
	protected final BaiduMap mBaiduMap;
	private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** What this group draws. */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** Adds the group to the map, in place of what it added before. */
	public void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null)
			return;
		for (OverlayOptions o : options)
			mOverlayList.add(mBaiduMap.addOverlay(o));
	}

	public void removeFromMap() {
		for (Overlay o : mOverlayList)
			o.remove();
		mOverlayList.clear();
	}

	/** Centres and zooms the map so that the whole group shows. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay o : mOverlayList) {
			if (o instanceof Marker) {
				builder.include(((Marker) o).getPosition());
			} else if (o instanceof Polyline) {
				for (LatLng p : ((Polyline) o).getPoints())
					builder.include(p);
			}
		}
		LatLngBounds bounds = builder.build();
		if (bounds != null)
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
	}
}
