// Stand-in for the XG push SDK's XGPushConfig.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug = false;

	/** With debug on, the push calls write to the log. */
	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}
}
