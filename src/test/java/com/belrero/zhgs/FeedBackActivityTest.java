/*
 * Drives the feedback screen end to end against a StubServer. Each test sets a logged-in user on
 * the application, opens the float menu on TravelActivity, taps its feedback button, then fills
 * and commits the advice field. The zhgs.server system property points the app's web calls at the
 * stub for the length of a test. The success case reads back the stub's recorded feedback map to
 * check the advice, the screen code and the user id. The failure case moves the property to a port
 * where nothing listens.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belrero.gst.model.UserMDL;
import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the float menu, sent with the code of the screen it was opened from. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	private StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// a new start of the app: no feedback screen open yet (a screen an earlier test left open sets it)
		GlobalData.isFeedbackActivity = false;
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
		// The user lives on the application object that every test reaches through getInstance_2,
		// so clearing it keeps a later test from starting logged in.
		ZHGSApplication.getInstance_2().user = null;
	}

	/** Opens the float menu on the travel screen and taps its feedback button. */
	private static Activity openFromTravel() throws Exception {
		// setup() takes the activity through create, start and resume, so its views and float
		// button are laid out before the touch events arrive.
		TravelActivity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
		tapFeedback(travel);
		return AppHost.follow(travel);
	}

	/**
	 * An ACTION_DOWN and an ACTION_UP 50 ms apart at (5, 5) make a short tap that opens the menu.
	 * The 1000 ms wait lets the menu's buttons appear before btn2, the feedback entry, is clicked.
	 */
	private static void tapFeedback(Activity screen) {
		View menu = screen.findViewById(R.id.btnBLMenu);
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.wait(1000);
		screen.findViewById(R.id.btn2).performClick();
	}

	private static void send(final Activity feedback, String text) throws Exception {
		((EditText) feedback.findViewById(R.id.etFeedback)).setText(text);
		feedback.findViewById(R.id.btnCommit).performClick();
	}

	@Test
	public void theAdviceReachesTheServerWithTheScreenItCameFrom() throws Exception {
		UserMDL user = new UserMDL();
		// LoginActivityTest.account registers the account on the stub, and its result is used as
		// the user id that the feedback must carry.
		user.setUserid(LoginActivityTest.account("13900004444", "secret1"));
		ZHGSApplication.getInstance_2().user = user;

		final Activity feedback = openFromTravel();
		assertTrue(feedback instanceof FeedBackActivity);
		send(feedback, "沿途旅游的图片打不开");
		// The commit completes asynchronously, so the success toast is polled for up to 10000 ms
		// instead of being read at once.
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// After a successful send the advice field is emptied.
		assertEquals("", ((EditText) feedback.findViewById(R.id.etFeedback)).getText().toString());
		assertEquals(1, server.feedback().size());
		Map<String, Object> sent = server.feedback().get(0);
		assertEquals("沿途旅游的图片打不开", sent.get("advice"));
		// The feedback carries the code of the screen the menu was opened on, here TravelActivity.
		assertEquals("1020008", sent.get("code"));
		assertEquals(user.getUserid(), sent.get("userid"));
	}

	@Test
	public void emptyAdviceIsNotSentAndAnUnreachableServerIsReported() throws Exception {
		UserMDL user = new UserMDL();
		user.setUserid(LoginActivityTest.account("13900004444", "secret1"));
		ZHGSApplication.getInstance_2().user = user;
		final Activity feedback = openFromTravel();
		// An empty advice is refused before any request is made, so its prompt toast can be read
		// without polling.
		send(feedback, "");
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

		// The next commit goes to loopback port 1, where the connection is refused, so the error
		// toast is expected.
		System.setProperty("zhgs.server", "http://127.0.0.1:1");
		send(feedback, "有问题");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提交出错".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// On failure the typed text is kept, and the stub's count of 0 shows that neither commit
		// reached it.
		assertEquals("有问题", ((EditText) feedback.findViewById(R.id.etFeedback)).getText().toString());
		assertEquals(0, server.feedback().size());
	}
}
