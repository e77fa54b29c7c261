/*
 * Checks account-and-password sign-in against a StubServer that each test starts fresh. Each test
 * creates its account through UserWS, then drives LoginActivity and polls with AppHost.runUntil,
 * because sign-in finishes off the UI thread. The user, followed roads and login flag are static,
 * app-wide state, so stopServer resets them in addition to clearing the server property.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.gst.model.UserMDL;

import com.belrero.stubserver.StubServer;
import com.belrero.util.SecurityUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in with an account and password; QQ and WeChat can't sign anyone in on this device. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		// Points the app at this test's stub server; stopServer clears the property again.
		System.setProperty("zhgs.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
		// ZHGSApplication's user, GlobalData.favRoadId and isLoginActivity outlive the test, so
		// they are reset here.
		ZHGSApplication.getInstance_2().user = null;
		GlobalData.favRoadId.clear();
		GlobalData.isLoginActivity = false; // the login screen is left open; the next test is a new start
	}

	/** An account made the way the register screen makes it (password sent as its MD5). */
	static String account(String ucode, String password) throws Exception {
		// Calls Register with the password already MD5-encoded and returns the userid from the
		// response's data object. Tests use this to create an account before signing in.
		return new UserWS().Register("dev", ucode, SecurityUtil.EncoderByMd5(password), "phone", "9").getJSONObject("data")
				.getString("userid");
	}

	/**
	 * setup() takes the activity through creation to the resumed state before the fields are
	 * filled. The method returns right after the click without waiting, so callers poll for the
	 * outcome.
	 */
	private static LoginActivity logIn(String name, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.etName)).setText(name);
		((EditText) activity.findViewById(R.id.etPwd)).setText(password);
		activity.findViewById(R.id.btnLogin).performClick();
		return activity;
	}

	@Test
	public void theUserIsSignedInAndRememberedAndTheFollowedRoadsAreLoaded() throws Exception {
		String userid = account("13900002222", "secret1");
		// Follows road "2" on the server before sign-in, so the test can see that signing in loads
		// it into GlobalData.favRoadId.
		new UserWS().addUserHighWayFav(userid, "2");

		final LoginActivity activity = logIn("13900002222", "secret1");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing() && GlobalData.favRoadId.contains("2");
			}
		}, 10000));
		assertEquals(userid, ZHGSApplication.getInstance_2().user.getUserid());
		// The expected name "用户2222" takes the last four digits of the account 13900002222.
		assertEquals("用户2222", ZHGSApplication.getInstance_2().user.getUsername());
		// Being remembered means the userid is stored under "userid" in the app's default shared
		// preferences.
		assertEquals(userid, activity.getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0).getString("userid", ""));
	}

	@Test
	public void theNextStartSignsTheUserInAgainWithoutAsking() throws Exception {
		account("13900002222", "secret1");
		final LoginActivity activity = logIn("13900002222", "secret1");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}, 10000));

		ZHGSApplication.getInstance_2().user = null; // the app is closed and started again
		// The location is set before MainActivity starts, and the user must then reappear with
		// level "1" without the login screen.
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				UserMDL user = ZHGSApplication.getInstance_2().user;
				return user != null && "1".equals(user.getLevel());
			}
		}, 10000));
		View root = main.getWindow().getDecorView();
		AppLauncher.tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
		AppLauncher.tapCell(main, 0x10019);
		View centre = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("用户2222", ((TextView) centre.findViewById(R.id.tvName)).getText().toString());
		// "LV1/0经验值" combines the user's level "1" with 0 experience points.
		assertEquals("LV1/0经验值", ((TextView) centre.findViewById(R.id.tvExp)).getText().toString());
	}

	@Test
	public void aWrongPasswordKeepsTheScreenWithTheServersReason() throws Exception {
		account("13900002222", "secret1");
		final LoginActivity activity = logIn("13900002222", "secret2");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The toast carries the server's own reason, "密码错误", and the test waits up to 10 s
				// for it.
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		assertFalse(activity.isFinishing());
		assertNull(ZHGSApplication.getInstance_2().user);
	}

	@Test
	public void qqAndWeChatSignNobodyIn() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.ivQQ).performClick();
		// Gives the first button's effect time to settle before checking that nobody is signed in.
		AppHost.wait(500);
		assertNull(ZHGSApplication.getInstance_2().user);
		activity.findViewById(R.id.ivWeChat).performClick();
		// The second button shows only the install prompt toast, and the login screen stays open.
		assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(ZHGSApplication.getInstance_2().user);
	}
}
