// Stand-in for the QQ connect SDK's UserInfo: asks for the signed-in user's profile. There is never
// a signed-in session here, so the listener gets an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public static final int ERROR_NOT_SIGNED_IN = 100030;

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "未登录", null));
	}
}
