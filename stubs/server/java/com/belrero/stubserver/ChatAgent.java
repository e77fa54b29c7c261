package com.belrero.stubserver;

import static com.belrero.stubserver.StubServer.map;
import static com.belrero.stubserver.StubServer.s;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The human-service chat: an MQTT broker (moquette, in memory, no auth) and the agent's side. A request
 * on Message/unconnect/<device> gets a worker assigned (a message from the worker with empty content),
 * then the answer to its question; each message on Message/client/<device>/worker/<worker> is answered
 * with what the question-answer responder (ask/askquestion) says to it. Answers go to
 * Message/worker/<worker>/client/<device> (the app's MQTTConnection subscribes there) while the device
 * is connected, else they are kept as its offline messages (ask/getOfflineMsg).
 */
final class ChatAgent implements MqttCallback {
	static final String WORKER = "12122", WORKER_NAME = "12122客服";

	private final StubServer server;
	private final Server broker = new Server();
	private final MqttClient agent;
	private final ExecutorService work = Executors.newSingleThreadExecutor();
	final String uri;

	ChatAgent(StubServer server) throws Exception {
		this.server = server;
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = free.getLocalPort();
		free.close();
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", port + "");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("telemetry_enabled", "false");
		broker.startServer(new MemoryConfig(p));
		uri = "tcp://127.0.0.1:" + port;
		agent = new MqttClient(uri, "zhgs_agent", new MemoryPersistence());
		agent.setCallback(this);
		// moquette drops a connection whose first request comes before it has marked the connection open
		// (it does so once the CONNACK is written): try again
		for (int k = 1;; k++) {
			try {
				agent.connect();
				agent.subscribe(new String[] { "Message/unconnect/+", "Message/client/+/worker/+" }, new int[] { 1, 1 });
				break;
			} catch (Exception e) {
				if (k == 5)
					throw e;
				if (agent.isConnected())
					agent.disconnect();
				Thread.sleep(200);
			}
		}
	}

	void stop() {
		work.shutdownNow();
		try {
			agent.disconnect();
			agent.close();
		} catch (Exception ignored) {
		}
		broker.stopServer();
	}

	@Override
	public void messageArrived(final String topic, final MqttMessage message) {
		work.execute(() -> {
			try {
				String[] t = topic.split("/");
				Map<String, Object> m = StubServer.obj(StubServer.GSON.fromJson(new String(Base64.getMimeDecoder().decode(message.getPayload()), "UTF-8"), Object.class));
				String device = t[2];
				if (t[1].equals("unconnect"))
					send(device, "", true);
				else if (!t[4].equals(WORKER))
					return;
				if (s(m, "content").length() > 0)
					send(device, ask(device, s(m, "content")), false);
			} catch (Exception e) {
				StubServer.log("chat agent: " + e);
			}
		});
	}

	private void send(String device, String content, boolean assign) throws Exception {
		if (!assign && !online(device)) {
			server.addOfflineMessage(device, "1", content);
			return;
		}
		String json = StubServer.GSON.toJson(map("from", WORKER, "fromname", WORKER_NAME, "fromWorker", WORKER, "fromWorkerName", WORKER_NAME,
				"to", device, "content", content, "messagetype", "1"));
		agent.publish("Message/worker/" + WORKER + "/client/" + device, Base64.getMimeEncoder().encode(json.getBytes("UTF-8")), 1, false);
	}

	private boolean online(String device) {
		for (ClientDescriptor c : broker.listConnectedClients())
			if (c.getClientID().equals("zhgs_" + device))
				return true;
		return false;
	}

	/** The question-answer responder's text for a question. */
	private String ask(String device, String question) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/ask/askquestion").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("question=" + URLEncoder.encode(question, "UTF-8") + "&sendtime=" + System.currentTimeMillis() + "&userid="
				+ URLEncoder.encode(device, "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			body.write(b, 0, n);
		in.close();
		return s(StubServer.obj(StubServer.GSON.fromJson(body.toString("UTF-8"), Object.class)), "answerMsg");
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public void connectionLost(Throwable cause) {
		StubServer.log("chat agent lost the broker: " + cause);
	}
}
