// Stand-in for the hcicloud speech SDK's HciCloudSys (system init and licence). The licence stays
// in force: this device holds no licence file and the licence server grants none, so the expiry
// call reports an expired licence (expiry 0) and hciCheckAuth is always refused. The SDK's
// recorder and player init only while the system is initialised and its licence holds
// (licenceHolds), which here it never does, so they stay uninitialised (state 0).
package com.velvalia.hcicloudsdk.api;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.HciParam;

public class HciCloudSys {

	private static boolean inited = false;
	/** The expiry of the licence on the device, in seconds since 1970: 0, there is none. */
	private static final long licenceExpireTime = 0;

	/** The config must name the cloud account: appKey, developerKey and cloudUrl. */
	public static synchronized int hciInit(String config, Context context) {
		if (inited) {
			return HciErrorCode.HCI_ERR_SYS_ALREADY_INIT;
		}
		if (config == null || context == null) {
			return HciErrorCode.HCI_ERR_PARAM_INVALID;
		}
		if (isEmpty(HciParam.valueOf(config, "appKey")) || isEmpty(HciParam.valueOf(config, "developerKey"))
				|| isEmpty(HciParam.valueOf(config, "cloudUrl"))) {
			return HciErrorCode.HCI_ERR_CONFIG_INVALID;
		}
		inited = true;
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciRelease() {
		if (!inited) {
			return HciErrorCode.HCI_ERR_SYS_NOT_INIT;
		}
		inited = false;
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciGetAuthExpireTime(AuthExpireTime authExpireTime) {
		if (!inited) {
			return HciErrorCode.HCI_ERR_SYS_NOT_INIT;
		}
		if (authExpireTime == null) {
			return HciErrorCode.HCI_ERR_PARAM_INVALID;
		}
		authExpireTime.setExpireTime(licenceExpireTime);
		return licenceHolds() ? HciErrorCode.HCI_ERR_NONE : HciErrorCode.HCI_ERR_SYS_AUTH_EXPIRED;
	}

	/** For the SDK's recorder and player: the system is initialised and its licence has not expired. */
	public static synchronized boolean licenceHolds() {
		return inited && licenceExpireTime * 1000L > System.currentTimeMillis();
	}

	public static synchronized int hciCheckAuth() {
		if (!inited) {
			return HciErrorCode.HCI_ERR_SYS_NOT_INIT;
		}
		return HciErrorCode.HCI_ERR_SYS_AUTH_REFUSED;
	}

	public static String hciGetErrorInfo(int errorCode) {
		switch (errorCode) {
		case HciErrorCode.HCI_ERR_NONE:
			return "成功";
		case HciErrorCode.HCI_ERR_PARAM_INVALID:
			return "参数无效";
		case HciErrorCode.HCI_ERR_CONFIG_INVALID:
			return "配置项缺失或无效";
		case HciErrorCode.HCI_ERR_CAPKEY_NOT_INIT:
			return "能力未初始化";
		case HciErrorCode.HCI_ERR_NETWORK_UNAVAILABLE:
			return "网络不可用";
		case HciErrorCode.HCI_ERR_SYS_NOT_INIT:
			return "系统未初始化";
		case HciErrorCode.HCI_ERR_SYS_ALREADY_INIT:
			return "系统已初始化";
		case HciErrorCode.HCI_ERR_SYS_AUTH_EXPIRED:
			return "授权不存在或已过期";
		case HciErrorCode.HCI_ERR_SYS_AUTH_REFUSED:
			return "授权服务器拒绝授权";
		case HciErrorCode.HCI_ERR_GRAMMAR_LOAD_FAILED:
			return "语法加载失败";
		default:
			return "未知错误(" + errorCode + ")";
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
