package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.zhgs.common.GlobalData;

/**
 * Key/value settings in the AppConfig table, such as the version of each downloaded data set. The
 * table has no key constraint, so insert updates the key's rows when there are any and adds a row
 * only for a new key. All methods hold GlobalData.threadDBLock while they query or write.
 */
public class AppConfigDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public AppConfigDAL(Context context) {
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * The value stored under the key, or null when there is none or the query fails.
	 */
	public String select(String key) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select Value from AppConfig where KeyName=?";
				Cursor cursor = mDb.rawQuery(sql, new String[] { key });
				String value = null;
				if (cursor.moveToNext()) {
					value = cursor.getString(0);
				}
				cursor.close();
				return value;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Stores the value under the key, replacing the value it had.
	 */
	public boolean insert(String key, String value) {
		try {
			synchronized (GlobalData.threadDBLock) {
				Cursor cursor = mDb.rawQuery("select count(*) from AppConfig where KeyName=?",
						new String[] { key });
				boolean exists = cursor.moveToNext() && cursor.getInt(0) > 0;
				cursor.close();
				if (exists) {
					mDb.execSQL("update AppConfig set Value=? where KeyName=?", new Object[] { value, key });
				} else {
					mDb.execSQL("insert into AppConfig (KeyName,Value) values (?,?)", new Object[] { key, value });
				}
				return true;
			}
		} catch (Exception ex) {
			return false;
		}
	}
}
