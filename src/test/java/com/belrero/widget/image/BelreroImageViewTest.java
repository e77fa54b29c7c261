/*
 * Checks that BelreroImageView downloads an image from a URL, shows it and keeps it, so a second
 * view with the same URL shows it at once without a second request, and that its full-screen mode
 * consumes the first back step before the activity finishes.
 */
package com.belrero.widget.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelreroImageViewTest {

	@Test
	public void downloadsOnceThenServesFromCache() throws Exception {
		// A 20 by 10 PNG lets the width of 20 identify the decoded image later.
		Bitmap source = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// Counts requests to the server; a one-element array lets the handler change it.
		final int[] hits = { 0 };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/snap.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				hits[0]++;
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/snap.png";
			FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			BelreroImageView first = new BelreroImageView(activity);
			activity.setContentView(first);
			first.setImageUrl(url);
			// Polls up to 50 times at 100 ms, about five seconds, while the download runs; idling
			// the main looper lets any work posted back to it run, which Robolectric does only
			// when asked.
			for (int i = 0; i < 50 && !(first.getImageView().getDrawable() instanceof BitmapDrawable); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(20, ((BitmapDrawable) first.getImageView().getDrawable()).getBitmap().getWidth());

			BelreroImageView second = new BelreroImageView(activity);
			second.setImageUrl(url);
			// No looper idling happens between setImageUrl and this check, so the image has to be
			// set straight from the cache; a hit count of 1 shows the server was not asked again.
			assertTrue(second.getImageView().getDrawable() instanceof BitmapDrawable);
			assertEquals(1, hits[0]);
		} finally {
			// Stopping the server in finally also releases the port when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void backClosesFullScreenBeforeFinishing() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BelreroImageView view = new BelreroImageView(activity);
		activity.setContentView(view);
		// After entering full screen, the first hideFullScreen is expected only to leave it; the
		// second, with nothing left to close, finishes the activity.
		view.toggleFillScreen();
		view.hideFullScreen(activity);
		assertFalse(activity.isFinishing());
		view.hideFullScreen(activity);
		assertTrue(activity.isFinishing());
	}
}
