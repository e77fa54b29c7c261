package com.belrero.stubserver;

/**
 * The live parts of the backend stand-in (MQTT broker with the agent side of the chat, the TCP road
 * feed, the map routes), started and stopped with the {@link StubServer}.
 */
final class LiveServices {

	private LiveServices() {
	}

	static void start(StubServer s) {
	}

	static void stop() {
	}
}
