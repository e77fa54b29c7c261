/*
 * Resets a forgotten password against a StubServer. Setup registers 13900003333 with oldpass,
 * opens ForgetPwdActivity, enters the number, requests a code and waits for the code-sent toast,
 * so the stub has a code on record. The tests read that code back with textedCode and submit it
 * with the new passwords. Real logins through UserWS then check which password the account
 * accepts.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.zhgs.webservice.UserWS;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password with the texted code, then back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
	private StubServer server;
	private ForgetPwdActivity activity;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// The account must exist before a code can be texted to it, and oldpass is the baseline
		// that the failure test checks is still valid.
		LoginActivityTest.account("13900003333", "oldpass");
		activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.etName)).setText("13900003333");
		activity.findViewById(R.id.btnGetCode).performClick();
		// The request is asynchronous, and textedCode is only meaningful once this toast has
		// shown.
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	private void submit(String code, String password, String again) {
		((EditText) activity.findViewById(R.id.etCode)).setText(code);
		((EditText) activity.findViewById(R.id.etPwdNew)).setText(password);
		((EditText) activity.findViewById(R.id.etPwdOK)).setText(again);
		activity.findViewById(R.id.btnRegister).performClick();
	}

	private static boolean logsIn(String password) throws Exception {
		// The app sends the MD5 of the password, so the check logs in the same way. GetJsonStatu
		// turns the reply's status into the result.
		return JsonUtil.GetJsonStatu(new UserWS().login("13900003333", SecurityUtil.EncoderByMd5(password)));
	}

	@Test
	public void theNewPasswordWorksAndTheLoginScreenIsBack() throws Exception {
		submit(server.textedCode("13900003333"), "newpass", "newpass");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}, 10000));
		// A successful reset finishes this screen and starts LoginActivity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logsIn("newpass"));
		assertFalse(logsIn("oldpass"));
	}

	@Test
	public void aWrongCodeOrAShortOrMismatchedPasswordChangesNothing() throws Exception {
		String code = server.textedCode("13900003333");
		// "new" has 3 characters, below the 6 the toast asks for, so it is rejected locally
		// without waiting. The mismatched pair on the next submit is also rejected locally.
		submit(code, "new", "new");
		assertEquals("请输入新密码(至少6位)", ShadowToast.getTextOfLatestToast());
		submit(code, "newpass", "newpas");
		assertEquals("前后两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code sure to differ from the real one. If the stub texted 000000, the
		// test sends 111111, and otherwise it sends 000000.
		submit(code.equals("000000") ? "111111" : "000000", "newpass", "newpass");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// A wrong code leaves the screen open and the old password still valid.
		assertFalse(activity.isFinishing());
		assertTrue(logsIn("oldpass"));
	}
}
