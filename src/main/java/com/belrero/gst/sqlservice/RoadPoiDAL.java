/*
 * Reads and writes rows of the SQLite RoadPoi table and turns each row into a RoadPoiMDL. The
 * constructor gets a database handle once; each method then runs its SQL while holding the shared
 * GlobalData.threadDBLock monitor. Each query walks its cursor through convert and then closes it.
 * List queries answer an empty list on any error and single-row lookups answer null, so callers
 * cannot tell a failure from no match. Writers report success as a boolean, and the list Insert
 * replaces the whole table inside one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RoadPoiDAL {
	
	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 数据库操作对象
	 */
	DatabaseHelper mDbHelper = null;
	/**
	 * Set in the constructor and reused by every method below; each use is wrapped in
	 * synchronized(GlobalData.threadDBLock), so statements from threads that take the same lock do
	 * not interleave.
	 */
	SQLiteDatabase mDb = null;
    
	/**
	 * 简单构造函数
	 * @param c
	 */
	public RoadPoiDAL(Context c){
		context = c;
		// The handle is fetched once here, so a RoadPoiDAL must be built from a usable Context
		// before any query or write runs.
		mDbHelper = DatabaseHelper.getInstance(c); 
		mDb = mDbHelper.getReadableDatabase();
	}
	
	/**
	 * 查询所有的路径信息
	 * @return
	 */
	public List<RoadPoiMDL> Select(){
		// Reads every row with no filter or ordering, so the list follows whatever order SQLite
		// returns; an exception anywhere yields a new empty list instead of propagating.
		List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				// The 25 columns are listed in the exact order convert reads them by index (poiid
				// is 0, stationno is 24); adding or reordering a column here needs the same change
				// in convert.
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi ";
				Cursor cur = mDb.rawQuery(selectSql, null);

				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
	
	/**
	 * 根据路id查询按里程排序的前两条信息
	 * @return
	 */
	public List<RoadPoiMDL> SelectByroadid(String roadid){
		// Ordering by miles ascending with limit 2 returns the two lowest-mileage points of the
		// road: rows at miles 40, 12 and 27 give [12, 27], and a road with one or no rows gives a
		// shorter list.
		List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where roadoldid=? order by miles limit 2";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{roadid});

				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			return list = new LinkedList<RoadPoiMDL>();
		} 
	}
	
	/**
	 * 根据条件查询所有的路径信息
	 * @return
	 */
	public List<RoadPoiMDL> SelectPoisByroadid(String type,String roadid){
		// Both filters must match; type binds to pointtype and roadid to roadoldid, in that
		// placeholder order.
		List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where pointtype=? and roadoldid=? ";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{type,roadid});
				
				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
	
	/**
	 * 根据类型查询路径信息
	 * @return
	 */
	public List<RoadPoiMDL> SelectByType(String type){
		// Returns the same rows as SelectBytype, since SQLite column names are case-insensitive
		// and both bind type to the point type column.
		List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where pointtype=?";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{type});
				
				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
	
	/**
	 * 根据id列表查询路径信息
	 * @return
	 */
	public List<RoadPoiMDL> SelectByids(String ids){
		// ids is pasted into the IN clause as raw SQL instead of being bound, so it must already
		// be a comma-separated list such as "3,7,9"; text that does not parse makes rawQuery throw
		// and the caller gets an empty list.
		List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where poiid in ("+ids+")";
				Cursor cur = mDb.rawQuery(selectSql, null);
				
				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
	
	/**
	 * 根据id列表查询路径信息，按里程排序
	 * @return
	 */
	public List<RoadPoiMDL> SelectByidsOrderByRoad(String ids){
		// Same id-list rules as SelectByids, but rows come back sorted by miles ascending, so the
		// result follows road position rather than the order of ids in the argument.
		List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where poiid in ("+ids+")  order by miles ";
				Cursor cur = mDb.rawQuery(selectSql, null);
				
				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
	
    /**
     * 根据路id查询服务区列表
     * @param roadoldid
     * @return
     */
    public List<RoadPoiMDL> SelectServiceByroadold(String roadoldid){
    	// The point type is a literal in the SQL, so only roadoldid is bound here.
    	List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where pointType='1003001' and roadoldid=?";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{roadoldid});

				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
    /**
     * 模糊查询是否存在服务区
     * @param name
     * @return
     */
    public List<RoadPoiMDL> SelectLikeName(String name){
    	// The name is wrapped in % wildcards, so any row whose name contains it matches; at most
    	// two rows are returned, enough to tell none, one or several matches apart.
    	List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				// select * returns columns in the table's declared order while convert reads by
				// fixed index, so this result lines up only while that declared order equals the
				// explicit column list used by the other queries.
				String selectSql = "select * from RoadPoi where name like ? limit 2";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{"%"+name+"%"});

				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
    
	/**
     * 根据类型查询
     * @param type
     * @return
     */
    public List<RoadPoiMDL> SelectBytype(String type){
    	// Binds type to pointType with no ordering; the returned order is whatever SQLite yields.
    	List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where pointType=?";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{type});

				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
    
    /**
     * 根据市和类别查询
     * @param city
     * @param pointtype
     * @return
     */
    public List<RoadPoiMDL> SelectStationByCity(String city,String pointtype){
    	// city binds to the first placeholder and pointtype to the second.
    	List<RoadPoiMDL> list;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where city=? and pointtype =?";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{city,pointtype});

				list = new LinkedList<RoadPoiMDL>();
				while (cur.moveToNext()) {
					RoadPoiMDL i = convert(cur);
					list.add(i);
				}
				cur.close();
				return list;
		    }
		}
		catch(Exception e)
		{
			list = new LinkedList<RoadPoiMDL>();
			return list;
		} 
	}
    
	/**
	 * 删除所有记录
	 * @return
	 */
	public boolean delete(){
		// Stays false unless execSQL returns normally; an SQL error is swallowed and shows only as
		// the false result.
		boolean isExecute =false;
		try
		{
			synchronized(GlobalData.threadDBLock)
		    {
				String  sql = "delete from  RoadPoi ";
		        mDb.execSQL(sql);
		        isExecute =true;
		    }
		} 
		catch(Exception e)
		{
			 	 
		} 	
	    return isExecute;	
	}
	
	/**
	 * 根据主键查询
	 * @return
	 */
	public RoadPoiMDL Select(int id){
		// The int id is turned into text for binding; only the first row the cursor yields is
		// converted, and no match or any error returns null.
		RoadPoiMDL item;
		try
		{ 
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where poiid=? ";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{id+""});
				
				item = null;
				if (cur.moveToNext()) {
					item = convert(cur);
				}
				cur.close();
				return item;
		    }
		}
		catch(Exception e)
		{
			item = null;
			return item;
		} 
	}
	/**
	 * 根据站编号查询
	 * @return
	 */
	public RoadPoiMDL SelectByStationNo(String stationno){
		RoadPoiMDL item;
		try
		{ 
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where stationno=? ";
				// Concatenating with "" turns a null stationno into the text "null", so a null
				// argument looks up that literal value instead of failing; the same holds for name
				// and stationcode in the lookups below.
				Cursor cur = mDb.rawQuery(selectSql, new String[]{stationno+""});
				
				item = null;
				if (cur.moveToNext()) {
					item = convert(cur);
				}
				cur.close();
				return item;
		    }
		}
		catch(Exception e)
		{
			item = null;
			return item;
		} 
	}
	/**
	 * 根据名称查询
	 * @return
	 */
	public RoadPoiMDL SelectByName(String name){
		RoadPoiMDL item;
		try
		{ 
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where name=? ";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{name+""});
				
				item = null;
				if (cur.moveToNext()) {
					item = convert(cur);
				}
				cur.close();
				return item;
		    }
		}
		catch(Exception e)
		{
			item = null;
			return item;
		} 
	}
	/**
	 * 根据收费站编码查询
	 * @return
	 */
	public RoadPoiMDL SelectByPriceCode(String stationcode){
		RoadPoiMDL item;
		try
		{ 
			synchronized(GlobalData.threadDBLock)
		    {
				String selectSql = "select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno from RoadPoi where price_stationcode=? ";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{stationcode+""});
				
				item = null;
				if (cur.moveToNext()) {
					item = convert(cur);
				}
				cur.close();
				return item;
		    }
		}
		catch(Exception e)
		{
			item = null;
			return item;
		} 
	}
	
	/**
	 * 根据站编码查询
	 * @return
	 */
	public RoadPoiMDL SelectByCode(String stationcode){
		RoadPoiMDL item;
		try
		{ 
			synchronized(GlobalData.threadDBLock)
		    {
				// Uses select * like SelectLikeName, so the same column-order dependence in
				// convert applies to this lookup.
				String selectSql = "select * from RoadPoi where stationcode=? ";
				Cursor cur = mDb.rawQuery(selectSql, new String[]{stationcode+""});
				
				item = null;
				if (cur.moveToNext()) {
					item = convert(cur);
				}
				cur.close();
				return item;
		    }
		}
		catch(Exception e)
		{
			item = null;
			return item;
		} 
	}
	
	
	/**
	 * 转换成对象
	 * @param cur
	 * @return
	 */
	private RoadPoiMDL convert(Cursor cur){
		// Each setter reads a fixed column index in the order of the explicit select list. Errors
		// are swallowed, so a column that fails leaves that field and every later one at their
		// RoadPoiMDL defaults, and the partly filled object is still returned.
		RoadPoiMDL i = new RoadPoiMDL();
		try
		{
			i.setPoiId(cur.getInt(0));
			i.setRoadOldId(cur.getInt(1));
			i.setName(cur.getString(2));
			i.setStationCode(cur.getString(3));
			i.setMiles(ObjectHelper.Convert2Double(cur.getString(4)));
			i.setStatus(cur.getString(5));
			i.setPointType(cur.getString(6));
			i.setRemark(cur.getString(7));
			i.setCoor_x(cur.getString(8));
			i.setCoor_y(cur.getString(9));
			// Insert stores the longitude in coor_x and the latitude in coor_y, so passing column
			// 9 before column 8 hands the latitude column in before the longitude column.
			i.setCoor(ObjectHelper.Convert2GeoPoint(cur.getString(9), cur.getString(8)));
			i.setSeq(cur.getInt(10));
			i.setPicx(cur.getString(11));
			i.setPicy(cur.getString(12));
			i.setPhone(cur.getString(13));
			i.setAddress(cur.getString(14));
			i.setExportlanes(cur.getInt(15));
			i.setEntralanes(cur.getInt(16));
			i.setExportetclanes(cur.getInt(17));
			i.setEntraetclanes(cur.getInt(18));
			i.setEntranames(cur.getString(19));
			i.setExportnames(cur.getString(20));
			i.setExternalroad(cur.getString(21));
			i.setCity(cur.getString(22));
			i.setPrice_stationcode(cur.getString(23));
			i.setStationno(cur.getString(24));
		}
		catch(Exception e)
		{ 
		}  
		return i;
	}

	/**
	 * 插入一个对象
	 * @return
	 */
	public boolean Insert(RoadPoiMDL data)
	{
		// Adds one row without clearing the table, so a second insert of an existing poiid is
		// decided by the table's own constraints; a null getCoor() or any SQL error makes it
		// return false.
		boolean isExecute =false;
		try
		{ 
			 synchronized(GlobalData.threadDBLock)
			{
				 String sql = "insert into RoadPoi ("+
							 "poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,Address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno"+
							") "+
							 "values (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?)";
				 // The coordinate columns receive degrees: a getLongitudeE6() of 116397000 divided
				 // by 1e6 is stored in coor_x as 116.397, and the latitude goes to coor_y the same
				 // way.
				 mDb.execSQL(sql, new Object[] { data.getPoiId(),data.getRoadOldId(),data.getName(),data.getStationCode(), data.getMiles(),data.getStatus(),data.getPointType(),
						 data.getRemark(),data.getCoor().getLongitudeE6()/1e6,data.getCoor().getLatitudeE6()/1e6,data.getSeq(), data.getPicx(),data.getPicy(),data.getPhone(),data.getAddress(),data.getExportlanes(),
						 data.getEntralanes(),data.getExportetclanes(),data.getEntraetclanes(),data.getEntranames(),data.getExportnames(),data.getExternalroad(),
						 data.getCity(),data.getPrice_stationcode(),data.getStationno()});
				 isExecute =true;
			}
		} 
		catch(Exception e)
		{ 
			isExecute =false;
		} 
		return isExecute;	
	} 
	
	
	/**
	 * 清空表后在一个事务中插入对象组
	 * @return
	 */
	public boolean Insert(List<RoadPoiMDL> datas)
	{
		// Replaces the table contents atomically: the delete and every insert run in one
		// transaction that is marked successful only after the loop finishes.
		boolean isExecute =false;
		try
		{ 
			 synchronized(GlobalData.threadDBLock)
			{
				 String sql = "insert into RoadPoi ("+
							 "poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,Address,exportlanes,entralanes,exportetclanes,entraetclanes,entranames,exportnames,externalroad,city,price_stationcode,stationno"+
				 			") "+
							 "values (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?)";
				 try
				 {
		            mDb.beginTransaction(); 
		            RoadPoiMDL data;
		            // Clearing inside the transaction means a failed insert rolls the delete back
		            // too, leaving the previous rows in place; an empty list commits an empty
		            // table and returns true.
		            mDb.execSQL("delete from  RoadPoi");
					for (Iterator<RoadPoiMDL> iter = datas.iterator(); iter.hasNext();) { 
						 data = iter.next();
						 mDb.execSQL(sql, new Object[] { data.getPoiId(),data.getRoadOldId(),data.getName(),data.getStationCode(), data.getMiles(),data.getStatus(),data.getPointType(),
								 data.getRemark(),data.getCoor().getLongitudeE6()/1e6,data.getCoor().getLatitudeE6()/1e6,data.getSeq(), data.getPicx(),data.getPicy(),data.getPhone(),data.getAddress(),data.getExportlanes(),
								 data.getEntralanes(),data.getExportetclanes(),data.getEntraetclanes(),data.getEntranames(),data.getExportnames(),data.getExternalroad(),
								 data.getCity(),data.getPrice_stationcode(),data.getStationno()});
					} 
					 mDb.setTransactionSuccessful(); 
		            isExecute =true;
				 }
				 catch(Exception e)
				 {
					 // Reaching here skips setTransactionSuccessful, so endTransaction in the
					 // finally block rolls everything back; a null datas list or an element with a
					 // null getCoor() also ends here.
					 isExecute =false;
				 }
				 finally {
					 // Runs on both the success and the failure path, so the transaction begun
					 // above is closed before the lock is released.
					 mDb.endTransaction();
				 }
			}	
		} 
		catch(Exception e)
		{ 
			isExecute =false;
		}
		return isExecute;	
	}
	
}
