/*
 * Reads and writes rows of the RoadOld SQLite table and maps each row to a RoadOldMDL. The
 * constructor opens one database handle, and every query and write reuses it inside a synchronized
 * block on GlobalData.threadDBLock, so these calls run one at a time against each other and
 * against any other code that locks that object. Queries hand each cursor row to convert, which
 * reads the seventeen columns by position, and they turn any exception into an empty list or null
 * instead of throwing. Writes report success as a boolean, and the list Insert replaces the whole
 * table inside one transaction.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.RoadOldMDL;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RoadOldDAL {
    DatabaseHelper mDbHelper = null;
    /**
     * Opened once in the constructor and shared by every query and write below, so callers never
     * open or close it themselves.
     */
    SQLiteDatabase mDb = null;
    Context context;

    public RoadOldDAL(Context context) {
        this.context = context;
        mDbHelper = DatabaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * Returns every row in the table's natural order. A failure, such as a missing table, yields
     * an empty list rather than null, so callers can iterate without checking.
     */
    public List<RoadOldMDL> Select() {
        List<RoadOldMDL> lst = null;
        try {
            // The cursor is created, read and closed while the lock is held, so no other locked
            // writer can change the table between rows.
            synchronized (GlobalData.threadDBLock) {
                String sql = "select roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2,picurl from RoadOld  ";
                Cursor cursor = mDb.rawQuery(sql, null);
                lst = new LinkedList<RoadOldMDL>();
                while (cursor.moveToNext()) {
                    RoadOldMDL mdl = convert(cursor);
                    lst.add(mdl);
                }
                cursor.close();
            }
        } catch (Exception e) {
            lst = new LinkedList<RoadOldMDL>();
        }
        return lst;
    }


    /**
     * Matches the text anywhere in shortname or newcode and returns at most three rows. For
     * example, "G15" becomes the pattern "%G15%". Any % or _ in the text act as LIKE wildcards.
     */
    public List<RoadOldMDL> SelectLikeName(String text) {
        List<RoadOldMDL> lst = null;
        try {
            synchronized (GlobalData.threadDBLock) {
                String sql = "select * from RoadOld where shortname like ? or newcode like ? limit 3";
                String pattern = "%" + text + "%";
                // The pattern is bound twice, once for each ? in the query, instead of being
                // joined into the SQL.
                Cursor cursor = mDb.rawQuery(sql, new String[]{pattern, pattern});
                lst = new LinkedList<RoadOldMDL>();
                while (cursor.moveToNext()) {
                    RoadOldMDL mdl = convert(cursor);
                    lst.add(mdl);
                }
                cursor.close();
            }
        } catch (Exception e) {
            lst = new LinkedList<RoadOldMDL>();
        }
        return lst;
    }

    /**
     * Returns up to three rows whose direction1 contains start and whose direction2 contains end.
     * Both conditions must hold, so swapping the arguments can give different rows.
     */
    public List<RoadOldMDL> SelectByStartEnd(String start, String end) {
        List<RoadOldMDL> lst = null;
        try {
            synchronized (GlobalData.threadDBLock) {
                String sql = "select * from RoadOld where direction1 like ? and direction2 like ? limit 3";
                Cursor cursor = mDb.rawQuery(sql, new String[]{"%" + start + "%", "%" + end + "%"});
                lst = new LinkedList<RoadOldMDL>();
                while (cursor.moveToNext()) {
                    RoadOldMDL mdl = convert(cursor);
                    lst.add(mdl);
                }
                cursor.close();
            }
        } catch (Exception e) {
            lst = new LinkedList<RoadOldMDL>();
        }
        return lst;
    }

    /**
     * Accepts a comma-separated id string and binds each id as its own parameter. For example, "
     * 'A', \"B\" ,,C" gives placeholders "?,?,?" and args [A, B, C].
     */
    public List<RoadOldMDL> Select(String ids) {
        List<RoadOldMDL> lst = null;
        try {
            synchronized (GlobalData.threadDBLock) {
                List<String> args = new ArrayList<String>();
                StringBuilder placeholders = new StringBuilder();
                if (ids != null) {
                    for (String part : ids.split(",")) {
                        String value = part.trim();
                        // One pair of matching single or double quotes is removed only when the
                        // value is at least two characters long. A lone "'" is kept as it is.
                        if (value.length() >= 2
                                && ((value.startsWith("'") && value.endsWith("'"))
                                || (value.startsWith("\"") && value.endsWith("\"")))) {
                            value = value.substring(1, value.length() - 1).trim();
                        }
                        // Empty entries from doubled or trailing commas, or from quoted blanks,
                        // are skipped so that no empty id is bound.
                        if (value.length() == 0) {
                            continue;
                        }
                        // Commas go only between placeholders, which keeps the count of ? equal to
                        // args.size(), as rawQuery needs.
                        if (placeholders.length() > 0) {
                            placeholders.append(",");
                        }
                        placeholders.append("?");
                        args.add(value);
                    }
                }
                // With a null or empty id string the list inside in () is empty, so the query
                // either returns no rows or throws. Either way the caller gets an empty list.
                String sql = "select roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2,picurl\tfrom RoadOld where roadoldid in (" + placeholders + ") ";
                Cursor cursor = mDb.rawQuery(sql, args.toArray(new String[args.size()]));
                lst = new LinkedList<RoadOldMDL>();
                while (cursor.moveToNext()) {
                    RoadOldMDL mdl = convert(cursor);
                    lst.add(mdl);
                }
                cursor.close();
            }
        } catch (Exception e) {
            lst = new LinkedList<RoadOldMDL>();
        }
        return lst;
    }

    /**
     * Removes all rows. It returns true only if execSQL completed without throwing.
     */
    public boolean delete() {
        boolean result = false;
        try {
            synchronized (GlobalData.threadDBLock) {
                String sql = "delete from  RoadOld ";
                mDb.execSQL(sql);
                result = true;
            }
        } catch (Exception ex) {

        }
        return result;
    }


    /**
     * Looks up a single row by key and returns null both when no row matches and when the query
     * fails, so callers cannot tell these two cases apart.
     */
    public RoadOldMDL Select(int id) {
        RoadOldMDL mdl = null;
        try {
            synchronized (GlobalData.threadDBLock) {
                String sql = "select roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2,picurl\tfrom RoadOld where roadoldid=? ";
                // The int is turned into a string because rawQuery binds only String arguments.
                Cursor cursor = mDb.rawQuery(sql,new String[]{id+""});
                if (cursor.moveToNext()) {
                    mdl = convert(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            mdl = null;
        }
        return mdl;
    }

    /**
     * Reads columns by index 0 through 16, in the same order as the explicit select lists above.
     * Any exception is swallowed, so the returned object keeps the fields set before the failing
     * column and leaves the rest at their defaults.
     */
    private RoadOldMDL convert(Cursor cursor) {
        RoadOldMDL data = new RoadOldMDL();
        try {
            data.setRoadOldId(cursor.getInt(0));
            data.setRoadOldCode(cursor.getString(1));
            data.setShortName(cursor.getString(2));
            data.setStartEnd(cursor.getString(3));
            // Miles is read as text and handed to ObjectHelper instead of being read with
            // getDouble.
            data.setMiles(ObjectHelper.Convert2Double(cursor.getString(4)));
            data.setStatus(cursor.getString(5));
            data.setIcoFile(cursor.getString(6));
            data.setNewCode(cursor.getString(7));
            data.setRemark(cursor.getString(8));
            // Columns 9 and 10 hold the coordinates that Insert writes as degrees.
            data.setCoor(ObjectHelper.Convert2GeoPoint(cursor.getString(9), cursor.getString(10)));
            data.setCCTVCount(cursor.getInt(11));
            data.setSeq(cursor.getInt(12));
            data.setAreano(cursor.getInt(13));
            data.setDirection1(cursor.getString(14));
            data.setDirection2(cursor.getString(15));
            data.setPicurl(cursor.getString(16));
        } catch (Exception ex) {
        }
        return data;
    }


    /**
     * Writes one row with bound parameters. Any exception, including a duplicate key or a null
     * coordinate, makes it return false.
     */
    public boolean Insert(RoadOldMDL data) {
        boolean result = true;
        try {
            synchronized (GlobalData.threadDBLock) {
                String sql = "insert into RoadOld (roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2,picurl) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                mDb.execSQL(
                        sql,
                        new Object[]{
                                data.getRoadOldId(),
                                data.getRoadOldCode(),
                                data.getShortName(),
                                data.getStartEnd(),
                                data.getMiles(),
                                data.getStatus(),
                                data.getIcoFile(),
                                data.getNewCode(),
                                data.getRemark(),
                                data.getCoor().getLatitudeE6() / 1E6,
                                data.getCoor().getLongitudeE6() / 1E6,
                                data.getCCTVCount(),
                                data.getSeq(),
                                data.getAreano(),
                                data.getDirection1(),
                                data.getDirection2(),
                                data.getPicurl()

                        });
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * Clears the table and inserts the given rows as one unit, so either all of the new rows
     * replace the old ones or the table is left unchanged.
     */
    public boolean Insert(List<RoadOldMDL> lst) {
        boolean result = false;
        try {
            synchronized (GlobalData.threadDBLock) {
                String sql = "insert into RoadOld (roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2,picurl) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                try
                {
                    mDb.beginTransaction();
                    // Replaces the whole table with the given rows
                    mDb.execSQL("delete from RoadOld");
                    for (RoadOldMDL data:lst) {
                        mDb.execSQL(
                                sql,
                                new Object[]{
                                        data.getRoadOldId(),
                                        data.getRoadOldCode(),
                                        data.getShortName(),
                                        data.getStartEnd(),
                                        data.getMiles(),
                                        data.getStatus(),
                                        data.getIcoFile(),
                                        data.getNewCode(),
                                        data.getRemark(),
                                        data.getCoor().getLatitudeE6() / 1E6,
                                        data.getCoor().getLongitudeE6() / 1E6,
                                        data.getCCTVCount(),
                                        data.getSeq(),
                                        data.getAreano(),
                                        data.getDirection1(),
                                        data.getDirection2(),
                                        data.getPicurl()
                                });
                    }
                    // This line is reached only after every row is inserted. A failure earlier
                    // skips it and also skips setTransactionSuccessful, so the method returns
                    // false.
                    result = true;
                    mDb.setTransactionSuccessful();
                }
                catch(Exception ex)
                {

                }
                finally {
                    // Always ends the transaction. This commits only if setTransactionSuccessful
                    // ran and otherwise rolls back, for example when lst is null and the loop
                    // throws after the delete.
                    mDb.endTransaction();
                }
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }


}
