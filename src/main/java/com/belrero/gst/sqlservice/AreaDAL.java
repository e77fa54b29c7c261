/*
 * Reads and writes the Area table of number and name pairs through the database handle opened in
 * the constructor, turning each cursor row into an AreaMDL through convert. Every query and write
 * holds GlobalData.threadDBLock, so calls from different threads run one at a time. Errors are not
 * thrown to callers but come back as an empty list, null or false.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.gst.model.AreaMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class AreaDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	
	public AreaDAL(Context context) {
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
	}
	
	/**
	 * Rows come back in whatever order SQLite returns them. An empty table or any error yields an
	 * empty list, never null.
	 */
	public List<AreaMDL> Select(){
		List<AreaMDL> models = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select areano,areaname from Area  ";
				Cursor cursor = mDb.rawQuery(sql, null);
				models = new LinkedList<AreaMDL>();
				while(cursor.moveToNext()){
					AreaMDL i = convert(cursor);
					models.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			models = new LinkedList<AreaMDL>();
		}
		return models;
	}
	
	public boolean delete(){
		boolean r=false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  Area ";
				mDb.execSQL(sql);
				r = true;
			}
		} catch (Exception e) {}
		return r;
	}
	
	public AreaMDL Select(String id){
		AreaMDL model = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select areano,areaname from Area where areano=? ";
				// The concatenation turns a null id into the text "null" instead of passing null.
				// Only the first matching row is used, and no match leaves the result null.
				Cursor cursor = mDb.rawQuery(sql, new String[] { id+"" });
				if(cursor.moveToNext()){
					model = convert(cursor);
				}
				cursor.close();
			}
		} catch (Exception e) {
			model = null;
		}
		return model;
	}
	
	private AreaMDL convert(Cursor cursor){
		AreaMDL i = new AreaMDL();
		try {
			// Columns are read by position, so every select list must keep areano first and
			// areaname second. If a read throws, the model is still returned, partly filled.
			i.setAreaNo(cursor.getInt(0));
			i.setAreaName(cursor.getString(1));
		} catch (Exception e) {}
		return i;
	}
	
	public boolean Insert(AreaMDL data){
		boolean r=true;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Area (areano,areaname) values (?,?)";
				mDb.execSQL(sql, new Object[]{data.getAreaNo(),data.getAreaName()});
			}
		} catch (Exception e) {
			r=false;
		}
		return r;
	}
	
	public boolean Insert(List<AreaMDL> datas){
		boolean r = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Area (areano,areaname) values (?,?)";
				// The delete and all the inserts share one transaction. If any insert throws,
				// endTransaction runs without setTransactionSuccessful, which rolls back the
				// delete as well, so the old rows stay and false is returned. An empty list simply
				// clears the table and returns true.
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  Area");
					for (AreaMDL data : datas) {
						mDb.execSQL(sql, new Object[]{data.getAreaNo(),data.getAreaName()});
					}
					mDb.setTransactionSuccessful();
					r = true;
				} catch (Exception e) {
					Log.e("", e.toString());
				} finally {
					mDb.endTransaction();
				}
			}
		} catch (Exception e) {
			r=false;
		}
		return r;
	}
}
