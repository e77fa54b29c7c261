/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a point of interest of the base map. The
 * stand-in's base map has none, so BaiduMap.OnMapClickListener.onMapPoiClick is never called.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
