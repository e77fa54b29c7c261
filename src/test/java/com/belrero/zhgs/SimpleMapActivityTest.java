/*
 * Drives the congestion map screen end to end under Robolectric, reading server data through
 * AppHost.server() before each test. Each test starts from the home grid and opens the map through
 * a grid cell. colouredMap then waits until the map's TileView is populated. From there, tapAt and
 * button clicks act on the screen, and the test checks the views shown or the intent recorded by
 * the activity's shadow. tapAt converts a point of the map picture, as stored in SimpleMapsPubMDL,
 * into view coordinates, so a tap lands where the stored stretch is drawn.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.gst.model.SimpleMapsPubMDL;
import com.belrero.gst.model.UserMDL;
import com.belrero.gst.sqlservice.SimpleMapPubDAL;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.webservice.SimpleMapWS;
import com.belrero.zhgs.webservice.UserWS;
import com.google.gson.reflect.TypeToken;
import com.qozix.tileview.TileView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Congestion overview: the schematic map coloured by the live traffic, its events, diversions and reports. */
@RunWith(RobolectricTestRunner.class)
public class SimpleMapActivityTest {
	@Before
	public void start() {
		AppHost.server();
	}

	@After
	public void stop() {
		// System properties are JVM-wide, so clearing this one keeps a server address from leaking
		// into the next test.
		System.clearProperty("zhgs.server");
	}

	/** The map's tile view once it shows the traffic colours and the event markers. */
	static TileView colouredMap(final View screen) throws Exception {
		// A one-element array lets the anonymous Callable hand the found view back, because it can
		// only read final locals.
		final TileView[] map = new TileView[1];
		assertTrue("the map was not coloured", AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup tile = (ViewGroup) screen.findViewById(R.id.llTile);
				// The tile container can still be empty while the map loads; null then simply
				// makes the poll try again.
				map[0] = tile.getChildCount() > 0 ? (TileView) tile.getChildAt(0) : null;
				// The map counts as coloured only once the TileView itself has child views;
				// runUntil gives this up to 30000 ms.
				return map[0] != null && map[0].getChildCount() > 0;
			}
		}, 30000));
		return map[0];
	}

	/** A finger's tap on the map at a point of the map's picture. */
	static void tapAt(TileView map, SimpleMapsPubMDL pub) {
		// Picture coordinates arrive as strings; scaling and subtracting the scroll gives the view
		// point, e.g. X "280" at scale 0.5 with scrollX 40 gives 280*0.5-40 = 100.
		float x = (float) (Integer.parseInt(pub.getX()) * map.getScale() - map.getScrollX());
		float y = (float) (Integer.parseInt(pub.getY()) * map.getScale() - map.getScrollY());
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap rather than a drag; the 500 ms
		// wait lets the screen react before the caller asserts.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.wait(500);
	}

	@Test
	public void tappingACongestedStretchShowsItsEventsAndOpensTheirDetail() throws Exception {
		MainActivity main = FirstRun.home();
		AppLauncher.tapCell(main, 0x10003);
		final SimpleMapActivity map = AppHost.follow(main);
		assertNotNull(map);
		TileView tiles = colouredMap(map.getWindow().getDecorView());
		// The event label is read only after the map is coloured, when its text has been filled.
		assertTrue(((TextView) map.findViewById(R.id.tvEvent)).getText().toString().startsWith("突发事件"));

		// the G60 stretch P11 carries the crash at K47
		tapAt(tiles, new SimpleMapPubDAL(map).SelectByPubCode("P11"));
		final ViewPager pager = (ViewPager) map.findViewById(R.id.pager);
		// The tap is handled once the pager is visible and holds at least one page; polled for up
		// to 10 s.
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getVisibility() == View.VISIBLE && pager.getAdapter().getCount() > 0;
			}
		}, 10000));
		// the stretch beside it, with the road works at K115, is within reach of the finger too; the nearest comes first
		assertEquals(2, pager.getAdapter().getCount());
		// eventViews holds the page views in pager order, so the current item's view is the page
		// the pager opened on.
		View page = map.eventViews.get(pager.getCurrentItem());
		assertEquals("诸暨段两车追尾", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("事故", ((TextView) page.findViewById(R.id.tvstatus)).getText().toString());

		page.findViewById(R.id.btnDetail).performClick();
		// The shadow records started intents instead of launching them, so each button is checked
		// by the intent it leaves behind.
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("eventid"));
		page.findViewById(R.id.btnLan).performClick();
		next = shadowOf(map).getNextStartedActivity();
		assertEquals(RoadDetailTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("roadoldid"));

		// a tap far from any event hides the pages again
		SimpleMapsPubMDL empty = new SimpleMapsPubMDL();
		empty.setX("600");
		empty.setY("600");
		tapAt(tiles, empty);
		assertEquals(View.GONE, pager.getVisibility());
	}

	@Test
	public void theDiversionMapsAndTheDriversReportsOpenFromTheMap() throws Exception {
		MainActivity main = FirstRun.home();
		// a driver has reported a jam
		UserMDL driver = JsonTransfer.fromJson(new UserWS().qqBinding("", "堵在萧山", "1", "openid-jam", "", "dev", "m", "9"),
				new TypeToken<UserMDL>() {
				}.getType());
		// The reporting account comes from qqBinding, parsed into UserMDL so its userid can file
		// the report.
		new UserWS().report("1006001", driver.getUserid(), "30.15", "120.27", "萧山收费站", "", "出口排队一公里");
		AppLauncher.tapCell(main, 0x10003);
		final SimpleMapActivity map = AppHost.follow(main);
		final TextView badge = (TextView) map.findViewById(R.id.tvNum);
		// The expected badge is whatever the server's totals give under Event3, so the test
		// follows the data rather than a fixed number.
		final String reported = new SimpleMapWS().getTotalIndices().getString("Event3");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getText().toString().equals(reported);
			}
		}, 10000));
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The report label embeds the same count as the badge.
		assertTrue(((TextView) map.findViewById(R.id.tvReport)).getText().toString().equals("车友报料" + reported + "宗"));
		map.findViewById(R.id.ivTofenliu).performClick();
		final FenLiuActivity fenliu = AppHost.follow(map);
		// The pull-to-refresh wrapper holds the real GridView, whose adapter appears only after
		// the list loads.
		final GridView grid = (GridView) ((com.belrero.widget.pulltorefresh.PullToRefreshGridView) fenliu.findViewById(R.id.gvList))
				.getRefreshableView();
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		}, 10000));
		// Clicking the first cell opens its diversion detail, followed from the list screen.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		FenLiuDetailActivity detail = AppHost.follow(fenliu);
		assertEquals("杭甬高速绍兴段分流示意", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tvFooter)).getText().toString().startsWith("绍兴收费站至上虞服务区车多缓行时"));

		// The title bar's right button leads to the reports list.
		map.getRightButton().performClick();
		UserReportActivity reports = AppHost.follow(map);
		final ListView list = (ListView) reports.findViewById(R.id.lvRoad);
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// rows from RoadDetailTabActivityTest gives the list's row adapter; the poll waits
				// until it holds any row.
				return RoadDetailTabActivityTest.rows(list).getCount() > 0;
			}
		}, 10000));
		// Row 0 is expected to be the report filed at the start, so the list puts the newest
		// first.
		View newest = RoadDetailTabActivityTest.rows(list).getView(0, null, list);
		assertEquals("堵在萧山", ((TextView) newest.findViewById(R.id.tvTitle)).getText().toString());
		// The content line joins a type word to the text that was reported.
		assertEquals("事故。出口排队一公里", ((TextView) newest.findViewById(R.id.tvContent)).getText().toString());
	}
}
