/*
 * Keeps locally stored reference tables in step with server data by comparing a server version
 * number with the version string stored for each table under an AppConfigDAL key. Each updateX
 * method checks serverVer against its key, fetches one named JSON dataset through FileWS and hands
 * it to the matching insertX. insertX turns the JSON into a typed list with Gson's TypeToken,
 * writes it through that table's DAL and records serverVer only if the write reports success. The
 * two map-list methods return parsed entries instead, and write no version.
 */
package com.belrero.zhgs.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.AreaMDL;
import com.belrero.gst.model.ChargestandardMDL;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.RoadMDL;
import com.belrero.gst.model.RoadNewMDL;
import com.belrero.gst.model.RoadNewPoiMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.SimpleMapRoadOldMDL;
import com.belrero.gst.model.SimpleMapsPubMDL;
import com.belrero.gst.model.StationMDL;
import com.belrero.gst.model.WeatherCityPoiMDL;
import com.belrero.gst.sqlservice.AppConfigDAL;
import com.belrero.gst.sqlservice.AreaDAL;
import com.belrero.gst.sqlservice.ChargestandardDAL;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.gst.sqlservice.Min_SimpleMapPubDAL;
import com.belrero.gst.sqlservice.RoadDAL;
import com.belrero.gst.sqlservice.RoadNewDAL;
import com.belrero.gst.sqlservice.RoadNewPoiDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.gst.sqlservice.SimpleMapPubDAL;
import com.belrero.gst.sqlservice.SimpleMapRoadOldDAL;
import com.belrero.gst.sqlservice.StationDAL;
import com.belrero.gst.sqlservice.WeatherCityDAL;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.webservice.FileWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDataHelper {
	private Context mContext;
	/**
	 * Config store that holds the last installed version of each dataset; read by every version
	 * check and written after each successful insert.
	 */
	private AppConfigDAL dal;
	
	/**
	 * The context is kept because every insert method builds its DAL from it.
	 */
	public UpdateDataHelper(Context context){
		mContext = context;
		dal = new AppConfigDAL(context);
	}
	
	/**
	 * True only when serverVer is strictly greater than the stored version: server 3.0 over stored
	 * "2.5" gives true, while an equal 3.0 gives false, so resending the same version never
	 * triggers a reload.
	 */
	public boolean isUpdate(float serverVer,String SQLName){
		if(serverVer>ObjectHelper.Convert2Float(dal.select(SQLName)))
			return true;
		else
			return false;
	}
	
	/**
	 * The download happens only after the version check, so an up-to-date table costs no network
	 * call; the same check-fetch-insert pattern repeats for each dataset below.
	 */
	public void updateRoadOld(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_ROADOLDVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("roadold");
    		insertRoadOld(serverVer,jsonObject);
    	}
	}
	
	/**
	 * The version key is written only when Insert returns true, so a failed write leaves the old
	 * version in place and the next call with the same serverVer downloads again. The value is the
	 * float's string form, e.g. 3.0f becomes "3.0", which the check later converts back to a
	 * float.
	 */
	public void insertRoadOld(float serverVer,JSONObject jsonObject){
		// The anonymous TypeToken subclass keeps the generic List element type at runtime so the
		// JSON can be mapped to RoadOldMDL objects.
		List<RoadOldMDL> roadOldMDLs=JsonTransfer.fromJson(jsonObject, new TypeToken<List<RoadOldMDL>>() { }.getType());	    		
		RoadOldDAL roadOldDAL=new RoadOldDAL(mContext);
		if(roadOldDAL.Insert(roadOldMDLs)){
			dal.insert("SQL_ROADOLDVER", serverVer+"");
		}
	}
	
	public void updateSimpleMapRoadOld(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_SIMPLEMAPROADOLDVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("simplemaproadold");
    		insertSimpleMapRoadOld(serverVer,jsonObject);
    	}
	}
	
	public void insertSimpleMapRoadOld(float serverVer,JSONObject jsonObject){
		List<SimpleMapRoadOldMDL> simpleMapRoadOldMDLs=JsonTransfer.fromJson(jsonObject, new TypeToken<List<SimpleMapRoadOldMDL>>() { }.getType());	    		
		SimpleMapRoadOldDAL simpleMapRoadOldDAL=new SimpleMapRoadOldDAL(mContext);
		if(simpleMapRoadOldDAL.Insert(simpleMapRoadOldMDLs)){
			dal.insert("SQL_SIMPLEMAPROADOLDVER", serverVer+"");
		}
	}
	
	/**
	 * SQL_ATRAVER is read here and written in insertArea; both spellings must stay identical or
	 * the check and the write use different keys.
	 */
	public void updateArea(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_ATRAVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("area");
    		insertArea(serverVer,jsonObject);
    	}
	}
	
	public void insertArea(float serverVer,JSONObject jsonObject){
		List<AreaMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<AreaMDL>>() { }.getType());	    		
		AreaDAL mDal=new AreaDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_ATRAVER", serverVer+"");
		}
	}
	
	public void updateRoad(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_ROADVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("road");
    		insertRoad(serverVer,jsonObject);
    	}
	}
	
	public void insertRoad(float serverVer,JSONObject jsonObject){
		List<RoadMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<RoadMDL>>() { }.getType());	    		
		RoadDAL mDal=new RoadDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_ROADVER", serverVer+"");
		}
	}
	
	/**
	 * The dataset named simplemap is stored as StationMDL rows and versioned under SQL_STATIONVER,
	 * a key that insertStation also writes.
	 */
	public void updateSimplemap(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_STATIONVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("simplemap");
    		insertStation(serverVer,jsonObject);
    	}
	}
	
	public void insertStation(float serverVer,JSONObject jsonObject){
		List<StationMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<StationMDL>>() { }.getType());	    		
		StationDAL mDal=new StationDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_STATIONVER", serverVer+"");
		}
	}
	
	public void updateRoadNew(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_ROADNEWVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("roadnew");
    		insertRoadNew(serverVer,jsonObject);
    	}
	}
	
	public void insertRoadNew(float serverVer,JSONObject jsonObject){
		List<RoadNewMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<RoadNewMDL>>() { }.getType());	    		
		RoadNewDAL mDal=new RoadNewDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_ROADNEWVER", serverVer+"");
		}
	}
	
	public void updateRoadPoi(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_ROADPOIVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("roadpoi");
    		insertRoadPoi(serverVer,jsonObject);
    	}
	}
	
	public void insertRoadPoi(float serverVer,JSONObject jsonObject){
		List<RoadPoiMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<RoadPoiMDL>>() { }.getType());	    		
		RoadPoiDAL mDal=new RoadPoiDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_ROADPOIVER", serverVer+"");
		}
	}
	
	public void updateRoadNewPoi(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_ROADNEWPOIVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("roadnewpoi");
    		insertRoadNewPoi(serverVer,jsonObject);
    	}
	}
	
	public void insertRoadNewPoi(float serverVer,JSONObject jsonObject){
		List<RoadNewPoiMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<RoadNewPoiMDL>>() { }.getType());	    		
		RoadNewPoiDAL mDal=new RoadNewPoiDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_ROADNEWPOIVER", serverVer+"");
		}
	}
	
	public void updateDevicePoi(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_DEVICEPOIVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("devicepoi");
    		insertDevicePoi(serverVer,jsonObject);
    	}
	}
	
	public void insertDevicePoi(float serverVer,JSONObject jsonObject){
		List<DevicePoiMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<DevicePoiMDL>>() { }.getType());	    		
		DevicePoiDAL mDal=new DevicePoiDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_DEVICEPOIVER", serverVer+"");
		}
	}
	
	public void updateWeatherCity(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_WEATHERCITYVER"))){
    		FileWS f=new FileWS();
    		// Fetched under the dataset name weather but versioned under SQL_WEATHERCITYVER.
    		JSONObject jsonObject=f.GetJsonData("weather");
    		insertWeatherCity(serverVer,jsonObject);
    	}
	}
	
	public void insertWeatherCity(float serverVer,JSONObject jsonObject){
		List<WeatherCityPoiMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<WeatherCityPoiMDL>>() { }.getType());	    		
		WeatherCityDAL mDal=new WeatherCityDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_WEATHERCITYVER", serverVer+"");
		}
	}
	
	/**
	 * Downloads the weatherall dataset and inserts it without checking or recording any version,
	 * so every call repeats the download and the write.
	 */
	public void insertWeatherAll(){
		FileWS f=new FileWS();
		JSONObject jsonObject=f.GetJsonData("weatherall");
		List<WeatherCityPoiMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<WeatherCityPoiMDL>>() { }.getType());	    		
		WeatherCityDAL mDal=new WeatherCityDAL(mContext);
		mDal.Insert(datas);
	}
	
	public void updateSimpleMapPub(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_SIMPLEMAPPUBVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("simplemappub");
    		insertSimpleMapPub(serverVer,jsonObject);
    	}
	}
	
	public void insertSimpleMapPub(float serverVer,JSONObject jsonObject){
		List<SimpleMapsPubMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<SimpleMapsPubMDL>>() { }.getType());	    		
		SimpleMapPubDAL mDal=new SimpleMapPubDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_SIMPLEMAPPUBVER", serverVer+"");
		}
	}
	
	/**
	 * Reads through FileWS.GetMinData rather than GetJsonData and uses its own SQL_Min_ key, so
	 * this set is versioned separately from updateSimpleMapPub even though both fetch
	 * simplemappub.
	 */
	public void updateMinSimpleMapPub(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_Min_SIMPLEMAPPUBVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetMinData("simplemappub");
    		insertMinSimpleMapPub(serverVer,jsonObject);
    	}
	}
	
	public void insertMinSimpleMapPub(float serverVer,JSONObject jsonObject){
		List<SimpleMapsPubMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<SimpleMapsPubMDL>>() { }.getType());	    		
		Min_SimpleMapPubDAL mDal=new Min_SimpleMapPubDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_Min_SIMPLEMAPPUBVER", serverVer+"");
		}
	}
	
	/**
	 * Returns null when the stored version is current, so callers can tell nothing-to-do from an
	 * empty result. Otherwise each element of data becomes a map with url, mapid and name. A
	 * status other than ok yields an empty list. An exception is swallowed and the entries built
	 * so far are returned, e.g. a failure on the third item returns two maps. SQL_SIMPLEMAPSVER is
	 * never written here, so repeated calls with the same serverVer keep returning the list.
	 */
	public List<HashMap<String,String>> updateSimpleMaps(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_SIMPLEMAPSVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("simplemaps");
    		List<HashMap<String, String>> maps = new ArrayList<HashMap<String,String>>();
			try {
				// equalsIgnoreCase accepts the status in any letter case, e.g. OK or Ok.
				if(jsonObject.getString("status").equalsIgnoreCase("ok")){					
					JSONArray urlArray=jsonObject.getJSONArray("data");
					for(int i=0;i<urlArray.length();i++)
					{
						HashMap<String, String> map = new HashMap<String, String>();
						String urlstr=urlArray.getJSONObject(i).getString("url");
						map.put("url", urlArray.getJSONObject(i).getString("url"));
                        map.put("mapid", urlArray.getJSONObject(i).getString("mapid"));
                        map.put("name", urlArray.getJSONObject(i).getString("name"));
						maps.add(map);
					}
					return maps;
				}
			} catch (Exception e) {
				
			}
			return maps;
    	}
		return null;
	}
	
	/**
	 * Same contract as updateSimpleMaps (null when current, empty or partial list on bad status or
	 * exception), but reads through GetMinData and checks SQL_Min_SIMPLEMAPSVER, which it also
	 * never writes.
	 */
	public List<HashMap<String,String>> updateMinSimpleMaps(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_Min_SIMPLEMAPSVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetMinData("simplemaps");
    		List<HashMap<String, String>> maps = new ArrayList<HashMap<String,String>>();
			try {
				if(jsonObject.getString("status").equalsIgnoreCase("ok")){					
					JSONArray urlArray=jsonObject.getJSONArray("data");
					for(int i=0;i<urlArray.length();i++)
					{
						HashMap<String, String> map = new HashMap<String, String>();
						// The key stays url so both map lists share one shape, although the value
						// here comes from each item's filename field.
						map.put("url", urlArray.getJSONObject(i).getString("filename"));
                        map.put("mapid", urlArray.getJSONObject(i).getString("mapid"));
                        map.put("name", urlArray.getJSONObject(i).getString("name"));
						maps.add(map);
					}
					return maps;
				}
			} catch (Exception e) {
				
			}
			return maps;
    	}
		return null;
	}
	
	/**
	 * Same check-fetch-insert pattern for the chargestandard dataset under SQL_CHARGESTANDARDVER.
	 */
	public void updateChargestandard(float serverVer){
		if(serverVer>ObjectHelper.Convert2Float(dal.select("SQL_CHARGESTANDARDVER"))){
    		FileWS f=new FileWS();
    		JSONObject jsonObject=f.GetJsonData("chargestandard");
    		insertChargestandard(serverVer,jsonObject);
    	}
	}
	
	public void insertChargestandard(float serverVer,JSONObject jsonObject){
		List<ChargestandardMDL> datas=JsonTransfer.fromJson(jsonObject, new TypeToken<List<ChargestandardMDL>>() { }.getType());	    		
		ChargestandardDAL mDal=new ChargestandardDAL(mContext);
		if(mDal.Insert(datas)){
			dal.insert("SQL_CHARGESTANDARDVER", serverVer+"");
		}
	}
	
	/**
	 * Records serverVer under SQL_SIMPLEMAPANDROIDHTMLVER with no version comparison and no
	 * download.
	 */
	public void updateSimpleAndroidHTML(float serverVer){
		dal.insert("SQL_SIMPLEMAPANDROIDHTMLVER", serverVer+"");		
	}
}
