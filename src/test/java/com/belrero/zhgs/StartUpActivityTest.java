/*
 * Checks how the app starts from its launcher intent. On a first run it shows the guide pages,
 * then opens the home grid with its data loaded. Once a guide version is stored, it shows a single
 * splash page that opens home by itself. The database rows are wiped before each test so every run
 * begins from the first-run state.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.belrero.gst.sqlservice.DatabaseHelper;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.widget.HexagonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

	@Before
	public void device() {
		// A fixed location is set before launch; the home grid's location cell is later expected
		// to name the city for it.
		AppHost.server();
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		// a first run: no data versions and no roads yet (the database helper lives as long as the JVM)
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Emptying AppConfig removes the stored data versions, and emptying RoadPoi removes the
		// roads.
		db.execSQL("delete from AppConfig");
		db.execSQL("delete from RoadPoi");
	}

	@Test
	public void firstStartGoesThroughTheGuideToTheHomeGridWithTheDatabaseFilled() throws Exception {
		StartUpActivity start = AppHost.launch(AppHost.launcherIntent());
		// The first run shows four guide pages.
		assertEquals(4, ((ViewPager) start.findViewById(R.id.pager)).getAdapter().getCount());

		// Leaving the guide starts the home grid and finishes the start screen.
		Activity next = AppLauncher.enter(start);
		assertTrue(next instanceof MainActivity);
		assertTrue(start.isFinishing());
		// The first-run data load is given up to 60 s.
		assertTrue(AppHost.runUntil(AppLauncher.dataLoaded(), 60000));

		HexagonView grid = AppLauncher.findGrid(next.getWindow().getDecorView());
		String city = null;
		// The last cell whose centre resource is ic_location wins; if none matches, city stays
		// null and the assert fails.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if ("ic_location".equals(grid.getItem(i).getCenterres())) {
				city = grid.getItem(i).getText();
			}
		}
		assertEquals("杭州市", city);

		// back asks before leaving the home grid
		next.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The key's down and up are both sent, as a real press would, yet the home activity stays
		// open.
		next.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(next.isFinishing());
	}

	@Test
	public void laterStartsShowTheSplashAndOpenTheHomeAfterTwoSeconds() throws Exception {
		// A stored guide version marks the guide as seen, so the pager holds only the splash page.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0).edit()
				.putString(ZHGSApplication.Name_GuideVersion, "1.0").commit();
		StartUpActivity start = AppHost.launch(AppHost.launcherIntent());
		assertEquals(1, ((ViewPager) start.findViewById(R.id.pager)).getAdapter().getCount());

		// After two seconds the splash has started the home grid, which follow picks up.
		AppHost.wait(2000);
		assertTrue(AppHost.follow(start) instanceof MainActivity);

		// leaving the splash with back opens nothing
		ActivityController<StartUpActivity> left = Robolectric.buildActivity(StartUpActivity.class, AppHost.launcherIntent()).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		AppHost.wait(2000);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}
}
