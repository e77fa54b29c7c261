/*
 * Checks the float button's menu from CityWeatherActivity. The menu helper taps the float button,
 * then one of the menu buttons, and reports which screen that tap started. btn1 and btn2 lead to
 * LoginActivity for a logged-out user and to BaoLiaoActivity and FeedBackActivity once a user is
 * set. btn3 opens the promotions popup, which needs GlobalData.topicData to be filled first. The
 * static GlobalData flags and the application user are reset before each test because they outlive
 * a single screen.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.gst.model.UserMDL;
import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The float button's menu on every screen: report, feedback (both for logged-in users) and the promotions popup. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	private StubServer server;
	private CityWeatherActivity screen;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// These static flags mark which screens are open, and one left true by an earlier test
		// would change where the menu buttons lead.
		GlobalData.isLoginActivity = false;
		GlobalData.isBaoLiaoActivity = false;
		GlobalData.isFeedbackActivity = false;
		// Cleared so the promotions test can tell when the articles have been loaded again.
		GlobalData.topicData = null;
		ZHGSApplication.getInstance_2().user = null;
		screen = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), CityWeatherActivity.class));
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
		ZHGSApplication.getInstance_2().user = null;
	}

	/** Opens the menu with a short tap on the float button, then taps one of its buttons. */
	private String menu(int button) throws Exception {
		View fab = screen.findViewById(R.id.btnBLMenu);
		long t = SystemClock.uptimeMillis();
		fab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		fab.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		AppHost.wait(900);
		screen.findViewById(button).performClick();
		AppHost.wait(900);
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void reportAndFeedbackAskALoggedOutUserToLogIn() throws Exception {
		assertEquals(LoginActivity.class.getName(), menu(R.id.btn1));
		assertEquals(LoginActivity.class.getName(), menu(R.id.btn2));
	}

	@Test
	public void aLoggedInUserReportsAndSendsFeedbackFromAnyScreen() throws Exception {
		// qqBinding against the stub returns a user as JSON, and Gson parses it into a UserMDL, so
		// the user is one the stub knows.
		UserMDL user = JsonTransfer.fromJson(new UserWS().qqBinding("", "车友", "1", "openid-fab", "", "dev", "m", "9"), new TypeToken<UserMDL>() {
		}.getType());
		ZHGSApplication.getInstance_2().user = user;
		assertEquals(BaoLiaoActivity.class.getName(), menu(R.id.btn1));
		assertEquals(FeedBackActivity.class.getName(), menu(R.id.btn2));
	}

	@Test
	public void thePromotionsPopupShowsTheNewestArticlesAndOpensOne() throws Exception {
		// The return value is ignored because btn3 shows a popup instead of starting an activity.
		menu(R.id.btn3);
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalData.topicData != null;
			}
		}, 10000));
		// The popup is read 2100 ms after the data arrives, not at once.
		AppHost.wait(2100);
		PopupWindow popup = app.getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		ViewPager pages = (ViewPager) app.getLatestPopupWindow().getContentView().findViewById(R.id.pager);
		// The stub serves three articles, one page each.
		assertEquals(3, pages.getAdapter().getCount());
		View first = pages.getChildAt(0);
		String title = ((TextView) first.findViewById(R.id.tvTitle)).getText().toString();
		// Clicking a page starts WebViewActivity with that page's title as the title extra.
		first.performClick();
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(title, article.getStringExtra("title"));
	}
}
