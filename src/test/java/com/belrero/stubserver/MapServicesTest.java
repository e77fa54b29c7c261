package com.belrero.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MapServicesTest {
	private StubServer server;

	@Before
	public void start() {
		server = StubServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	private Map<String, Object> post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			body.write(b, 0, n);
		return StubServer.obj(StubServer.GSON.fromJson(body.toString("UTF-8"), Object.class));
	}

	@Test
	public void aRouteFollowsTheRoadsAndChangesRoadAtAJunction() throws Exception {
		Map<String, Object> r = post("/map/route", "from_name=" + URLEncoder.encode("杭州", "UTF-8") + "&to_name=" + URLEncoder.encode("宁波", "UTF-8"));
		assertEquals("ok", r.get("status"));
		Map<String, Object> data = StubServer.obj(r.get("data"));
		List<Map<String, Object>> points = StubServer.list(data.get("points"));
		// from Hangzhou by the Hangzhou south junction, Shaoxing (120.58, 30.03) and the Ningbo junction to Ningbo
		assertEquals(7, points.size());
		assertEquals(120.58, StubServer.d(points.get(2), "lng"), 1e-9);
		assertEquals(121.55, StubServer.d(points.get(6), "lng"), 1e-9);
		assertTrue(StubServer.d(data, "distance") > 100000);
		assertEquals("从杭州南枢纽驶入杭甬高速", StubServer.list(data.get("steps")).get(0).get("instruction"));
	}

	@Test
	public void noRoadLeadsFromZhejiangToFujian() throws Exception {
		Map<String, Object> r = post("/map/route", "from_lat=30.15&from_lng=120.27&to_lat=24.48&to_lng=118.09");
		assertEquals("error", r.get("status"));
	}
}
