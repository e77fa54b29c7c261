package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.PopupWindow;

import com.belrero.zhgs.webservice.EventWs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live map as a driving companion: the road ahead told while driving, the place search and the offline maps. */
@RunWith(RobolectricTestRunner.class)
public class NewRoadMapActivityTest {

	@Before
	public void start() {
		AppHost.server();
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
	}

	private static NewRoadMapActivity open() throws Exception {
		MainActivity main = FirstRun.home();
		AppLauncher.tapCell(main, 0x10002);
		return AppHost.follow(main);
	}

	/** A fix of the device, handed on by the location client at its next scan. */
	private static void drive(double lat, double lng) throws Exception {
		AppHost.locate(lat, lng);
		AppHost.wait(1600);
		AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);
	}

	/** What the road feed has told of the road ahead so far. */
	private static String told(NewRoadMapActivity map) {
		return new ArrayList<HashMap<String, String>>(map.broadcastContents).toString();
	}

	@Test
	public void drivingSouthOnG60ShowsTheRoadsStationsAndWithoutASpeechLicenceReadsNothingOfWhatLiesAhead() throws Exception {
		final NewRoadMapActivity map = open();
		// mile posts 20, 25 and 30 of the G60, southwards
		drive(30.0271, 120.2614);
		drive(29.9657, 120.2571);
		drive(29.9043, 120.2529);
		final ListView stations = (ListView) map.findViewById(R.id.lvHighway);
		final TextView news = (TextView) map.findViewById(R.id.tvNews);
		// the position goes up every 15 seconds; the feed tells of the message board ahead
		assertTrue("nothing told of the road ahead", AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AppHost.wait(100);
				return told(map).contains("前方情报板提示：前方施工 减速慢行");
			}
		}, 40000));
		assertTrue("no stations", AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return stations.getVisibility() == View.VISIBLE;
			}
		}, 10000));
		assertTrue(stations.getAdapter().getCount() > 0);
		// the stations are listed from the road's far end back to its start
		@SuppressWarnings("unchecked")
		HashMap<String, String> last = (HashMap<String, String>) stations.getAdapter().getItem(stations.getAdapter().getCount() - 1);
		assertEquals("1", last.get("arrawup"));
		// then of the crash ahead at K47; the speech SDK's licence does not hold, so its player does
		// not initialise: nothing is read and the news bar stays hidden and empty
		assertTrue(told(map), AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AppHost.wait(100);
				return told(map).contains("两车追尾");
			}
		}, 20000));
		AppHost.wait(500);
		assertEquals(View.GONE, map.findViewById(R.id.llTitle).getVisibility());
		assertEquals("", news.getText().toString());
		// past the Zhuji toll station the list marks the new station, and the feed goes on: Jinhua service area ahead
		drive(29.3455, 120.0755);
		assertTrue(told(map), AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AppHost.wait(100);
				return told(map).contains("金华服务区");
			}
		}, 20000));
		@SuppressWarnings("unchecked")
		HashMap<String, String> row = (HashMap<String, String>) stations.getAdapter().getItem(0);
		assertEquals("1004", row.get("startstation"));
	}

	@Test
	public void theEventLayerPutsTheEventsOnTheMapAndATappedOneOpensItsDetail() throws Exception {
		final NewRoadMapActivity map = open();
		JSONObject crash = new EventWs().eventById("101").getJSONArray("data").getJSONObject(0);
		// standing at the crash, the map centres there
		drive(crash.getDouble("coor_y"), crash.getDouble("coor_x"));
		map.findViewById(R.id.btnMenu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		final View eventLayer = menu.getContentView().findViewById(R.id.btn_mapmenu_event);
		eventLayer.performClick();
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return eventLayer.getVisibility() == View.VISIBLE;
			}
		}, 10000));
		AppHost.wait(500);
		View mapView = map.findViewById(R.id.mapView);
		AppLauncher.tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 5);
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("eventid"));
	}

	@Test
	public void aPlaceSearchListsTheFoundPlacesNearestFirstAndTheOfflineMapsOpen() throws Exception {
		final NewRoadMapActivity map = open();
		((EditText) map.findViewById(R.id.etSearch)).setText("加油站");
		map.findViewById(R.id.ivSearch).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(map).getNextStartedActivity();
				return next[0] != null;
			}
		}, 10000));
		assertEquals(BaiduSearchResultActivity.class.getName(), next[0].getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> found = (List<HashMap<String, String>>) next[0].getSerializableExtra("info");
		assertTrue(found.size() > 1);
		for (int i = 1; i < found.size(); i++)
			assertTrue(Double.parseDouble(found.get(i - 1).get("eet")) <= Double.parseDouble(found.get(i).get("eet")) + 0.01);
		for (HashMap<String, String> place : found)
			assertTrue(place.get("title"), place.get("title").contains("加油站"));
		BaiduSearchResultActivity result = AppHost.launch(next[0]);
		assertEquals(found.size(), ((ListView) result.findViewById(R.id.listView)).getAdapter().getCount());

		map.findViewById(R.id.btnCaer).performClick();
		assertEquals(OffLineMapActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
