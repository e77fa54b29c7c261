/*
 * Stores and reads SimpleMapRoadOld rows (mapid, roadoldid, x, y) in the database shared through
 * DatabaseHelper. Each public method is serialised on GlobalData.threadDBLock. Lookups build
 * SimpleMapRoadOldMDL objects through convert, which relies on the column order of the select
 * statements. The string form of Select accepts a comma-separated id list, turns it into bound
 * parameters through splitIds, and returns every matching row. Batch Insert empties the table and
 * refills it in a single transaction. Failures surface only as an empty list, null or false.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.SimpleMapRoadOldMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class SimpleMapRoadOldDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	public SimpleMapRoadOldDAL(Context context){		
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(context);
    	mDb = mDbHelper.getReadableDatabase();
	}
	
	
	/**
	 * 选择所有数据
	 */
	public List<SimpleMapRoadOldMDL> Select(){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select mapid,roadoldid,x,y from SimpleMapRoadOld";
	    		Cursor cursor = mDb.rawQuery(sql, null);
	    		List<SimpleMapRoadOldMDL> qx = new LinkedList<SimpleMapRoadOldMDL>(); 
	    		while(cursor.moveToNext()){
	    			SimpleMapRoadOldMDL item = convert(cursor);
	    			qx.add(item);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return new LinkedList<SimpleMapRoadOldMDL>();
    	}
	}
	
	/**
	 * 根据 roadoldid 列表选择数据
	 * @param ids 以逗号分隔的 id 列表
	 */
	public List<SimpleMapRoadOldMDL> Select(String ids){
		try{
			synchronized (GlobalData.threadDBLock) {
				// A null ids throws NullPointerException inside splitIds; the outer catch turns
				// that into an empty list.
				List<String> args = splitIds(ids);
				StringBuilder placeholders = new StringBuilder();
				// Emits one "?" per id. For example, "3, '7',\"9\"" becomes the three values 3, 7
				// and 9 and the clause in (?,?,?).
				for(int i = 0; i < args.size(); i++){
					if(i > 0) placeholders.append(",");
					placeholders.append("?");
				}
				String sql = "select mapid,roadoldid,x,y from SimpleMapRoadOld where roadoldid in ("+placeholders+") ";
	    		Cursor cursor = mDb.rawQuery(sql, args.toArray(new String[args.size()]));
	    		List<SimpleMapRoadOldMDL> qx = new LinkedList<SimpleMapRoadOldMDL>(); 
	    		while(cursor.moveToNext()){
	    			SimpleMapRoadOldMDL item = convert(cursor);
	    			qx.add(item);
	    		}
	    		cursor.close();
	    		return qx;
	    	}
    	}catch(Exception ex){
    		return new LinkedList<SimpleMapRoadOldMDL>();
    	}
	}
	
	/**
	 * Splits on commas, trims each piece, strips one pair of matching single or double quotes,
	 * then drops pieces left empty. For example, " 'a' ,,\"\", b" gives "a" and "b": the empty
	 * piece and the bare "" pair both vanish. Mismatched quotes such as 'a" are kept as written.
	 */
	private static List<String> splitIds(String ids){
		List<String> result = new LinkedList<String>();
		for(String part : ids.split(",")){
			String v = part.trim();
			if(v.length() >= 2 && ((v.startsWith("'") && v.endsWith("'")) || (v.startsWith("\"") && v.endsWith("\"")))){
				v = v.substring(1, v.length() - 1);
			}
			if(v.length() > 0){
				result.add(v);
			}
		}
		return result;
	}
	
	
	/***
	 * 删除所有数据
	 * @return
	 */
	public boolean delete(){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  SimpleMapRoadOld ";
	    		// With no where clause, every row is removed, outside any transaction.
	    		mDb.execSQL(sql);
	    		return true;
	    	}
    	}catch(Exception ex){
    		return false;
    	}
	} 
	
	/***
	 * 根据 roadoldid 单选
	 * @param id
	 * @return
	 */
	public SimpleMapRoadOldMDL Select(int id){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "select mapid,roadoldid,x,y from SimpleMapRoadOld where roadoldid=? ";
				
	    		// rawQuery only takes string arguments, so the int is rendered as decimal text;
	    		// for example, 42 becomes "42".
	    		Cursor cursor = mDb.rawQuery(sql, new String[]{id+""});
	    		SimpleMapRoadOldMDL qx = null;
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
     * 将 游标 转换为 SimpleMapRoadOldMDL 对象
     * @param cursor 数据库游标
     * @return SimpleMapRoadOldMDL 对象
     */
	private SimpleMapRoadOldMDL convert(Cursor cursor){
		SimpleMapRoadOldMDL item = new SimpleMapRoadOldMDL();
		try{
			// All four columns, including x and y, are read as strings. A failing read leaves the
			// later fields unset.
			item.setMapid(cursor.getString(0));
			item.setRoadoldid(cursor.getString(1));
			item.setX(cursor.getString(2));
			item.setY(cursor.getString(3));
		}catch(Exception ex){}
    	return item;
	}
	/****
	 * 插入单个数据
	 * @param data
	 * @return
	 */
	public boolean Insert(SimpleMapRoadOldMDL data){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into SimpleMapRoadOld (mapid,roadoldid,x,y) values (?,?,?,?)";
	    		// Values bind in the order mapid, roadoldid, x, y, matching the column list.
	    		this.mDb.execSQL(sql, new Object[]{
	    				data.getMapid(),
	    				data.getRoadoldid(),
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
	public boolean Insert(List<SimpleMapRoadOldMDL> datas){
		try{
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into SimpleMapRoadOld (mapid,roadoldid,x,y) values (?,?,?,?)";
				try{  
			    	// The delete and every insert share this transaction, so a failure on any row
			    	// restores the previous contents when endTransaction runs.
			    	this.mDb.beginTransaction();
			    	this.mDb.execSQL("delete from SimpleMapRoadOld");
			    	// An empty list commits just the delete and returns true.
			    	for(SimpleMapRoadOldMDL data : datas){
				    		this.mDb.execSQL(sql, new Object[]{
			    				data.getMapid(),
			    				data.getRoadoldid(),
			    				data.getX(),
			    				data.getY(),
		    			});
			    	}
			    	 this.mDb.setTransactionSuccessful();  
			    	// The finally block commits before this value reaches the caller.
			    	return true;
			     }  
			     catch(Exception e){  
			     }  
				 finally{  
					 this.mDb.endTransaction();  
				 }  
				// Reached only when a statement threw: setTransactionSuccessful was skipped, so
				// endTransaction rolled everything back.
				return false;
	    	}
    	}catch(Exception ex){
			return false;
		}
	}
}
