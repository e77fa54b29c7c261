/*
 * Drags a home-grid cell to a blank cell with a long press and checks that the move survives a new
 * MainActivity instance. It also checks that the cell still opens its screen there and that
 * Settings' reset puts it back. The helpers find a cell's index by item id and its on-screen
 * centre, and they send the raw touch sequence to the window's decor view. The second activity is
 * paused while SettingActivity resets, then resumed to show the restored layout.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.widget.HexagonItem;
import com.belrero.zhgs.widget.HexagonView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Rearrange the home grid by long-press and drag; the layout is kept until Settings ▸ 重置首页. */
@RunWith(RobolectricTestRunner.class)
public class HomeLayoutTest {
	/**
	 * Item id of the cell that is moved. Tapping it opens SimpleMapActivity.
	 */
	private static final int CONGESTION = 0x10003;
	private StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		AppHost.locate(AppHost.LAT, AppHost.LNG);
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	private static HexagonView grid(MainActivity main) {
		return AppLauncher.findGrid(main.getWindow().getDecorView());
	}

	/**
	 * Returns -1 when no child carries the id.
	 */
	private static int indexOf(HexagonView grid, int id) {
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getItem(i).getId() == id)
				return i;
		return -1;
	}

	/** A blank cell that lies fully on the screen. */
	private static int blankOnScreen(MainActivity main) {
		HexagonView grid = grid(main);
		View root = main.getWindow().getDecorView();
		for (int i = 1; i < grid.getChildCount(); i++) {
			HexagonItem item = grid.getItem(i);
			int[] at = centre(grid.getChildAt(i));
			if ("unsoal".equals(item.getSrc()) && TextUtils.isEmpty(item.getCenterres()) && at[0] > 0 && at[1] > 0
					&& at[0] < root.getWidth() && at[1] < root.getHeight())
				return i;
		}
		throw new AssertionError("no blank cell on screen");
	}

	/**
	 * Window coordinates of the top-left corner plus half the width and height. For example, a 100
	 * × 80 cell at (40, 300) gives (90, 340).
	 */
	private static int[] centre(View cell) {
		int[] at = new int[2];
		cell.getLocationInWindow(at);
		return new int[] { at[0] + cell.getWidth() / 2, at[1] + cell.getHeight() / 2 };
	}

	/** A finger's long press on one cell, dragged onto another and lifted there. */
	private static void drag(MainActivity main, int from, int to) {
		View root = main.getWindow().getDecorView();
		int[] a = centre(grid(main).getChildAt(from)), b = centre(grid(main).getChildAt(to));
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
		AppHost.wait(1000);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, b[0], b[1], 0));
		AppHost.wait(500);
	}

	@Test
	public void aDraggedCellKeepsItsNewPlaceAndWorksThereUntilTheHomeIsReset() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = first.get();
		View root = main.getWindow().getDecorView();
		AppLauncher.tap(root, root.getWidth() / 2f, root.getHeight() / 2f); // the first-use guide over the grid
		int from = indexOf(grid(main), CONGESTION), to = blankOnScreen(main);
		drag(main, from, to);
		assertEquals(CONGESTION, grid(main).getItem(to).getId());
		assertNotEquals(CONGESTION, grid(main).getItem(from).getId());
		// Destroying the first instance means the second one can only know the new place from what
		// was saved.
		first.pause().stop().destroy();

		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity again = second.get();
		assertEquals(to, indexOf(grid(again), CONGESTION));
		// the cells and one floating copy, however many drags
		drag(again, to, from);
		assertEquals(128, grid(again).getChildCount());
		AppLauncher.tapCell(again, CONGESTION);
		assertEquals(SimpleMapActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		second.pause();
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.lvRoad);
		// Item 4 of the settings list is 重置首页. The poll waits 100 ms on each check until its
		// success toast shows.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AppHost.wait(100);
				return "重置成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// Resuming reloads the layout, so the congestion cell is back at its first index.
		second.resume();
		assertEquals(from, indexOf(grid(again), CONGESTION));
	}
}
