/*
 * Tests the fare map against a StubServer started for each test. Before each test, the local road,
 * station and area tables are filled, the map activity is built, and the test waits until the map
 * picture is a TileView. Stations are chosen in the select screen, through the locate button or by
 * a tap on the map. The map reaches its fare panel once it is resumed after the choice. pick
 * clicks a list row by its name, and fares waits for the result panel, so the assertions read
 * settled text.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.util.UpdateDataHelper;
import com.qozix.tileview.TileView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The toll between two stations: the fare map TrafficPriceMapActivity_1, choosing the stations in
 * TrafficPriceSelectStartEndActivity or on the map, and the fares of TrafficPriceActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficPriceMapActivityTest {
	/**
	 * A new stub server for each test, stopped after it.
	 */
	private StubServer server;
	/**
	 * The controller is kept so tests can pause and resume the same map, as returning from another
	 * screen would.
	 */
	private ActivityController<TrafficPriceMapActivity_1> map;
	private TrafficPriceMapActivity_1 activity;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// the home screen's first-run update fills the local tables of roads, stations and areas
		new UpdateDataHelper(RuntimeEnvironment.getApplication()).updateArea(FirstRun.roadTables());
		// The tables must be filled before the activity is built, so that the map and the pickers
		// find stations.
		map = Robolectric.buildActivity(TrafficPriceMapActivity_1.class).setup();
		activity = map.get();
		assertTrue("no fare map", AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The map picture counts as ready once llPic's first child is a TileView; polled
				// for up to 10 s.
				return ((LinearLayout) activity.findViewById(R.id.llPic)).getChildAt(0) instanceof TileView;
			}
		}, 10000));
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	/**
	 * Both text overloads read a TextView's text by id; the Activity one searches its whole
	 * window.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static void pick(ListView list, String name) {
		// Rows are maps keyed by "name"; the first exact match is clicked, using a fresh row view
		// from the adapter, and the method returns.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
			if (row.get("name").equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// If no row has that name, the test fails with it.
		throw new AssertionError("no row " + name);
	}

	private TrafficPriceSelectStartEndActivity openSelect() throws Exception {
		// tvSearch opens the station picker, which follow returns as the next activity.
		activity.findViewById(R.id.tvSearch).performClick();
		return AppHost.follow(activity);
	}

	/** Waits for the fare panel of the map. */
	private void fares() throws Exception {
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The fare panel llResult is shown once a trip is priced; polled for up to 10 s.
				return activity.findViewById(R.id.llResult).getVisibility() == View.VISIBLE;
			}
		}, 10000));
	}

	@Test
	public void chosenStationsGiveTheFaresOfEachCarClassAndTheRouteBetweenThem() throws Exception {
		TrafficPriceSelectStartEndActivity select = openSelect();
		EditText start = (EditText) select.findViewById(R.id.et_start);
		start.requestFocus();
		// Typing part of a name fills the search list, from which the full station name is picked.
		start.setText("萧山");
		pick((ListView) select.findViewById(R.id.lv_search), "萧山收费站");
		// the end by city: 金华's stations
		select.findViewById(R.id.ivEnd).performClick();
		// The area tab lists cities in lv_highway; picking one fills lv_station with its stations.
		select.findViewById(R.id.rbArea).performClick();
		pick((ListView) select.findViewById(R.id.lv_highway), "金华");
		pick((ListView) select.findViewById(R.id.lv_station), "金华收费站");
		assertEquals("金华收费站", ((EditText) select.findViewById(R.id.et_end)).getText().toString());
		select.findViewById(R.id.btn_go).performClick();
		// btn_go closes the picker once both ends are valid.
		assertTrue(select.isFinishing());

		// Resuming the map hands it the chosen ends, which starts the fare lookup.
		map.pause().resume();
		fares();
		assertEquals("萧山收费站/金华收费站", text(activity, R.id.tvSearch));
		// 125 km at the stand-in's rates per km of the seven car classes
		assertEquals("全程125.0公里", text(activity, R.id.tvMiles1));
		String[] fares = { "56", "113", "150", "175", "200", "225", "250" };
		int[] ids = { R.id.tvPrice1_1, R.id.tvPrice1_2, R.id.tvPrice1_3, R.id.tvPrice1_4, R.id.tvPrice1_5, R.id.tvPrice1_6, R.id.tvPrice1_7 };
		for (int i = 0; i < 7; i++)
			assertEquals(fares[i], text(activity, ids[i]));

		activity.findViewById(R.id.tvDetail).performClick();
		TrafficPriceActivity detail = AppHost.follow(activity);
		assertEquals("萧山收费站 至 金华收费站", detail.getTitle().toString());
		assertEquals("125.0公里", text(detail, R.id.tvMiles));
		// The detail screen's second fare, 113.0, matches the second class on the map, 113.
		assertEquals("113.0", text(detail, R.id.tvPrice2));
		LinearLayout route = (LinearLayout) detail.findViewById(R.id.llRoute);
		// The route lists four stations from start to end; the third is not checked.
		assertEquals(4, route.getChildCount());
		assertEquals("萧山收费站", text(route.getChildAt(0), R.id.tvName));
		assertEquals("诸暨收费站", text(route.getChildAt(1), R.id.tvName));
		assertEquals("金华收费站", text(route.getChildAt(3), R.id.tvName));

		// the stations of the trip are offered next time
		ListView history = (ListView) openSelect().findViewById(R.id.lv_history);
		// The history list holds two entries: the start station and the end station of this trip.
		assertEquals(2, history.getAdapter().getCount());
	}

	@Test
	public void theNearestStationAndATapOnTheMapSetTheEndsOfTheTrip() throws Exception {
		// A fixed location is set so that the locate button resolves a nearest station.
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		activity.findViewById(R.id.btnLocation).performClick();
		// popView is the map's station popup, which is filled in after the nearest station is
		// found.
		final TextView name = (TextView) activity.popView.findViewById(R.id.tvName);
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0;
			}
		}, 10000));
		assertEquals("萧山收费站", name.getText().toString());
		assertEquals("沪昆高速杭金衢段", text(activity.popView, R.id.tvRoad));

		activity.popView.findViewById(R.id.tvInfo).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(HSFixDetailActivity_1.class.getName(), info.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, String> station = ((List<Map<String, String>>) info.getSerializableExtra("info")).get(0);
		assertEquals("萧山收费站", station.get("title"));
		assertEquals("G60沪昆高速杭金衢段", station.get("roadname"));
		assertEquals("出口车道数：4    出口ETC车道数：1", station.get("exit"));

		// btnStart makes the popup's station the start of the trip.
		activity.popView.findViewById(R.id.btnStart).performClick();
		// a finger on 诸暨收费站 of the map picture (its point 280,120 is drawn at half size)
		TileView tiles = (TileView) ((LinearLayout) activity.findViewById(R.id.llPic)).getChildAt(0);
		// The picture point 280,120 at half size is 140,60; scale and scroll then map it onto the
		// view, e.g. scale 1 and no scroll gives 140,60.
		float x = (float) (140 * tiles.getScale() - tiles.getScrollX()), y = (float) (60 * tiles.getScale() - tiles.getScrollY());
		long t = SystemClock.uptimeMillis();
		tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.wait(500);
		// The tap moves the popup to the tapped station.
		assertEquals("诸暨收费站", name.getText().toString());
		// Setting the end completes the trip, and the fares follow without another screen.
		activity.popView.findViewById(R.id.btnEnd).performClick();
		fares();
		assertEquals("全程40.0公里", text(activity, R.id.tvMiles1));
	}

	@Test
	public void aTripNeedsTwoKnownAndDifferentStations() throws Exception {
		TrafficPriceSelectStartEndActivity select = openSelect();
		// the station picker opened and closed again leaves typing its search
		select.findViewById(R.id.ivStart).performClick();
		// A second click on ivStart closes the picker that the first click opened.
		select.findViewById(R.id.ivStart).performClick();
		((EditText) select.findViewById(R.id.et_start)).setText("萧山");
		// Typing then shows the search list again.
		assertEquals(View.VISIBLE, select.findViewById(R.id.lv_search).getVisibility());
		((EditText) select.findViewById(R.id.et_end)).setText("金华收费站");
		// A start that matches no full station name is refused with a toast.
		select.findViewById(R.id.btn_go).performClick();
		assertEquals("请选择正确的起始站", ShadowToast.getTextOfLatestToast());

		((EditText) select.findViewById(R.id.et_start)).setText("金华收费站");
		// With both ends on the same station, a different toast is shown, and the picker stays
		// open.
		select.findViewById(R.id.btn_go).performClick();
		assertEquals("起始站和终点站不能相同", ShadowToast.getTextOfLatestToast());
		assertTrue(!select.isFinishing());
	}

	@Test
	public void theMapOpensAgainAfterATripWasChosenAndLeft() throws Exception {
		TrafficPriceSelectStartEndActivity select = openSelect();
		((EditText) select.findViewById(R.id.et_start)).setText("萧山收费站");
		((EditText) select.findViewById(R.id.et_end)).setText("金华收费站");
		// Full station names typed directly are accepted without picking from a list.
		select.findViewById(R.id.btn_go).performClick();
		map.pause().resume();
		fares();
		activity.findViewById(R.id.btnLeft).performClick();
		// btnLeft finishes the map after a trip was priced.
		assertTrue(activity.isFinishing());

		// A newly built map must still show its picture after the previous one was left.
		final TrafficPriceMapActivity_1 again = Robolectric.buildActivity(TrafficPriceMapActivity_1.class).setup().get();
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) again.findViewById(R.id.llPic)).getChildAt(0) instanceof TileView;
			}
		}, 10000));
	}
}
