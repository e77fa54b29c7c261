/*
 * Stand-in helper (not a Baidu SDK class). The Baidu SDK stand-ins in stubs/java answer search, routing,
 * geocoding and offline-map requests by asking the project's backend stand-in, whose base URL is the Java
 * system property zhgs.server. This class does that HTTP round trip (form POST, reply
 * {"status":"ok","msg":"","data":...}) and moves work between a background thread and the main looper.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendStandIn {

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "baidu-standin");
			t.setDaemon(true);
			return t;
		}
	});

	private BackendStandIn() {
	}

	/**
	 * Posts the form to {zhgs.server}{path}. Returns the reply's "data" (a JSONObject, JSONArray or other
	 * value) when its status is "ok", or null when the backend answered with another status (nothing
	 * found). Throws IOException when zhgs.server is unset or the backend can't be reached or read.
	 */
	public static Object post(String path, Map<String, String> params) throws IOException {
		String server = System.getProperty("zhgs.server");
		if (server == null || server.length() == 0)
			throw new IOException("zhgs.server is not set");
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(trimSlash(server) + path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + path);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			in.close();
			JSONObject reply = new JSONObject(new String(buf.toByteArray(), "UTF-8"));
			if (!"ok".equals(reply.optString("status")))
				return null;
			return reply.opt("data");
		} catch (JSONException e) {
			throw new IOException("bad reply from " + path, e);
		} finally {
			conn.disconnect();
		}
	}

	private static String trimSlash(String s) {
		return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
	}

	/** Runs the work on a background thread. */
	public static void inBackground(Runnable work) {
		WORKERS.execute(work);
	}

	/** Runs the work on the main looper. */
	public static void onMain(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}
}
