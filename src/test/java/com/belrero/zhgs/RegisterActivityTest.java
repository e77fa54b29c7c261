/*
 * Checks registration with a verification code against a fresh StubServer and a fresh
 * RegisterActivity built before each test. askCode enters the account, waits for the "sent" toast
 * and reads from the server the code it recorded for that account. register fills the password,
 * confirmation and code fields and taps register. Server replies arrive in the background and are
 * polled for. The local form checks are asserted immediately.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register with the code texted to a phone (or mailed): the new account is signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private StubServer server;
	private RegisterActivity activity;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// Each test starts from a newly resumed register screen.
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
		// The signed-in user is app-wide static state, so it is cleared for the next test.
		ZHGSApplication.getInstance_2().user = null;
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps 获取验证码 and waits for the text message. */
	private String askCode(final String ucode) throws Exception {
		type(R.id.etName, ucode);
		activity.findViewById(R.id.btnGetCode).performClick();
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// Returns the code the stub server texted or mailed to that account, or null if none was
		// sent.
		return server.textedCode(ucode);
	}

	private void register(String password, String again, String code) {
		type(R.id.etPwd, password);
		type(R.id.etConfirm, again);
		type(R.id.etCode, code);
		// Only taps register; the outcome is awaited by the caller.
		activity.findViewById(R.id.btnRegister).performClick();
	}

	@Test
	public void theTextedCodeCreatesTheAccountAndSignsItIn() throws Exception {
		String code = askCode("13900001111");
		assertNotNull(code);
		AppHost.wait(3000);
		// Three seconds after the code was sent the button must read " 重新获取(57) ", spaces
		// included, so the countdown ticks about once a second.
		assertEquals(" 重新获取(57) ", ((Button) activity.findViewById(R.id.btnGetCode)).getText().toString());

		register("secret1", "secret1", code);
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}, 10000));
		assertEquals("注册成功！智慧高速欢迎您的到来！", ShadowToast.getTextOfLatestToast());
		String userid = ZHGSApplication.getInstance_2().user.getUserid();
		// Signing in on the server with the same MD5 password must return the userid the app now
		// holds, which proves the account exists.
		assertEquals(userid, JsonUtil.GetString(new UserWS().login("13900001111", SecurityUtil.EncoderByMd5("secret1")).getJSONObject("data"), "userid"));
	}

	@Test
	public void aWrongCodeCreatesNoAccount() throws Exception {
		// An e-mail address is accepted as the account as well as a phone number.
		String code = askCode("a@b.cn");
		// Always sends a code that differs from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		register("secret1", "secret1", code.equals("000000") ? "111111" : "000000");
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		assertFalse(activity.isFinishing());
		assertNull(ZHGSApplication.getInstance_2().user);
		// The register button is enabled again after the failure, so the user can retry.
		assertTrue(activity.findViewById(R.id.btnRegister).isEnabled());
		// A true isRegister status stands for an account that does not exist yet, as this test's
		// name expects.
		assertTrue(JsonUtil.GetJsonStatu(new UserWS().isRegister("a@b.cn")));
	}

	@Test
	public void aTakenAccountGetsNoCode() throws Exception {
		// Creates the account first, so asking for a code for it must be refused.
		LoginActivityTest.account("13900001111", "secret1");
		type(R.id.etName, "13900001111");
		activity.findViewById(R.id.btnGetCode).performClick();
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该账号已注册".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// A null result shows that no code was ever sent.
		assertNull(server.textedCode("13900001111"));
	}

	@Test
	public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
		// The seven digits "1390000" are neither a valid e-mail nor a valid phone number, so the
		// error toast appears at once without any server call.
		type(R.id.etName, "1390000");
		activity.findViewById(R.id.btnGetCode).performClick();
		assertEquals("请输入正确的邮箱或手机号码", ShadowToast.getTextOfLatestToast());
		type(R.id.etName, "13900001111");
		// Five characters fail the six-character minimum; this check comes before the code check.
		register("12345", "12345", "1");
		assertEquals("密码最少六位数", ShadowToast.getTextOfLatestToast());
		register("123456", "123457", "1");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// The passwords now match and are long enough, so only the empty code is left to report.
		register("123456", "123456", "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		AppHost.wait(500);
		// None of the refused attempts created the account.
		assertTrue(JsonUtil.GetJsonStatu(new UserWS().isRegister("13900001111")));
	}
}
