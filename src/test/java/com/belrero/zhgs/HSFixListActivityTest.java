package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.belrero.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Repair: the repair shops near the device (HSFixListActivity) and one of them on the map
 * (HSFixDetailActivity), with its call and navigation buttons; navigation stops at the navi stand-in,
 * which refuses the app key.
 */
@RunWith(RobolectricTestRunner.class)
public class HSFixListActivityTest {
	private StubServer server;

	@Before
	public void start() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// a phone with its storage mounted, where the navi engine starts
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.locate(AppHost.LAT, AppHost.LNG);
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger's tap on a view at x, y of the view. */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.wait(100);
	}

	@Test
	public void theNearestRepairShopOpensOnTheMapWhereItCanBeCalledButNotNavigatedTo() throws Exception {
		// Xiaoshan, nearer the shop that the search lists second
		AppHost.locate(30.18, 120.27);
		Highwayservice home = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), Highwayservice.class));
		GridView menu = (GridView) home.findViewById(R.id.gvHS);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		HSFixListActivity shops = AppHost.follow(home);
		final ListView list = (ListView) shops.findViewById(R.id.lvRoad);
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		}, 10000));
		// the repair shops of the device's city, nearest first
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("萧山通达汽修厂", text(first, R.id.tvTitle));
		assertEquals("杭州西湖汽车维修中心", text(list.getAdapter().getView(1, null, list), R.id.tvTitle));

		list.performItemClick(first, 0, 0);
		final HSFixDetailActivity detail = AppHost.follow(shops);
		View screen = detail.getWindow().getDecorView();
		assertEquals("萧山通达汽修厂", text(screen, R.id.tvName));
		assertEquals("0571-82630104", text(screen, R.id.tvPhone));
		assertEquals("杭州市萧山区通惠路18号", text(screen, R.id.tvAddress));

		// the call button works before the marker is tapped
		detail.findViewById(R.id.btnPhone).performClick();
		assertEquals("tel:0571-82630104", shadowOf(detail).getNextStartedActivity().getDataString());

		// the shop's marker sits in the middle of the map: a tap opens its window
		MapView map = (MapView) detail.findViewById(R.id.mapView);
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 10);
		detail.findViewById(R.id.btnPhone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0571-82630104", dial.getDataString());

		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.mLocation != null;
			}
		}, 5000));
		detail.findViewById(R.id.btnNavi).performClick();
		AppHost.wait(500);
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
