/*
 * Shares plain text, or a web link with a thumbnail, through the WeChat SDK, either to a single
 * chat (WXSceneSession) or to the timeline (WXSceneTimeline). Each public method first calls
 * regToWX, which creates and registers a new IWXAPI in the shared static field and attaches a
 * handler that shows a toast for each known result code. The method then stops with a toast if
 * WeChat is missing or does not support the API. Otherwise it builds a WXMediaMessage, wraps it in
 * a SendMessageToWX.Req and sends it. Each pair of text or link methods differs only in the scene
 * it sets.
 */
package com.belrero.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.belrero.belrero_ctllib.R;

public class WeiXinUtil {
	
	/**
	 * Shared by every method and replaced at the start of each public call, so it only holds a
	 * usable instance after one of them has run.
	 */
	private static IWXAPI api;
	
	/**
	 * Reads the app id from the weixinshare_Id string resource, uses it both to create the api and
	 * to register the app, and then handles the current Activity intent.
	 */
	private static void regToWX(final Context mContext){
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mContext,mContext.getResources().getString(R.string.weixinshare_Id), true);

		// 将该app注册到微信
		api.registerApp(mContext.getResources().getString(R.string.weixinshare_Id));
		// mContext must be an Activity, because it is cast here to read its intent.
		api.handleIntent(((Activity)mContext).getIntent(), new IWXAPIEventHandler() {
			
			@Override
			public void onResp(BaseResp resp) {
				// Each listed code shows its own toast; any other code shows nothing.
				if(resp.errCode==0){
					DialogHelper.showTost(mContext, "分享成功!");
				}else if(resp.errCode==-3){
					DialogHelper.showTost(mContext, "分享失败!");
				}else if(resp.errCode==-5){
					DialogHelper.showTost(mContext, "该设备不支持这项功能!");
				}else if(resp.errCode==-2){
					DialogHelper.showTost(mContext, "你已取消了分享!");
				}else if(resp.errCode==-1){
					DialogHelper.showTost(mContext, "内容已提交");
				}
			}
			
			@Override
			public void onReq(BaseReq req) {}
		});
	}
	
	//分享到微信朋友
	public static void sendMesToWeiXinFriend(Context mContext,String text){
		regToWX(mContext);
		// This check comes after regToWX, because api is only set there.
		if (!api.isWXAppInstalled()||!api.isWXAppSupportAPI()) {
			DialogHelper.showTost(mContext, "本机尚未安装微信或不支持微信！");
			return;
		}
		
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds is used as the transaction id that tags this request.
		req.transaction = String.valueOf(System.currentTimeMillis());; // transaction字段用于唯一标识一个请求
		req.message = msg;
		// WXSceneSession sends to one chat rather than to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
	
	//分享到微信朋友
	public static void sendImageToWeiXinFriend(Context mContext,String title,String content,Bitmap bm,String url,int defRes){
		regToWX(mContext);
		if (!api.isWXAppInstalled()||!api.isWXAppSupportAPI()) {
			DialogHelper.showTost(mContext, "本机尚未安装微信或不支持微信！");
			return;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// With no bitmap, the defRes drawable is decoded as the thumbnail. A given bitmap is first
		// scaled to 100x100 pixels, whatever its aspect ratio.
		if(bm==null){
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), defRes);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
		}else{
			Bitmap bmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
			msg.thumbData = Util.bmpToByteArray(bmp, true);
		}
	
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	//分享到微信朋友圈
	public static void sendMesToWeiXinFriends(Context mContext,String text){
		regToWX(mContext);
		if (!api.isWXAppInstalled()||!api.isWXAppSupportAPI()) {
			DialogHelper.showTost(mContext, "本机尚未安装微信或不支持微信！");
			return;
		}
		
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());; // transaction字段用于唯一标识一个请求
		req.message = msg;
		// WXSceneTimeline is the only difference from sendMesToWeiXinFriend.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
	
	//分享到微信朋友圈
	public static void sendImageToWeiXinFriends(Context mContext,String title,String content,Bitmap bm,String url,int defRes){
		regToWX(mContext);
		if (!api.isWXAppInstalled()||!api.isWXAppSupportAPI()) {
			DialogHelper.showTost(mContext, "本机尚未安装微信或不支持微信！");
			return;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		if(bm==null){
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), defRes);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
		}else{
			Bitmap bmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
			msg.thumbData = Util.bmpToByteArray(bmp, true);
		}
	
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// WXSceneTimeline is the only difference from sendImageToWeiXinFriend.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
}
