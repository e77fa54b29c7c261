/*
 * Reads and clears the RescuePhone table of name and phone pairs, holding GlobalData.threadDBLock
 * around each database call.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.RescuePhoneMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class RescueDAL {
	public RescueDAL(Context ctx) {
		context = ctx;

		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
	}

	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context = null;

	/**
	 * Returns all rows as models. Any exception yields a new empty list, never null.
	 */
	public List<RescuePhoneMDL> Select() {
		List<RescuePhoneMDL> ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("select name,phone from RescuePhone");
				String sql = sb.toString();
				Cursor cursor = mDb.rawQuery(sql, null);
				ret = new LinkedList<RescuePhoneMDL>();
				while (cursor.moveToNext()) {
					RescuePhoneMDL item = convert(cursor);
					ret.add(item);
				}
				cursor.close();
			}
			return ret;
		} catch (Exception ex) {
			return new LinkedList<RescuePhoneMDL>();
		}
	}

	/**
	 * false only when execSQL throws.
	 */
	public boolean delete() {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  RescuePhone ";
				mDb.execSQL(sql);
				ret = true;
			}
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * A failing column read is swallowed, so the item may be missing its phone, or both fields.
	 */
	private RescuePhoneMDL convert(Cursor cursor) {
		RescuePhoneMDL item = new RescuePhoneMDL();
		try {
			item.setName(cursor.getString(0));
			item.setPhone(cursor.getString(1));
		} catch (Exception eee) {

		}
		return item;
	}
}
