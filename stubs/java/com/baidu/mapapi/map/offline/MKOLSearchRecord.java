/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOLSearchRecord: a city (or province,
 * with its cities in childCities) that has an offline map; size in bytes.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
