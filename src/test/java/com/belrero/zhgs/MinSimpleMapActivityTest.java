/*
 * Checks the minimal app flow from the home screen: it waits for GlobalData.isMinButtonVisible,
 * opens the minimal map, then the highway list, then one highway's events. Every step that loads
 * from the server is polled with AppHost.runUntil, with 10 s or 20 s timeouts. The map's look is
 * checked by SimpleMapActivityTest.colouredMap.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.zhgs.common.GlobalData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The minimal version: its cell when the server offers it, its map, its highway list and a highway's events. */
@RunWith(RobolectricTestRunner.class)
public class MinSimpleMapActivityTest {

	@Before
	public void start() {
		AppHost.server();
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
	}

	/**
	 * Polls up to 10 s for at least one row and hands back the same list, so it can wrap a lookup
	 * inline.
	 */
	private static ListView filled(final ListView list) throws Exception {
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		}, 10000));
		return list;
	}

	@Test
	public void theOfferedCellDownloadsTheMapAndListsAHighwaysEventsWithTheirStakes() throws Exception {
		MainActivity main = FirstRun.home();
		assertTrue("the server's offer never showed", AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The cell is tapped only after the server has turned this flag on.
				return GlobalData.isMinButtonVisible;
			}
		}, 10000));
		AppLauncher.tapCell(main, 0x1000a);
		// A one-element array lets the anonymous Callable store the activity it finds. follow is
		// retried on every poll for up to 20 s until it returns one.
		final MinSimpleMapActivity[] map = new MinSimpleMapActivity[1];
		final MainActivity home = main;
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				map[0] = AppHost.follow(home);
				return map[0] != null;
			}
		}, 20000));
		assertEquals("福建路况", ((TextView) map[0].findViewById(R.id.tvBaseTitle)).getText().toString());
		SimpleMapActivityTest.colouredMap(map[0].getWindow().getDecorView());
		// the badge counts the incidents and closures under way: three incidents and one closure
		final TextView badge = (TextView) map[0].findViewById(R.id.tvNum);
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getText().toString().equals("4");
			}
		}, 10000));
		assertEquals(View.VISIBLE, badge.getVisibility());

		map[0].getRightButton().performClick();
		MinHighwayListActivity roads = AppHost.follow(map[0]);
		ListView list = filled((ListView) roads.findViewById(R.id.listView));
		// Exactly four highways are expected; row 0 is then opened.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		MinEventActivity events = AppHost.follow(roads);
		assertNotNull(events);
		ListView rows = filled((ListView) events.findViewById(R.id.listView));
		View crash = null;
		// Collects every row's text as "a|b|…" so that a missing crash row fails with the whole
		// list in the message.
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			seen.append(((TextView) row.findViewById(R.id.tvSimpleContent)).getText()).append('|');
			if (((TextView) row.findViewById(R.id.tvSimpleContent)).getText().toString().startsWith("诸暨段两车追尾"))
				crash = row;
		}
		assertNotNull(seen.toString(), crash);
		assertEquals("事故", ((TextView) crash.findViewById(R.id.tvType)).getText().toString());
		// The stake is shown as the start and end mile posts joined by " ~ ", here 47+000 to
		// 49+000. The station line uses the same separator between two place names.
		assertEquals("47+000 ~ 49+000", ((TextView) crash.findViewById(R.id.tvStake)).getText().toString());
		assertEquals("诸暨服务区 ~ 诸暨收费站", ((TextView) crash.findViewById(R.id.tvStation)).getText().toString());
	}
}
