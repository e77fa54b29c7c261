// Stand-in for the QQ connect SDK's QQAuth. QQ is not installed on this device and its sign-in
// service cannot be reached, so no session is ever valid and login reports an error to the listener.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQAuth {

	/** the error code login reports */
	public static final int ERROR_LOGIN_UNAVAILABLE = -6;

	private final QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public boolean isSessionValid() {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(ERROR_LOGIN_UNAVAILABLE, "QQ登录不可用", "QQ is not installed and its sign-in service cannot be reached"));
		return ERROR_LOGIN_UNAVAILABLE;
	}

	public void logout(Context context) {
		// no session to end
	}

	public QQToken getQQToken() {
		return token;
	}
}
