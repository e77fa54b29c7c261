/*
 * Keeps the Chargestandard table of charge rules, each keyed by an int id with weight, class,
 * remark, sequence, money, notice, car type and type fields. Reads go through convert, which maps
 * columns by position, so the table's column order must match the order used in the insert
 * statements. All access is serialized on GlobalData.threadDBLock. Failures surface only as an
 * empty list, null or false. Insert(List) swaps the whole table inside one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.ChargestandardMDL;
import com.belrero.zhgs.common.GlobalData;

import java.util.LinkedList;
import java.util.List;

public class ChargestandardDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public ChargestandardDAL(Context context) {
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
	}

	public List<ChargestandardMDL> Select() {
		List<ChargestandardMDL> models = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				// "select *" hands columns to convert in table order, so adding or reordering
				// columns in the schema shifts every field that convert sets.
				String sql = "select * from Chargestandard";
				Cursor cursor = mDb.rawQuery(sql, null);
				models = new LinkedList<ChargestandardMDL>();
				while (cursor.moveToNext()) {
					ChargestandardMDL i = convert(cursor);
					models.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			models = new LinkedList<ChargestandardMDL>();
		}
		return models;
	}
	
    public List<ChargestandardMDL> Select(String cartype,String type) {
		List<ChargestandardMDL> models = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				// Both values are bound as parameters and must match exactly. If nothing matches,
				// the result is an empty list rather than null.
				String sql = "select * from Chargestandard where cartype=? and type=?";
				Cursor cursor = mDb.rawQuery(sql, new String[] { cartype,type });
				models = new LinkedList<ChargestandardMDL>();
				while (cursor.moveToNext()) {
					ChargestandardMDL i = convert(cursor);
					models.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			models = new LinkedList<ChargestandardMDL>();
		}
		return models;
	}

	/**
	 * Returns true once the delete statement has run, and false only when execSQL throws.
	 */
	public boolean delete() {
		boolean r = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  Chargestandard ";
				mDb.execSQL(sql);
				r = true;
			}
		} catch (Exception e) {
		}
		return r;
	}

	public ChargestandardMDL Select(int id) {
		ChargestandardMDL model = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select * from Chargestandard where id=? ";
				// The int id is passed as text in the binding array. Only the first row found is
				// converted, and no match leaves the result null.
				Cursor cursor = mDb.rawQuery(sql, new String[] { id + "" });
				if (cursor.moveToNext()) {
					model = convert(cursor);
				}
				cursor.close();
			}
		} catch (Exception e) {
			model = null;
		}
		return model;
	}

	private ChargestandardMDL convert(Cursor cursor) {
		ChargestandardMDL i = new ChargestandardMDL();
		try {
			// Index 0 to 8 follow the id, carweight, carclass, remark, seq, money, notice,
			// cartype, type order. Only id and seq are read as ints, while money stays text. Any
			// failure stops filling the fields but still returns the object.
			i.setId(cursor.getInt(0));
			i.setCarweight(cursor.getString(1));
			i.setCarclass(cursor.getString(2));
			i.setRemark(cursor.getString(3));
			i.setSeq(cursor.getInt(4));
			i.setMoney(cursor.getString(5));
			i.setNotice(cursor.getString(6));
			i.setCartype(cursor.getString(7));
			i.setType(cursor.getString(8));
		} catch (Exception e) {
		}
		return i;
	}

	public boolean Insert(ChargestandardMDL data) {
		// r is true unless execSQL throws, for example when the id breaks a constraint on the
		// table.
		boolean r = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Chargestandard (id,carweight,carclass,remark,seq,money,notice,cartype,type) values (?,?,?,?,?,?,?,?,?)";
				mDb.execSQL(sql, new Object[] { data.getId(),
						data.getCarweight(), data.getCarclass(),
						data.getRemark(), data.getSeq(), data.getMoney(),
						data.getNotice(), data.getCartype(), data.getType() });
			}
		} catch (Exception e) {
			r = false;
		}
		return r;
	}

	public boolean Insert(List<ChargestandardMDL> datas) {
		boolean r = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Chargestandard (id,carweight,carclass,remark,seq,money,notice,cartype,type) values (?,?,?,?,?,?,?,?,?)";
				// Inside this transaction, an exception from any row skips
				// setTransactionSuccessful. endTransaction then undoes the delete and any rows
				// already inserted, and r stays false. This catch, unlike the matching code in the
				// other DAL classes, logs nothing. An empty list commits an empty table.
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  Chargestandard");
					for (ChargestandardMDL data : datas) {
						mDb.execSQL(sql, new Object[] { data.getId(),
								data.getCarweight(), data.getCarclass(),
								data.getRemark(), data.getSeq(),
								data.getMoney(), data.getNotice(),
								data.getCartype(), data.getType() });
					}
					mDb.setTransactionSuccessful();
					r = true;
				} catch (Exception e) {
				} finally {
					mDb.endTransaction();
				}
			}
		} catch (Exception e) {
			r = false;
		}
		return r;
	}
}
