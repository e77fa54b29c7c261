package com.belrero.util;

/**
 * Rules for login input.
 */
public class LoginUtil {

	/**
	 * A password needs at least 6 characters.
	 */
	public static boolean isPasswordStandard(String pwd) {
		return pwd != null && pwd.length() >= 6;
	}
}
