package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belrero.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Route planning (RouteSearchActivty, opened by the assistant's route answers): the driving route between two
 * places, and its navigation button, which stops at the navi stand-in that refuses the app key.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchActivtyTest {
	private StubServer server;

	@Before
	public void start() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// a phone with its storage mounted, where the navi engine starts
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	private static RouteSearchActivty open(String from, String to) throws Exception {
		return AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), RouteSearchActivty.class)
				.putExtra("startname", from).putExtra("endname", to));
	}

	@Test
	public void theRouteIsDrawnButNavigationStopsAtTheRefusedKey() throws Exception {
		final RouteSearchActivty route = open("杭州", "宁波");
		assertEquals("杭州到宁波", route.getTitle().toString());
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return route.start != null;
			}
		}, 10000));
		// the map shows the whole route: its middle lies between the two cities
		LatLng middle = ((MapView) route.findViewById(R.id.mapView)).getMap().getMapStatus().target;
		assertTrue(middle.toString(), middle.longitude > 120.1 && middle.longitude < 121.6 && middle.latitude > 29.8 && middle.latitude < 30.3);

		ShadowToast.reset();
		route.getRightButton().performClick();
		AppHost.wait(500);
		assertFalse(ShadowToast.showedToast("正在规划路线"));
		assertNull(shadowOf(route).getNextStartedActivity());
	}

	@Test
	public void aPlaceThatCannotBeFoundGivesNoRoute() throws Exception {
		final RouteSearchActivty route = open("杭州", "不存在的地方");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("抱歉，未找到结果");
			}
		}, 10000));
		route.getRightButton().performClick();
		assertTrue(ShadowToast.showedToast("正在规划路线"));
	}
}
