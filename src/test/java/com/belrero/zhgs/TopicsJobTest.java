/*
 * Exercises the topic and travel screens against a StubServer started for each test, whose address
 * is passed through the zhgs.server property. The home grid's topic cell carries an unread count.
 * Opening an unread topic card and resuming home should lower that count by one. The static
 * GlobalData lists are reset first, so every test loads its own topics. cards polls a pager page
 * until its card container has children and then returns that container.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.widget.HexagonItem;
import com.belrero.zhgs.widget.HexagonView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Topics and travel: the topic pages with their unread marks and the home grid's unread count, the travel page. */
@RunWith(RobolectricTestRunner.class)
public class TopicsJobTest {
	/**
	 * A new server for each test, stopped in stop().
	 */
	private StubServer server;

	@Before
	public void start() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// GlobalData's collections are static and survive between tests; emptying them and nulling
		// topicData makes the waits below see only this test's load.
		GlobalData.education.clear();
		GlobalData.hignwaynews.clear();
		GlobalData.activity.clear();
		GlobalData.announcement.clear();
		GlobalData.topicData = null;
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	private static HexagonItem topicCell(MainActivity main) {
		HexagonView grid = AppLauncher.findGrid(main.getWindow().getDecorView());
		// The topic cell is the first grid item whose src is ic_special; if no item matches,
		// AssertionError ends the test.
		for (int i = 0; i < grid.getChildCount(); i++)
			if ("ic_special".equals(grid.getItem(i).getSrc()))
				return grid.getItem(i);
		throw new AssertionError("no topic cell");
	}

	/** The cards of a card page, once loaded. */
	private static LinearLayout cards(TopicInfoActivity topics, final int page) throws Exception {
		// The adapter is kept so each page's fragment can be reached by index.
		final OptimalFragmentAdapter pages = (OptimalFragmentAdapter) ((android.support.v4.view.ViewPager) topics.findViewById(R.id.pager))
				.getAdapter();
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A fragment's view is null until it is created, so it is checked before its card
				// container is read.
				View v = pages.getFragment(page).getView();
				return v != null && ((ViewGroup) v.findViewById(R.id.llcon)).getChildCount() > 0;
			}
		}, 10000));
		return (LinearLayout) pages.getFragment(page).getView().findViewById(R.id.llcon);
	}

	@Test
	public void readingAnUnreadTopicTakesItOffTheHomeCount() throws Exception {
		// setup is followed by a window focus change, as a shown window would receive.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		final MainActivity main = home.get();
		// five topics are new to this device
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return topicCell(main).getNum() == 5;
			}
		}, 20000));
		// the home screen greets with the promotions, which the user closes
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalData.topicData != null;
			}
		}, 10000));
		// The popup is looked for only after a further 2100 ms.
		AppHost.wait(2100);
		PopupWindow promotions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(promotions.isShowing());
		// The promotions popup holds three pages, and ivXXX closes it.
		assertEquals(3, ((android.support.v4.view.ViewPager) promotions.getContentView().findViewById(R.id.pager)).getAdapter().getCount());
		promotions.getContentView().findViewById(R.id.ivXXX).performClick();
		assertTrue(!promotions.isShowing());

		// the first use's guide mask goes away with a tap
		View root = main.getWindow().getDecorView();
		// A tap in the middle of the window dismisses the mask.
		AppLauncher.tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
		// on this small screen the float button covers the topic cell's middle: tap its lower edge
		HexagonView grid = AppLauncher.findGrid(root);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getItem(i).getId() == 0x1001f) {
				View cell = grid.getChildAt(i);
				int[] at = new int[2];
				cell.getLocationInWindow(at);
				// The tap aims at 85% of the cell's height, e.g. a cell at window point (100,
				// 300), 200 wide and 180 high, is tapped at (200, 453).
				AppLauncher.tap(root, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() * 0.85f);
			}
		}
		TopicInfoActivity topics = AppHost.follow(main);
		((RadioButton) topics.findViewById(R.id.rbTrafficEvent)).setChecked(true);
		// Page 1 is read after the radio button selects it; this page holds one card.
		LinearLayout activities = cards(topics, 1);
		assertEquals(1, activities.getChildCount());
		View card = activities.getChildAt(0);
		assertEquals("冬季安全驾驶有奖问答", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
		// ivNew is visible while the card is unread.
		assertEquals(View.VISIBLE, card.findViewById(R.id.ivNew).getVisibility());
		card.performClick();
		Intent page = shadowOf(topics).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The card hands both its id and its title to the web page.
		assertEquals("3", page.getStringExtra("id"));
		assertEquals("冬季安全驾驶有奖问答", page.getStringExtra("title"));

		// back on the home grid one topic fewer is unread
		home.pause().resume();
		// The pause and resume above run the home screen's resume again, which re-reads the count:
		// 5 becomes 4.
		assertEquals(4, topicCell(main).getNum());
	}

	@Test
	public void theTravelPageOpensATravelArticle() throws Exception {
		// The travel screen is launched directly, without the home grid.
		TravelActivity travel = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), TravelActivity.class));
		final ViewGroup cards = (ViewGroup) travel.findViewById(R.id.llcon);
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cards.getChildCount() > 0;
			}
		}, 10000));
		// The server supplies exactly one travel card.
		assertEquals(1, cards.getChildCount());
		View card = cards.getChildAt(0);
		assertEquals("沿杭金衢看浙中风光", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
		card.performClick();
		Intent page = shadowOf(travel).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("6", page.getStringExtra("id"));
	}
}
