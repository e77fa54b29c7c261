/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOLUpdateElement: a city's offline map
 * on this device, with the percentage downloaded.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public int ratio;
}
