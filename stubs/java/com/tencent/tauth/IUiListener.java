// Stand-in for the QQ connect SDK's IUiListener: the outcome of a sign-in or an API call.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
