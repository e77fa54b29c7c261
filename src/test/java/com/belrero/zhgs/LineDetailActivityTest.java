/*
 * Walks the app from the home screen into the hot-route list, opens the route in row 1 and then
 * checks three of the route's pages in turn: cameras, events and service areas. Each page is
 * reached by clicking a radio button and then reading the fragment at the matching pager index.
 * The lists fill in the background, so every check first polls with
 * RoadDetailTabActivityTest.until and a named failure message. The test ends when a service-area
 * header opens the road's own detail screen.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.stickylistheaders.StickyListHeadersListView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hot routes: pick one, then its cameras, events and service areas, and on to the road of a service area. */
@RunWith(RobolectricTestRunner.class)
public class LineDetailActivityTest {

	@Before
	public void start() {
		AppHost.server();
	}

	@After
	public void stop() {
		// Clears the server property after each test, so it does not leak into the next test class
		// run in the same JVM.
		System.clearProperty("zhgs.server");
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a ListView, and returns null if
	 * no view has that id.
	 */
	private static ListView list(View root, int id) {
		return (ListView) root.findViewById(id);
	}

	/** The first list inside a view. */
	private static ListView firstList(View v) {
		// Searches depth-first in pre-order, so the view itself wins over its children and an
		// earlier child wins over a later one. It returns null when no ListView lies anywhere
		// below.
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = firstList(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void aHotRouteShowsItsCamerasEventsAndServiceAreas() throws Exception {
		MainActivity main = FirstRun.home();
		AppLauncher.tapCell(main, 0x10009);
		QuickFindRoadActivity find = AppHost.follow(main);
		AppHost.wait(500);
		// The hot routes are the lvRoad list on the first fragment (index 0) of the find screen's
		// pager.
		final ListView lines = list(((OptimalFragmentAdapter) ((ViewPager) find.findViewById(R.id.pager)).getAdapter()).getFragment(0)
				.getView(), R.id.lvRoad);
		RoadDetailTabActivityTest.until("no hot routes", new Callable<Boolean>() {
			public Boolean call() {
				// The list counts as loaded only once it has exactly four rows; any other count
				// keeps the poll waiting until it fails.
				return RoadDetailTabActivityTest.rows(lines).getCount() == 4;
			}
		});
		AppHost.wait(100);
		// The row is built straight from the adapter with no recycled view, so the check does not
		// depend on what is laid out on screen.
		assertEquals("绍兴 - 宁波", ((TextView) RoadDetailTabActivityTest.rows(lines).getView(1, null, lines).findViewById(R.id.tvFromTo)).getText()
				.toString());
		// The click is at position 1, yet the next line expects roadlineid "2": the id comes from
		// the row's data, not from its position.
		lines.performItemClick(lines.getChildAt(1), 1, 1);
		// peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
		Intent next = org.robolectric.Shadows.shadowOf(find).peekNextStartedActivity();
		assertEquals("2", next.getStringExtra("roadlineid"));
		final LineDetailActivity line = AppHost.follow(find);
		final TextView title = (TextView) line.findViewById(R.id.tvTitle);
		// The title is taken as loaded once it contains " 至 ", the separator between the route's
		// two ends.
		RoadDetailTabActivityTest.until("no route", new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().toString().contains(" 至 ");
			}
		});
		final OptimalFragmentAdapter pages = (OptimalFragmentAdapter) ((ViewPager) line.findViewById(R.id.pager)).getAdapter();

		// the cameras along the route
		line.findViewById(R.id.rbTrafficEvent).performClick();
		// After rbTrafficEvent is clicked, the camera grid is read from pager fragment 1. It must
		// reach exactly two cameras.
		final GridView cameras = (GridView) pages.getFragment(1).getView().findViewById(R.id.lib_gvCCTV);
		RoadDetailTabActivityTest.until("no cameras", new Callable<Boolean>() {
			public Boolean call() {
				return cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2;
			}
		});

		// its events
		line.findViewById(R.id.rbConstruction).performClick();
		final ListView events = list(pages.getFragment(2).getView(), R.id.listView);
		RoadDetailTabActivityTest.until("no events", new Callable<Boolean>() {
			public Boolean call() {
				return RoadDetailTabActivityTest.rows(events).getCount() > 0;
			}
		});

		// its service areas, grouped under the road; the road's header opens the road
		line.findViewById(R.id.rbBroadcast).performClick();
		final StickyListHeadersListView areas = (StickyListHeadersListView) pages.getFragment(3).getView().findViewById(R.id.listview);
		// StickyListHeadersListView is a wrapper, so the rows are read from the first ListView
		// found inside it.
		final ListView inner = firstList(areas);
		RoadDetailTabActivityTest.until("no service areas", new Callable<Boolean>() {
			public Boolean call() {
				return inner.getAdapter() != null && inner.getAdapter().getCount() > 0;
			}
		});
		// each point once
		Set<Object> named = new HashSet<Object>();
		for (int i = 0; i < inner.getAdapter().getCount(); i++)
			assertTrue(named.add(((Map<?, ?>) inner.getAdapter().getItem(i)).get("name")));
		assertTrue(named.contains("上虞服务区"));
		ViewGroup row = (ViewGroup) inner.getAdapter().getView(0, null, inner);
		// The first child of row 0 opens the road. Its roadoldid "2" matches the roadlineid of the
		// route opened above.
		row.getChildAt(0).performClick();
		Intent road = org.robolectric.Shadows.shadowOf(line).getNextStartedActivity();
		assertEquals(AllRoadDetailTabActivity.class.getName(), road.getComponent().getClassName());
		assertEquals("2", road.getStringExtra("roadoldid"));
	}
}
