/*
 * Stand-in for the old (v2) Baidu map SDK's com.baidu.mapapi.map.MKOfflineMapListener, which
 * NewOffLineMapActivity implements: offline-map events, (event type, city id or other state).
 */
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
