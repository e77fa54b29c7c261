/*
 * Walks the traffic-weather screens: the city list in CityWeatherActivity, the places of one city
 * in SecondaryCityWeatherActivity, and one place's days in CityWeatherDetailActivity. Each step
 * clicks a list row and follows the activity it started. A second test checks that the home
 * hexagon grid shows the city of a given location and opens the weather list. List rows are built
 * straight from the adapters, and forecast rows are found by their day label, so no layout pass is
 * needed.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.widget.HexagonItem;
import com.belrero.zhgs.widget.HexagonView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Traffic weather: the cities, the places of one city, the three-day forecast of one place. */
@RunWith(RobolectricTestRunner.class)
public class CityWeatherJobTest {
	private StubServer server;

	@Before
	public void start() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	/**
	 * Assumes the adapter is already set; only its count is waited on.
	 */
	private static ListView filled(final ListView list) throws Exception {
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		}, 10000));
		return list;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aPlaceOfACityShowsItsThreeDayForecast() throws Exception {
		CityWeatherActivity cities = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), CityWeatherActivity.class));
		ListView list = filled((ListView) cities.findViewById(R.id.listView));
		// getView with a null convertView builds a new row from the adapter rather than reading
		// one laid out on screen.
		View hangzhou = list.getAdapter().getView(0, null, list);
		assertEquals("杭州", text(hangzhou, R.id.tvCityName));
		assertEquals("晴", text(hangzhou, R.id.tvWeather));
		assertEquals("8~16℃", text(hangzhou, R.id.tvTempter));
		// The row view, its position 0 and id 0 are handed to the list's item click.
		list.performItemClick(hangzhou, 0, 0);

		SecondaryCityWeatherActivity places = AppHost.follow(cities);
		list = filled((ListView) places.findViewById(R.id.listView));
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 of the three places is expected to be 萧山区.
		View xiaoshan = list.getAdapter().getView(2, null, list);
		assertEquals("萧山区", text(xiaoshan, R.id.tvCityName));
		list.performItemClick(xiaoshan, 2, 2);

		CityWeatherDetailActivity detail = AppHost.follow(places);
		assertEquals("萧山区", text(detail.getWindow().getDecorView(), R.id.tvBaseTitle));
		// Each forecast day reuses tvCityName for its label, which findDay keys on.
		View tomorrow = findDay(detail.getWindow().getDecorView(), "明天");
		assertEquals("多云", text(tomorrow, R.id.tvWeather));
		assertEquals("10~16℃", text(tomorrow, R.id.tvTempter));
		assertEquals("小雨", text(findDay(detail.getWindow().getDecorView(), "后天"), R.id.tvWeather));
	}

	@Test
	public void theHomeLocationCellShowsTheDevicesCityAndOpensTheWeather() throws Exception {
		// Set before MainActivity starts, so the grid's location cell resolves these coordinates
		// to 宁波市.
		AppHost.locate(29.87, 121.55);
		final MainActivity main = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
		final HexagonView grid = AppLauncher.findGrid(main.getWindow().getDecorView());
		// Waits for the lookup to fill the cell's text, up to 10 seconds.
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "宁波市".equals(cell(grid).getText());
			}
		}, 10000));
		View root = main.getWindow().getDecorView();
		// the first use's guide mask goes away with a tap
		AppLauncher.tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
		// The same cell id that cell looks up is tapped here.
		AppLauncher.tapCell(main, 0x10016);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CityWeatherActivity.class.getName(), next.getComponent().getClassName());
	}

	private static HexagonItem cell(HexagonView grid) {
		// Children are read through getItem by index. A grid without the cell fails with an
		// AssertionError instead of returning null.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getItem(i).getId() == 0x10016)
				return grid.getItem(i);
		throw new AssertionError("no location cell");
	}

	/** The forecast row whose day label is {@code day}. */
	private static View findDay(View v, String day) {
		// findViewById on a group searches every descendant. The parent check keeps only the group
		// that holds the label directly; without it the decor view itself would match whenever the
		// screen's first tvCityName read 明天.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			View label = g.findViewById(R.id.tvCityName);
			if (label != null && label.getParent() == g && day.equals(((TextView) label).getText().toString()))
				return g;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findDay(g.getChildAt(i), day);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
