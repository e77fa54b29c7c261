/*
 * Keeps the MinSimpleMapPub table of id, mapid, pubcode, x and y strings, with a full read,
 * lookups by mapid, id or pubcode, single inserts and a bulk load that swaps the whole table. Each
 * method locks GlobalData.threadDBLock, the same object the other DAL classes here lock, so their
 * database calls from different threads do not overlap. Rows become SimpleMapsPubMDL objects only
 * through convert. The list readers return an empty list instead of null when anything throws.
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

public class Min_SimpleMapPubDAL {
	public Min_SimpleMapPubDAL(Context ctx) {
		context = ctx;

		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
	}

	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context = null;

	/**
	 * Reads every row in the order SQLite returns it; with no rows the result is an empty list.
	 */
	public List<SimpleMapsPubMDL> Select() {
		List<SimpleMapsPubMDL> ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,mapid,pubcode,x,y from MinSimpleMapPub  ";
				Cursor cursor = mDb.rawQuery(sql, null);
				ret = new LinkedList<SimpleMapsPubMDL>();
				while (cursor.moveToNext()) {
					SimpleMapsPubMDL item = convert(cursor);
					ret.add(item);
				}
				cursor.close();
			}
			return ret;
		} catch (Exception ex) {
			return new LinkedList<SimpleMapsPubMDL>();
		}
	}

	/**
	 * Empties the table; false only when execSQL throws.
	 */
	public boolean delete() {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  MinSimpleMapPub ";
				mDb.execSQL(sql);
				ret = true;
			}
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * mapid + "" turns a null mapid into the text "null", so that call matches only rows stored
	 * with that text.
	 */
	public List<SimpleMapsPubMDL> SelectByMapid(String mapid) {
		List<SimpleMapsPubMDL> ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,mapid,pubcode,x,y from MinSimpleMapPub where mapid=?";
				Cursor cursor = mDb.rawQuery(sql, new String[] { mapid + "" });
				ret = new LinkedList<SimpleMapsPubMDL>();
				while (cursor.moveToNext()) {
					SimpleMapsPubMDL item = convert(cursor);
					ret.add(item);
				}
				cursor.close();
			}
			return ret;
		} catch (Exception ex) {
			return new LinkedList<SimpleMapsPubMDL>();
		}
	}

	/**
	 * Only the first matching row is used, because moveToNext on a fresh cursor lands on row one;
	 * null when none match.
	 */
	public SimpleMapsPubMDL Select(String id) {
		SimpleMapsPubMDL ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,mapid,pubcode,x,y from MinSimpleMapPub where id=? ";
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
	 * Column indexes follow the select lists above (0 id to 4 y). A failing read is swallowed, so
	 * the item keeps only the setters that ran: if column 2 throws, id and mapid are set and
	 * pubcode, x and y are not.
	 */
	private SimpleMapsPubMDL convert(Cursor cursor) {
		SimpleMapsPubMDL item = new SimpleMapsPubMDL();
		try {
			item.setId(cursor.getString(0));
			item.setMapid(cursor.getString(1));
			item.setPubcode(cursor.getString(2));
			item.setX(cursor.getString(3));
			item.setY(cursor.getString(4));
		} catch (Exception eee) {

		}
		return item;
	}

	public boolean Insert(SimpleMapsPubMDL data) {
		boolean ret = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into MinSimpleMapPub (id,mapid,pubcode,x,y) values (?,?,?,?,?)");
				String sql = sb.toString();
				mDb.execSQL(sql, new Object[] { data.getId(), data.getMapid(),
						data.getPubcode(), data.getX(), data.getY() });
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Replaces the whole table's content. The delete and every insert share one transaction, so
	 * they commit together or not at all.
	 */
	public boolean Insert(List<SimpleMapsPubMDL> datas) {
		boolean ret = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into MinSimpleMapPub (id,mapid,pubcode,x,y) values (?,?,?,?,?)");
				String sql = sb.toString();
				try {
					mDb.beginTransaction();
					// Clearing first makes the list the entire table. An empty list leaves the
					// table empty and returns true.
					mDb.execSQL("delete from  MinSimpleMapPub");
					for (SimpleMapsPubMDL data : datas) {
						mDb.execSQL(sql, new Object[] { data.getId(),
								data.getMapid(), data.getPubcode(), data.getX(),
								data.getY() });
					}
					mDb.setTransactionSuccessful(); // 设置是否提交事务
					ret = true;
				} catch (Exception ee) {
					Log.e("", ee.toString());
				} finally {
					// endTransaction in finally closes the transaction on both paths, committing
					// only when it was marked successful.
					mDb.endTransaction();
				}
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns the first row with this pubcode, or null; a null pubcode is sent as the text "null".
	 */
	public SimpleMapsPubMDL SelectByPubCode(String pubcode) {
		SimpleMapsPubMDL ret = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,mapid,pubcode,x,y from MinSimpleMapPub where pubcode=? ";
				Cursor cursor = mDb
						.rawQuery(sql, new String[] { pubcode + "" });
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
}
