/*
 * Wraps a local text-to-speech player: the constructor initialises it with a resource path and
 * capability key, play synthesises text with a fixed format and speed, and stop or a player error
 * pauses it. The object registers itself as the player's listener, and getState and playState both
 * return the raw player state code.
 */
package com.belrero.zhgs.util;

import android.content.Context;
import android.widget.Toast;

import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.tts.TtsInitParam;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

public class VoiceRead  implements TTSPlayerListener {	
	
	TTSPlayer mTtsPlayer;
	TtsConfig ttsConfig = null;
	Context mContext;
	
	/**
	 * If initialisation does not leave the player at state code 1, a long toast reports the
	 * failure, but the object is still built and later calls still go to the player.
	 */
	public VoiceRead(Context mCon) {
        mContext = mCon;
        boolean isPlayerInitSuccess = initPlayer(this);
        if (!isPlayerInitSuccess) {
        	Toast.makeText(mContext,"播放器初始化失败",Toast.LENGTH_LONG).show();
        }
    }
	
	public void play(String content){
		synth(content);
	}
	
	/**
	 * Pauses only when the player reports state code 2; in any other state the call does nothing.
	 */
	public void stop(){
		if(mTtsPlayer != null){
            if(mTtsPlayer.getPlayerState() == 2){
                mTtsPlayer.pause();
            }
        }
	}
	
	public int getState(){
		return mTtsPlayer.getPlayerState();
	}
	
	@Override
	public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent arg0, int arg1) {
		if(mTtsPlayer != null){
			if(mTtsPlayer.getPlayerState() == 2){
				mTtsPlayer.pause();
			}
		}
	}

	@Override
	public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent arg0, int arg1,
			int arg2) {
		String string = "";
		if(string.endsWith("")){
			
		}
	}

	@Override
	public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent arg0) {
		String string = "";
		if(string.endsWith("")){
			
		}
	}

	/**
	 * 初始化播放器
	 */
	private boolean initPlayer(TTSPlayerListener playListener){
        // Success is judged only by whether the state code reads 1 right after init.
        mTtsPlayer = new TTSPlayer();
        ttsConfig = new TtsConfig();
        //播放器初始化接口
        mTtsPlayer.init(getTtsInitParam().getStringConfig(), playListener);
        if(mTtsPlayer != null){
            if(mTtsPlayer.getPlayerState() == 1){
                return true;
            }
        }
        return false;
    }  
	
	public int playState(){
		return mTtsPlayer.getPlayerState();
	}
	
	private TtsInitParam getTtsInitParam(){
		TtsInitParam ttsInitParam = new TtsInitParam();
		String dataPath = mContext.getFilesDir().getAbsolutePath();
		// The resource path is the app's files directory with every occurrence of files replaced
		// by lib, e.g. /data/data/app/files becomes /data/data/app/lib; it is passed alongside
		// fileFlag android_so.
		dataPath = dataPath.replace("files", "lib");
		//初始化语音合成所需的资源数据路径
		ttsInitParam.addParam("dataPath", dataPath);
		//添加合成能力
		ttsInitParam.addParam("initCapKeys", "tts.local.wangjing.n6");
		//设置资源文件路径种类
		ttsInitParam.addParam("fileFlag", "android_so"); 
		
		return ttsInitParam;
	}  
	  
    private void synth(String text){
    	// A fresh config is built on each call: 16 kHz 16-bit PCM output, the same capability key
    	// as init, and speed 5.
    	ttsConfig = new TtsConfig();
		ttsConfig.addParam("audioFormat", "pcm16k16bit");
		ttsConfig.addParam("capKey", "tts.local.wangjing.n6");
		ttsConfig.addParam("speed", "5");
		
		if (null != mTtsPlayer){
			//先停止当前内容，再播放新的内容
			if (mTtsPlayer.getPlayerState() == 2 || mTtsPlayer.getPlayerState() == 3 ){
				//停止播放
				mTtsPlayer.stop();
			}
			// After any stop, text is played only at state code 1; otherwise a short toast reports
			// an internal state error and the text is dropped.
			if(mTtsPlayer.getPlayerState() == 1){
				//播放接口
				mTtsPlayer.play(text, ttsConfig.getStringConfig());
			}else{
				Toast.makeText(mContext, "播放器内部状态错误",Toast.LENGTH_SHORT).show();
			}
		}  
    }
}
