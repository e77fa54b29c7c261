/*
 * Checks that DatabaseHelper builds the full schema on a fresh install, that a DAL can write and
 * read a row through it, and that opening a hand-made version-4 database upgrades it.
 */
package com.belrero.gst.sqlservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.AreaMDL;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void freshInstallCreatesEveryTable() {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Set<String> tables = new TreeSet<String>();
		// Android and SQLite add android_metadata and sqlite_sequence themselves, so they are left
		// out and only the app's own tables are compared.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence')", null);
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		// Set comparison ignores order; any table added to or removed from the schema must be
		// reflected in this list.
		assertEquals(new TreeSet<String>(Arrays.asList("loadpage_setting", "AppConfig", "Area", "DevicePoi", "Road",
				"RoadNew", "RoadNewPoi", "RoadOld", "RoadPoi", "Station", "WeatherCity", "SimpleMapPub",
				"SimpleMapRoadOld", "MinSimpleMapPub", "SearchRoad", "AskMe", "Chargestandard")), tables);
	}

	@Test
	public void aDalWritesARowAndReadsItBack() {
		AreaDAL dal = new AreaDAL(RuntimeEnvironment.getApplication());
		AreaMDL area = new AreaMDL();
		area.setAreaNo(9901);
		area.setAreaName("测试区");
		// Select takes the area number as text, so 9901 is looked up as "9901".
		assertTrue(dal.Insert(area));
		assertEquals("测试区", dal.Select("9901").getAreaName());
	}

	@Test
	public void anUpgradeFromVersion4AddsTheLaterTablesAndColumns() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Builds a separate database file by hand with only two old tables and a stored station
		// version, then stamps it as version 4 so the helper treats it as older.
		SQLiteDatabase old = app.openOrCreateDatabase("v4", 0, null);
		old.execSQL("CREATE TABLE [AppConfig] ([KeyName] NVARCHAR2, [Value] NVARCHAR2);");
		old.execSQL("CREATE TABLE [Station] ([areano] INTEGER,[roadno] INTEGER,[stationno] INTEGER, [stationname] NVARCHAR2, [stationcode] NVARCHAR2);");
		old.execSQL("insert into AppConfig values ('SQL_STATIONVER','3')");
		old.setVersion(4);
		old.close();
		// Opening it with DATABASE_VERSION runs the upgrade from 4; the queries naming itype,
		// stationid and AskMe throw if the upgrade did not add them, so running without an
		// exception is the check.
		SQLiteDatabase db = new DatabaseHelper(app, "v4", null, DatabaseHelper.DATABASE_VERSION).getWritableDatabase();
		db.rawQuery("select itype,stationid from Station", null).close();
		db.rawQuery("select * from AskMe", null).close();
		// The upgrade is expected to reset the stored station version from "3" to "0".
		Cursor c = db.rawQuery("select Value from AppConfig where KeyName='SQL_STATIONVER'", null);
		assertTrue(c.moveToFirst());
		assertEquals("0", c.getString(0));
		c.close();
	}
}
