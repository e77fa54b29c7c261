/*
 * Reads and writes rows of the SimpleMapPub table (id, mapid, pubcode, x, y) in the database that
 * DatabaseHelper.getInstance shares. Every public method holds GlobalData.threadDBLock while it
 * uses mDb, so these calls run one at a time alongside any other code that locks the same object.
 * Query results pass through convert, which fills a SimpleMapsPubMDL by column position. On any
 * exception, list queries return an empty list and single lookups return null. The list form of
 * Insert replaces the whole table inside one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.gst.model.SimpleMapsPubMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class SimpleMapPubDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	public SimpleMapPubDAL(Context context){		
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(context);
    	// One database handle is kept for the object's life. On Android, getReadableDatabase
    	// normally returns the same writable database as getWritableDatabase, which is why the
    	// delete and insert methods below can use this handle.
    	mDb = mDbHelper.getReadableDatabase();
	}
	
	
	/**
	 * 选择所有数据
	 */
	public List<SimpleMapsPubMDL> Select(){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,mapid,pubcode,x,y from SimpleMapPub  ";
						
	    		// The select list fixes the order that convert reads by index 0 to 4, so the two
	    		// must change together.
	    		Cursor cursor = mDb.rawQuery(sql, null);
	    		List<SimpleMapsPubMDL> qx = new LinkedList<SimpleMapsPubMDL>(); 
	    		while(cursor.moveToNext()){
	    			SimpleMapsPubMDL item = convert(cursor);
	    			qx.add(item);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		// Any failure, including one partway through the rows, gives an empty list rather than
    		// the rows read so far.
    		return new LinkedList<SimpleMapsPubMDL>();
    	}
	}
	/***
	 * 删除所有数据
	 * @return
	 */
	public boolean delete(){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  SimpleMapPub ";
	    		mDb.execSQL(sql);
	    		return true;
	    	}
    	}catch(Exception ex){
    		return false;
    	}
	} 
	/**
	 * 根据 mapid 选择数据
	 * @param mapid
	 * @return
	 */
	public List<SimpleMapsPubMDL> SelectByMapid(String mapid){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,mapid,pubcode,x,y from SimpleMapPub where mapid=?";
						
	    		// mapid+"" turns a null mapid into the text "null", so the query matches rows
	    		// whose mapid is literally "null" instead of throwing.
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{mapid+""});
	    		List<SimpleMapsPubMDL> qx = new LinkedList<SimpleMapsPubMDL>(); 
	    		while(cursor.moveToNext()){
	    			SimpleMapsPubMDL item = convert(cursor);
	    			qx.add(item);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return new LinkedList<SimpleMapsPubMDL>();
    	}
	} 
	/***
	 * 根据 id单选 
	 * @param id
	 * @return
	 */
	public SimpleMapsPubMDL Select(String id){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,mapid,pubcode,x,y from SimpleMapPub where id=? ";
				
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{id+""});
	    		SimpleMapsPubMDL qx = null;
	    		// Only the first row is read. Further rows sharing the id are ignored, and no
	    		// match leaves qx null.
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
     * 将 游标 转换为 SimpleMapsPubMDL 对象
     * @param cursor 数据库游标
     * @return SimpleMapsPubMDL 对象
     */
	private SimpleMapsPubMDL convert(Cursor cursor){
		SimpleMapsPubMDL item = new SimpleMapsPubMDL();
		try{
			// Every column is read as a string. If one read throws, the later setters are skipped
			// and a partly filled item is returned instead of failing the query.
			item.setId(cursor.getString(0));
			item.setMapid(cursor.getString(1));
			item.setPubcode(cursor.getString(2));
			item.setX(cursor.getString(3));
			item.setY(cursor.getString(4));
		}catch(Exception ex){}
    	return item;
	}
	/****
	 * 插入单个数据
	 * @param data
	 * @return
	 */
	public boolean Insert(SimpleMapsPubMDL data){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into SimpleMapPub (id,mapid,pubcode,x,y) values (?,?,?,?,?)";
	    		// Values bind in the same order as the column list. A getter returning null stores
	    		// SQL NULL.
	    		this.mDb.execSQL(sql, new Object[]{
	    				data.getId(),
	    				data.getMapid(),
	    				data.getPubcode(),
	    				data.getX(),
	    				data.getY(),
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
	public boolean Insert(List<SimpleMapsPubMDL> datas){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into SimpleMapPub (id,mapid,pubcode,x,y) values (?,?,?,?,?)";
				try{  
			    	// The delete and all the inserts share one transaction, so the table is only
			    	// replaced if every row succeeds. endTransaction in the finally block rolls
			    	// back unless setTransactionSuccessful was reached.
			    	this.mDb.beginTransaction();
			    	this.mDb.execSQL("delete from  SimpleMapPub");
			    	// An empty list still commits the delete, which leaves the table empty and
			    	// returns true. A null list throws here, is logged, and rolls back.
			    	for(SimpleMapsPubMDL data : datas){
				    		this.mDb.execSQL(sql, new Object[]{
			    				data.getId(),
			    				data.getMapid(),
			    				data.getPubcode(),
			    				data.getX(),
			    				data.getY(),
		    			});
			    	}
			    	 this.mDb.setTransactionSuccessful();  
			    	// The finally block runs before this return completes, so the commit happens
			    	// before the caller sees true.
			    	return true;
			     }  
			     catch(Exception e){  
			    	 Log.e("", e.toString());
			     }  
				 finally{  
					 this.mDb.endTransaction();  
				 }  
				return false;
	    	}
    	}catch(Exception ex){
			return false;
		}
	}
	
	/****
	 * 根据 站点编码查询信息
	 * @param pubcode
	 * @return
	 */
	public SimpleMapsPubMDL SelectByPubCode(String pubcode){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,mapid,pubcode,x,y from SimpleMapPub where pubcode=? ";
				
	    		// A pubcode shared by several rows yields only the first row SQLite returns.
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{pubcode+""});
	    		SimpleMapsPubMDL qx = null;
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
}
