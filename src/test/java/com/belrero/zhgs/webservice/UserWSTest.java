package com.belrero.zhgs.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserWSTest {
	private StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	/** Asks for a verification code and reads it from the stand-in's log, where the text message goes. */
	private static String textedCode(String phone) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			assertTrue(JsonUtil.GetJsonStatu(new CommonWS().AuthCode("dev1", phone)));
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile(phone + ".*: (\\d+)").matcher(log.toString());
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void registerWithTheTextedCodeThenLogInWithThatPassword() throws Exception {
		UserWS ws = new UserWS();
		assertTrue(JsonUtil.GetJsonStatu(ws.isRegister("13900001111")));
		String code = textedCode("13900001111");
		JSONObject wrong = ws.Register("dev1", "13900001111", "pw1", "phone", "9", code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", JsonUtil.GetString(wrong, "msg"));
		JSONObject reg = ws.Register("dev1", "13900001111", "pw1", "phone", "9", code);
		assertTrue(JsonUtil.GetJsonStatu(reg));
		String userid = reg.getJSONObject("data").getString("userid");

		assertFalse(JsonUtil.GetJsonStatu(ws.isRegister("13900001111")));
		assertEquals(userid, ws.login("13900001111", "pw1").getJSONObject("data").getString("userid"));
		assertEquals("密码错误", JsonUtil.GetString(ws.login("13900001111", "pw2"), "msg"));
		assertTrue(JsonUtil.GetJsonStatu(ws.ModifyPWD(userid, "pw1", "pw2")));
		assertTrue(JsonUtil.GetJsonStatu(ws.login("13900001111", "pw2")));
	}

	@Test
	public void aCameraFavouriteShowsInTheNextReadUntilRemoved() throws Exception {
		String userid = new UserWS().Register("dev1", "a@b.cn", "pw", "phone", "9").getJSONObject("data").getString("userid");
		CctvWS cctv = new CctvWS();
		assertTrue(JsonUtil.GetJsonStatu(cctv.addFavouriteCCTV(userid, "5001")));
		assertEquals("5001", new PoiWs().fetchFavCCTVs(userid).getJSONArray("data").getJSONObject(0).getString("cctvid"));
		assertEquals("1", cctv.GetCCTVPictureURL("5001", Integer.parseInt(userid)).getJSONArray("data").getJSONObject(0).getString("isfavorite"));
		assertTrue(JsonUtil.GetJsonStatu(cctv.deleteFavouriteCCTV(userid, "5001")));
		assertEquals(0, new PoiWs().fetchFavCCTVs(userid).getJSONArray("data").length());
	}

	@Test
	public void aReplyIsListedUnderTheCommentItAnswers() throws Exception {
		String userid = new UserWS().Register("dev1", "c@d.cn", "pw", "phone", "9").getJSONObject("data").getString("userid");
		EventWs ws = new EventWs();
		String id = ws.Comment("101", userid, "", "堵了", "").getJSONObject("data").getString("id");
		assertTrue(JsonUtil.GetJsonStatu(ws.Comment("101", userid, userid, "通了", id)));
		JSONObject first = ws.eventComment("101").getJSONArray("data").getJSONObject(0);
		assertEquals("堵了", first.getString("usercomment"));
		assertEquals("通了", first.getJSONArray("comment").getJSONObject(0).getString("usercomment"));
		assertFalse(JsonUtil.GetJsonStatu(ws.Comment("101", "no-such-user", "", "x", "")));
	}

	@Test
	public void withoutTheSettingTheHostsAreUsedAsWritten() {
		System.clearProperty("zhgs.server");
		assertEquals("http://app.highway-info.example/GaoSuTongZJNew/index.php?/read/c003", new UserWS().GetMethodURLByFunCode("c003"));
		System.setProperty("zhgs.server", "http://127.0.0.1:1");
		assertEquals("http://127.0.0.1:1/GaoSuTongZJNew/index.php?/weatherrest/x", new UserWS().GetMethodURLByName("weatherrest/x"));
	}
}
