// Stand-in for the WeChat open SDK (libammsdk 1.x, com.tencent.mm.sdk.openapi): receives the requests and responses WeChat hands back.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
