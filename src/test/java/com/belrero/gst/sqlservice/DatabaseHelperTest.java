package com.belrero.gst.sqlservice;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelperTest {

	@Test
	public void freshInstallCreatesEveryTable() {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Set<String> tables = new TreeSet<String>();
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence')", null);
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		assertEquals(new TreeSet<String>(Arrays.asList("loadpage_setting", "AppConfig", "Area", "DevicePoi", "Road",
				"RoadNew", "RoadNewPoi", "RoadOld", "RoadPoi", "Station", "WeatherCity", "SimpleMapPub",
				"SimpleMapRoadOld", "MinSimpleMapPub", "SearchRoad", "AskMe", "Chargestandard")), tables);
	}
}
