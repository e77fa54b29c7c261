/*
 * Converts device, event and notice records from the server or local tables into the app's CCTV
 * entities, trimmed JSON arrays and notice lists, and finds roads and stations in lists already
 * held in memory. Each method is an independent static helper, and the class holds no state.
 * getFavCCTV is the only one that touches the local store: it opens a DevicePoiDAL for each
 * favourite to fill in map position and image fields. When nothing matches, the lookups return -1,
 * null or "" instead of throwing.
 */
package com.belrero.zhgs.util;

import android.content.Context;

import com.belrero.entity.CCTV;
import com.belrero.gst.model.CCTVNew;
import com.belrero.gst.model.CctvMDL;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.NoticeMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.StationMDL;
import com.belrero.gst.sqlservice.DevicePoiDAL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTrasferUtil {
	
	/**
	 * Maps each CCTVNew to one CCTV, keeping the order. The coordinates are strings parsed with
	 * Double.parseDouble, so a null or non-numeric coor_x or coor_y throws and aborts the whole
	 * conversion. The road name is set to "" because only a road id is available here.
	 */
	public static List<CCTV> getCCTV(List<CCTVNew> CctvList){
		List<CCTV> dataCctvs=new ArrayList<CCTV>();
		for (CCTVNew cctv : CctvList) {
			CCTV ccav=new CCTV();
			ccav.setImageurl(cctv.getPicturefile());
			ccav.setImageurl2(cctv.getPicturefile2());
			ccav.setImageurl3(cctv.getPicturefile3());
			ccav.setPoiName(cctv.getName());
			ccav.setPoiId(cctv.getDeviceid());
			ccav.setRoadId(cctv.getRoadoldid());
			ccav.setRoadName("");
			// Latitude comes from coor_y and longitude from coor_x. For example, coor_x "113.2"
			// and coor_y "23.1" give lat 23.1 and lon 113.2.
			ccav.setLat(Double.parseDouble(cctv.getCoor_y()));
			ccav.setLon(Double.parseDouble(cctv.getCoor_x()));
			ccav.setModified(cctv.getUpdatetime());
			dataCctvs.add(ccav);
		}
		return dataCctvs;
	}
	
	/**
	 * Joins each favourite's cctvid with the device table to get its name, road and position. When
	 * no device row matches, only poiId and modified are set on the entry.
	 */
	public static List<CCTV> getFavCCTV(List<CctvMDL> CctvList,Context mContext){
		List<CCTV> dataCctvs=new ArrayList<CCTV>();
		for (CctvMDL cctv : CctvList) {
			CCTV ccav=new CCTV();
			//摄像头地图POI位置信息
			DevicePoiDAL dal=new DevicePoiDAL(mContext);
			DevicePoiMDL poi = dal.Select(ObjectHelper.Convert2Int(cctv.getCctvid()));
			if(poi!=null){
				ccav.setImageurl2("");
				ccav.setImageurl3("");
				// Concatenating with "" turns a null name into the text "null". The POI name is
				// also reused below as the road name.
				ccav.setPoiName(poi.getName()+"");
				ccav.setRoadId(poi.getRoadOldId()+"");
				ccav.setRoadName(poi.getName()+"");
				ccav.setLat(ObjectHelper.Convert2Double(poi.getCoor_y()));
				ccav.setLon(ObjectHelper.Convert2Double(poi.getCoor_x()));
			}
			ccav.setPoiId(cctv.getCctvid());
			ccav.setModified(cctv.getPicturetime());
			//数据表里的remark字段记录摄像头图片
			if(poi!=null){
				String imgUrl=poi.getRemark();
				ccav.setImageurl(imgUrl);
				ccav.setImageurl2(poi.getRemark());
			}
			dataCctvs.add(ccav);
		}
		return dataCctvs;
	}
	/**
	 * Does the same mapping as getFavCCTV but takes device rows directly, so no table lookup is
	 * made. The numeric deviceId is turned into a string to use as poiId.
	 */
	public static List<CCTV> getFavCCTV1(List<DevicePoiMDL> devices, Context mContext){
		List<CCTV> dataCctvs=new ArrayList<CCTV>();
		for (DevicePoiMDL poi : devices) {
			CCTV ccav=new CCTV();
			if(poi!=null){
				ccav.setImageurl2("");
				ccav.setImageurl3("");
				ccav.setPoiName(poi.getName()+"");
				ccav.setRoadId(poi.getRoadOldId()+"");
				ccav.setRoadName(poi.getName()+"");
				ccav.setLat(ObjectHelper.Convert2Double(poi.getCoor_y()));
				ccav.setLon(ObjectHelper.Convert2Double(poi.getCoor_x()));
			}
			ccav.setPoiId(poi.getDeviceId()+"");
			ccav.setModified(poi.getTime());
			//数据表里的remark字段记录摄像头图片
			String imgUrl=poi.getRemark();
			ccav.setImageurl(imgUrl);
			dataCctvs.add(ccav);
		}
		return dataCctvs;
	}
	
	/**
	 * Copies the same 20 named fields from each event into a new object. JSONObject.get throws
	 * JSONException when a key is missing; that exception is caught, so the event is left out,
	 * because put happens only after every field is copied, and the loop moves on to the next one.
	 */
	public static JSONArray getNearEvent(JSONArray list){
		JSONArray newList=new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject temp=new JSONObject();
			JSONObject ob=(JSONObject) list.opt(i);
			try {
				temp.put("remark", ob.get("remark"));
				temp.put("occtime", ob.get("occtime"));
				temp.put("eventtype", ob.get("eventtype"));
				temp.put("startnodename", ob.get("startnodename"));
				temp.put("startstake", ob.get("startstake"));
				temp.put("endnodename", ob.get("endnodename"));
				temp.put("endstake", ob.get("endstake"));
				temp.put("roadoldid", ob.get("roadoldid"));
				temp.put("coor_x", ob.get("coor_x"));
				temp.put("coor_y", ob.get("coor_y"));
				temp.put("occplace", ob.get("occplace"));
				temp.put("eventstatus", ob.get("eventstatus"));
				temp.put("eventcausename", ob.get("eventcausename"));
				temp.put("miles", ob.get("miles"));
				temp.put("eventid", ob.get("eventid"));
				temp.put("createtime", ob.get("createtime"));
				temp.put("seq", ob.get("seq"));
				temp.put("shortname", ob.get("shortname"));
				temp.put("trafficsplitcode", ob.get("trafficsplitcode"));
				temp.put("intime", ob.get("intime"));
				newList.put(temp);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return newList;
	}
	
	/**
	 * Reads the "data" array into NoticeMDL objects, with the event type code left empty. Any
	 * exception ends parsing and returns the notices built so far. For example, if the third
	 * element has no "remark", the result holds the first two.
	 */
	public static List<NoticeMDL> getNoticeByEvent(JSONObject response){
		List<NoticeMDL> notices = new ArrayList<NoticeMDL>();
		try {
			JSONArray array=response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json=(JSONObject) array.opt(i);
				NoticeMDL notice=new NoticeMDL();
				notice.setEventId(json.getString("eventid"));
				notice.setEventTypeCode("");
				notice.setOccTime(json.getString("occtime"));
				notice.setRemark(json.getString("remark"));
				notice.setRoadOldId(json.getString("roadoldid"));
				notice.setShortName(json.getString("shortname"));
				notices.add(notice);
			}
		} catch (Exception e) {
			return notices;
		}
		return notices;
	}
	
	/**
	 * Compares against getRoadOldId()+"", so the text "12" matches numeric id 12. The first match
	 * wins. Returns -1 when nothing matches, and also when a null id or null list throws, since no
	 * match has been recorded by then.
	 */
	public static int GetIndexByRoadOldId(String roadoldid,List<RoadOldMDL> roadold){
		int index=-1;
		try {
			for (int i = 0; i < roadold.size(); i++) {
				if(roadoldid.equals(roadold.get(i).getRoadOldId()+"")){
					index=i;
					break;
				}
			}
		} catch (Exception e) {
			return index;
		}
		return index;
	}
	
	/**
	 * An ID of 0 is treated as "no road" and returns null without searching. Otherwise returns the
	 * first entry with an equal id, or null.
	 */
	public static RoadOldMDL GetRoadOldByID(int ID,List<RoadOldMDL> roadMDLList){
		if(roadMDLList==null||ID==0){
			return null;
		}
		for(RoadOldMDL roadMDL:roadMDLList){
			if(roadMDL.getRoadOldId()==ID){
				return roadMDL;
			}
		}
		return null;
	}
	
	//通过服务区名称获取服务区编号
	public static String GetPoiidFromStationByName(String name,List<StationMDL> stationMDLList){
		// The name must match exactly, case included, and the first match wins. The station number
		// is returned as text; "" means there is no list or no match.
		if(stationMDLList==null||stationMDLList.size()==0){
			return "";
		}
		for(StationMDL stationMDL:stationMDLList){
			if(stationMDL.getStationName().equals(name)){
				return stationMDL.getStationNo()+"";
			}
		}
		return "";
	}

}
