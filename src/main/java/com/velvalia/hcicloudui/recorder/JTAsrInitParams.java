package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.os.Environment;

import com.velvalia.hcicloudsdk.common.InitParam;

import java.io.File;

/**
 * sdk初始化参数配置类
 * 
 * 提供sdk初始化过程中的参数配置
 */
public class JTAsrInitParams {
	/**
	 * Levels are strings because every value goes into the SDK config as text.
	 */
	public static final String HCI_LOG_LEVEL_NONE = "0";
	public static final String HCI_LOG_LEVEL_ERROR = "1";
	public static final String HCI_LOG_LEVEL_WARNING = "2";
	public static final String HCI_LOG_LEVEL_INFO = "3";
	public static final String HCI_LOG_LEVEL_DETAIL = "4";
	public static final String HCI_LOG_LEVEL_DEBUG = "5";

	/**
	 * Application在SD卡中的文件存储根目录名称
	 */
	public static final String HCI_CLOUD_DIR = "HciCloud";
	/**
	 * ASR目录名称
	 */
	public static final String ASR_DIR = "HciCloudAsr";
	
	/**
	 * 日志目录名称
	 */
	public static final String LOG_DIR = "Log";

	// init config item
	private String appKey = null;
	/**
	 * Included only in the string built by buildConfigString. The controller keeps the resulting
	 * init string out of its logs.
	 */
	private String developerKey = null;
	private String cloudUrl = null;
	private String authPath = null;
	/**
	 * These defaults apply unless a setter replaces them. logFilePath is computed from external
	 * storage when the object is created, not when the config is built.
	 */
	private String autoCloudAuth = "no";

	// log config item
	/**
	 * 日志存放路径
	 */
	private String logFilePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator
			+ JTAsrInitParams.HCI_CLOUD_DIR
			+ File.separator
			+ JTAsrInitParams.ASR_DIR
			+ File.separator + JTAsrInitParams.LOG_DIR;
	/**
	 * 单个日志文件大小
	 */
	private String logFileSize = "256";
	/**
	 * 最大日志个数
	 */
	private String logFileCount = "50"; // 50个
	/**
	 * 日志等级 默认 {@link #HCI_LOG_LEVEL_INFO}
	 */
	private String logLevel = JTAsrInitParams.HCI_LOG_LEVEL_INFO;

	/**
	 * 获取应用Key
	 * 
	 * @see {@link #setAppKey(String)}
	 * @return
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * 设置初始化参数
	 * 
	 * @param appKey
	 *            - 开发者申请及应用信息
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * 获取开发者密钥
	 * 
	 * @see {@link #setDeveloperKey(String)}
	 * @return
	 */
	public String getDeveloperKey() {
		return developerKey;
	}

	/**
	 * 开发者密钥
	 * 
	 * @param developerKey
	 */
	public void setDeveloperKey(String developerKey) {
		this.developerKey = developerKey;
	}

	/**
	 * 获取云服务器连接地址
	 * 
	 * @see {@link #setCloudUrl(String)}
	 * @return
	 */
	public String getCloudUrl() {
		return cloudUrl;
	}

	/**
	 * <p>
	 * 云服务的接口地址
	 * </p>
	 * 
	 * @param cloudUrl
	 */
	public void setCloudUrl(String cloudUrl) {
		this.cloudUrl = cloudUrl;
	}

	/**
	 * 获取授权文件路径
	 * 
	 * @see {@link #setAuthPath(String)}
	 * @return
	 */
	public String getAuthPath() {
		return authPath;
	}

	/**
	 * 设置授权文件的目录地址，未设置时取Context的filesdir
	 * 
	 * @param authPath
	 */
	public void setAuthPath(String authPath) {
		this.authPath = authPath;
	}

	/**
	 * 获取云授权方式
	 * 
	 * @see {@link #setAutoCloudAuth(String)}
	 * @return
	 */
	public String getAutoCloudAuth() {
		return autoCloudAuth;
	}

	/**
	 * 云授权方式
	 * 
	 * @param autoCloudAuth
	 *            默认值: no
	 */
	public void setAutoCloudAuth(String autoCloudAuth) {
		this.autoCloudAuth = autoCloudAuth;
	}

	/**
	 * 获取输出的日志的路径
	 * 
	 * @see {@link #setLogFilePath(String)}
	 * @return
	 */
	public String getLogFilePath() {
		return logFilePath;
	}

	/**
	 * 设置输出的日志的路径 默认值:..sdcard/HciCloud/HciCloudAsr/Log
	 * 
	 * @param logFilePath
	 */
	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	/**
	 * 获取日志大小
	 * 
	 * @see {@link #setLogFileSize(String)}
	 * @return
	 */
	public String getLogFileSize() {
		return logFileSize;
	}

	/**
	 * 设置日志文件单位大小 默认值:256
	 * 
	 * @param logFileSize
	 */
	public void setLogFileSize(String logFileSize) {
		this.logFileSize = logFileSize;
	}

	/**
	 * <p>
	 * 输出日志文件的个数
	 * </p>
	 * 
	 * @return
	 */
	public String getLogFileCount() {
		return logFileCount;
	}

	/**
	 * <p>
	 * 设置日志文件个数 单位:None 默认值:50
	 * </p>
	 * 
	 * @param logFileCount
	 */
	public void setLogFileCount(String logFileCount) {
		this.logFileCount = logFileCount;
	}

	/**
	 * 返回输出日志等级
	 * 
	 * @return
	 */
	public String getLogLevel() {
		return logLevel;
	}

	/**
	 * <p>
	 * 设置日志等级
	 * </p>
	 * 
	 * 取值范围： <br/>
	 * <ul>
	 * <li>0:None</li>
	 * <li>1:Error</li>
	 * <li>2:Warning</li>
	 * <li>3:Info</li>
	 * <li>4:Detail</li>
	 * <li>5:Debug</li>
	 * </ul>
	 * 
	 * @param logLevel
	 */
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * 授权文件路径未设置时使用filesdir
	 * @param ctx
	 */
	final void ensureAuthPath(Context ctx) {
		// Call before buildConfigString, otherwise authPath is passed to the config as null.
		if (getAuthPath() == null) {
			setAuthPath(ctx.getFilesDir().getAbsolutePath());
		}
	}

	/**
	 * 构建初始化参数字符串
	 * @return
	 */
	final String buildConfigString() {
		// Unset key fields are still passed to addParam, with null values.
		InitParam initParam = new InitParam();

		// 开发者Key
		initParam.addParam("appKey", getAppKey());

		// 应用授权文件的位置
		initParam.addParam("authPath", getAuthPath());

		// 是否自动访问云来获取授权
		initParam.addParam("autoCloudAuth", getAutoCloudAuth());

		// 云服务的接口地址
		initParam.addParam("cloudUrl", getCloudUrl());

		// 开发者密钥
		initParam.addParam("developerKey", getDeveloperKey());

		// When external storage is not mounted, no log keys are sent and no log directory is
		// created.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 设置日志的最大个数
			initParam.addParam("logFileCount",
					getLogFileCount());

			// 设置日志存储的路径
			initParam.addParam("logFilePath",
					getLogFilePath());

			// 设置日志的最大容量
			initParam.addParam("logFileSize",
					getLogFileSize());

			// 设置日志级别
			initParam.addParam("logLevel", getLogLevel());

			// SD卡挂载时才创建日志目录
			File logFileDirectory = new File(getLogFilePath());
			// The return value is not checked. mkdirs returns false both for an existing directory
			// and on failure.
			logFileDirectory.mkdirs();
		}
		return initParam.getStringConfig();
	}
}
