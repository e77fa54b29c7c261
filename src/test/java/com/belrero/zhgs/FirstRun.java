package com.belrero.zhgs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;

import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.sqlservice.DatabaseHelper;
import com.belrero.gst.sqlservice.LoadPageSettingDAL;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.util.UpdateDataHelper;
import com.belrero.zhgs.webservice.FileWS;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen on a first run: it is opened and left to fill the local database from the backend stand-in
 * (roads, points, devices, the schematic map and its stretches), as the tests that start from it need.
 */
final class FirstRun {
	private FirstRun() {
	}

	static MainActivity home() throws Exception {
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		MainActivity main = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
		Assert.assertTrue("the first-run update did not finish", AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows("RoadOld") > 0 && rows("RoadPoi") > 0 && rows("DevicePoi") > 0 && rows("SimpleMapPub") > 0
						&& new LoadPageSettingDAL(RuntimeEnvironment.getApplication()).Select("mapid1") != null && !updating();
			}
		}, 60000));
		AppHost.wait(500);
		// the first use's hint over the grid goes away with a tap
		android.view.View root = main.getWindow().getDecorView();
		AppLauncher.tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
		return main;
	}

	/**
	 * Fills the local road and point tables from the backend stand-in, as the home screen's first-run update does, and
	 * returns the data files' version for further tables.
	 */
	static float roadTables() {
		List<FileVersionMDL> versions = JsonTransfer.fromJson(new FileWS().getFileVersion(), new TypeToken<List<FileVersionMDL>>() {
		}.getType());
		UpdateDataHelper helper = new UpdateDataHelper(RuntimeEnvironment.getApplication());
		float v = versions.get(1).getVersionNo();
		helper.updateRoadOld(v);
		helper.updateRoadPoi(v);
		return v;
	}

	/** The update's progress dialog is still up (it goes when the whole update is done). */
	static boolean updating() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		return false;
	}

	static int rows(String table) {
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select count(*) from " + table, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
