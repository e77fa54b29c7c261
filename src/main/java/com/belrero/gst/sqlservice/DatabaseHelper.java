/*
 * Builds and migrates the app's local SQLite database "zjgst" through one shared SQLiteOpenHelper.
 * On a fresh install, onCreate executes every CREATE TABLE string declared at the bottom. On a
 * database at a lower version, onUpgrade adds whatever tables and columns that version lacked.
 * Callers get the helper through getInstance, and the data-access classes open the database from
 * it.
 */
package com.belrero.gst.sqlservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Process-wide helper shared by all getInstance callers; it is created lazily on the first
	 * call.
	 */
	private static DatabaseHelper instance;
	private static Context mContext;

	/**
	 * Synchronized so two threads calling at once cannot each build a helper. Only the first
	 * call's context constructs the helper; later calls overwrite mContext and return the same
	 * instance.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		mContext = context;
		if (instance == null)
			instance = new DatabaseHelper(context);
		return instance;
	}

	/**
	 * Builds a helper for any name and version without going through getInstance, so it is
	 * separate from the shared instance.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion. A
	 * new schema change needs both an edited CREATE string and a matching oldVersion <= 13 block.
	 */
	public static final int DATABASE_VERSION = 13;
	public static final String DATABASE_NAME = "zjgst";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each CREATE string already holds every column that later versions add with ALTER, so a
		// fresh database matches a fully upgraded one.
		db.execSQL(LOADPAGE_SETTING_CREATE);
		db.execSQL(AppConfig_CREATE);
		db.execSQL(Area_CREATE);
		db.execSQL(DevicePoi_CREATE);
		db.execSQL(Road_CREATE);
		db.execSQL(RoadNew_CREATE);
		db.execSQL(RoadNewPoi_CREATE);
		db.execSQL(RoadOld_CREATE);
		db.execSQL(RoadPoi_CREATE);
		db.execSQL(Station_CREATE);
		db.execSQL(WeatherCity_CREATE);
		db.execSQL(SimpleMapPub_CREATE);
		db.execSQL(SimpleMapRoadOld_CREATE);
		db.execSQL(Min_SimpleMapPub_CREATE);
		db.execSQL(Search_Road);
		db.execSQL(AskMe_CREATE);
		db.execSQL(Chargestandard);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are cumulative, not exclusive. A database at version 3 runs the <=3, <=8,
		// <=4, <=9, <=10, <=11 and <=12 blocks in that order, then the three trailing creates.
		if (oldVersion <= 1) {
			db.execSQL(AppConfig_CREATE);
		}
		if (oldVersion <= 2) {
			db.execSQL(Area_CREATE);
			db.execSQL(DevicePoi_CREATE);
			db.execSQL(Road_CREATE);
			db.execSQL(RoadNew_CREATE);
			db.execSQL(RoadNewPoi_CREATE);
			db.execSQL(RoadOld_CREATE);
			db.execSQL(SimpleMapRoadOld_CREATE);
			db.execSQL(RoadPoi_CREATE);
			db.execSQL(Station_CREATE);
			db.execSQL(WeatherCity_CREATE);
		}
		if (oldVersion <= 3) {
			db.execSQL(SimpleMapPub_CREATE);
		}
		// This block sits before the <=4 block. It only creates a new table, so running it ahead
		// of the Station and RoadPoi alters does not affect them.
		if (oldVersion <= 8) {
			db.execSQL(Min_SimpleMapPub_CREATE);
		}
		if (oldVersion <= 4) {
			// All three ALTERs share one try. If the first fails, for example because the column
			// already exists, the other two are skipped as well.
			try {
				String alter = "alter Table [Station] add itype NVARCHAR2;";
				db.execSQL(alter);
				alter = "alter Table [Station] add stationid INTEGER;";
				db.execSQL(alter);
				alter = "alter Table [RoadPoi] add city NVARCHAR2;";// 升级的时候添加一列“城市”，高速公路是哪个城市的
				db.execSQL(alter);
			} catch (Exception e) {

			}
			// AppConfig has no key, so this sets Value on every row whose KeyName matches and
			// changes nothing when no such row exists. These two updates sit outside the try and
			// run even when the alters failed.
			String sql = "update AppConfig set Value=?  where KeyName =?";
			db.execSQL(sql, new Object[] { "0", "SQL_STATIONVER" });
			db.execSQL(sql, new Object[] { "0", "SQL_ROADPOIVER" });
		}
		if (oldVersion <= 9) {
			String alter = "alter Table [RoadOld] add picurl NVARCHAR2;";
			try {
				// The AppConfig reset runs only if the ALTER succeeded; a failed ALTER skips it.
				db.execSQL(alter);
				String sql = "update AppConfig set Value=?  where KeyName =?";
				db.execSQL(sql, new Object[] { "0",
						"SQL_ROADOLDVER" });
			} catch (Exception e) {

			}
		}
		if (oldVersion <= 10) {
			String alter = "alter Table [RoadPoi] add price_stationcode NVARCHAR2;";
			try {
				db.execSQL(alter);
				String sql = "update AppConfig set Value=?  where KeyName =?";
				db.execSQL(sql, new Object[] { "0", "SQL_ROADPOIVER" });
			} catch (Exception e) {
				
			}
		}
		if (oldVersion<=11) {
			String alter = "alter Table [WeatherCity] add type NVARCHAR2;";
			try {
				db.execSQL(alter);
				String sql = "update AppConfig set Value=?  where KeyName =?";
				db.execSQL(sql, new Object[] { "0", "SQL_ROADPOIVER" });
			} catch (Exception e) {
				
			}
		}
		if (oldVersion<=12) {
			String alter = "alter Table [RoadPoi] add stationno NVARCHAR2;";
			try {
				db.execSQL(alter);
				String sql = "update AppConfig set Value=?  where KeyName =?";
				db.execSQL(sql, new Object[] { "0", "SQL_ROADPOIVER" });
			} catch (Exception e) {
				
			}
		}
		// CREATE fails if the table already exists; each empty catch lets the upgrade go on.
		try { db.execSQL(Search_Road); } catch (Exception e) { }
		try { db.execSQL(AskMe_CREATE); } catch (Exception e) { }
		try { db.execSQL(Chargestandard); } catch (Exception e) { }
	}

	// *** LoadPage表
	private static final String LOADPAGE_SETTING_CREATE = "CREATE TABLE [loadpage_setting] ([_id] NVARCHAR NOT NULL PRIMARY KEY , [_images] BLOB,[_minshowtime] INTEGER,  [_flag] INTEGER, [_intime] NVARCHAR, [_text] NVARCHAR, [_name] NVARCHAR);";

	// ** AppConfig表
	private static final String AppConfig_CREATE = "CREATE TABLE [AppConfig] ([KeyName] NVARCHAR2, [Value] NVARCHAR2);";

	// ** Area表
	private static final String Area_CREATE = "CREATE TABLE [Area] ([areano] INTEGER, [areaname] NVARCHAR2);";
	// ** Devicepoi表
	private static final String DevicePoi_CREATE = "CREATE TABLE [DevicePoi] ([deviceid] INTEGER, [roadoldid] INTEGER, [name] NVARCHAR2, [devicetype] NVARCHAR2, [miles] NVARCHAR2, [direction] NVARCHAR2, [coor_x] NVARCHAR2, [coor_y] NVARCHAR2,[picturefile] NVARCHAR2,[videofile] NVARCHAR2,[remark] NVARCHAR2);";

	// ** Road表
	private static final String Road_CREATE = "CREATE TABLE [Road] ([roadno] INTEGER,[areano] INTEGER, [roadname] NVARCHAR2, [roadcode] NVARCHAR2);";

	// ** Roadnew表
	private static final String RoadNew_CREATE = "CREATE TABLE [RoadNew] ([roadnewid] INTEGER,[code] NVARCHAR2, [shortname] NVARCHAR2, [name] NVARCHAR2,[direction] NVARCHAR2, [remark] NVARCHAR2, [iconfile] NVARCHAR2, [passpoint] NVARCHAR2, [miles] NVARCHAR2);";

	// ** Roadnewpoi表
	private static final String RoadNewPoi_CREATE = "CREATE TABLE [RoadNewPoi] ([roadnewid] INTEGER, [poiid] INTEGER, [seq] INTEGER);";

	// ** Roadold表
	private static final String RoadOld_CREATE = "CREATE TABLE [RoadOld] ([roadoldid] INTEGER,[roadoldcode] NVARCHAR2, [shortname] NVARCHAR2, [startend] NVARCHAR2,[miles] NVARCHAR2, [status] NVARCHAR2, [iconfile] NVARCHAR2, [newcode] NVARCHAR2, [remark] NVARCHAR2, [coor_x] NVARCHAR2, [coor_y] NVARCHAR2, [cctvnumber] INTEGER, [seq] INTEGER,[areano] INTEGER,[direction1] NVARCHAR2,[direction2] NVARCHAR2,[picurl] NVARCHAR2);";

	// ** Simplemaproadold表
	private static final String SimpleMapRoadOld_CREATE = "CREATE TABLE [SimpleMapRoadOld] ([mapid] NVARCHAR2, [roadoldid] NVARCHAR2,[x] NVARCHAR2, [y] NVARCHAR2);";

	// ** Roadpoi表
	private static final String RoadPoi_CREATE = "CREATE TABLE [RoadPoi] ([poiid] INTEGER,[roadoldid] INTEGER, [name] NVARCHAR2,[stationcode] NVARCHAR2, [miles] NVARCHAR2, [status] NVARCHAR2,[pointType] NVARCHAR2, [remark] NVARCHAR2, [coor_x] NVARCHAR2, [coor_y] NVARCHAR2, [seq] INTEGER,[picx] NVARCHAR2,[picy] NVARCHAR2,[phone] NVARCHAR2,[Address] NVARCHAR2,[exportlanes] INTEGER,[entralanes] INTEGER,[exportetclanes] INTEGER,[entraetclanes] INTEGER,[entranames] NVARCHAR2,[exportnames] NVARCHAR2,[externalroad] NVARCHAR2,[city] NVARCHAR2,[price_stationcode] NVARCHAR2,[stationno] NVARCHAR2);";

	// ** Station表
	private static final String Station_CREATE = "CREATE TABLE [Station] ([areano] INTEGER,[roadno] INTEGER,[stationno] INTEGER, [stationname] NVARCHAR2, [stationcode] NVARCHAR2, [itype] NVARCHAR2,[stationid] INTEGER);";

	// ** Weathercity表
	private static final String WeatherCity_CREATE = "CREATE TABLE [WeatherCity] ([id] INTEGER, [name] NVARCHAR2,[coor_x] NVARCHAR2, [coor_y] NVARCHAR2,[city] NVARCHAR2,[type] NVARCHAR2);";

	/**
	 * Columns typed NVARCHAR2 get TEXT affinity in SQLite because the type name contains "CHAR",
	 * so numbers written into them, such as x and y here, are stored as text.
	 */
	private static final String SimpleMapPub_CREATE = "CREATE TABLE [SimpleMapPub] ([id] NVARCHAR2,[mapid] NVARCHAR2, [pubcode] NVARCHAR2,[x] NVARCHAR2, [y] NVARCHAR2);";
	/**
	 * Same column layout as SimpleMapPub, under another table name.
	 */
	private static final String Min_SimpleMapPub_CREATE = "CREATE TABLE [MinSimpleMapPub] ([id] NVARCHAR2,[mapid] NVARCHAR2, [pubcode] NVARCHAR2,[x] NVARCHAR2, [y] NVARCHAR2);";

	private static final String Search_Road = "CREATE TABLE [SearchRoad] ([startname] NVARCHAR2,[endname] NVARCHAR2,[roadid] NVARCHAR2);";

	private static final String AskMe_CREATE = "CREATE TABLE [AskMe] ([type] NVARCHAR2,[content] NVARCHAR2,[time] NVARCHAR2);";
	// 收费标准
	private static final String Chargestandard = "CREATE TABLE [Chargestandard] ([id] INTEGER,[carweight] NVARCHAR2,[carclass] NVARCHAR2,[remark] NVARCHAR2,[seq] INTEGER,[money] NVARCHAR2,[notice] NVARCHAR2,[cartype] NVARCHAR2,[type] NVARCHAR2);";
}
