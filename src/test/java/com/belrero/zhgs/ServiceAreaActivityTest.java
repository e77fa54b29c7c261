/*
 * Exercises the service area screens against a fresh StubServer, with the device placed at
 * AppHost's fixed coordinates so the nearby list has a centre. One test goes from the services
 * home to the areas list, switches it from nearby areas to one road's areas, opens an area and
 * checks its three pages: introduction, pictures and news. The other filters areas by a keyword.
 * Every load is asynchronous, so counts are waited for through until and rows rather than read at
 * once.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.stubserver.StubServer;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Service areas: from the services home to a service area's introduction, pictures and news. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAreaActivityTest {
	/**
	 * Started and stopped around each test; page addresses are checked against its baseUrl.
	 */
	private StubServer server;

	@Before
	public void start() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// The nearby list is sorted from this location.
		AppHost.locate(AppHost.LAT, AppHost.LNG);
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	/**
	 * Fails the test unless the condition holds within 10000 ms.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		assertTrue(AppHost.runUntil(done, 10000));
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvName)).getText().toString();
	}

	/**
	 * Also needs the list visible and its adapter set, so a hidden or not yet filled list cannot
	 * pass.
	 */
	private static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		};
	}

	/**
	 * Page fragments of the detail screen's pager; the fragment must have been created, or getView
	 * gives null.
	 */
	private static View page(ServiceDetailActivity detail, int page) {
		OptimalFragmentAdapter pages = (OptimalFragmentAdapter) ((android.support.v4.view.ViewPager) detail.findViewById(R.id.pager)).getAdapter();
		return pages.getFragment(page).getView();
	}

	@Test
	public void aServiceAreaOfARoadShowsItsIntroductionPicturesAndNews() throws Exception {
		final Highwayservice home = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), Highwayservice.class));
		until(new Callable<Boolean>() {
			public Boolean call() {
				// A filled title shows the home screen's data has arrived.
				return ((TextView) home.findViewById(R.id.tvTitle)).getText().length() > 0;
			}
		});
		GridView menu = (GridView) home.findViewById(R.id.gvHS);
		// The first menu cell opens the service areas list.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		ServiceAreaActivity areas = AppHost.follow(home);

		// first the service areas near the device, nearest first
		final ListView list = (ListView) areas.findViewById(R.id.lvList);
		// Five areas near the device, with 诸暨服务区 the nearest.
		until(rows(list, 5));
		Button which = (Button) areas.findViewById(R.id.btnServiceName);
		assertEquals("附近服务区", which.getText().toString());
		assertEquals("诸暨服务区", name(list, 0));

		// then those of one road
		which.performClick();
		// The button brings up the list of roads in place of the areas.
		final ListView roads = (ListView) areas.findViewById(R.id.lvService);
		assertEquals(View.VISIBLE, roads.getVisibility());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return roads.getAdapter().getCount() > 0;
			}
		});
		int row = 0;
		// Roads may come in any order, so the row for 杭甬高速 is searched for by name.
		while (!"杭甬高速".equals(((TextView) roads.getAdapter().getView(row, null, roads).findViewById(R.id.tvName)).getText().toString()))
			row++;
		roads.performItemClick(roads.getAdapter().getView(row, null, roads), row, row);
		// That road has a single service area.
		until(rows(list, 1));
		// The button now shows the chosen road, not the nearby choice.
		assertEquals("杭甬高速", which.getText().toString());
		assertEquals("上虞服务区", name(list, 0));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final ServiceDetailActivity detail = AppHost.follow(areas);
		assertEquals("上虞服务区", detail.getTitle().toString());

		WebView intro = (WebView) page(detail, 0).findViewById(R.id.webtrafficnews);
		// The introduction is a server page named by the area's id.
		assertEquals(server.baseUrl() + "/service/2003.html", shadowOf(intro).getLastLoadedUrl());

		detail.findViewById(R.id.rbTrafficEvent).performClick();
		// Lets the pager settle on page 1 before its fragment is read.
		AppHost.wait(300);
		final View pics = page(detail, 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				OptimalFragmentAdapter kinds = (OptimalFragmentAdapter) ((android.support.v4.view.ViewPager) pics.findViewById(R.id.pager)).getAdapter();
				Fragment dishes = kinds.getFragment(0);
				// The pictures page has its own pager of picture kinds; kind 0's grid must be
				// created and hold 2 pictures.
				return dishes.getView() != null
						&& ((PullToRefreshGridView) dishes.getView().findViewById(R.id.gvList)).getRefreshableView().getAdapter().getCount() == 2;
			}
		});

		detail.findViewById(R.id.rbBroadcast).performClick();
		AppHost.wait(300);
		final LinearLayout news = (LinearLayout) page(detail, 2).findViewById(R.id.llcon);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// One news item for this area.
				return news.getChildCount() == 1;
			}
		});
		View item = news.getChildAt(0);
		assertEquals("服务区新增充电桩", ((TextView) item.findViewById(R.id.tvTitle)).getText().toString());
		item.performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Tapping the item opens WebViewActivity with the item's id "8" as an extra.
		assertEquals("8", page.getStringExtra("id"));
	}

	@Test
	public void aKeywordFindsServiceAreasByName() throws Exception {
		ServiceAreaActivity areas = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), ServiceAreaActivity.class));
		ListView list = (ListView) areas.findViewById(R.id.lvList);
		until(rows(list, 5));
		EditText search = (EditText) areas.findViewById(R.id.etSearch);
		search.setText("金华");
		// The search runs on an Enter key-down, not on typing alone.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Only 金华服务区 matches the keyword.
		until(rows(list, 1));
		assertEquals("金华服务区", name(list, 0));
	}
}
