package com.velvalia.hcicloudui.player;

import android.content.Context;
import android.os.Environment;

import com.velvalia.hcicloudsdk.common.InitParam;

import java.io.File;

/**
 * 灵云云服务初始化配置
 * <p>为灵云 Tts 服务初始化封装的部分参数类，用以初始化 HciCloudSys。</p>
 * 
 * <p>SDK 的日志输出在可读写的外部存储空间，比如 SD 卡。
 * 其目录结构如下，{@code HciCloud} 默认初始化在 SD 卡根目录下，
 * 如果修改，请参照此结构进行修改：<br>
 * <p>
 * * {@link #HCI_CLOUD_DIR}
 * <br> * + {@link #ASR_DIR}
 * <br> * * {@link #LOG_DIR}<br></p>
 * 
 */
public class JTTtsInitParams {
	/** TTS 灵云服务对应的的文件夹 */
	public static final String ASR_DIR = "HciCloudTts";

	/** 灵云的文件夹 */
	public static final String HCI_CLOUD_DIR = "HciCloud";
	
	/** 灵云 Log 日志输出级别：无 */
	public static final String HCI_LOG_LEVEL_NONE = "0";

	/** 灵云 Log 日志输出级别：错误 */
	public static final String HCI_LOG_LEVEL_ERROR = "1";

	/** 灵云 Log 日志输出级别：警告 */
	public static final String HCI_LOG_LEVEL_WARNING = "2";

	/** 灵云 Log 日志输出级别：信息 */
	public static final String HCI_LOG_LEVEL_INFO = "3";

	/** 灵云 Log 日志输出级别：细节 */
	public static final String HCI_LOG_LEVEL_DETAIL = "4";

	/** 灵云 Log 日志输出级别：调试 */
	public static final String HCI_LOG_LEVEL_DEBUG = "5";

	/** 灵云初始化所对应的 Log 文件夹 */
	public static final String LOG_DIR = "Log";

	/** 灵云开发者的 app key */
	private String appKey = null;

	/** 灵云开发者的 developer key */
	private String developerKey = null;

	/** 灵云开发者的 cloud url */
	private String cloudUrl = null;

	/** 灵云 授权文件所在的文件夹 */
	private String authPath = null;

	/** 灵云 是否使用云授权  */
	private String autoCloudAuth = "no";

	/** 灵云 Log 日志输出路径，需要写权限 */
	private String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + HCI_CLOUD_DIR + File.separator
			+ ASR_DIR + File.separator + LOG_DIR;

	/** 灵云 Log 日志输出尺寸 */
	private String logFileSize = "256";

	/** 灵云 Log 日志输出文件个数 */
	private String logFileCount = "50";

	/** 灵云 Log 日志输出级别 */
	private String logLevel = HCI_LOG_LEVEL_INFO;

	/** 构造方法 */
	public JTTtsInitParams() {
		super();
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getDeveloperKey() {
		return developerKey;
	}

	public void setDeveloperKey(String developerKey) {
		this.developerKey = developerKey;
	}

	public String getCloudUrl() {
		return cloudUrl;
	}

	public void setCloudUrl(String cloudUrl) {
		this.cloudUrl = cloudUrl;
	}

	public String getAuthPath() {
		return authPath;
	}

	public void setAuthPath(String authPath) {
		this.authPath = authPath;
	}

	public String getAutoCloudAuth() {
		return autoCloudAuth;
	}

	public void setAutoCloudAuth(String autoCloudAuth) {
		this.autoCloudAuth = autoCloudAuth;
	}

	/**
	 * The default is built when the object is created. For example, with external storage at
	 * /sdcard it is /sdcard/HciCloud/HciCloudTts/Log.
	 */
	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public String getLogFileSize() {
		return logFileSize;
	}

	public void setLogFileSize(String logFileSize) {
		this.logFileSize = logFileSize;
	}

	public String getLogFileCount() {
		return logFileCount;
	}

	public void setLogFileCount(String logFileCount) {
		this.logFileCount = logFileCount;
	}

	/**
	 * The default "3" is the same value as HCI_LOG_LEVEL_INFO; any HCI_LOG_LEVEL_* string can be
	 * passed.
	 */
	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	
	/**
	 * 检查 AuthPath
	 * <p>如未设置 AuthPath，将其置为默认的 files 目录。</p>
	 * @param context Context 对象，用于进行文件查询。
	 */
	final void ensureAuthPath(Context context) {
		// Only a null path is replaced; an empty or caller-supplied path is kept as it is.
		if (getAuthPath() == null) {
			File file = new File(context.getFilesDir().getAbsolutePath());
			// mkdirs does nothing when the directory already exists, and its result is not
			// checked.
			file.mkdirs();
			setAuthPath(context.getFilesDir().getAbsolutePath());
		}
	}

	/**
	 * 获取 灵云 InitParams 封装内容
	 * <p>封装灵云初始化相关的 InitParam 内容，方便 SDK 初始化</p>
	 * @return 初始化要求的参数格式
	 */
	final String getInitConfig() {
		/** 初始化参数列表 */
		InitParam initParams = new InitParam();

		/** 云服务账户的 AppKey */
		initParams.addParam("appKey", getAppKey());

		/** 云服务授权文件夹 */
		initParams.addParam("authPath", getAuthPath());

		/** 是否自动访问灵云获取授权 */
		initParams.addParam("autoCloudAuth", getAutoCloudAuth());

		/** 灵云云服务的接口地址 */
		initParams.addParam("cloudUrl", getCloudUrl());

		/** 云服务账户的 DeveloperKey */
		initParams.addParam("developerKey", getDeveloperKey());

		/** 是否开启 Log */
		String sdCardStatus = Environment.getExternalStorageState();
		/** 仅在 SDCard 已挂载时输出日志 */
		if(sdCardStatus.equals(Environment.MEDIA_MOUNTED))
		{
			// 日志数量
			initParams.addParam("logFileCount", getLogFileCount());

			// 日志文件夹
			initParams.addParam("logFilePath", getLogFilePath());

			// 日志大小
			initParams.addParam("logFileSize", getLogFileSize());

			// 日志级别
			initParams.addParam("logLevel", getLogLevel());
			
			/** 检查日志目录是否存在，不存在则创建 */
			File logFile = new File(getLogFilePath());
			// The log keys are added only when external storage is mounted; otherwise the config
			// carries no log settings at all. The directory is created here so the log path exists
			// before the config is used.
			logFile.mkdirs();
		}

		// Keys whose value is null, such as an unset cloudUrl, are still passed to addParam.
		return initParams.getStringConfig();
	}
}
