package com.belrero.zhgs.tcp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's end of the live road feed. run() connects to the address given by setAddress and hands
 * each line the server sends (one batch of '#'-separated messages) to the callback on the app's main
 * thread, where the screens that it updates live; write() sends frames from a thread of its own, once
 * the connection is up.
 */
public class TCPSocketConnect implements Runnable {
	private TCPSocketCallback callback;
	private String ip;
	private int port;
	private Socket socket = new Socket();
	private OutputStream out;
	private final CountDownLatch connected = new CountDownLatch(1);
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());

	public TCPSocketConnect(TCPSocketCallback callback) {
		this.callback = callback;
	}

	public void setAddress(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		try {
			socket.connect(new InetSocketAddress(ip, port), 10000);
			out = socket.getOutputStream();
			connected.countDown();
			main.post(new Runnable() {
				@Override
				public void run() {
					callback.tcp_connected();
				}
			});
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				line.write(b);
				if (b == '\n') {
					final byte[] received = line.toByteArray();
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.tcp_receive(received);
						}
					});
					line.reset();
				}
			}
		} catch (IOException e) {
		} finally {
			disconnect();
			main.post(new Runnable() {
				@Override
				public void run() {
					callback.tcp_disconnect();
				}
			});
		}
	}

	public void write(final byte[] data) {
		try {
			sender.execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (connected.await(10, TimeUnit.SECONDS)) {
							out.write(data);
							out.flush();
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	public void disconnect() {
		sender.shutdown();
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
