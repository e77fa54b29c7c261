/*
 * Keeps WeatherCity rows (id, name, coor_x, coor_y, city, type) and turns them into
 * WeatherCityPoiMDL objects. Each public method holds GlobalData.threadDBLock while it uses the
 * database from DatabaseHelper. On read, convert merges the two coordinate columns into one value
 * with ObjectHelper.Convert2GeoPoint. On write, the model's coor_x and coor_y pass through
 * ObjectHelper.Convert2Double before binding. Queries cover the whole table, type 1 rows, one
 * city, one id or a name fragment. Batch Insert clears and refills the table in one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.gst.model.WeatherCityPoiMDL;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.LinkedList;
import java.util.List;

public class WeatherCityDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	public WeatherCityDAL(Context context){		
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(context);
    	mDb = mDbHelper.getReadableDatabase();
	}
	
	
	/**
	 * 选择所有数据
	 */
	public List<WeatherCityPoiMDL> Select(){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,name,coor_x,coor_y,city,type from WeatherCity  ";
						
	    		Cursor cursor = mDb.rawQuery(sql, null);
	    		List<WeatherCityPoiMDL> qx = new LinkedList<WeatherCityPoiMDL>(); 
	    		while(cursor.moveToNext()){
	    			WeatherCityPoiMDL item = convert(cursor);
	    			qx.add(item);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return new LinkedList<WeatherCityPoiMDL>();
    	}
	}
	
	/**
	 * 选择 type 为 1 的数据，以城市名作为名称
	 */
	public List<WeatherCityPoiMDL> SelectDistin(){
		try{
			synchronized (GlobalData.threadDBLock) {
				// "city name" aliases the city column as name, so convert stores the city in the
				// item's name field. Column 4 is still city, so both fields hold the same text.
				// Only rows whose type is "1" are selected.
				String sql = "select id,city name,coor_x,coor_y,city,type from WeatherCity where type=?";
						
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{"1"});
	    		List<WeatherCityPoiMDL> qx = new LinkedList<WeatherCityPoiMDL>(); 
	    		while(cursor.moveToNext()){
	    			WeatherCityPoiMDL item = convert(cursor);
	    			qx.add(item);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return new LinkedList<WeatherCityPoiMDL>();
    	}
	}
	
	
	/**
	 * 选择某座城市的数据
	 */
	
	public List<WeatherCityPoiMDL> SelectCity(String city){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,name,coor_x,coor_y,city,type from WeatherCity where city=? ";
	    		// city is bound as given. A null city makes binding throw, and the catch returns
	    		// an empty list.
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{city});
	    		List<WeatherCityPoiMDL> qx = new LinkedList<WeatherCityPoiMDL>(); 
	    		while(cursor.moveToNext()){
	    			WeatherCityPoiMDL item = convert(cursor);
	    			qx.add(item);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return new LinkedList<WeatherCityPoiMDL>();
    	}
	} 
	/***
	 * 删除所有数据
	 * @return
	 */
	public boolean delete(){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  WeatherCity ";
	    		mDb.execSQL(sql);
	    		return true;
	    	}
    	}catch(Exception ex){
    		return false;
    	}
	} 
	
	/***
	 * 根据 id单选 
	 * @param id
	 * @return
	 */
	public WeatherCityPoiMDL Select(int id){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,name,coor_x,coor_y,city,type from WeatherCity where id=? ";
				
	    		// The int id is bound as its decimal text, for example 5 as "5". The first
	    		// matching row or null is returned.
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{id+""});
	    		WeatherCityPoiMDL qx = null;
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
	 * 根据城市名称单选
	 * @param cityname
	 * @return
	 */
	public WeatherCityPoiMDL Select(String cityname){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,name,coor_x,coor_y,city,type from WeatherCity where name like ?";
				
	    		// Wrapping the name in % matches it anywhere, so "an" finds any name containing
	    		// "an". SQLite's LIKE ignores ASCII case by default, and % or _ inside cityname
	    		// also act as wildcards. A null cityname becomes "%null%". Only the first match is
	    		// returned.
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{"%"+cityname+"%"});
	    		WeatherCityPoiMDL qx = null;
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
     * 将 游标 转换为 WeatherCityPoiMDL 对象
     * @param cursor 数据库游标
     * @return WeatherCityPoiMDL 对象
     */
	private WeatherCityPoiMDL convert(Cursor cursor){
		WeatherCityPoiMDL item = new WeatherCityPoiMDL();
		try{
			// id is read as an int; the other columns are read as strings.
			item.setId(cursor.getInt(0));
			item.setName(cursor.getString(1));
			// Column 3 (coor_y) is passed before column 2 (coor_x). Keep this order in step with
			// Convert2GeoPoint's parameters.
			item.setCoor(ObjectHelper.Convert2GeoPoint(cursor.getString(3),cursor.getString(2)));
			item.setCity(cursor.getString(4));
			item.setType(cursor.getString(5));
		}catch(Exception ex){}
    	return item;
	}
	/****
	 * 插入单个数据
	 * @param data
	 * @return
	 */
	public boolean Insert(WeatherCityPoiMDL data){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into WeatherCity (id,name,coor_x,coor_y,city,type) values (?,?,?,?,?,?)";
	    		// The coordinates are stored as the doubles Convert2Double returns from the
	    		// model's values. The other fields bind unchanged, in column-list order.
	    		this.mDb.execSQL(sql, new Object[]{
	    				data.getId(),
	    				data.getName(),
	    				ObjectHelper.Convert2Double(data.getCoor_x()),
	    				ObjectHelper.Convert2Double(data.getCoor_y()),
	    				data.getCity(),
	    				data.getType()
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
	public boolean Insert(List<WeatherCityPoiMDL> datas){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into WeatherCity (id,name,coor_x,coor_y,city,type) values (?,?,?,?,?,?)";
				try{  
			    	// The delete and all inserts form one transaction. Any failure is logged and
			    	// rolled back, leaving the previous rows.
			    	this.mDb.beginTransaction();
			    	this.mDb.execSQL("delete from  WeatherCity");
			    	// An empty list commits only the delete and returns true.
			    	for(WeatherCityPoiMDL data : datas){
				    		this.mDb.execSQL(sql, new Object[]{
			    				data.getId(),
			    				data.getName(),
			    				ObjectHelper.Convert2Double(data.getCoor_x()),
			    				ObjectHelper.Convert2Double(data.getCoor_y()),
			    				data.getCity(),
			    				data.getType()	    				
		    			});
			    	}
			    	 this.mDb.setTransactionSuccessful();  
			    	// The finally block's endTransaction commits before this value is returned.
			    	return true;
			     }  
			     catch(Exception e){  
			    	 Log.e("", e.toString());
			     }  
				 finally{  
					 this.mDb.endTransaction();  
				 }  
				// Reached only after a logged exception, once the rollback has run.
				return false;
	    	}
    	}catch(Exception ex){
			return false;
		}
	}
	
	
}
