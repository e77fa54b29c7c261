/*
 * Reads and writes the DevicePoi table on the database opened from the shared DatabaseHelper.
 * Every public method runs its SQL while holding GlobalData.threadDBLock. Every query goes through
 * convert, which maps the fixed column order of the SELECT lists onto a DevicePoiMDL. Failures are
 * swallowed: lookups return an empty list or null, and writes return false.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.DeviceTypeEnum;
import com.belrero.gst.model.DirectionTypeEnum;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.LinkedList;
import java.util.List;

public class DevicePoiDAL {

	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	public DevicePoiDAL(Context ctx){
		this.context = ctx;
		mDbHelper=DatabaseHelper.getInstance(ctx);
		// Writes also use this handle. getReadableDatabase returns the same writable database as
		// getWritableDatabase unless the database can only be opened read-only.
		mDb=mDbHelper.getReadableDatabase();
	}
	
	public List<DevicePoiMDL> Select(){
		try {
			synchronized (GlobalData.threadDBLock) {
				// miles has TEXT affinity, so the order is by string comparison: "10.5" sorts
				// before "9".
				String sql = "select deviceid,roadoldid,name,devicetype,miles,direction,coor_x,coor_y"
						+ ",picturefile,videofile,remark from DevicePoi order by miles";
				Cursor cursor = mDb.rawQuery(sql, null);
				List<DevicePoiMDL> list = new LinkedList<DevicePoiMDL>();
				while (cursor.moveToNext()) {
					DevicePoiMDL item = convert(cursor);
					list.add(item);
				}
				cursor.close();
				return list;
			}
		} catch (Exception e) {
			return new LinkedList<DevicePoiMDL>();
		}
	}
	public List<DevicePoiMDL> SelectByType(String type){
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select deviceid,roadoldid,name,devicetype,miles,direction,coor_x,coor_y"
						+ ",picturefile,videofile,remark from DevicePoi where devicetype=? ";
				// type+"" turns a null argument into the text "null", which matches only rows
				// whose devicetype is that string.
				Cursor cursor = mDb.rawQuery(sql, new String[]{type+""});
				List<DevicePoiMDL> list = new LinkedList<DevicePoiMDL>();
				while (cursor.moveToNext()) {
					DevicePoiMDL item = convert(cursor);
					list.add(item);
				}
				cursor.close();
				return list;
			}
		} catch (Exception e) {
			return new LinkedList<DevicePoiMDL>();
		}
	}
	public boolean delete() {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  DevicePoi ";
				mDb.execSQL(sql);
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}
	public DevicePoiMDL Select(int id){
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select deviceid,roadoldid,name,devicetype,miles,direction,coor_x,coor_y"
						+ ",picturefile,videofile,remark from DevicePoi where deviceid=? ";
				Cursor cursor = mDb.rawQuery(sql, new String[]{id+""});
				DevicePoiMDL item=null;
				// deviceid is not unique, so when several rows share the id only the first row
				// returned is used; no row gives null.
				if (cursor.moveToNext()) {
					item = convert(cursor);
				}
				cursor.close();
				return item;
			}
		} catch (Exception e) {
			return null;
		}
	}
	private DevicePoiMDL convert(Cursor cursor){
		DevicePoiMDL item = new DevicePoiMDL();
		// If any setter throws, the fields after it keep their defaults and the partly filled item
		// is still returned.
		try{
			// Indexes 0-10 follow the column order of every SELECT in this class, so adding or
			// reordering a column there means changing these indexes too.
			item.setDeviceId(cursor.getInt(0));
			item.setRoadOldId(cursor.getInt(1));
			item.setName(cursor.getString(2));
			item.setDeviceTypeCode(cursor.getString(3));
			item.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(cursor.getString(3)));
			item.setMiles(ObjectHelper.Convert2Double(cursor.getString(4)));
			item.setDirectionCode(cursor.getString(5));
			item.setDirectionType(DirectionTypeEnum.getDirectionTypeEnum(cursor.getString(5)));
			item.setCoor_x(cursor.getString(6));
			item.setCoor_y(cursor.getString(7));
			// Passes column 7 (coor_y) before column 6 (coor_x).
			item.setCoor(ObjectHelper.Convert2LatLng(cursor.getString(7), cursor.getString(6)));
			item.setPicturefile(cursor.getString(8));
			item.setVideofile(cursor.getString(9));
			item.setRemark(cursor.getString(10));
		}catch(Exception e){
			
		}
		return item;
	}
	public boolean Insert(DevicePoiMDL data) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into DevicePoi (deviceid,roadoldid,name,devicetype,miles,direction,coor_x,coor_y"
						+ ",picturefile,videofile,remark) values (?,?,?,?,?,?,?,?,?,?,?)";
				// Appends without removing anything, so inserting an existing deviceid leaves two
				// rows with that id.
				mDb.execSQL(sql, new Object[]{data.getDeviceId(),data.getRoadOldId(),data.getName()
						,data.getDeviceTypeCode(),data.getMiles(),data.getDirectionCode(),data.getCoor_x()
						,data.getCoor_y(),data.getPicturefile(),data.getVideofile(),data.getRemark()});
			}
			return true;
		} catch (Exception ex) {
		}
		return false;
	}
	public boolean Insert(List<DevicePoiMDL> datas){
		boolean status = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into DevicePoi (deviceid,roadoldid,name,devicetype,miles,direction,coor_x,coor_y"
						+ ",picturefile,videofile,remark) values (?,?,?,?,?,?,?,?,?,?,?)";
				try {
					// The delete and all inserts commit together. If any insert throws,
					// endTransaction runs without setTransactionSuccessful, so the old rows stay
					// and the method returns false. An empty list clears the table and returns
					// true.
					mDb.beginTransaction();
					mDb.execSQL("delete from  DevicePoi" );
					for (DevicePoiMDL data:datas) {
						mDb.execSQL(sql, new Object[]{data.getDeviceId(),data.getRoadOldId(),data.getName()
								,data.getDeviceTypeCode(),data.getMiles(),data.getDirectionCode(),data.getCoor_x()
								,data.getCoor_y(),data.getPicturefile(),data.getVideofile(),data.getRemark()});
					}
					mDb.setTransactionSuccessful();
					status = true;
				} catch (Exception e) {
					Log.e("Insert(List<DevicePoiMDL> datas)",String.valueOf(e.getMessage()));
				}finally{
					mDb.endTransaction();
				}
			}
			return status;
		} catch (Exception ex) {
		}
		return false;
	}
}
