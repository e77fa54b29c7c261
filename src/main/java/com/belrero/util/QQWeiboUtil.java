package com.belrero.util;

import android.content.Context;

/**
 * Sharing to Tencent Weibo. The app only creates it; no share is sent through it.
 */
public class QQWeiboUtil {

	private Context mContext;

	public QQWeiboUtil(Context context) {
		this.mContext = context;
	}
}
