/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOfflineMapListener: offline-map events.
 * For MKOfflineMap.TYPE_DOWNLOAD_UPDATE the state is the id of the city whose download progressed.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
