/*
 * Receives TCP socket events (connect, disconnect and incoming bytes) and defines matching integer
 * event codes.
 */
package com.belrero.zhgs.tcp;

public interface TCPSocketCallback {
	public static final int TCP_DISCONNECTED = 0;
	public static final int TCP_CONNECTED = 1;
	public static final int TCP_DATA = 2;

	void tcp_connected();

	void tcp_disconnect();

	void tcp_receive(final byte[] recv);
}
