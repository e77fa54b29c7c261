package com.belrero.zhgs.common;

/**
 * App-wide constants.
 */
public class AppConfig {
	/** Preferences file of the signed-in user (userid, phone, name, emal, icon) and the settings. */
	public static final String Default_SharedPreferencesName = "com.belrero.zhgs.config";
}
