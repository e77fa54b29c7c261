/*
 * Maps the nine-column RoadNew table to RoadNewMDL objects, holding GlobalData.threadDBLock for
 * each database call. Rows can be read all at once, by roadnewid or by code, and convert turns
 * each cursor row into a model. Writes are single inserts or a bulk Insert that deletes every row
 * and reloads the table inside one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.gst.model.RoadNewMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class RoadNewDAL {
	public RoadNewDAL(Context ctx) {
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
	public List<RoadNewMDL> Select() {
		List<RoadNewMDL> ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles from RoadNew  ";
				Cursor cursor = mDb.rawQuery(sql, null);
				ret = new LinkedList<RoadNewMDL>();
				while (cursor.moveToNext()) {
					RoadNewMDL item = convert(cursor);
					ret.add(item);
				}
				cursor.close();
			}
			return ret;
		} catch (Exception ex) {
			return new LinkedList<RoadNewMDL>();
		}
	}

	public boolean delete() {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  RoadNew ";
				mDb.execSQL(sql);
				ret = true;
			}
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * Matches roadnewid against the id as text (12 becomes "12") and returns the first row, or
	 * null.
	 */
	public RoadNewMDL Select(int id) {
		RoadNewMDL ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles from RoadNew  where roadnewid=? ";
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
	 * Matches the code column. A null code is sent as the text "null"; the first matching row
	 * wins.
	 */
	public RoadNewMDL Select(String code) {
		RoadNewMDL ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles from RoadNew  where code=? ";
				Cursor cursor = mDb.rawQuery(sql, new String[] { code + "" });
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
	 * Reads by index 0 to 8, so each select list must keep this column order. Only roadnewid is
	 * read as an int. A failing read is swallowed and leaves the later fields unset.
	 */
	private RoadNewMDL convert(Cursor cursor) {
		RoadNewMDL item = new RoadNewMDL();
		try {
			item.setRoadNewId(cursor.getInt(0));
			item.setCode(cursor.getString(1));
			item.setShortName(cursor.getString(2));
			item.setName(cursor.getString(3));
			item.setDirection(cursor.getString(4));
			item.setRemark(cursor.getString(5));
			item.setIcoFile(cursor.getString(6));
			item.setPasspoint(cursor.getString(7));
			item.setMiles(cursor.getString(8));

		} catch (Exception eee) {

		}
		return item;
	}

	/**
	 * Values are bound in the same order as the column list; false when execSQL throws.
	 */
	public boolean Insert(RoadNewMDL item) {
		boolean ret = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into RoadNew (roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles) values (?,?,?,?,?,?,?,?,?)");
				String sql = sb.toString();
				mDb.execSQL(sql,
						new Object[] { item.getRoadNewId(), item.getCode(),
								item.getShortName(), item.getName(),
								item.getDirection(), item.getRemark(),
								item.getIcoFile(), item.getPasspoint(),
								item.getMiles() });
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * The delete and every insert share one transaction. On any failure nothing commits, the
	 * previous rows stay, and false is returned; an empty list leaves the table empty and returns
	 * true.
	 */
	public boolean Insert(List<RoadNewMDL> items) {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into RoadNew (roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles) values (?,?,?,?,?,?,?,?,?)");
				String sql = sb.toString();
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  RoadNew");
					for (RoadNewMDL item : items) {
						mDb.execSQL(sql,
								new Object[] { item.getRoadNewId(),
										item.getCode(), item.getShortName(),
										item.getName(), item.getDirection(),
										item.getRemark(), item.getIcoFile(),
										item.getPasspoint(), item.getMiles() });
					}
					// Marks the transaction for commit only after the last insert; endTransaction
					// in finally applies it or rolls it back.
					mDb.setTransactionSuccessful(); // 设置是否提交事务
					ret = true;
				} catch (Exception ee) {
					// String.valueOf logs "null" when the exception has no message.
					Log.e("Insert(List<RoadNewMDL> datas)", String.valueOf(ee.getMessage()));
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
