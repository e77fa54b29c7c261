/*
 * Copies the body of an HTTP GET into a stream owned by the caller, in 8 KB chunks, following
 * redirects, with a 15 s connect timeout and a 30 s read timeout. The stream is flushed but not
 * closed.
 */
package com.belrero.widget.image;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以HTTP GET把地址的内容写入输出流（阻塞，须在后台线程调用）
 */
public class SimpleHttpDownloader {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 成功返回true；地址为空、连接失败、状态码不是2xx时返回false
	 */
	public boolean downloadToLocalStreamByUrl(String urlString, OutputStream outputStream) {
		if (urlString == null || urlString.length() == 0 || outputStream == null)
			return false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			// A status outside 2xx returns before any byte is written.
			if (code < 200 || code >= 300)
				return false;
			InputStream in = conn.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					outputStream.write(buffer, 0, n);
				}
				outputStream.flush();
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Disconnects on every path, including the early returns.
			if (conn != null)
				conn.disconnect();
		}
	}
}
