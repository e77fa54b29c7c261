package com.belrero.zhgs.util;

import android.content.Context;

import com.belrero.zhgs.common.GlobalData;
import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.tts.TtsInitParam;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

/**
 * Reads road news aloud on the map screens, while the user's voice-broadcast switch is on: a
 * TTSPlayer set up as in VoiceRead, whose events go to the caller's listener. Player states: 1
 * ready, 2 playing, 3 paused. stop pauses a playing text so resume can go on with it; play starts a
 * new text in place of the current one.
 */
public class TTSHelper {

	private static final String CAP_KEY = "tts.local.wangjing.n6";

	private TTSPlayer mTtsPlayer;
	private Context mContext;

	private TTSHelper(Context context) {
		mContext = context;
	}

	public static TTSHelper create(Context context, TTSPlayerListener listener) {
		TTSHelper helper = new TTSHelper(context);
		helper.mTtsPlayer = new TTSPlayer();
		helper.mTtsPlayer.init(helper.getTtsInitParam().getStringConfig(), listener);
		return helper;
	}

	public void play(String text) {
		TtsConfig ttsConfig = new TtsConfig();
		ttsConfig.addParam("audioFormat", "pcm16k16bit");
		ttsConfig.addParam("capKey", CAP_KEY);
		ttsConfig.addParam("speed", "5");
		if (mTtsPlayer.getPlayerState() == 2 || mTtsPlayer.getPlayerState() == 3) {
			mTtsPlayer.stop();
		}
		// A player that did not init (no valid licence) stays out of state 1 and reads nothing.
		if (GlobalData.isBroadcast && mTtsPlayer.getPlayerState() == 1) {
			mTtsPlayer.play(text, ttsConfig.getStringConfig());
		}
	}

	public int playState() {
		return mTtsPlayer.getPlayerState();
	}

	public void resume() {
		if (mTtsPlayer.getPlayerState() == 3) {
			mTtsPlayer.resume();
		}
	}

	public void stop() {
		if (mTtsPlayer.getPlayerState() == 2) {
			mTtsPlayer.pause();
		}
	}

	private TtsInitParam getTtsInitParam() {
		TtsInitParam ttsInitParam = new TtsInitParam();
		String dataPath = mContext.getFilesDir().getAbsolutePath().replace("files", "lib");
		ttsInitParam.addParam("dataPath", dataPath);
		ttsInitParam.addParam("initCapKeys", CAP_KEY);
		ttsInitParam.addParam("fileFlag", "android_so");
		return ttsInitParam;
	}
}
