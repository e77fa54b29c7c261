/*
 * Walks one highway from the home screen to its detail screen and checks every page of
 * RoadDetailTabActivity: events and planned works, camera snapshots, the station diagram with its
 * station pages, following the road, and switching to another road. The checks run in a single
 * test because each step starts from the screen the previous step left. Data loads arrive
 * asynchronously, so most steps wait through until, which allows 15000 ms and names what failed to
 * appear. rows strips header wrappers so counts cover data rows only.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.fragment.DoubleEventFragment;
import com.belrero.zhgs.webservice.UserWS;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Browsing a highway: find it in the list, then its events, its cameras, its station diagram, and follow it. */
@RunWith(RobolectricTestRunner.class)
public class RoadDetailTabActivityTest {

	@Before
	public void start() {
		// AppHost.server() points the app at a stub server; stop clears that property and the
		// driver signed in late in the test.
		AppHost.server();
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		ZHGSApplication.getInstance_2().user = null;
	}

	/**
	 * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter whose
	 * count includes those views; unwrapping it leaves only the data rows, so checks like four
	 * highways are not thrown off.
	 */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static void until(String what, Callable<Boolean> done) throws Exception {
		assertTrue(what, AppHost.runUntil(done, 15000));
	}

	/** Chooses a day in the planned works' drop-down. */
	private static void pickDay(DoubleEventFragment events, int day) {
		events.getView().findViewById(R.id.llMore).performClick();
		PopupWindow days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) days.getContentView()).getChildAt(day).performClick();
	}

	@Test
	public void aHighwayFoundByNameShowsItsEventsCamerasAndStationsAndCanBeFollowed() throws Exception {
		MainActivity main = FirstRun.home();
		AppLauncher.tapCell(main, 0x10001);
		// follow returns the activity that the tap on main started.
		final QuickFindRoadActivity find = AppHost.follow(main);
		AppHost.wait(500);
		// Fragment 1 of the finder's pager holds the highway list.
		final ListView roads = (ListView) ((OptimalFragmentAdapter) ((ViewPager) find.findViewById(R.id.pager)).getAdapter()).getFragment(1)
				.getView().findViewById(R.id.lvRoad);
		until("no highways", new Callable<Boolean>() {
			public Boolean call() {
				return rows(roads).getCount() == 4;
			}
		});
		((EditText) find.findViewById(R.id.etSearch)).setText("杭甬");
		// Checked with no waiting: typing filters the list at once, leaving only G92.
		assertEquals(1, rows(roads).getCount());
		AppHost.wait(100);
		roads.performItemClick(roads.getChildAt(0), 0, 0);
		final RoadDetailTabActivity road = AppHost.follow(find);
		assertEquals("G92杭甬高速", ((TextView) road.findViewById(R.id.tvBaseTitle)).getText().toString());
		// The title bar's picker lists the same four highways for switching.
		final ListView picker = (ListView) road.findViewById(R.id.lvPullList);
		until("no highways to switch to", new Callable<Boolean>() {
			public Boolean call() {
				return picker.getCount() == 4;
			}
		});

		// page 0: the road's events
		final OptimalFragmentAdapter pages = (OptimalFragmentAdapter) ((ViewPager) road.findViewById(R.id.pager)).getAdapter();
		// Gives the detail screen's pager time to create its page fragments before they are read.
		AppHost.wait(1200);
		final DoubleEventFragment events = (DoubleEventFragment) pages.getFragment(0);
		// The events page has its own pager; its fragment 0 lists current events and fragment 1
		// lists planned works.
		final ListView eventList = (ListView) ((OptimalFragmentAdapter) ((ViewPager) events.getView().findViewById(R.id.pager)).getAdapter())
				.getFragment(0).getView().findViewById(R.id.listView);
		until("no events", new Callable<Boolean>() {
			public Boolean call() {
				return rows(eventList).getCount() > 0;
			}
		});
		View first = rows(eventList).getView(0, null, eventList);
		assertEquals("绍兴至上虞车多缓行", ((TextView) first.findViewById(R.id.tvRoadName)).getText().toString());

		// its planned works by day: tomorrow's, then a day without works lists none
		events.getView().findViewById(R.id.rbTrafficEvent).performClick();
		final ListView works = (ListView) ((OptimalFragmentAdapter) ((ViewPager) events.getView().findViewById(R.id.pager)).getAdapter())
				.getFragment(1).getView().findViewById(R.id.listView);
		// Entry 1 is the next day's, which has one work on the stub.
		pickDay(events, 1);
		until("no works tomorrow", new Callable<Boolean>() {
			public Boolean call() {
				return rows(works).getCount() == 1;
			}
		});
		assertEquals("余姚段护栏维修", ((TextView) rows(works).getView(0, null, works).findViewById(R.id.tvRoadName)).getText().toString());
		pickDay(events, 2);
		// Checked with no wait: choosing a day without works leaves the list empty.
		assertEquals(0, rows(works).getCount());

		// page 1: the snapshots of its two cameras
		road.findViewById(R.id.rbTrafficEvent).performClick();
		// Page 1 of the road's pager shows the camera grid.
		final GridView cameras = (GridView) pages.getFragment(1).getView().findViewById(R.id.lib_gvCCTV);
		until("no cameras", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the snapshots arrive, so that is tested before the
				// count.
				return cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2;
			}
		});
		String names = "";
		for (int i = 0; i < 2; i++)
			names += ((TextView) cameras.getAdapter().getView(i, null, cameras).findViewById(R.id.lib_tvCCTVName)).getText() + ";";
		// The two cameras may come in either order, so each name is looked up in the ";"-joined
		// string.
		assertTrue(names, names.contains("绍兴段摄像机;") && names.contains("余姚段摄像机;"));

		// page 2: the station diagram, both ways
		road.findViewById(R.id.rbOutLine).performClick();
		final View diagram = pages.getFragment(2).getView();
		until("no diagram", new Callable<Boolean>() {
			public Boolean call() {
				// The diagram's panel gets one child per station once loaded.
				return ((LinearLayout) diagram.findViewById(R.id.llMainPanle)).getChildCount() > 0;
			}
		});
		assertEquals("宁波方向", ((TextView) diagram.findViewById(R.id.tvStartCity)).getText().toString());
		assertEquals("杭州方向", ((TextView) diagram.findViewById(R.id.tvEndCity)).getText().toString());
		// a station's name opens the pages of the road's stations at that station
		LinearLayout stations = (LinearLayout) diagram.findViewById(R.id.llMainPanle);
		// Child 1 is the second station; its name sits in tvStationName1.
		TextView station = (TextView) stations.getChildAt(1).findViewById(R.id.tvStationName1);
		station.performClick();
		// A one-element array lets the Callable hand the dialog's view out, since the local
		// variables it uses must be final.
		final View[] dialog = new View[1];
		until("no station pages", new Callable<Boolean>() {
			public Boolean call() {
				// The station pages open as a dialog fragment tagged "dialogfragment"; a filled
				// page number shows the pages are loaded.
				dialog[0] = pages.getFragment(2).getFragmentManager().findFragmentByTag("dialogfragment").getView();
				return ((TextView) dialog[0].findViewById(R.id.pageNo)).length() > 0;
			}
		});
		assertEquals("绍兴收费站", station.getText().toString());
		// The second station in the diagram opens at page 2 of the road's 6 station pages.
		assertEquals("2/6", ((TextView) dialog[0].findViewById(R.id.pageNo)).getText().toString());

		// the star: signed out it asks for the login, signed in it follows the road
		road.getRightButton().performClick();
		// Signed out, the star only opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(road).getNextStartedActivity().getComponent().getClassName());
		final UserMDL user = JsonTransfer.fromJson(new UserWS().qqBinding("", "跑杭甬的", "1", "openid-road", "", "dev", "m", "9"),
				new TypeToken<UserMDL>() {
				}.getType());
		ZHGSApplication.getInstance_2().user = user;
		road.getRightButton().performClick();
		until("not followed", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		JSONArray followed = new UserWS().GetUserHighWayFav(user.getUserid()).getJSONArray("data");
		assertEquals(1, followed.length());
		// The followed road is stored with roadoldid "2".
		assertEquals("2", followed.getJSONObject(0).getString("roadoldid"));
		// the star again leaves it
		road.getRightButton().performClick();
		until("still followed", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls the server itself until the follow is gone.
				return new UserWS().GetUserHighWayFav(user.getUserid()).getJSONArray("data").length() == 0;
			}
		});

		// another highway from the picker: its diagram marks the station under traffic control
		int other = 0;
		// Finds the picker row whose item text names 甬台温.
		while (!String.valueOf(picker.getAdapter().getItem(other)).contains("甬台温"))
			other++;
		picker.performItemClick(null, other, other);
		final View[] controlled = new View[1];
		until("no 台州收费站 in the diagram", new Callable<Boolean>() {
			public Boolean call() {
				// The stations panel is reused for the new road, so it is scanned afresh until
				// 台州收费站 appears.
				for (int i = 0; i < stations.getChildCount(); i++)
					if ("台州收费站".equals(((TextView) stations.getChildAt(i).findViewById(R.id.tvStationName1)).getText().toString()))
						controlled[0] = stations.getChildAt(i);
				return controlled[0] != null;
			}
		});
		// its control "10": the first icon shown, the second hidden
		assertEquals(View.VISIBLE, controlled[0].findViewById(R.id.imgLeftControl1).getVisibility());
		// The second control icon is gone, not just invisible.
		assertEquals(View.GONE, controlled[0].findViewById(R.id.imgLeftControl2).getVisibility());
	}
}
