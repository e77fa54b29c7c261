// Stand-in for the QQ connect SDK's QQToken: the app's id; it would carry the access token of a
// sign-in, which never completes here.
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
