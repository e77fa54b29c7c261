/*
 * Reads and writes rows of the loadpage_setting table through one SQLiteDatabase handle taken from
 * DatabaseHelper when the object is built. Every database call holds GlobalData.threadDBLock, and
 * every method catches its own exceptions, so callers see a failure only as null, false or a log
 * entry. Store is built on Insert and Select. updateState clears every _flag before setting one,
 * so only rows with the given _id end up flagged.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.gst.model.LoadPageSettingMDL;
import com.belrero.zhgs.common.GlobalData;

public class LoadPageSettingDAL {
	public LoadPageSettingDAL(Context ctx) {
		context = ctx;

		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * Set once by the constructor and shared by every method; each method uses mDb only while
	 * holding GlobalData.threadDBLock.
	 */
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context = null;

	/**
	 * Returns the first row whose _id matches, filled with _id, _name, the _images blob and _text,
	 * or null when no row matches or anything throws. The _minshowtime, _intime and _flag columns
	 * are not read back.
	 */
	public LoadPageSettingMDL Select(String id) {
		LoadPageSettingMDL ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select _id,_name,_images,_text from loadpage_setting where _id=?";
				Cursor cursor = mDb.rawQuery(sql, new String[] { id });
				// The finally block closes the cursor even when a column read throws, before the
				// outer catch turns the failure into null.
				try {
				if (cursor.moveToFirst()) {
					ret = new LoadPageSettingMDL();
					ret.setId(cursor.getString(0));
					ret.setImageStreamString((cursor.getBlob(2)));
					ret.setName(cursor.getString(1));
					ret.setText(cursor.getString(3));
				}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Writes all seven columns from data in the order of the column list. It returns false when
	 * execSQL throws, and Store reads that as a possible existing row.
	 */
	public boolean Insert(LoadPageSettingMDL data) {
		boolean ret = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into loadpage_setting (_id,_images,_minshowtime,_intime,_text,_flag,_name) values (?,?,?,?,?,?,?)");
				String sql = sb.toString();
				mDb.execSQL(sql, new Object[] { data.getId(),
						data.getImageStreamString(), data.getMinShowTime(),
						data.getInTime(), data.getText(), data.getFlag(),
						data.getName() });
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Inserts the row, or keeps the one already there under its _id (Insert never replaces a row).
	 * True when a row with this _id is there afterwards.
	 */
	public boolean Store(LoadPageSettingMDL data) {
		return Insert(data) || Select(data.getId()) != null;
	}

	/**
	 * Looks up by _name and keeps only the first row (limit 0,1). _text is not selected, so the
	 * result's text is never set here; null when nothing matches.
	 */
	public LoadPageSettingMDL hasName(String name) {
		LoadPageSettingMDL ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select _id,_name,_images from loadpage_setting where _name=? limit 0,1 ";
				Cursor cursor = mDb.rawQuery(sql, new String[] { name });
				try {
				if (cursor.moveToFirst()) {
					ret = new LoadPageSettingMDL();
					ret.setId(cursor.getString(0));
					ret.setImageStreamString((cursor.getBlob(2)));
					ret.setName(cursor.getString(1));
				}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Overwrites only the _images blob. An id with no row changes nothing and still returns true,
	 * because execSQL gives no row count.
	 */
	public boolean Update(String id, byte[] image) {
		boolean ret = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("update loadpage_setting set _images=? where _id=?");
				String sql = sb.toString();
				mDb.execSQL(sql, new Object[] { image, id });
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Runs two updates under one lock: every _flag becomes 0, then rows with this id become 1. An
	 * empty id leaves every flag at 0. A null id throws after the first update, so the flags stay
	 * cleared and the exception is only logged.
	 */
	public void updateState(String id) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "update  loadpage_setting set _flag = 0";
				mDb.execSQL(sql);
				if (!id.equals("")) {
					sql = "update  loadpage_setting set _flag = 1 where _id=?";
					mDb.execSQL(sql, new Object[] { id });
				}
			}
		} catch (Exception ex) {
			Log.e("updateState", "" + ex);
		}
	}

	/**
	 * Returns true even when no row had this _id; false only when execSQL throws.
	 */
	public boolean Delete(String id) {
		boolean ret = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  loadpage_setting where _id=?";
				mDb.execSQL(sql, new String[] { id });
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

}
