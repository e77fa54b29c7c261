/*
 * Turns a cache key into a file name by taking the MD5 digest of its UTF-8 bytes and writing it as
 * 32 lowercase hex digits. A null key is hashed like an empty one.
 */
package com.belrero.widget.image;

import java.security.MessageDigest;

/**
 * 由地址或键生成缓存文件名：MD5的十六进制，不含路径分隔符
 */
public class FileNameGenerator {

	public static String generator(String key) {
		if (key == null)
			key = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps each byte non-negative, and single-digit values get a
				// leading zero so that every byte gives two characters.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1)
					sb.append('0');
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			// If the digest fails, the key's hashCode is used instead, and that may start with
			// '-'.
			return String.valueOf(key.hashCode());
		}
	}
}
