// Stand-in for the WeChat open SDK (libammsdk 1.x, com.tencent.mm.sdk.openapi): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public int errCode;
	public String transaction;
}
