/*
 * Stand-in for the Baidu navi SDK's com.baidu.navisdk.util.verify.BNKeyVerifyListener: the outcome of the
 * app key's verification.
 */
package com.baidu.navisdk.util.verify;

public interface BNKeyVerifyListener {
	void onVerifySucc();

	void onVerifyFailed(int code, String reason);
}
