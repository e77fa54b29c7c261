package com.belrero.zhgs.common;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.belrero.gst.model.UserMDL;
import com.belrero.zhgs.R;
import com.belrero.zhgs.util.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's Application: the signed-in user (null when nobody is signed in), the image loader, the
 * last location of the near-me screen and the WeChat API.
 */
public class ZHGSApplication extends Application {

	/** Preferences key of the app version whose guide pages were last shown. */
	public static final String Name_GuideVersion = "guideversion";

	private static ZHGSApplication instance;
	private static IWXAPI wxApi;

	public static ImageLoader loader;
	public static BDLocation location;

	public UserMDL user;

	public static ZHGSApplication getInstance_2() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		loader = new ImageLoader(this);
	}

	/**
	 * The WeChat API, registered with the app's WeChat id on first use.
	 */
	public static IWXAPI getWXAPI() {
		if (wxApi == null) {
			String appId = instance.getString(R.string.weixinshare_Id);
			wxApi = WXAPIFactory.createWXAPI(instance, appId, true);
			wxApi.registerApp(appId);
		}
		return wxApi;
	}
}
