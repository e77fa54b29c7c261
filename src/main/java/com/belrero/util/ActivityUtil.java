package com.belrero.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starting and leaving activities.
 */
public class ActivityUtil {

	public static void openActivity(Activity activity, Class<?> cls) {
		openActivity(activity, cls, null);
	}

	/**
	 * Starts cls with the extras in bundle (none when bundle is null).
	 */
	public static void openActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * Goes back to cls, closing everything above it on the stack, and finishes activity.
	 */
	public static void CloseActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The transition played when an activity is finished: the new screen fades in over the old.
	 */
	public static void pendingTransition_start(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
