/*
 * Robolectric test that the data update helper fills every local table on a first run. It uses a
 * stub server named in "zhgs.server" and starts from an emptied AppConfig table. The test reads
 * the file version list from the file web service and runs each update with one version number. It
 * then expects every table to have rows, the road POI version to be recorded in AppConfig, and the
 * first map picture URL to serve a PNG.
 */
package com.belrero.zhgs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.sqlservice.AppConfigDAL;
import com.belrero.gst.sqlservice.DatabaseHelper;
import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.webservice.FileWS;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateDataHelperTest {
	private StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// a first run: the database helper is one per process, so an earlier test's home screen may have recorded versions
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("delete from AppConfig");
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	/**
	 * Counts the rows of one table. The name is joined into the SQL, so only the fixed names below
	 * are passed.
	 */
	private static int rows(String table) {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// count(*) always returns exactly one row, so moveToFirst needs no check.
		Cursor c = db.rawQuery("select count(*) from " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void theFirstRunFillsEveryTableFromTheDataFiles() throws Exception {
		List<FileVersionMDL> versions = JsonTransfer.fromJson(new FileWS().getFileVersion(), new TypeToken<List<FileVersionMDL>>() {
		}.getType());
		UpdateDataHelper helper = new UpdateDataHelper(RuntimeEnvironment.getApplication());
		// Uses the second entry's version for every update, so the list must have at least two
		// entries.
		float v = versions.get(1).getVersionNo();
		helper.updateRoadOld(v);
		helper.updateSimpleMapRoadOld(v);
		helper.updateArea(v);
		helper.updateRoad(v);
		helper.updateSimplemap(v);
		helper.updateRoadNew(v);
		helper.updateRoadPoi(v);
		helper.updateRoadNewPoi(v);
		helper.updateDevicePoi(v);
		helper.updateWeatherCity(v);
		helper.updateSimpleMapPub(v);
		helper.updateMinSimpleMapPub(v);
		helper.updateChargestandard(v);
		// Each assertion message is the table name, so a failure names the table that stayed
		// empty.
		for (String table : new String[] { "RoadOld", "SimpleMapRoadOld", "Area", "Road", "Station", "RoadNew", "RoadPoi", "RoadNewPoi",
				"DevicePoi", "WeatherCity", "SimpleMapPub", "MinSimpleMapPub", "Chargestandard" })
			assertTrue(table, rows(table) > 0);
		// AppConfig stores the version as text under SQL_ROADPOIVER, and it is read back here as a
		// float.
		assertEquals(v, ObjectHelper.Convert2Float(new AppConfigDAL(RuntimeEnvironment.getApplication()).select("SQL_ROADPOIVER")), 0f);

		// the map pictures the lists name can be fetched
		List<HashMap<String, String>> maps = helper.updateMinSimpleMaps(v);
		assertEquals("1", maps.get(0).get("mapid"));
		InputStream in = new URL(maps.get(0).get("url")).openStream();
		// 0x89 is the first byte of the PNG signature.
		assertEquals(0x89, in.read());
		in.close();
	}
}
