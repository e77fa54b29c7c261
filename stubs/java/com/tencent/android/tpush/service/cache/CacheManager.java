// Stand-in for the XG push SDK's CacheManager: the stored registration, which there never is here.
package com.tencent.android.tpush.service.cache;

import android.content.Context;

public class CacheManager {

	public static String getRegisterInfo(Context context) {
		return null;
	}
}
