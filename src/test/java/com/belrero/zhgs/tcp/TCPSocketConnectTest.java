/*
 * Robolectric test of the road frame exchange over a TCP socket against a stub server. Before each
 * test, the socket address is fetched from the location web service, and the connection then runs
 * on its own thread. Its callback queues each received reply as trimmed text. send() writes one
 * frame and pumps the main looper until a reply line arrives or ten seconds pass. It then splits
 * the line on '#' into JSON messages keyed by their cmd. The test sends the same fixes twice: the
 * first time with no session, and the second time with the session that the first reply returned.
 */
package com.belrero.zhgs.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.webservice.LocationWS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TCPSocketConnectTest {
	private StubServer server;
	private TCPSocketConnect tcp;
	/**
	 * Filled by the callback and drained by the test thread, so a blocking queue is used here
	 * instead of a plain list.
	 */
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	@Before
	public void connect() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// Takes the first socket entry that the service lists for dev-road.
		JSONObject address = new LocationWS().getSockets("dev-road").getJSONArray("data").getJSONObject(0);
		tcp = new TCPSocketConnect(new TCPSocketCallback() {
			public void tcp_connected() {
			}

			public void tcp_disconnect() {
			}

			public void tcp_receive(byte[] recv) {
				// Trimming drops surrounding whitespace, such as a line end, so the text can be
				// split and parsed as JSON.
				lines.add(new String(recv).trim());
			}
		});
		tcp.setAddress(address.getString("socketip"), address.getInt("socketport"));
		// run() keeps the connection open on this thread, while write() is called later from the
		// test thread.
		new Thread(tcp).start();
	}

	@After
	public void disconnect() {
		tcp.disconnect();
		server.stop();
		System.clearProperty("zhgs.server");
	}

	/** Writes a frame as NewRoadMapActivity does and returns the reply's messages by cmd. */
	private Map<String, JSONObject> send(String session, String fixes) throws Exception {
		// The frame puts the device, the session, the command 201 and the fixes between '|'
		// separators, and ends it with '&'.
		tcp.write(("#zhejianggst|dev-road|" + session + "|201|" + fixes + "&").getBytes());
		// the reply reaches the callback on the main thread
		String line = null;
		for (long end = System.currentTimeMillis() + 10000; line == null && System.currentTimeMillis() < end;) {
			// Without idling, a callback posted to the main looper never runs, and the loop times
			// out with no reply.
			shadowOf(Looper.getMainLooper()).idle();
			line = lines.poll(50, TimeUnit.MILLISECONDS);
		}
		assertNotNull("no reply", line);
		Map<String, JSONObject> byCmd = new HashMap<String, JSONObject>();
		// For example, "{..500..}#{..801..}" gives two messages. A line that began with '#' would
		// yield an empty first piece, which JSONObject cannot parse.
		for (String piece : line.split("#")) {
			JSONObject m = new JSONObject(piece);
			assertEquals("ok", m.getString("status"));
			byCmd.put(m.getString("cmd"), m);
		}
		return byCmd;
	}

	@Test
	public void drivingSouthOnG60GetsTheRoadThenWhatLiesAheadOnce() throws Exception {
		// newest fix first: mile posts 30, 25 and 20 of road 1 between Xiaoshan (10) and Zhuji service area (45)
		String fixes = "120.2529,29.9043,190,90;120.2571,29.9657,190,90;120.2614,30.0271,190,90";
		// "-1" stands for having no session yet, and this first reply is expected to carry a new
		// one under cmd 500.
		Map<String, JSONObject> reply = send("-1", fixes);
		// The index in the 500 message is the session that the next frame must send.
		String session = reply.get("500").getJSONObject("data").getString("index");
		JSONObject road = reply.get("801").getJSONObject("data");
		assertEquals("1", road.getString("roadid"));
		assertEquals("1", road.getString("direction"));
		assertEquals("1002", road.getString("startstation"));
		assertEquals("1003", road.getString("endstation"));
		assertEquals("5101", reply.get("802").getJSONArray("data").getJSONObject(0).getString("poiid"));
		assertEquals(1, reply.get("802").getJSONArray("data").length());
		assertEquals("101", reply.get("803").getJSONArray("data").getJSONObject(0).getString("eventid"));
		assertEquals(2, reply.get("804").getJSONArray("data").length());

		// Under the returned session only the road message 801 comes back; the points, events and
		// other items ahead are not sent again.
		reply = send(session, fixes);
		assertFalse(reply.containsKey("500"));
		assertTrue(reply.containsKey("801"));
		assertEquals(1, reply.size());
	}
}
