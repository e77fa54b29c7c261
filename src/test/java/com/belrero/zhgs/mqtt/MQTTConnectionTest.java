/*
 * Robolectric test that a message published over MQTT to a device that is not connected ends up as
 * an offline message, which is then read back through the web service. Before each test a stub
 * server starts and "zhgs.server" points at it, so the MQTT connection and the AskWS calls both
 * reach it. The test connects, publishes a base64-encoded JSON question addressed to dev-away, and
 * polls until the offline count becomes nonzero. It then expects the stored message to carry the
 * ask service's answer to that same question.
 */
package com.belrero.zhgs.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.util.Base64;

import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.webservice.AskWS;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MQTTConnectionTest {
	private StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("zhgs.server");
	}

	/**
	 * The JSON is base64-encoded because the published payload is expected in that form.
	 */
	private static String payload(String json) {
		return new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
	}

	/** Connects as AskMeActivity does: once a second until connected. */
	private static MQTTConnection connect(MqttCallback callback) throws Exception {
		MQTTConnection conn = new MQTTConnection(RuntimeEnvironment.getApplication(), callback);
		// At most 10 attempts one second apart, so a server that never accepts fails the assertion
		// after about ten seconds.
		for (int k = 0; k < 10 && !conn.isConnect(); k++) {
			conn.Connect();
			if (!conn.isConnect())
				Thread.sleep(1000);
		}
		assertTrue(conn.isConnect());
		return conn;
	}

	@Test
	public void answersToADeviceThatIsNotConnectedWaitAsOfflineMessages() throws Exception {
		// Gives the sending device its own Android ID, distinct from the addressee dev-away.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-sender");
		MQTTConnection conn = connect(null);
		// The topic path names dev-away as the receiving client.
		conn.publishToTopic("Message/client/dev-away/worker/12122", payload("{\"from\":\"dev-away\",\"content\":\"ETC怎么办理\",\"messagetype\":\"1\"}"));
		AskWS ws = new AskWS();
		// Polls up to 100 times at 100 ms, about ten seconds in all, because the offline message
		// is stored without the publish call waiting for it.
		for (int k = 0; k < 100 && ws.getOfflineMsgNum("dev-away").getJSONObject("data").getInt("offlinenum") == 0; k++)
			Thread.sleep(100);
		JSONObject msg = ws.getOfflineMsg("dev-away").getJSONArray("data").getJSONObject(0);
		assertEquals("1", msg.getString("messagetype"));
		// The expected text comes from asking the same question again, so the test does not depend
		// on the wording of the answer.
		assertEquals(new AskWS().askquestion("ETC怎么办理", "1", "dev-away").getString("answerMsg"), msg.getString("content"));
	}
}
