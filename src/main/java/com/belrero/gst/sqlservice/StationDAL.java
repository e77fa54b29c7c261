/*
 * Maps the Station table to StationMDL objects using the database from DatabaseHelper, with every
 * public method synchronised on GlobalData.threadDBLock. Queries use select *, so convert reads by
 * position. It gives correct fields only while the table's column order is areano, roadno,
 * stationno, stationname, stationcode, itype, stationid, the order Insert names. Stations are
 * found by number (restricted to itype 0), by stationid or by code, each returning the first match
 * or null. Batch Insert swaps the full table contents within one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.StationMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class StationDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	public StationDAL(Context context){		
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(context);
    	mDb = mDbHelper.getReadableDatabase();
	}
	
	
	/**
	 * 选择所有数据
	 */
	public List<StationMDL> Select(){
		try{
			synchronized (GlobalData.threadDBLock) {
				// select * makes convert depend on the table's physical column order, not on this
				// statement.
				String sql = "select * from Station  ";
						
	    		Cursor cursor = mDb.rawQuery(sql, null);
	    		List<StationMDL> qx = new LinkedList<StationMDL>(); 
	    		while(cursor.moveToNext()){
	    			StationMDL item = convert(cursor);
	    			qx.add(item);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return new LinkedList<StationMDL>();
    	}
	}
	
	/***
	 * 根据 站点编号查询信息（itype 为 0）
	 * @param id 站点编号
	 * @return 站点信息
	 */
	public StationMDL Select(int id){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select * from Station where stationno=? and itype=?";
				
	    		// The literal "0" binds to itype, so a station whose itype is anything else is not
	    		// found even when its stationno matches.
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{id+"","0"});
	    		StationMDL qx = null;
	    		if(cursor.moveToNext()){
	    			qx = convert(cursor);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return null;
    	}
	} 
	
	/***
	 * 根据 stationid 查询信息
	 * @param id stationid
	 * @return 站点信息
	 */
	public StationMDL SelectOld(int id){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select * from Station where stationid=?";
				
	    		// No itype filter here: any row with this stationid can be returned, and only the
	    		// first one is.
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{id+""});
	    		StationMDL qx = null;
	    		if(cursor.moveToNext()){
	    			qx = convert(cursor);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return null;
    	}
	} 
	
	/**
	 * 根据  站点编码 查询 信息
	 * @param code 站点 编码
	 * @return
	 */
	public StationMDL SelectByCode(String code){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select * from Station where stationcode =? ";
				
	    		// Unlike the other lookups, code is not appended to "". A null code makes argument
	    		// binding throw, and the method returns null through the catch.
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{code});
	    		StationMDL qx = null;
	    		if(cursor.moveToNext()){
	    			qx = convert(cursor);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return null;
    	}
	}
	
	/***
	 * 删除所有数据
	 * @return
	 */
	public boolean delete(){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  Station ";
	    		mDb.execSQL(sql);
	    		return true;
	    	}
    	}catch(Exception ex){
    		return false;
    	}
	}


	
	
	/**
     * 将 游标 转换为 StationMDL 对象
     * @param cursor 数据库游标
     * @return StationMDL 对象
     */
	private StationMDL convert(Cursor cursor){
		StationMDL item = new StationMDL();
		try{
			// The first five columns share one try, so a failure at any of them skips the rest of
			// this block.
			item.setAreaNo(cursor.getInt(0));
			item.setRoadNo(cursor.getInt(1));
			item.setStationNo(cursor.getInt(2));
			item.setStationName(cursor.getString(3));
			item.setStationCode(cursor.getString(4));
		}catch(Exception ex){}
		// A separate try still attempts itype and stationid after an earlier read fails. A failure
		// here keeps whatever fields were already set.
		try{
			item.setItype(cursor.getString(5));
			item.setStationid(cursor.getInt(6));
		}catch(Exception ex){}
    	return item;
	}
	/****
	 * 插入单个数据
	 * @param data
	 * @return
	 */
	public boolean Insert(StationMDL data){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Station (areano,roadno,stationno,stationname,stationcode,itype,stationid) values (?,?,?,?,?,?,?)";
	    		// Bind order matches the column list; stationid is last.
	    		this.mDb.execSQL(sql, new Object[]{
	    				data.getAreaNo(),
	    				data.getRoadNo(),
	    				data.getStationNo(),
	    				data.getStationName(),
	    				data.getStationCode(),
	    				data.getItype(),
	    				data.getStationid()
    			});
	    		return true;
	    	}
    	}catch(Exception ex){
			return false;
		}
	}
	/***
	 * 批量插入数据（先清空表）
	 * @param datas 要插入的数据
	 * @return
	 */
	public boolean Insert(List<StationMDL> datas){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Station (areano,roadno,stationno,stationname,stationcode,itype,stationid) values (?,?,?,?,?,?,?)";
				try{  
			    	// Clearing and refilling happen in one transaction, so a failing row leaves
			    	// the old table intact after endTransaction.
			    	this.mDb.beginTransaction();
			    	this.mDb.execSQL("delete from  Station");
			    	// An empty list commits only the delete, leaving no stations, and still
			    	// returns true.
			    	for(StationMDL data : datas){
				    		this.mDb.execSQL(sql, new Object[]{
				    			data.getAreaNo(),
			    				data.getRoadNo(),
			    				data.getStationNo(),
			    				data.getStationName(),
			    				data.getStationCode(),
			    				data.getItype(),
			    				data.getStationid()
		    			});
			    	}
			    	 this.mDb.setTransactionSuccessful();  
			    	// endTransaction in the finally block commits before the caller receives true.
			    	return true;
			     }  
			     catch(Exception e){  
			     }  
				 finally{  
					 this.mDb.endTransaction();  
				 }  
				// Only reached after an exception inside the transaction, which is then rolled
				// back.
				return false;
	    	}
    	}catch(Exception ex){
			return false;
		}
	}
	
}
