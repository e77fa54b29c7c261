/*
 * Wraps a speech recognition recorder from the hcicloud SDK. The constructor creates and
 * initialises the recorder with the caller's listener and builds the recognition config, so both
 * public methods work only after it. startRecord starts recording only when the recorder reports
 * state 1, and endReg stops and recognises only in state 2. In any other state both methods just
 * log. Recorder events go to the listener given to init.
 */
package com.belrero.zhgs.util;

import android.content.Context;
import android.util.Log;

import com.velvalia.hcicloudsdk.android.asr.recorder.ASRRecorder;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrInitParam;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;
import com.belrero.zhgs.common.GlobalData;

import java.io.IOException;
import java.io.InputStream;

public class ASRRecord {

	private ASRRecorder mAsrRecorder;
	private String grammar = null;

	ASRRecorderListener asrrListener;

	Context mContext;

	public ASRRecord(Context mCon, ASRRecorderListener asrrListener) {
		this.asrrListener = asrrListener;
		mContext = mCon;
		// initRecord creates mAsrRecorder and asrConfig, and startRecord reads asrConfig, so it
		// must run before either public method.
		initRecord();
	}

	/* 开始录音 */
	public void startRecord() {
		if (null != mAsrRecorder) {
			// 状态 1 为空闲
			if (mAsrRecorder.getRecorderState() == 1) {

				// The config string comes from asrConfig as built in initRecord; the grammar field
				// is passed as it stands.
				mAsrRecorder.start(asrConfig.getStringConfig(), grammar);
			} else {

				Log.e("recorder", "录音机未处于空闲状态，请稍等");
			}
		}
	}

	/* 停止录音 */
	public void endReg() {
		if (null != mAsrRecorder) {
			// 只有在start后（状态 2）才能stop
			if (mAsrRecorder.getRecorderState() == 2) {
				// Any exception from stopAndRecog is logged here instead of reaching the caller.
				try {
					mAsrRecorder.stopAndRecog();
				} catch (Exception e) {
					Log.e("recorder", String.valueOf(e.getMessage()));
				}
			} else {
				Log.e("recorder", "录音机未处于空闲状态，请稍等");
			}
		}
	}

	AsrConfig asrConfig;

	/**
	 * 初始化录音
	 */
	private void initRecord() {
		// The data path is derived from the app files path by replacing "files" with "lib", for
		// example /data/data/app/files becomes /data/data/app/lib; String.replace changes every
		// occurrence of "files" in the path.
		mAsrRecorder = new ASRRecorder();

		// 获取配置对象
		AsrInitParam asrInitParam = new AsrInitParam();
		// 获取lib库目录
		String asrDirPath = mContext.getFilesDir().getPath()
				.replace("files", "lib");
		// 能力key
		asrInitParam.addParam("initCapKeys",
				GlobalData.Reg_Record_CapKey);
		// lib库目录
		asrInitParam.addParam("dataPath",
				asrDirPath);
		// 使用android_so的lib库
		asrInitParam.addParam("fileFlag",
				"android_so");
		// 根据配置，初始化ASRRecorder对象
		mAsrRecorder.init(asrInitParam.getStringConfig(), asrrListener);

		// All values are added as strings; capKey must match the initCapKeys value given to init
		// above.
		asrConfig = new AsrConfig();
		// 功能字符串
		asrConfig.addParam("capKey",
				GlobalData.Reg_Record_CapKey);
		// 音频格式
		asrConfig.addParam("audioFormat",
				"pcm16k16bit");
		// 是否需要实时返回识别结果
		asrConfig.addParam("realtime", "no");

		asrConfig.addParam("vadTail", "500");
		// 识别领域
		asrConfig.addParam("domain", "zjgs");
		asrConfig.addParam("encode", "speex");
	}

	/**
	 * 从assets中读入指定文件</br>
	 * 
	 * @param fileName
	 *            文件名
	 */
	private String loadGrammar(String fileName) {
		String wordlist = "";
		InputStream ins = null;
		try {
			ins = mContext.getAssets().open(fileName);
			// The buffer is sized from available() and filled by a single read, then decoded with
			// the platform default charset.
			byte[] buffer = new byte[ins.available()];
			ins.read(buffer);
			wordlist = new String(buffer);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		// Returns an empty string when opening or reading the asset throws an IOException.
		return wordlist;
	}
}
