package com.belrero.zhgs.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.util.Base64;

import com.belrero.stubserver.StubServer;
import com.belrero.zhgs.webservice.AskWS;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MQTTConnectionTest {
	private StubServer server;
	private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();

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

	private static String payload(String json) {
		return new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
	}

	/** Connects as AskMeActivity does: once a second until connected. */
	private static MQTTConnection connect(MqttCallback callback) throws Exception {
		MQTTConnection conn = new MQTTConnection(RuntimeEnvironment.getApplication(), callback);
		for (int k = 0; k < 10 && !conn.isConnect(); k++) {
			conn.Connect();
			if (!conn.isConnect())
				Thread.sleep(1000);
		}
		assertTrue(conn.isConnect());
		return conn;
	}

	private JSONObject next() throws Exception {
		JSONObject m = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("no message from the agent", m);
		return m;
	}

	@Test
	public void askingForAnAgentGetsOneWhoAnswersEachMessage() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-chat");
		MQTTConnection conn = connect(new MqttCallback() {
			public void messageArrived(String topic, MqttMessage message) throws Exception {
				received.add(new JSONObject(new String(Base64.decode(message.getPayload(), Base64.DEFAULT))));
			}

			public void deliveryComplete(IMqttDeliveryToken token) {
			}

			public void connectionLost(Throwable cause) {
			}
		});
		conn.publishToTopic("Message/unconnect/dev-chat", payload("{\"clientid\":\"dev-chat\",\"clientName\":\"安卓用户\",\"content\":\"ETC怎么办理\",\"source\":\"APP\",\"time\":\"1\",\"messagetype\":\"1\"}"));
		JSONObject assigned = next();
		String worker = assigned.getString("fromWorker");
		assertFalse(worker.isEmpty());
		assertEquals("", assigned.optString("content"));
		JSONObject first = next();
		assertEquals(new AskWS().askquestion("ETC怎么办理", "1", "dev-chat").getString("answerMsg"), first.getString("content"));

		conn.publishToTopic("Message/client/dev-chat/worker/" + worker, payload("{\"from\":\"dev-chat\",\"fromname\":\"安卓用户\",\"content\":\"车辆故障怎么办\",\"to\":\""
				+ worker + "\",\"toname\":\"\",\"messagetype\":\"1\"}"));
		JSONObject answer = next();
		assertEquals(worker, answer.getString("fromWorker"));
		assertEquals("1", answer.getString("messagetype"));
		assertEquals(new AskWS().askquestion("车辆故障怎么办", "2", "dev-chat").getString("answerMsg"), answer.getString("content"));
		assertEquals(0, new AskWS().getOfflineMsgNum("dev-chat").getJSONObject("data").getInt("offlinenum"));
	}

	@Test
	public void answersToADeviceThatIsNotConnectedWaitAsOfflineMessages() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-sender");
		MQTTConnection conn = connect(null);
		conn.publishToTopic("Message/client/dev-away/worker/12122", payload("{\"from\":\"dev-away\",\"content\":\"ETC怎么办理\",\"messagetype\":\"1\"}"));
		AskWS ws = new AskWS();
		for (int k = 0; k < 100 && ws.getOfflineMsgNum("dev-away").getJSONObject("data").getInt("offlinenum") == 0; k++)
			Thread.sleep(100);
		JSONObject msg = ws.getOfflineMsg("dev-away").getJSONArray("data").getJSONObject(0);
		assertEquals("1", msg.getString("messagetype"));
		assertEquals(new AskWS().askquestion("ETC怎么办理", "1", "dev-away").getString("answerMsg"), msg.getString("content"));
	}
}
