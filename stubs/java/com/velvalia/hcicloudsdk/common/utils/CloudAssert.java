// Stand-in for the hcicloud speech SDK's CloudAssert: a failed assertion is logged as an error
// and the call returns (the callers go on after it).
package com.velvalia.hcicloudsdk.common.utils;

public class CloudAssert {

	public static void assertTrue(String tag, String msg, boolean condition) {
		if (!condition) {
			CloudLog.e(tag, "assert failed: " + msg);
		}
	}

	public static void assertNotNull(String tag, String msg, Object... objects) {
		if (objects == null) {
			CloudLog.e(tag, "assert failed, null: " + msg);
			return;
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == null) {
				CloudLog.e(tag, "assert failed, argument " + i + " is null: " + msg);
			}
		}
	}
}
