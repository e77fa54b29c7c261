/*
 * Stand-in for the Baidu navi SDK's com.baidu.navisdk.BaiduNaviManager. The engine starts (given a
 * storage directory), but the app key is never verified: there is no key server and no key is made for
 * the stand-in, so verification always fails and, as with any unverified key, no navigation is launched;
 * each refused launch is reported again through the key-verify listener. Callbacks run on the main looper.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.util.verify.BNKeyVerifyListener;

public class BaiduNaviManager {

	/** Code reported to BNKeyVerifyListener.onVerifyFailed when the key can't be verified. */
	private static final int VERIFY_FAILED_KEY_NOT_VERIFIED = -1;

	private static BaiduNaviManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean engineStarted;
	private volatile BNKeyVerifyListener verifyListener;

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null)
			instance = new BaiduNaviManager();
		return instance;
	}

	private BaiduNaviManager() {
	}

	/** Starts the engine (it fails without a storage directory), then checks the key. */
	public void initEngine(Activity activity, final String sdcardDir,
			final BNaviEngineManager.NaviEngineInitListener initListener, final String key,
			final BNKeyVerifyListener keyListener) {
		verifyListener = keyListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (initListener != null)
					initListener.engineInitStart();
				if (sdcardDir == null) {
					engineStarted = false;
					if (initListener != null)
						initListener.engineInitFail();
					return;
				}
				engineStarted = true;
				if (initListener != null)
					initListener.engineInitSuccess();
				if (keyListener != null)
					keyListener.onVerifyFailed(VERIFY_FAILED_KEY_NOT_VERIFIED, "navi key " + key + " not verified");
			}
		});
	}

	/**
	 * Would launch navigation between the points (coordType: 1 Baidu, 2 GCJ02, 3 WGS84) once the key is
	 * verified; as it never is, nothing is launched and the failure goes to the key-verify listener.
	 */
	public void launchNavigator(Activity activity, double startLat, double startLon, String startName,
			double endLat, double endLon, String endName, int coordType, boolean useGps, int strategy,
			final OnStartNavigationListener listener) {
		final BNKeyVerifyListener l = verifyListener;
		final String reason = engineStarted ? "navigation refused: key not verified"
				: "navigation refused: engine not started";
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null)
					l.onVerifyFailed(VERIFY_FAILED_KEY_NOT_VERIFIED, reason);
			}
		});
	}
}
