// Stand-in for the WeChat open SDK (libammsdk 1.x, com.tencent.mm.sdk.openapi): a request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
