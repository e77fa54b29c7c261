/*
 * Looks up the road id that links two named points in the SearchRoad table, matching the pair in
 * either direction, and returns only the first id when the stored value lists several.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.zhgs.common.GlobalData;

public class SearchRoadDAL {
Context context;
	
	/**
	 * 数据库操作对象
	 */
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
    
	/**
	 * 简单构造函数
	 * @param c
	 */
	public SearchRoadDAL(Context c){
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c); 
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * 查询起始点间的路段id，多个id时只取第一个
	 * 
	 * @return
	 */
	public String select(String start, String end) {
		String roadid ="";
		try {
			synchronized (GlobalData.threadDBLock) {
				String selectSql = "select [roadid] from SearchRoad where (startname =? and endname=?) or (startname=? and endname=?)";
				// Binding start, end, end, start lets A→B and B→A find the same row.
				Cursor cur = mDb.rawQuery(selectSql, new String[] { start,end,end,start });
				if (cur.moveToFirst())
					roadid= cur.getString(0);
				cur.close();
				if(!"".equals(roadid))
				{
					// A stored "12,15" is cut to "12". No row, a NULL column or any error returns
					// "".
					int index = roadid.indexOf(',');
					if(index>0)
						roadid = roadid.substring(0,index);
				}
			}

			return roadid;
		} catch (Exception e) {
			return "";
		}
	}

}
