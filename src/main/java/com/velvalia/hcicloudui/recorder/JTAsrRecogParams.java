/*
 * Holds speech recognition settings as strings and turns them into two configuration strings:
 * buildInitParams gives the engine init string (cap key, data path, file flag) and
 * buildRecogConfig gives the per-recognition string. ensureDataPath should run before
 * buildInitParams so that a data path is filled in. Defaults are 16 kHz 16-bit PCM, opus at level
 * 7, realtime "yes" and the android_so file flag; settings left null are left out of the
 * recognition string. Grammar data is kept apart and returned unchanged for use as a session
 * parameter.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrInitParam;

public class JTAsrRecogParams {
	public static final String AUDIO_FORMAT_PCM16K8BIT = "pcm16k8bit";
	public static final String AUDIO_FORMAT_PCM_16K16BIT = "pcm16k16bit";
	public static final String AUDIO_FORMAT_PCM_8K8BIT = "pcm8k8bit";
	public static final String AUDIO_FORMAT_PCM_8K16BIT = "pcm8k16bit";

	public static final String ENCODE_NONE = "none";
	public static final String ENCODE_SPEEX = "speex";
	public static final String ENCODE_ULAW = "ulaw";
	public static final String ENCODE_ALAW = "alaw";
	public static final String ENCODE_OPUS = "opus";

	public static final String GRAMMAR_TYPE_ID = "id";
	public static final String GRAMMAR_TYPE_JSGF = "jsgf";
	public static final String GRAMMAR_TYPE_WORD_LIST = "wordlist";

	public static final String FILE_FLAG_NONE = "none";
	public static final String FILE_FLAG_ANDROID_SO = "android_so";

	private String dataPath = null;
	private String capKey = null;
	private String fileFlag = FILE_FLAG_ANDROID_SO;
	private String audioFormat = AUDIO_FORMAT_PCM_16K16BIT;
	private String encode = ENCODE_OPUS;
	private String encodeLevel = "7";
	private String grammarType = null;
	private String grammarId = null;
	private String domain = null;
	private String maxSeconds = null;
	private String vadHead = null;
	private String vadTail = null;
	private String realtime = "yes";
	private String addPunc = null;
	private String candNum = null;
	private String isFile = null;

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getCapKey() {
		return capKey;
	}

	public void setCapKey(String capKey) {
		this.capKey = capKey;
	}

	public String getFileFlag() {
		return fileFlag;
	}

	public void setFileFlag(String fileFlag) {
		this.fileFlag = fileFlag;
	}

	/**
	 * A null context throws at once; a data path already set by the caller is kept unchanged.
	 */
	final void ensureDataPath(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Default to the app's native library directory next to "files"
		if (this.getDataPath() == null) {
			// The final "files" segment is swapped for "lib", e.g. "/data/data/pkg/files" becomes
			// "/data/data/pkg/lib".
			String dataPath = context.getFilesDir().getParent() + "/lib";
			this.setDataPath(dataPath);
		}
	}

	/**
	 * Uses the key names initCapKeys, dataPath and fileFlag; all three are passed whether set or
	 * not.
	 */
	final String buildInitParams() {
		AsrInitParam initParam = new AsrInitParam();
		initParam.addParam("initCapKeys", getCapKey());
		initParam.addParam("dataPath", getDataPath());
		initParam.addParam("fileFlag", getFileFlag());
		return initParam.getStringConfig();
	}

	public String getAudioFormat() {
		return audioFormat;
	}

	public void setAudioFormat(String audioFormat) {
		this.audioFormat = audioFormat;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public String getEncodeLevel() {
		return encodeLevel;
	}

	public void setEncodeLevel(String encodeLevel) {
		this.encodeLevel = encodeLevel;
	}

	public String getGrammarType() {
		return grammarType;
	}

	public void setGrammarType(String grammarType) {
		this.grammarType = grammarType;
	}

	public String getGrammarId() {
		return grammarId;
	}

	public void setGrammarId(String grammarId) {
		this.grammarId = grammarId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMaxSeconds() {
		return maxSeconds;
	}

	public void setMaxSeconds(String maxSeconds) {
		this.maxSeconds = maxSeconds;
	}

	public String getVadHead() {
		return vadHead;
	}

	public void setVadHead(String vadHead) {
		this.vadHead = vadHead;
	}

	public String getVadTail() {
		return vadTail;
	}

	public void setVadTail(String vadTail) {
		this.vadTail = vadTail;
	}

	public String getRealtime() {
		return realtime;
	}

	public void setRealtime(String realtime) {
		this.realtime = realtime;
	}

	public String getAddPunc() {
		return addPunc;
	}

	public void setAddPunc(String addPunc) {
		this.addPunc = addPunc;
	}

	public String getCandNum() {
		return candNum;
	}

	public void setCandNum(String candNum) {
		this.candNum = candNum;
	}

	public String getIsFile() {
		return isFile;
	}

	public void setIsFile(String isFile) {
		this.isFile = isFile;
	}

	/**
	 * The cap key and the optional settings below are added only when set, while audio format,
	 * encode, encode level (sent as "enclevel") and realtime are always added.
	 */
	final String buildRecogConfig() {
		AsrConfig asrConfig = new AsrConfig();
		if (getCapKey() != null) {
			asrConfig.addParam("capKey", getCapKey());
		}
		asrConfig.addParam("audioFormat", getAudioFormat());
		asrConfig.addParam("encode", getEncode());
		asrConfig.addParam("enclevel", getEncodeLevel());
		asrConfig.addParam("realtime", getRealtime());
		if (getGrammarType() != null) {
			asrConfig.addParam("grammarType", getGrammarType());
			// grammarId is sent only for grammar type "id"; with "jsgf" or "wordlist" a set
			// grammarId is left out, e.g. type "jsgf" with id "3" adds only grammarType.
			if (GRAMMAR_TYPE_ID.equals(getGrammarType())) {
				asrConfig.addParam("grammarId", getGrammarId());
			}
		}
		if (getDomain() != null) {
			asrConfig.addParam("domain", getDomain());
		}
		if (getMaxSeconds() != null) {
			asrConfig.addParam("maxSeconds", getMaxSeconds());
		}
		if (getVadHead() != null) {
			asrConfig.addParam("vadHead", getVadHead());
		}
		if (getVadTail() != null) {
			asrConfig.addParam("vadTail", getVadTail());
		}
		if (getAddPunc() != null) {
			asrConfig.addParam("addPunc", getAddPunc());
		}
		if (getCandNum() != null) {
			asrConfig.addParam("candNum", getCandNum());
		}
		if (getIsFile() != null) {
			asrConfig.addParam("isFile", getIsFile());
		}
		return asrConfig.getStringConfig();
	}

	/**
	 * Not part of either built string; the dialog passes it to the recorder view as the session
	 * parameter.
	 */
	private String grammarData = null;

	final String getGrammarData() {
		return grammarData;
	}

	public void setGrammarData(String grammarData) {
		this.grammarData = grammarData;
	}
}
