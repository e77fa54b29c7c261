// Stand-in for the XG push SDK's XGPushManager. The push service cannot be reached from here, so
// registration fails and the callback's onFail is told so; nothing is registered.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {

	/** the error code of a registration that could not reach the push service */
	public static final int ERROR_SERVICE_UNREACHABLE = -502;

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (XGPushConfig.debug) {
			Log.d("XGPushManager", "registerPush " + account + ": push service unreachable");
		}
		if (callback != null) {
			callback.onFail(null, ERROR_SERVICE_UNREACHABLE, "push service unreachable");
		}
	}

	/** Marks the end of an activity's visit for the push statistics, which are not kept here. */
	public static void onActivityStoped(Activity activity) {
		if (XGPushConfig.debug) {
			Log.d("XGPushManager", "onActivityStoped " + activity.getClass().getSimpleName());
		}
	}
}
