/*
 * Checks the settings screen and the screens its list opens: offline maps of cities, the global
 * switches, about and the user terms. Each test builds a fresh SettingActivity against its own
 * StubServer, and row opens a settings row and returns the activity it started. Offline map tests
 * read the city list and the download manager list from the same pager by adapter type and follow
 * download progress through the live item maps, whose "km" and "ratio" entries change as downloads
 * run. GlobalData's switches are static and shared, so they are set on before each test and set
 * back after it.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.adapter.OfflineAdapter;
import com.belrero.zhgs.adapter.OfflineDownloadManagerAdapter;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.GlobalData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: offline maps of Zhejiang's cities, the switches, about and the user terms. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private StubServer server;
	/**
	 * Built anew in each test's setup after the switches are reset.
	 */
	private SettingActivity settings;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// as the first start of the app sets them
		GlobalData.isBroadcast = true;
		GlobalData.isButtonVisive = true;
		// setup runs the activity through its start-up, so the switch values must be set before
		// this line.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
		// The switch test turns these off; restoring them keeps later tests from starting with the
		// button hidden.
		GlobalData.isBroadcast = true;
		GlobalData.isButtonVisive = true;
	}

	private Activity row(int position) throws Exception {
		ListView rows = (ListView) settings.findViewById(R.id.lvRoad);
		// getChildAt needs the row laid out; position 0 is offline maps, 1 about, 2 terms and 3
		// the switches.
		rows.performItemClick(rows.getChildAt(position), position, position);
		return AppHost.follow(settings);
	}

	private static ListView page(Activity offline, Class<?> adapter) {
		ViewPager pager = (ViewPager) offline.findViewById(R.id.pager);
		// Pages are matched by adapter type, not by position, and each pager child is cast to a
		// ListView.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (adapter.isInstance(((ListView) pager.getChildAt(i)).getAdapter()))
				return (ListView) pager.getChildAt(i);
		throw new AssertionError("no page with " + adapter.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> item(ListView list, int position) {
		return (Map<String, String>) list.getAdapter().getItem(position);
	}

	@Test
	public void aCitysMapDownloadsToTheEndAndIsNotFetchedTwice() throws Exception {
		Activity offline = row(0);
		assertTrue(offline instanceof OffLineMapActivity);
		final ListView cities = page(offline, OfflineAdapter.class), manager = page(offline, OfflineDownloadManagerAdapter.class);
		assertTrue(cities.getAdapter().getCount() > 0);
		// Picks the first city whose ratio is "0", one not downloaded yet; pick stays -1 if every
		// city is downloaded.
		int pick = -1;
		for (int i = 0; i < cities.getAdapter().getCount() && pick < 0; i++)
			if ("0".equals(item(cities, i).get("ratio")))
				pick = i;
		Map<String, String> city = item(cities, pick);
		assertTrue(city.get("name").endsWith("市"));
		int managed = manager.getAdapter().getCount();

		cities.performItemClick(null, pick, pick);
		// Choosing a city moves the pager to the manager page and adds one entry at the end.
		assertEquals(1, ((ViewPager) offline.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(managed + 1, manager.getAdapter().getCount());
		final Map<String, String> download = item(manager, managed);
		assertEquals(city.get("name"), download.get("name"));
		assertEquals("正在下载", download.get("km"));
		AppHost.wait(1000);
		// After a second it is not yet complete, so the download advances over time.
		assertNotEquals("100", download.get("ratio"));
		// The item map is the one the adapter updates, so its "km" turns to "100%" when done; each
		// poll waits a second, within 15000 ms.
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AppHost.wait(1000);
				return "100%".equals(download.get("km"));
			}
		}, 15000));
		// The city's own entry is marked complete too.
		assertEquals("100", city.get("ratio"));

		cities.performItemClick(null, pick, pick);
		// A downloaded city is refused with a toast and no new entry.
		assertEquals("当前城市已下载", ShadowToast.getTextOfLatestToast());
		assertEquals(managed + 1, manager.getAdapter().getCount());

		// A long press asks for confirmation; the positive button removes the entry.
		manager.getOnItemLongClickListener().onItemLongClick(manager, null, managed, managed);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.wait(100);
		assertEquals(managed, manager.getAdapter().getCount());
		// After removal the city shows its size again in "km".
		assertEquals(city.get("size"), city.get("km"));
	}

	@Test
	public void aSecondCityWaitsForTheFirstAndThenDownloads() throws Exception {
		Activity offline = row(0);
		ListView cities = page(offline, OfflineAdapter.class), manager = page(offline, OfflineDownloadManagerAdapter.class);
		int first = -1, second = -1;
		// Takes the first two cities not yet downloaded.
		for (int i = 0; i < cities.getAdapter().getCount() && second < 0; i++)
			if ("0".equals(item(cities, i).get("ratio"))) {
				if (first < 0)
					first = i;
				else
					second = i;
			}
		int managed = manager.getAdapter().getCount();
		cities.performItemClick(null, first, first);
		cities.performItemClick(null, second, second);
		final Map<String, String> running = item(manager, managed), waiting = item(manager, managed + 1);
		assertEquals("正在下载", running.get("km"));
		// Only one downloads at a time; the second one waits.
		assertEquals("等待下载", waiting.get("km"));
		cities.performItemClick(null, second, second);
		// Choosing the waiting city again only repeats its status in a toast.
		assertEquals("等待下载", ShadowToast.getTextOfLatestToast());
		assertEquals(managed + 2, manager.getAdapter().getCount());

		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AppHost.wait(1000);
				// The second leaves its waiting state once the first reaches 100%.
				return "100%".equals(running.get("km")) && !"等待下载".equals(waiting.get("km"));
			}
		}, 15000));
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AppHost.wait(1000);
				return "100%".equals(waiting.get("km"));
			}
		}, 15000));
		// The second city is marked complete in the city list too.
		assertEquals("100", item(cities, second).get("ratio"));
	}

	@Test
	public void switchingTheFloatButtonOffHidesItAndIsKept() throws Exception {
		Activity switches = row(3);
		assertTrue(switches instanceof GlobalSettingActivity);
		switches.findViewById(R.id.togButton).performClick();
		// The float button hides as soon as the switch is tapped.
		assertEquals(View.GONE, switches.findViewById(R.id.btnBLMenu).getVisibility());
		switches.findViewById(R.id.togAsk).performClick();
		// Both switches are stored as "0" in the default preferences.
		assertEquals("0", switches.getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0).getString("isButtonVisive", ""));
		assertEquals("0", switches.getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0).getString("isBroadcast", ""));

		Activity about = row(1);
		// The hidden button stays hidden on a screen opened afterwards.
		assertEquals(View.GONE, about.findViewById(R.id.btnBLMenu).getVisibility());
	}

	@Test
	public void aboutAndTheTermsOpenTheirPages() throws Exception {
		Activity about = row(1);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.textView6)).getText().toString());
		about.findViewById(R.id.tvLink).performClick();
		Activity link = AppHost.follow(about);
		assertTrue(link instanceof WebViewDetailActivity);
		String url = shadowOf((WebView) link.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "/about.html", url);
		// The page is fetched straight from the server to check it holds the about text.
		assertTrue(page(url).contains("关于我们"));

		Activity terms = row(2);
		assertTrue(terms instanceof SerivceTermActivity);
		WebView page = (WebView) terms.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/term.htm", shadowOf(page).getLastLoadedUrl());
		// The asset exists and its first byte is above zero; read gives -1 for an empty file.
		assertTrue(terms.getAssets().open("term.htm").read() > 0);
	}

	/** The page a web view gets at an address. */
	private static String page(String url) throws Exception {
		// The "\\A" delimiter makes the Scanner return the whole body as one token, and the
		// response must be 200. An empty body makes next throw, and the connection is closed in
		// finally either way.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			assertEquals(200, c.getResponseCode());
			return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} finally {
			c.disconnect();
		}
	}
}
