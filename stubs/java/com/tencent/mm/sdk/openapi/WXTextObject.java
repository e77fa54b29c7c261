// Stand-in for the WeChat open SDK (libammsdk 1.x, com.tencent.mm.sdk.openapi): a text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
