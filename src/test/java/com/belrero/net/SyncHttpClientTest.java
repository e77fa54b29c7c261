/*
 * Runs SyncHttpClient.postToJson against a local JDK HTTP server with three endpoints: one echoes
 * the method, content type and decoded form fields back as JSON, one answers with HTML, and one
 * answers with status 500. A new server on a free port is started before each test and stopped
 * after it, so tests share no server state.
 */
package com.belrero.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncHttpClientTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; base is built from the real port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the form back as {"status":"ok","data":{...}} so the test sees what arrived.
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int n;
				while ((n = in.read(b)) != -1)
					buf.write(b, 0, n);
				JSONObject data = new JSONObject();
				try {
					data.put("method", ex.getRequestMethod());
					data.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
					// The body is split on & and then on the first = only, and each part is
					// URL-decoded, so a value such as "杭州 & 宁波" comes back whole only if the
					// client encoded its & and spaces.
					for (String pair : new String(buf.toByteArray(), "UTF-8").split("&")) {
						String[] kv = pair.split("=", 2);
						data.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
					}
					reply(ex, 200, new JSONObject().put("status", "ok").put("data", data).toString());
				} catch (org.json.JSONException e) {
					reply(ex, 500, "");
				}
			}
		});
		server.createContext("/html", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				reply(ex, 200, "<html>not json</html>");
			}
		});
		server.createContext("/error", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				reply(ex, 500, "{\"status\":\"error\"}");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * The length given to sendResponseHeaders is the UTF-8 byte count, not the character count;
	 * closing the body stream finishes the exchange.
	 */
	private static void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsUtf8FormAndParsesReply() throws Exception {
		RequestParams params = new RequestParams();
		params.put("city", "杭州 & 宁波");
		params.put("userid", "7");
		params.put("ucode", null);
		// The URL carries a query string; the /echo context still matches because contexts are
		// chosen by path.
		JSONObject result = new SyncHttpClient().postToJson(base + "/echo?/read/c003", params);
		JSONObject data = result.getJSONObject("data");
		assertEquals("ok", result.getString("status"));
		assertEquals("POST", data.getString("method"));
		// The client is expected to send this exact content type, with the charset included.
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", data.getString("type"));
		assertEquals("杭州 & 宁波", data.getString("city"));
		assertEquals("7", data.getString("userid"));
		// a null value is left out of the form
		assertEquals(false, data.has("ucode"));
	}

	@Test
	public void failuresGiveNull() throws Exception {
		SyncHttpClient client = new SyncHttpClient();
		// A reply that is not JSON, and a 500 status, are both expected to give null rather than
		// throw.
		assertNull(client.postToJson(base + "/html", new RequestParams()));
		assertNull(client.postToJson(base + "/error", new RequestParams()));
		int port = server.getAddress().getPort();
		// Stopping the server first makes the last call fail to connect, which must also give
		// null.
		server.stop(0);
		assertNull(client.postToJson("http://127.0.0.1:" + port + "/echo", new RequestParams()));
	}
}
