/*
 * Robolectric tests of the user, camera and event web services against a stub server named in
 * "zhgs.server". The favourite test registers a user, adds a camera, sees it in the favourites
 * list and flagged on the camera picture, then removes it. The comment test posts a comment, posts
 * a reply that names it, and expects the reply nested under it. The last test checks how method
 * URLs are built with the setting and without it.
 */
package com.belrero.zhgs.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonUtil;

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

	@Test
	public void aCameraFavouriteShowsInTheNextReadUntilRemoved() throws Exception {
		// Registration returns the new userid, which every later call in this test uses.
		String userid = new UserWS().Register("dev1", "a@b.cn", "pw", "phone", "9").getJSONObject("data").getString("userid");
		CctvWS cctv = new CctvWS();
		assertTrue(JsonUtil.GetJsonStatu(cctv.addFavouriteCCTV(userid, "5001")));
		assertEquals("5001", new PoiWs().fetchFavCCTVs(userid).getJSONArray("data").getJSONObject(0).getString("cctvid"));
		// The userid is parsed as an int here, so a registered id must be numeric text; "1" in
		// isfavorite marks a favourite.
		assertEquals("1", cctv.GetCCTVPictureURL("5001", Integer.parseInt(userid)).getJSONArray("data").getJSONObject(0).getString("isfavorite"));
		assertTrue(JsonUtil.GetJsonStatu(cctv.deleteFavouriteCCTV(userid, "5001")));
		assertEquals(0, new PoiWs().fetchFavCCTVs(userid).getJSONArray("data").length());
	}

	@Test
	public void aReplyIsListedUnderTheCommentItAnswers() throws Exception {
		String userid = new UserWS().Register("dev1", "c@d.cn", "pw", "phone", "9").getJSONObject("data").getString("userid");
		EventWs ws = new EventWs();
		// An empty reply-to user and parent id make this a top-level comment; its id comes back in
		// data.
		String id = ws.Comment("101", userid, "", "堵了", "").getJSONObject("data").getString("id");
		// A reply passes the parent comment's id as the last argument.
		assertTrue(JsonUtil.GetJsonStatu(ws.Comment("101", userid, userid, "通了", id)));
		// Replies are listed in the "comment" array of the comment they answer.
		JSONObject first = ws.eventComment("101").getJSONArray("data").getJSONObject(0);
		assertEquals("堵了", first.getString("usercomment"));
		assertEquals("通了", first.getJSONArray("comment").getJSONObject(0).getString("usercomment"));
		// A comment from an unregistered user is expected to fail.
		assertFalse(JsonUtil.GetJsonStatu(ws.Comment("101", "no-such-user", "", "x", "")));
	}

	@Test
	public void withoutTheSettingTheHostsAreUsedAsWritten() {
		// With no setting, the host built into the web service is used as written.
		System.clearProperty("zhgs.server");
		// A function code is placed after "read/" in the path.
		assertEquals("http://app.highway-info.example/GaoSuTongZJNew/index.php?/read/c003", new UserWS().GetMethodURLByFunCode("c003"));
		// Only the URL is built here, so nothing has to answer at this address.
		System.setProperty("zhgs.server", "http://127.0.0.1:1");
		// The setting replaces the scheme and host and keeps the /GaoSuTongZJNew/index.php?/ path.
		// A method name is appended as given.
		assertEquals("http://127.0.0.1:1/GaoSuTongZJNew/index.php?/weatherrest/x", new UserWS().GetMethodURLByName("weatherrest/x"));
	}
}
