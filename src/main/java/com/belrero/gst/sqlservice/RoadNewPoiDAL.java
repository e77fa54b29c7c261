/*
 * Maps the RoadNewPoi table of int roadnewid, poiid and seq triples to RoadNewPoiMDL objects under
 * GlobalData.threadDBLock. Reads go through convert. The bulk Insert deletes every row and reloads
 * the table inside one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.RoadNewPoiMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class RoadNewPoiDAL {
	public RoadNewPoiDAL(Context ctx) {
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
	public List<RoadNewPoiMDL> Select() {
		List<RoadNewPoiMDL> ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,poiid,seq from RoadNewPoi  ";
				Cursor cursor = mDb.rawQuery(sql, null);
				ret = new LinkedList<RoadNewPoiMDL>();
				while (cursor.moveToNext()) {
					RoadNewPoiMDL item = convert(cursor);
					ret.add(item);
				}
				cursor.close();
			}
			return ret;
		} catch (Exception ex) {
			return new LinkedList<RoadNewPoiMDL>();
		}
	}

	public boolean delete() {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  RoadNewPoi ";
				mDb.execSQL(sql);
				ret = true;
			}
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * id is matched against poiid, not roadnewid. If several rows share that poiid, only the first
	 * is returned; null when none match.
	 */
	public RoadNewPoiMDL Select(int id) {
		RoadNewPoiMDL ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,poiid,seq from RoadNewPoi where poiid=? ";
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
	 * All three columns are read as ints by index, in select-list order. A failing read is
	 * swallowed and leaves the later fields unset.
	 */
	private RoadNewPoiMDL convert(Cursor cursor) {
		RoadNewPoiMDL item = new RoadNewPoiMDL();
		try {
			item.setRoadNewId(cursor.getInt(0));
			item.setPoiId(cursor.getInt(1));
			item.setSeq(cursor.getInt(2));
		} catch (Exception eee) {

		}
		return item;
	}

	/**
	 * Inserts one row; false when execSQL throws.
	 */
	public boolean Insert(RoadNewPoiMDL item) {
		boolean ret = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into RoadNewPoi (roadnewid,poiid,seq) values (?,?,?)");
				String sql = sb.toString();
				mDb.execSQL(sql,
						new Object[] { item.getRoadNewId(), item.getPoiId(),
								item.getSeq() });
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * The delete and all inserts run in one transaction. Failures are swallowed silently, roll
	 * back to the previous rows and return false.
	 */
	public boolean Insert(List<RoadNewPoiMDL> items) {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into RoadNewPoi (roadnewid,poiid,seq) values (?,?,?)");
				String sql = sb.toString();
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  RoadNewPoi");
					for (RoadNewPoiMDL item : items) {
						mDb.execSQL(sql,
								new Object[] { item.getRoadNewId(),
										item.getPoiId(), item.getSeq() });
					}
					// Without this mark, endTransaction rolls back even the delete.
					mDb.setTransactionSuccessful(); // 设置是否提交事务
					ret = true;
				} catch (Exception ee) {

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
