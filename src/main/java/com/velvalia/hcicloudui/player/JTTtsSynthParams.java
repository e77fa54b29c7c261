package com.velvalia.hcicloudui.player;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.tts.TtsInitParam;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

/**
 * 灵云语音合成初始化配置
 * <p>为灵云语音合成初始化封装的部分参数类，用以初始化实例。</p>
 * 
 * <p> 初始化参数包括合成数据路径 DataPath、能力 Key 以及合成文件类型，
 * 另外还封装了合成时使用的 Config 参数。</p>
 * 
 */
public class JTTtsSynthParams {
	/** 合成数据所在路径  */
	private String dataPath = null;
	
	/** 申请的能力的 Key */
	private String capKey = null;
	
	/** 初始化合成文件类型 */
	private String fileFlag = "android_so";

	/* 灵云云服务扩展参数 */

	/** 音高 */
	private String pitch = null;

	/** 音量 */
	private String volume = null;

	/** 语速 */
	private String speed = null;

	/** 标点解析模式 */
	private String puncMode = null;

	/** 数字解析模式 */
	private String digitMode = null;

	/** 中英转换模式 */
	private String engMode = null;

	/** 音色风格 */
	private String voiceStyle = null;

	/** 合成行业领域 */
	private String domain = null;

	/** 音频格式<br>默认值：pcm16k16bit<br> */
	private String audioFormat = AUDIO_FORMAT_PCM_16K16BIT;

	/** 音频编码<br>默认值：opus<br> */
	private String encode = ENCODE_OPUS;

	/** 编码强度 */
	private String enclevel = null;

	/** 增益因子 */
	private String gainFactor = null;

	/** 加速因子 */
	private String speedUp = null;

	/** 符号过滤 */
	private String symbolFilter = null;

	/** 人名多音字开关 */
	private String namePolyphone = null;

	/** 提速模式 */
	private String speedMode = null;

	/** 特殊发音 一 */
	private String specialOne = null;

	/** 特殊发音 二 */
	private String specialTwo = null;

	/** 停顿模式 */
	private String silenceMode = null;

	/** 音效 */
	private String soundEffect = null;

	/** 混音 */
	private String mixSound = null;

	/* 静态参数定义 */

	/** 文件目录 android so 文件夹 */
	public static final String FILE_FLAG_ANDROID_SO = "android_so";

	/** 文件目录 无额外配置文件 */
	public static final String FILE_FLAG_NONE = "none";

	/** 音频格式 16K 16bit pcm 音频 */
	public static final String AUDIO_FORMAT_PCM_16K16BIT = "pcm16k16bit";

	/** 音频格式 8K 16bit pcm 音频 */
	public static final String AUDIO_FORMAT_PCM_8K16BIT = "pcm8k16bit";

	/** 无编码 */
	public static final String ENCODE_NONE = "none";

	/** speex编码 */
	public static final String ENCODE_SPEEX = "speex";

	/** opus编码 */
	public static final String ENCODE_OPUS = "opus";

	/** 数字按数字读法解析 */
	public static final String DIGIT_MODE_NUMBER = "number";

	/** 数字按电报读法解析 */
	public static final String DIGIT_MODE_TELEGRAM = "telegram";

	/** 自动数字解析，电报读法 */
	public static final String DIGIT_MODE_AUTO_TELEGRAM = "auto_telegram";

	/** 自动数字解析，数字读法 */
	public static final String DIGIT_MODE_AUTO_NUMBER = "auto_number";

	/** 自动识别英文读法 */
	public static final String ENG_MODE_AUTO = "auto";

	/** 英文模式 */
	public static final String ENG_MODE_ENGLISH = "english";

	/** 字母模式 */
	public static final String ENG_MODE_LETTER = "letter";

	/** 普通音色 */
	public static final String VOICE_STYLE_NORMAL = "normal";

	/** 清晰播音音色 */
	public static final String VOICE_STYLE_CLEAR = "clear";

	/** 生动音色 */
	public static final String VOICE_STYLE_VIVID = "vivid";

	/** 朴素音色 */
	public static final String VOICE_STYLE_PLAIN = "plain";

	/** 标点符合发音 */
	public static final String PUNC_MODE_ON = "on";

	/** 标点符合发音，并返回标点位置信息 */
	public static final String PUNC_MODE_ON_RTN = "on_rtn";

	/** 过滤标点符合 */
	public static final String PUNC_MODE_OFF = "off";

	/** 过滤标点符号，并返回标点位置信息 */
	public static final String PUNC_MODE_OFF_RTN = "off_rtn";

	/** 开启多音字辨别 */
	public static final String NAME_POLY_PHONE_ON = "on";

	/** 关闭多音字辨别 */
	public static final String NAME_POLY_PHONE_OFF = "off";

	/** 开启符号过滤 */
	public static final String SYMBOL_FILTER_ON = "on";

	/** 关闭符号过滤 */
	public static final String SYMBOL_FILTER_OFF = "off";

	/** 单句提速 */
	public static final String SPEED_MODE_SINGLE = "single";

	/** 双倍提速 */
	public static final String SPEED_MODE_DOUIBLE = "double";

	/** 特殊定义「一」发音读成「幺」 */
	public static final String SPECIAL_ONE_YAO = "yao1";

	/** 特殊定义「一」发音读成「依」 */
	public static final String SPECIAL_ONE_YI = "yi1";

	/** 特殊定义「二」发音读成「两」 */
	public static final String SPECIAL_TWO_LIANG = "liang3";

	/** 特殊定义「二」发音读成「二」 */
	public static final String SPECIAL_TWO_ER = "er4";

	/** 长停顿模式 */
	public static final String SILENCE_MODE_LONG = "long";

	/** 短停顿模式 */
	public static final String SILENCE_MODE_SHORT = "short";

	/** 基础音效 */
	public static final String SOUND_EFFECT_BASE = "base";

	/** 机器人音效 */
	public static final String SOUND_EFFECT_ROBOT = "robot";

	/** 回声音效 */
	public static final String SOUND_EFFECT_ECHO = "echo";

	/** 混响音效 */
	public static final String SOUND_EFFECT_REVERB = "reverb";

	/** 合唱音效 */
	public static final String SOUND_EFFECT_CHORUS = "chorus";

	/** 远中近音效 */
	public static final String SOUND_EFFECT_NEARFAR = "nearfar";

	/** 构造方法 */
	public JTTtsSynthParams() {
		super();
	}

	public String getDataPath() {
		// null until it is set here or by initDataPath.
		return dataPath;
	}

	/**
	 * 设置合成数据所在目录
	 * @param dataPath 合成数据所在目录的绝对路径
	 */
	public void setDataPath(String dataPath) {
		// A path set here is kept by initDataPath; only null is replaced with the default.
		this.dataPath = dataPath;
	}

	public String getCapKey() {
		return capKey;
	}

	/**
	 * 设置所需要申请的能力
	 * @param capKey 能力 Key
	 */
	public void setCapKey(String capKey) {
		// The same key goes into both configs. It is added as initCapKeys in getInitConfig always,
		// even when null, and as capKey in getSynthConfig only when set.
		this.capKey = capKey;
	}

	public String getFileFlag() {
		return fileFlag;
	}
	
	/**
	 * 设置合成文件类型
	 * @param fileFlag 合成文件类型<br> JTTtsSynthParams.FILE_FLAG_NONE 无外部数据文件<br>
	 * JTTtsSynthParams.FILE_FLAG_ANDROID_SO 合成数据以so文件提供
	 */
	public void setFileFlag(String fileFlag) {
		// The default already equals FILE_FLAG_ANDROID_SO.
		this.fileFlag = fileFlag;
	}

	/**
	 * 检查 DataPath
	 * <p>如未设置 DataPath，将其置为默认的 lib 目录。</p>
	 * @param context Context 对象，用于进行文件查询。
	 */
	final void initDataPath(Context context) {
		// Fails early with a clear message instead of failing on getFilesDir below.
		if(context == null) {
			throw new NullPointerException("context is null");
		}
		
		// This runs on every setParams call, but once a path is set, later calls leave it alone.
		if(getDataPath() == null) {
			// Derives the default from the files directory, so /data/data/com.example/files
			// becomes /data/data/com.example/lib. Only the last path segment is swapped for
			// "lib".
			setDataPath(context.getFilesDir().getParent() + "/lib");
		}
	}

	/**
	 * 获取合成初始化的参数
	 * <p>
	 * 封装语音合成初始化的参数 InitParams，方便 SDK 初始化<br>
	 * </p>
	 * 
	 * @return 初始化要求的参数格式
	 */
	final String getInitConfig() {
		/** 初始化参数列表 */
		TtsInitParam initParams = new TtsInitParam();

		/** 申请的需要的能力 */
		initParams.addParam("initCapKeys", getCapKey());

		/** 合成离线资源所在路径 */
		initParams.addParam("dataPath", getDataPath());

		/** 合成文件类型 */
		initParams.addParam("fileFlag", getFileFlag());

		// The full init string, including dataPath, is written to the debug log.
		CloudLog.d("JTTtsSynthParams", "init param: " + initParams.getStringConfig());
		return initParams.getStringConfig();
	}

	//**********获取合成 Config 的 set 方法***************************************************/
	/**
	 * 设置音高
	 * @see #pitch
	 */
	public void setPitch(String pitch) {
		// Like the other synth setters, this stores the string without checking it. Setting null
		// removes the key from the next getSynthConfig result.
		this.pitch = pitch;
	}

	/**
	 * 设置合成音的音量
	 * @see #volume
	 */
	public void setVolume(String volume) {
		this.volume = volume;
	}

	/**
	 * 设置合成音的语速
	 * @see #speed
	 */
	public void setSpeed(String speed) {
		this.speed = speed;
	}

	/**
	 * 设置标点解析模式
	 * @see #PUNC_MODE_ON
	 * @see #PUNC_MODE_ON_RTN
	 * @see #PUNC_MODE_OFF
	 * @see #PUNC_MODE_OFF_RTN
	 * @see #puncMode
	 */
	public void setPuncMode(String puncMode) {
		this.puncMode = puncMode;
	}

	/**
	 * 设置数字解析模式
	 * @see #DIGIT_MODE_TELEGRAM
	 * @see #DIGIT_MODE_NUMBER
	 * @see #DIGIT_MODE_AUTO_TELEGRAM
	 * @see #DIGIT_MODE_AUTO_NUMBER
	 * @see #digitMode
	 */
	public void setDigitMode(String digitMode) {
		this.digitMode = digitMode;
	}

	/**
	 * 设置英文解析模式
	 * @see #ENG_MODE_AUTO
	 * @see #ENG_MODE_ENGLISH
	 * @see #ENG_MODE_LETTER
	 * @see #engMode
	 */
	public void setEngMode(String engMode) {
		this.engMode = engMode;
	}

	/**
	 * 设置所合成的音色
	 * @see #VOICE_STYLE_CLEAR
	 * @see #VOICE_STYLE_VIVID
	 * @see #VOICE_STYLE_PLAIN
	 * @see #VOICE_STYLE_NORMAL
	 * @see #voiceStyle
	 */
	public void setVoiceStyle(String voiceStyle) {
		this.voiceStyle = voiceStyle;
	}

	/**
	 * 合成所用到的行业领域
	 * @param domain 合成所用到的行业领域
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * 设置合成发音的音频格式
	 * @param audioFormat 音频格式默认为pcm16k16bit
	 * @see #AUDIO_FORMAT_PCM_16K16BIT
	 * @see #AUDIO_FORMAT_PCM_8K16BIT
	 * @see #audioFormat
	 */
	public void setAudioFormat(String audioFormat) {
		// audioFormat and encode have non-null defaults, so getSynthConfig always adds them. If
		// they are set to null here, null is still passed to addParam.
		this.audioFormat = audioFormat;
	}

	/**
	 * 设置合成输出的音频编码
	 * @param encode 编码格式默认为opus
	 * @see #ENCODE_NONE
	 * @see #ENCODE_SPEEX
	 * @see #ENCODE_OPUS
	 * @see #encode
	 */
	public void setEncode(String encode) {
		this.encode = encode;
	}

	/**
	 * 设置编码强度
	 * @see #enclevel
	 */
	public void setEnclevel(String enclevel) {
		this.enclevel = enclevel;
	}

	/**
	 * 设置增益因子
	 * @see #gainFactor
	 */
	public void setGainFactor(String gainFactor) {
		this.gainFactor = gainFactor;
	}

	/**
	 * 设置加速因子
	 * @see #speedUp
	 */
	public void setSpeedUp(String speedUp) {
		this.speedUp = speedUp;
	}

	/**
	 * 设置符号过滤
	 * @see #SYMBOL_FILTER_ON
	 * @see #SYMBOL_FILTER_OFF
	 * @see #symbolFilter
	 */
	public void setSymbolFilter(String symbolFilter) {
		this.symbolFilter = symbolFilter;
	}

	/**
	 * 设置多音字辨别
	 * @see #NAME_POLY_PHONE_ON
	 * @see #NAME_POLY_PHONE_OFF
	 * @see #namePolyphone
	 */
	public void setNamePolyphone(String namePolyphone) {
		this.namePolyphone = namePolyphone;
	}

	/**
	 * 设置提速模式
	 * @see #SPEED_MODE_SINGLE
	 * @see #SPEED_MODE_DOUIBLE
	 * @see #speedMode
	 */
	public void setSpeedMode(String speedMode) {
		this.speedMode = speedMode;
	}

	/**
	 * 设定「一」的特殊读法
	 * @see #SPECIAL_ONE_YAO
	 * @see #SPECIAL_ONE_YI
	 * @see #specialOne
	 */
	public void setSpecialOne(String specialOne) {
		this.specialOne = specialOne;
	}

	/**
	 * 设定「二」的特殊读法
	 * @see #SPECIAL_TWO_ER
	 * @see #SPECIAL_TWO_LIANG
	 * @see #specialTwo
	 */
	public void setSpecialTwo(String specialTwo) {
		this.specialTwo = specialTwo;
	}

	/**
	 * 停顿模式，long：长间隔 short：短间隔
	 * @see #silenceMode
	 */
	public void setSilenceMode(String silenceMode) {
		// Meant for SILENCE_MODE_LONG or SILENCE_MODE_SHORT, but no check is made.
		this.silenceMode = silenceMode;
	}

	/**
	 * 选择音效
	 * @see #SOUND_EFFECT_ROBOT
	 * @see #SOUND_EFFECT_REVERB
	 * @see #SOUND_EFFECT_NEARFAR
	 * @see #SOUND_EFFECT_ECHO
	 * @see #SOUND_EFFECT_CHORUS
	 * @see #SOUND_EFFECT_BASE
	 * @see #soundEffect
	 */
	public void setSoundEffect(String soundEffect) {
		this.soundEffect = soundEffect;
	}

	public String getPitch() {
		return pitch;
	}

	public String getVolume() {
		return volume;
	}

	public String getSpeed() {
		return speed;
	}

	public String getPuncMode() {
		return puncMode;
	}

	public String getDigitMode() {
		return digitMode;
	}

	public String getEngMode() {
		return engMode;
	}

	public String getVoiceStyle() {
		return voiceStyle;
	}

	public String getDomain() {
		return domain;
	}

	public String getAudioFormat() {
		return audioFormat;
	}

	public String getEncode() {
		return encode;
	}

	public String getEnclevel() {
		return enclevel;
	}

	public String getGainFactor() {
		return gainFactor;
	}

	public String getSpeedUp() {
		return speedUp;
	}

	public String getSymbolFilter() {
		return symbolFilter;
	}

	public String getNamePolyphone() {
		return namePolyphone;
	}

	public String getSpeedMode() {
		return speedMode;
	}

	public String getSpecialOne() {
		return specialOne;
	}

	public String getSpecialTwo() {
		return specialTwo;
	}

	public String getSilenceMode() {
		return silenceMode;
	}

	public String getSoundEffect() {
		return soundEffect;
	}

	public String getMixSound() {
		return mixSound;
	}
	
	/**
	 * No constants are defined for mixSound; the value goes into the synth config as given.
	 */
	public void setMixSound(String mixSound) {
		this.mixSound = mixSound;
	}

	/**
	 * 获取合成参数列表
	 * @return 合成需要的参数格式
	 * @see #getInitConfig
	 */
	final String getSynthConfig() {
		/** 合成参数列表 */
		TtsConfig ttsConfig = new TtsConfig();
		
		/** 能力 Key */
		if(getCapKey() != null) {
			// Left out when unset, so the synth config then has no capKey entry.
			ttsConfig.addParam("capKey", getCapKey());
		}

		/** 合成音音频格式 */
		ttsConfig.addParam("audioFormat", getAudioFormat());

		/** 合成音音频编码 */
		ttsConfig.addParam("encode", getEncode());
		
		// Every optional parameter from here on follows one rule: a null field is left out of the
		// config, and a non-null one is added under the key shown.
		if (getPitch() != null) {
			/** 合成pitch */
			ttsConfig.addParam("pitch", getPitch());
		}

		if (getVolume() != null) {
			/** 合成音量 */
			ttsConfig.addParam("volume", getVolume());
		}

		if (getSpeed() != null) {
			/** 合成语速 */
			ttsConfig.addParam("speed", getSpeed());
		}
		if (getPuncMode() != null) {
			/** 标点解析模式 */
			ttsConfig.addParam("puncMode", getPuncMode());
		}
		if (getDigitMode() != null) {
			/** 数字解析模式 */
			ttsConfig.addParam("digitMode", getDigitMode());
		}
		if (getEngMode() != null) {
			/** 中英转换模式 */
			ttsConfig.addParam("engMode", getEngMode());
		}
		if (getVoiceStyle() != null) {
			/** 音色风格 */
			ttsConfig.addParam("voiceStyle", getVoiceStyle());
		}
		if (getDomain() != null) {
			/** 合成行业领域字段 */
			ttsConfig.addParam("domain", getDomain());
		}
		if (getEnclevel() != null) {
			/** 编码强度 */
			ttsConfig.addParam("enclevel", getEnclevel());
		}
		if (getGainFactor() != null) {
			/** 增益因子 */
			ttsConfig.addParam("gainFactor", getGainFactor());
		}
		if (getSpeedUp() != null) {
			/** 加速因子 */
			ttsConfig.addParam("speedUp", getSpeedUp());
		}
		if (getSymbolFilter() != null) {
			/** 符号过滤开关 */
			ttsConfig.addParam("symbolFilter",
					getSymbolFilter());
		}
		if (getNamePolyphone() != null) {
			/** 人名多音字开关 */
			ttsConfig.addParam("namePolyphone",
					getNamePolyphone());
		}
		if (getSpeedMode() != null) {
			/** 提速模式 */
			ttsConfig.addParam("speedMode",
					getSpeedMode());
		}
		if (getSpecialOne() != null) {
			/** 特殊一 */
			ttsConfig.addParam("specialOne",
					getSpecialOne());
		}
		if (getSpecialTwo() != null) {
			/** 特殊二 */
			ttsConfig.addParam("specialTwo",
					getSpecialTwo());
		}
		if (getSilenceMode() != null) {
			/** 停顿模式 */
			ttsConfig.addParam("silenceMode",
					getSilenceMode());
		}
		if (getSoundEffect() != null) {
			/** 音效 */
			ttsConfig.addParam("soundEffect",
					getSoundEffect());
		}
		if (getMixSound() != null) {
			/** 混音 */
			ttsConfig.addParam("mixSound",
					getMixSound());
		}

		// The complete synth string is logged at debug level before it is returned.
		CloudLog.d("JTTtsSynthParams", "config param: " + ttsConfig.getStringConfig());
		return ttsConfig.getStringConfig();
	}
}
