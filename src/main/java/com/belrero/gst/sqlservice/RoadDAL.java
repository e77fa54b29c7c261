/*
 * Maps the Road table's roadno, areano, roadname and roadcode columns to RoadMDL objects under
 * GlobalData.threadDBLock. Reads return lists or single rows through convert. Writes are single
 * inserts or a bulk Insert that deletes the table and reloads it inside one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.RoadMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class RoadDAL {
	public RoadDAL(Context ctx) {
		context = ctx;

		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
	}

	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context = null;

	/**
	 * Any exception yields a new empty list instead of null.
	 */
	public List<RoadMDL> Select() {
		List<RoadMDL> ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadno,areano,roadname,roadcode from Road  ";
				Cursor cursor = mDb.rawQuery(sql, null);
				ret = new LinkedList<RoadMDL>();
				while (cursor.moveToNext()) {
					RoadMDL item = convert(cursor);
					ret.add(item);
				}
				cursor.close();
			}
			return ret;
		} catch (Exception ex) {
			return new LinkedList<RoadMDL>();
		}
	}

	public boolean delete() {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  Road ";
				mDb.execSQL(sql);
				ret = true;
			}
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * id is bound as text and matched against roadno, so 7 is sent as "7". Only the first row is
	 * returned; null when none match.
	 */
	public RoadMDL Select(int id) {
		RoadMDL ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadno,areano,roadname,roadcode from Road where roadno=? ";
				Cursor cursor = mDb.rawQuery(sql, new String[] { id + "" });
				if (cursor.moveToNext()) {
					ret = convert(cursor);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ret = null;
		}
		return ret;
	}

	/**
	 * roadno and areano are read as ints, roadname and roadcode as strings, by index in
	 * select-list order. An exception keeps the fields set before it.
	 */
	private RoadMDL convert(Cursor cursor) {
		RoadMDL item = new RoadMDL();
		try {
			item.setRoadNo(cursor.getInt(0));
			item.setAreaNo(cursor.getInt(1));
			item.setRoadName(cursor.getString(2));
			item.setRoadCode(cursor.getString(3));

		} catch (Exception eee) {

		}
		return item;
	}

	/**
	 * Inserts one row; false when execSQL throws.
	 */
	public boolean Insert(RoadMDL item) {
		boolean ret = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into Road (roadno,areano,roadname,roadcode) values (?,?,?,?)");
				String sql = sb.toString();
				mDb.execSQL(sql,
						new Object[] { item.getRoadNo(), item.getAreaNo(),
								item.getRoadName(), item.getRoadCode() });
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * The delete and all inserts run in one transaction. A failing insert or a null list is
	 * swallowed silently, the transaction rolls back, the old rows stay and false is returned.
	 */
	public boolean Insert(List<RoadMDL> items) {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into Road (roadno,areano,roadname,roadcode) values (?,?,?,?)");
				String sql = sb.toString();
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  Road");
					for (RoadMDL item : items) {
						mDb.execSQL(sql, new Object[] { item.getRoadNo(),
								item.getAreaNo(), item.getRoadName(),
								item.getRoadCode() });
					}
					// Reached only when every insert succeeded. Without this mark, endTransaction
					// rolls everything back.
					mDb.setTransactionSuccessful(); // 设置是否提交事务
					ret = true;
				} catch (Exception eee) {

				} finally {
					mDb.endTransaction();
				}
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}
}
