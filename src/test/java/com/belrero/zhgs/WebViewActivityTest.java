/*
 * Robolectric tests that start the web view activity with title, id and mode extras and check the
 * URL its WebView last loaded. Before each test a stub HTTP server starts and its base URL goes
 * into the "zhgs.server" system property, so the expected pages sit under that address. Mode 0
 * with id "2" is expected to load /news/2.html, and mode 1 to load /shop.html.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belrero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private StubServer server;

	@Before
	public void startServer() {
		// The test never fixes a port; every expected URL is built from baseUrl().
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		// Clearing the setting keeps later tests in the same JVM from pointing at a server that
		// has stopped.
		System.clearProperty("zhgs.server");
		server.stop();
	}

	@Test
	public void aNewsItemOpensItsPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW).setClass(org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("title", "高速新闻").putExtra("id", "2").putExtra("mode", 0);
		// setup() takes the activity through create, start and resume, so the page load has
		// already been requested when it returns.
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// The shadow records the URL handed to the WebView without fetching it.
		assertEquals(server.baseUrl() + "/news/2.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("高速新闻", activity.getTitle());

	}

	@Test
	public void theShopModeOpensTheShopPage() {
		Intent intent = new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("title", "网上商城").putExtra("id", "").putExtra("mode", 1);
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

		WebView webView = (WebView) activity.findViewById(R.id.webView);
		assertEquals(server.baseUrl() + "/shop.html", shadowOf(webView).getLastLoadedUrl());
	}
}
