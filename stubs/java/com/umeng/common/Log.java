// Stand-in for Umeng's com.umeng.common.Log (not in analytics 6.0.1): writes to the Android log; a
// null message is written as "null".
package com.umeng.common;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
