/*
 * Stores and reads AskMe rows, each holding type, content and time as text. Every statement runs
 * under GlobalData.threadDBLock on the handle obtained from DatabaseHelper in the constructor.
 * Failures become an empty list, null or false instead of exceptions. Insert(List) replaces the
 * whole table at once, while Insert(AskMeMDL) appends a single row to what is already there.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.gst.model.AskMeMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class AskMeDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	
	public AskMeDAL(Context context) {
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
	}
	
	public List<AskMeMDL> Select(){
		List<AskMeMDL> models = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select type,content,time from AskMe  ";
				Cursor cursor = mDb.rawQuery(sql, null);
				models = new LinkedList<AskMeMDL>();
				while(cursor.moveToNext()){
					AskMeMDL i = convert(cursor);
					models.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			models = new LinkedList<AskMeMDL>();
		}
		return models;
	}
	
	/*
	 * 取最新的N条
	 * */
	public List<AskMeMDL> Select(int n){
		List<AskMeMDL> models = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				// Because n is an int, it can be joined straight into the SQL; for n = 3 the query
				// ends in "limit 3". Rows are ordered by the stored time text, so the newest
				// entries come first only if those strings sort in time order. A negative n
				// returns every row, since SQLite treats a negative LIMIT as no limit.
				String sql = "select type,content,time from AskMe order by time DESC limit "+n;
				Cursor cursor = mDb.rawQuery(sql, null);
				models = new LinkedList<AskMeMDL>();
				while(cursor.moveToNext()){
					AskMeMDL i = convert(cursor);
					models.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			models = new LinkedList<AskMeMDL>();
		}
		return models;
	}
	
	public boolean delete(){
		boolean r=false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  AskMe ";
				mDb.execSQL(sql);
				r = true;
			}
		} catch (Exception e) {}
		return r;
	}
	
	public AskMeMDL Select(String type){
		AskMeMDL model = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select type,content,time from AskMe where type=? ";
				// A null type becomes the text "null" through the concatenation. Only the first
				// matching row is returned, so other rows with the same type are ignored.
				Cursor cursor = mDb.rawQuery(sql, new String[] { type+"" });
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
	
	private AskMeMDL convert(Cursor cursor){
		AskMeMDL i = new AskMeMDL();
		try {
			// Positions 0 to 2 match the type, content, time order used by every select here. A
			// read failure returns the model partly filled.
			i.setType(cursor.getString(0));
			i.setContent(cursor.getString(1));
			i.setTime(cursor.getString(2));
		} catch (Exception e) {}
		return i;
	}
	
	public boolean Insert(AskMeMDL data){
		// r starts as true and becomes false only if building or running the statement throws.
		boolean r=true;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into AskMe (type,content,time) values (?,?,?)";
				mDb.execSQL(sql, new Object[]{data.getType(),data.getContent(),data.getTime()});
			}
		} catch (Exception e) {
			r=false;
		}
		return r;
	}
	
	public boolean Insert(List<AskMeMDL> datas){
		boolean r = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into AskMe (type,content,time) values (?,?,?)";
				// The delete and the inserts commit together or not at all. A failing insert is
				// logged, and endTransaction then rolls back the delete too, leaving the previous
				// rows in place and r false. A null list fails in the loop the same way.
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  AskMe");
					for (AskMeMDL data : datas) {
						mDb.execSQL(sql, new Object[]{data.getType(),data.getContent(),data.getTime()});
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
