package com.belrero.zhgs.mqtt;

import android.content.Context;

import com.belrero.util.SystemUtil;
import com.belrero.zhgs.webservice.WebServiceBase;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.URL;

/**
 * The app's connection to the human-service broker. The client id is "zhgs_" + device id, and the
 * workers' messages to this device arrive on Message/worker/<worker id>/client/<device id>. The broker
 * is the Java system property zhgs.mqtt (e.g. tcp://127.0.0.1:1883); without it, port 1883 on the
 * backend's host.
 */
public class MQTTConnection {
	private MqttClient client;
	private String deviceid;

	public MQTTConnection(Context context, MqttCallback callback) throws MqttException {
		deviceid = SystemUtil.getDeviceId(context);
		client = new MqttClient(brokerURI(), "zhgs_" + deviceid, new MemoryPersistence());
		client.setCallback(callback);
	}

	private static String brokerURI() {
		String uri = System.getProperty("zhgs.mqtt");
		if (uri != null && uri.length() > 0)
			return uri;
		try {
			return "tcp://" + new URL(WebServiceBase.ServerURL("http://" + WebServiceBase.serverIp + "/")).getHost() + ":1883";
		} catch (Exception e) {
			return "tcp://" + WebServiceBase.serverIp + ":1883";
		}
	}

	/** Connects and subscribes to this device's messages; a failed attempt leaves isConnect() false. */
	public void Connect() {
		try {
			if (!client.isConnected()) {
				MqttConnectOptions options = new MqttConnectOptions();
				options.setCleanSession(true);
				options.setConnectionTimeout(10);
				options.setKeepAliveInterval(30);
				client.connect(options);
				client.subscribe("Message/worker/+/client/" + deviceid, 1);
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	/** Closes the connection; answers to this device then wait as its offline messages. */
	public void Disconnect() {
		try {
			if (client.isConnected())
				client.disconnect();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	public boolean isConnect() {
		return client.isConnected();
	}

	public void publishToTopic(String topic, String payload) throws MqttException {
		client.publish(topic, payload.getBytes(), 1, false);
	}
}
