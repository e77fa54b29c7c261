package com.belrero.stubserver;

import java.util.Collections;

/**
 * The live parts of the backend stand-in (MQTT broker with the agent side of the chat, the TCP road
 * feed, the map routes), started and stopped with the {@link StubServer}. Starting them sets the
 * system property zhgs.mqtt to the broker's address (stopping clears it) and serves location/sockets
 * with the feed's.
 */
final class LiveServices {
	private static ChatAgent chat;
	private static RoadFeed feed;

	private LiveServices() {
	}

	static synchronized void start(StubServer s) {
		try {
			RoadNet net = new RoadNet(s.dataDir());
			chat = new ChatAgent(s);
			System.setProperty("zhgs.mqtt", chat.uri);
			final RoadFeed f = feed = new RoadFeed(s, net);
			s.route("location/sockets", q -> Collections.singletonList(StubServer.map("socketip", "127.0.0.1", "socketport", f.port() + "")));
			new MapServices(s, net);
			StubServer.log("mqtt broker zhgs.mqtt=" + chat.uri + ", road feed on port " + f.port());
		} catch (Exception e) {
			throw new IllegalStateException("live services: " + e, e);
		}
	}

	static synchronized void stop() {
		if (feed != null)
			feed.stop();
		if (chat != null)
			chat.stop();
		feed = null;
		chat = null;
		System.clearProperty("zhgs.mqtt");
	}
}
