// Stand-in for ShareSDK's ShareSDK (2.x): hands out the share platforms by name once initialised.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;

public class ShareSDK {

	private static boolean inited = false;

	public static void initSDK(Context context) {
		inited = true;
	}

	/** null before initSDK and for a platform name it does not know */
	public static Platform getPlatform(Context context, String name) {
		if (!inited) {
			return null;
		}
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		}
		return null;
	}
}
