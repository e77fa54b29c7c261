/*
 * Checks the six-tab "near me" screen against a stub server. start() fills the local road tables,
 * sets the device location and only then launches MyNear_NewActivity. Tabs are chosen through the
 * GridView (the tab helper). Each page's list is fetched from the pager's fragment and polled
 * until it has rows (the list helper). Rows and buttons are then clicked, and the started intents
 * are inspected through Robolectric's shadow.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.webservice.RoadWS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What's near me: the six tabs of MyNear_NewActivity filled from the device's location. */
@RunWith(RobolectricTestRunner.class)
public class MyNearActivityTest {
	private StubServer server;
	/**
	 * Replaced in theRoadsStillListWhenAnotherTabIsChosenWhileTheyLoad by a second launch.
	 */
	private MyNear_NewActivity activity;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// the home screen's first-run update fills the local road tables the tabs join with
		FirstRun.roadTables();
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		// The activity is launched only after the tables and location above are in place.
		activity = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), MyNear_NewActivity.class));
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	/** The list on the pager's page {@code page}, once it has rows. */
	private ListView list(final int page, final int id) throws Exception {
		final View[] found = new View[1];
		assertTrue("page " + page + " has no rows", AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The view is looked up again on every poll, because the fragment's view may not
				// exist yet on the first tries.
				View v = ((com.belrero.adapter.OptimalFragmentAdapter) ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager))
						.getAdapter()).getFragment(page).getView().findViewById(id);
				found[0] = v;
				ListAdapter a = ((ListView) v).getAdapter();
				// Header and footer rows would otherwise count, so only the wrapped adapter's rows
				// are checked.
				if (a instanceof HeaderViewListAdapter)
					a = ((HeaderViewListAdapter) a).getWrappedAdapter();
				return a != null && a.getCount() > 0;
			}
		}, 10000));
		return (ListView) found[0];
	}

	private void tab(int position) {
		GridView grid = (GridView) activity.findViewById(R.id.GridView);
		// getChildAt(position) is the laid-out cell at that index. The fixed 600 ms wait gives the
		// page switch time to run.
		grid.performItemClick(grid.getChildAt(position), position, position);
		AppHost.wait(600);
	}

	@Test
	public void theTabsListWhatLiesAroundTheDeviceAndOpenTheirDetails() throws Exception {
		ListView roads = list(0, R.id.lvRoad);
		View road = roads.getAdapter().getView(0, null, roads);
		roads.performItemClick(road, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoadDetailTabActivity.class.getName(), next.getComponent().getClassName());
		// The road's id is taken from the intent and then matched against the server's event
		// counts.
		String roadId = next.getStringExtra("roadoldid");
		// the road's row carries its current event counts
		JSONArray counts = new RoadWS().getRoadEventCount().getJSONArray("data");
		for (int i = 0; i < counts.length(); i++) {
			JSONObject c = counts.getJSONObject(i);
			if (c.getString("roadoldid").equals(roadId)) {
				TextView events = (TextView) road.findViewById(R.id.tvEvent);
				// A road with type1 = 3 must show "3". A road with type1 = 0 must have its badge
				// GONE, not showing "0".
				if (c.getInt("type1") > 0)
					assertEquals(c.getString("type1"), events.getText().toString());
				else
					assertEquals(View.GONE, events.getVisibility());
			}
		}

		tab(1);
		ListView events = list(1, R.id.listView);
		// The click goes to the row's tvSimpleContent view, not the list item, and that is what
		// opens the event detail.
		events.getAdapter().getView(0, null, events).findViewById(R.id.tvSimpleContent).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(((Map<?, ?>) next.getSerializableExtra("event")).get("eventid"));

		tab(2);
		ListView stations = list(2, R.id.listView);
		stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HSFixDetailActivity_1.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, String> station = ((List<Map<String, String>>) next.getSerializableExtra("info")).get(0);
		// The distance reaches the detail screen as text with a "km" suffix.
		assertTrue(station.get("distance").endsWith("km"));

		tab(3);
		ListView services = list(3, R.id.listView);
		services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ServiceDetailActivity.class.getName(), next.getComponent().getClassName());
		// getIntExtra falls back to 0 when "id" is missing, so a positive value shows the id was
		// really passed.
		assertTrue(next.getIntExtra("id", 0) > 0);

		tab(4);
		// The fifth tab (index 4) is only checked for having rows.
		list(4, R.id.listView);

		tab(5);
		ListView points = list(5, R.id.edlvIllegal);
		points.getAdapter().getView(0, null, points).findViewById(R.id.btnDetail).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HSFixDetailActivity_1.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, String> point = ((List<Map<String, String>>) next.getSerializableExtra("info")).get(0);
		// the nearest processing point to Hangzhou
		assertEquals("杭州高速交警支队自助处理机", point.get("title"));
	}

	@Test
	public void theStationTabShowsEachStationOnceWhenChosenAgain() throws Exception {
		list(0, R.id.lvRoad);
		tab(2);
		// Switching away and back must not add rows. A second fill stacking onto the old one would
		// raise this count.
		int stations = list(2, R.id.listView).getAdapter().getCount();
		tab(3);
		list(3, R.id.listView);
		tab(2);
		assertEquals(stations, list(2, R.id.listView).getAdapter().getCount());
	}

	@Test
	public void theRoadsStillListWhenAnotherTabIsChosenWhileTheyLoad() throws Exception {
		// a second screen whose loads wait until the test lets them go
		final List<Runnable> held = new ArrayList<Runnable>();
		// From here on, every AsyncTask the second screen starts is only recorded, not run.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable load) {
				held.add(load);
			}
		});
		activity = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), MyNear_NewActivity.class));
		assertTrue("the roads never started to load", AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !held.isEmpty();
			}
		}, 5000));
		// Chooses another tab while the road load is still held.
		tab(1);
		// The real executor is restored before the held loads run, so any tasks they start go
		// ahead normally.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		for (Runnable load : held)
			load.run();
		// After the late load completes, tab 0 must still reach a filled road list.
		tab(0);
		list(0, R.id.lvRoad);
	}

	@Test
	public void theGasTabsMapButtonShowsTheGasStationsOnTheMap() throws Exception {
		list(0, R.id.lvRoad);
		tab(4);
		ListView rows = list(4, R.id.listView);
		int gas = rows.getAdapter().getCount();
		// turn-by-turn navigation needs a verified navi key, which the stand-in never gives: it stops there
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnNavi).performClick();
		AppHost.wait(500);
		// Pressing navigation starts no screen at all.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The map button in the title bar is VISIBLE while the gas tab is chosen.
		View map = activity.findViewById(R.id.btnBaseRight);
		assertEquals(View.VISIBLE, map.getVisibility());
		map.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HSFixDetailActivity_1.class.getName(), next.getComponent().getClassName());
		// The map screen gets the gas rows as a list of maps, one per row, tagged with type
		// "baiduresult".
		assertEquals("baiduresult", next.getStringExtra("type"));
		@SuppressWarnings("unchecked")
		List<Map<String, String>> stations = (List<Map<String, String>>) next.getSerializableExtra("info");
		assertEquals(gas, stations.size());
		// nearest first
		for (int i = 1; i < stations.size(); i++)
			assertTrue(Double.parseDouble(stations.get(i - 1).get("eet")) <= Double.parseDouble(stations.get(i).get("eet")));

		// the other tabs have no map
		tab(5);
		// The same button turns GONE once tab 5 is chosen.
		assertEquals(View.GONE, map.getVisibility());
	}
}
