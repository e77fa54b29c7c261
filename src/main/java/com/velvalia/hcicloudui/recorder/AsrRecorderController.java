/*
 * Runs one speech-recognition session on the SDK. startRecognition initialises the SDK and checks
 * authorisation on a background task. createRecorder2 then builds or reuses the recorder,
 * initRecorder2 initialises it with a listener, and startRecorder2 loads any local grammar and
 * starts recording. Recorder events and failures become RecorderState changes on the UI listener,
 * with the latest error kept in errorEntity and the latest result in recogResult for the caller to
 * read. The flags sysInited, recorderReady and cancelled are shared by the caller's thread, the
 * background task, the worker threads of stop, cancel and release, and the recorder callbacks.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.velvalia.hcicloudsdk.android.asr.recorder.ASRRecorder;
import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrGrammarId;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.hcicloudsdk.recorder.ASRCommonRecorder.RecorderEvent;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;
import com.velvalia.hcicloudui.recorder.AsrRecorderController.AsrRecorderUIListener.RecorderState;

/**
 * 录音识别控制类
 * 
 */
final class AsrRecorderController {
	/**
	 * 网络连接状态
	 * 
	 */
	public enum ConnectionState {
		DISCONNECT, WIFI, MOBILE, UNKNOWN
	}

	/**
	 * 识别状态变化的回调接口
	 */
	public interface AsrRecorderUIListener {
		public enum RecorderState {
			Init, Record, Recognize, Finish, Error
		};
		/**
		 * 识别过程中的状态
		 * <ul>
		 * <li>Init: 初始化完成状态</li>
		 * <li>Record: 录音启动状态</li>
		 * <li>Recognize: 识别计算状态</li>
		 * <li>Finish: 识别完成状态</li>
		 * <li>Error: 错误状态</li>
		 * </ul>
		 * @param recorderState - 识别状态 由{@link RecorderState} 定义
		 */
		public void onStateChanged(RecorderState recorderState);
		/**
		 * 录音识别过程中回调录音数据
		 * @param buffer - 录音数据
		 * @param size - 录音数据的大小
		 */
		public void onRecord(byte[] buffer, int size);
	}

	/**
	 * 错误类型 错误定义
	 * 
	 */
	static enum ErrorType {
		ENGINE_ERROR, DEVICE_ERROR, NON_REAL_TIME_ERROR
	}

	/**
	 * Pairs an ErrorType with a numeric code so getErrorMessage can later turn it into text;
	 * notifyError creates a new one for each reported error.
	 */
	public static class AsrRecorderErrorEntity {
		/**
		 * 错误类型
		 */
		private ErrorType errorType;
		/**
		 * 错误码
		 */
		private int errorCode;

		public AsrRecorderErrorEntity(ErrorType errorType, int errorCode) {
			this.errorType = errorType;
			this.errorCode = errorCode;
		}

		public ErrorType getErrorType() {
			return errorType;
		}

		public void setErrorType(ErrorType errorType) {
			this.errorType = errorType;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}
	}

	/**
	 * 错误描述处理
	 * @param errorType - 错误类型
	 * @param errorCode - 错误码
	 * @return 错误描述字符串
	 */
	public static String getErrorMessage(ErrorType errorType, int errorCode) {
		// Returns null for a null type, for every ENGINE_ERROR code, and for any unlisted code
		// after its assertion, so callers must handle null text. For example, DEVICE_ERROR with
		// code 1 gives the recorder-start message, which is the code startRecorder2 reports when
		// start throws.
		String errorMessage = null;
		if (errorType == null) {
			return errorMessage;
		}

		switch (errorType) {
		case DEVICE_ERROR:
			switch (errorCode) {
			case 0:
				errorMessage = "本地录音机初始化异常";
				break;
			case 1:
				errorMessage = "本地录音机启动异常";
				break;
			case 2:
				errorMessage = "本地录音机读取数据异常";
				break;
			default:
				CloudAssert.assertTrue(TAG, "device error code valid: "
						+ errorCode, false);
				break;
			}
			break;
		case NON_REAL_TIME_ERROR:
			switch (errorCode) {
			case 0:
				errorMessage = "未检测到声音";
				break;
			case 1:
				errorMessage = "音频缓冲区已满";
				break;
			default:
				CloudAssert.assertTrue(TAG,
						"non realtime mode error code valid: " + errorCode,
						false);
				break;
			}
			break;
		// Engine codes come straight from the SDK and get no text here, so only the numeric code
		// describes them.
		case ENGINE_ERROR:
			break;
		}
		return errorMessage;
	}

	private static final String TAG = "AsrRecorderController";
	Context context;
	String sysInitParam;

	private String asrInitParam;
	private String recogConfig;
	private String grammar;
	/**
	 * Grammar last loaded into the recorder; when it is null, startRecorder2 loads the grammar
	 * again.
	 */
	private String lastGrammar;
	/**
	 * asrInitParam the current recorder was set up with; when createRecorder2 sees a different
	 * value, it releases the recorder and initialises it again.
	 */
	private String lastAsrInitParam;
	private AsrRecorderUIListener uiListener;

	/**
	 * Both fields are replaced only when a new error or result arrives, and startRecognition does
	 * not reset them, so they hold the latest value from any session.
	 */
	private AsrRecorderErrorEntity errorEntity = null;
	private AsrRecogResult recogResult = null;
	/**
	 * 取消识别
	 */
	private volatile boolean cancelled = false;

	ASRRecorder recorder;

	/**
	 * Becomes true once hciInit and the authorisation check succeed; startRecognition skips SDK
	 * init while it is true, and release clears it.
	 */
	volatile boolean sysInited = false;
	private boolean recorderInited = false;
	/**
	 * False only while a cancel or release thread is working on the recorder; startRecognition
	 * waits for it to become true again.
	 */
	volatile boolean recorderReady = true;

	/**
	 * 录音识别操作类 构造函数
	 * @param context - application上下文
	 * @param sysInitParam - sdk初始化参数 详细定义参见帮助文档
	 * @param asrInitParam - 录音机初始参数 详细定义参见帮助文档
	 * @param recogConfig - 录音机识别参数 详细定义参见帮助文档
	 * @param uiListener - 录音状态监听接口
	 */
	public AsrRecorderController(Context context, String sysInitParam,
			String asrInitParam, String recogConfig,
			AsrRecorderUIListener uiListener) {
		// Only the constructor checks for null. Values passed to the setters later are checked
		// only by the assertions in startRecognition and the recorder steps.
		CloudAssert.assertNotNull(TAG, "method: AsrRecorderController()",
				context, sysInitParam, asrInitParam, recogConfig, uiListener);

		this.context = context;
		this.sysInitParam = sysInitParam;
		this.asrInitParam = asrInitParam;
		this.recogConfig = recogConfig;
		this.uiListener = uiListener;
	}

	/**
	 * 设置录音机初始参数 详细定义参见帮助文档
	 * @param asrInitParam
	 */
	public final void setAsrInitParam(String asrInitParam) {
		// Takes effect at the next startRecognition, where createRecorder2 compares it with
		// lastAsrInitParam and initialises the recorder again if it differs.
		this.asrInitParam = asrInitParam;
	}

	/**
	 * 设置sdk初始化参数 详细定义参见帮助文档
	 * @param sysInitParam
	 */
	public final void setSysInitParam(String sysInitParam) {
		this.sysInitParam = sysInitParam;
	}

	/**
	 * 设置录音识别参数 详细定义参见帮助文档
	 * @param reconConfig
	 */
	public final void setRecogConfig(String reconConfig) {
		this.recogConfig = reconConfig;
		// The grammar id lives in the config, so a new config loads the grammar again.
		lastGrammar = null;
	}

	/**
	 * 设置本地识别语法 详细定义参见帮助文档
	 * @param grammar 本地识别语法
	 */
	public final void setGrammar(String grammar) {
		// A non-null grammar is loaded only when asrInitParam contains "local"; otherwise it is
		// passed to recorder.start unchanged.
		this.grammar = grammar;
	}

	/**
	 * 开始识别
	 */
	public final void startRecognition() {
		// 允许再次录音识别
		cancelled = false;

		// 断言环境: context不为空
		CloudAssert.assertTrue(TAG, "context is not null", context != null);
		// 断言环境: 初始化参数不为空
		CloudAssert.assertTrue(TAG, "init parameter is not null",
				sysInitParam != null);

		// Polls every 100 ms on the calling thread while cancel or release holds the recorder, so
		// a new session does not start during teardown; an interrupt is only printed and the wait
		// continues.
		while (!recorderReady) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// SDK init, the authorisation check and recorder creation run off the caller's thread;
		// outcomes reach the UI only through uiListener, not through the task's result string.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// SDK init runs once. After it succeeds, sysInited stays true until release, so
				// later sessions go straight to createRecorder2.
				if (!sysInited) {
					// 初始化参数含有开发者密钥，不输出到日志
					CloudLog.v(TAG, "Sys Init Param: [hidden]");
					int ret = HciCloudSys.hciInit(sysInitParam, context);
					// Return codes 0 and 101 both count as a successful init; any other code is
					// reported as an engine error and ends this session.
					if (ret == 0 || ret == 101) {
						CloudLog.i(TAG, "system init success " + ret);
					} else {
						notifyError(ErrorType.ENGINE_ERROR, ret);
						return "false";
					}

					// 授权过期时需要联网检查授权
					boolean needCloudCheckAuth = false;
					boolean authCodeValid = true;
					AuthExpireTime authExpireTime = new AuthExpireTime();
					int retAuth;
					retAuth = HciCloudSys.hciGetAuthExpireTime(authExpireTime);
					// Codes 0 and 111 both mean the expire time was read. The value is compared in
					// milliseconds after multiplying by 1000; for example, 1000 becomes 1,000,000
					// ms, which is long past, so an online check is needed.
					if (retAuth == 0 || retAuth == 111) {
						if (authExpireTime.getExpireTime() * 1000L <= System.currentTimeMillis()) {
							needCloudCheckAuth = true;
						}
					} else {
						CloudAssert.assertTrue(TAG,
								"getAuthExpireTime return valid error code",
								false);
						authCodeValid = false;
					}

					// If the expire time could not be read, sysInited stays false and
					// createRecorder2 returns without starting a recorder.
					if (!authCodeValid) {
						sysInited = false;
					} else if (needCloudCheckAuth) {
						// With expired authorisation, a Wi-Fi or mobile connection triggers
						// hciCheckAuth. With no such network, the session continues only if the
						// expire time was read with code 0; otherwise it fails with engine error
						// 8.
						ConnectionState connectionState = checkNetWork(context);
						if (ConnectionState.WIFI == connectionState
								|| ConnectionState.MOBILE == connectionState) {
							CloudLog.i(TAG, "begin to checkauth");
							ret = HciCloudSys.hciCheckAuth();
							if (ret != 0) {
								notifyError(ErrorType.ENGINE_ERROR, ret);
								sysInited = false;
							} else {
								sysInited = true;
								CloudLog.i(TAG, "checkauth success");
							}

						} else if (0 != retAuth) {
							// 无可用网络
							notifyError(ErrorType.ENGINE_ERROR, 8);
							sysInited = false;
						} else {
							sysInited = true;
							CloudLog.i(TAG, "checkauth success");
						}
					} else {
						sysInited = true;
						CloudLog.i(TAG, "checkauth success");
					}
				}
				// Reached even when authorisation failed; createRecorder2 checks sysInited itself.
				createRecorder2();
				return "true";
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * 重新录音: after a non-real-time error the recorder is still initialised, so only recording
	 * starts again.
	 */
	public final void startRecord() {
		startRecorder2();
	}

	/**
	 * 停止录音并开始识别
	 */
	public final void stopRecord() {
		// stopAndRecog runs on its own thread, and the result arrives later through
		// onRecorderEventRecogFinsh; a recorder in the wrong state only prints the
		// IllegalStateException.
		new Thread() {
			public final void run() {
				try {
					if (recorder != null) {
						recorder.stopAndRecog();
					}

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 取消识别
	 */
	public final void cancel() {
		// Set before the thread starts, so pending steps and recorder callbacks stop notifying the
		// listener at once.
		cancelled = true;
		new Thread() {
			public void run() {
				if (recorder != null) {
					recorderReady = false;
					recorder.cancel();
					recorderReady = true;
				}
			}
		}.start();
	}

	/**
	 * 释放录音机和sdk
	 */
	public final void release() {
		new Thread() {
			public final void run() {
				if (recorder != null) {
					// A failure in recorder.release skips hciRelease and leaves sysInited true.
					// Without a recorder, only an initialised SDK is released.
					recorderReady = false;
					try {
						recorder.release();
						HciCloudSys.hciRelease();
						sysInited = false;
						CloudLog.i("AsrRecorderController", "recorder released");
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					recorderReady = true;
				} else if (sysInited) {
					HciCloudSys.hciRelease();
					sysInited = false;
				}
			}
		}.start();
	}

	/**
	 * 获取识别过程中的错误实体
	 * @return {@link AsrRecorderErrorEntity}
	 */
	public final AsrRecorderErrorEntity getErrorEntity() {
		// Null until notifyError first runs.
		return errorEntity;
	}

	/**
	 * 获取识别结果
	 * @return {@link AsrRecogResult}
	 */
	public final AsrRecogResult getRecogResult() {
		// Null until a recognition finishes; set by the recorder's finish callback.
		return recogResult;
	}

	// 创建录音机
	final synchronized void createRecorder2() {
		// A failed SDK init or a cancel ends the chain here without notifying the listener.
		if (!sysInited) {
			CloudLog.e(TAG, "sysinit error, inspect it");
			return;
		}
		if (cancelled) {
			CloudLog.i(TAG, "UI cancel, return");
			return;
		}

		CloudLog.i(TAG, "createRecorder() start");
		CloudAssert.assertTrue(TAG, "asrInitParam is not null",
				asrInitParam != null);

		// 实例化一个ASR Recorder工具类
		if (null != recorder) {
			CloudLog.i(TAG, "recoder is NOT NULL");
			// A changed asrInitParam releases the old recorder and marks it uninitialised, so
			// initRecorder2 runs init with the new parameters; a release failure is only logged.
			if (asrInitParam != null && !asrInitParam.equals(lastAsrInitParam)) {
				CloudLog.i(TAG, "asrInitParam changed");
				try {
					recorder.release();
				} catch (Exception e) {
					CloudLog.e(TAG, "recorder release error: " + e.getMessage());
				}
				recorderInited = false;
			} else {
				CloudLog.v(TAG, "same InitParam");
			}
		} else {
			CloudLog.i(TAG, "create a new asrRecorder");
			recorder = new ASRRecorder();
			recorderInited = false;
		}
		// Stored before init. If init fails with unchanged parameters, the next call does not
		// release the recorder, but initRecorder2 still retries because recorderInited is false.
		lastAsrInitParam = asrInitParam;

		CloudLog.i(TAG, "createRecorder() stop");

		// Recording starts only after init leaves the recorder in state 1.
		if (initRecorder2()) {
			startRecorder2();
		}
	}

	// 启动录音机
	final void startRecorder2() {
		CloudLog.i(TAG, "startRecorder() start");
		CloudAssert.assertTrue(TAG, "recog config is not null",
				recogConfig != null);
		if (cancelled) {
			CloudLog.i(TAG, "UI cancel, return");
			return;
		}

		boolean isOfflineRecogMode = false;
		// Offline mode is detected only by "local" appearing anywhere in asrInitParam. A grammar
		// is loaded only in that mode, and only when it differs from lastGrammar.
		if (null != grammar && asrInitParam != null) {
			isOfflineRecogMode = asrInitParam.contains("local");
			
			
			if (isOfflineRecogMode && (lastGrammar == null ||  !lastGrammar.equals(grammar))) {
				CloudLog.i(TAG, "mGrammar: "
						+ grammar);
				// 创建GrammarID
				AsrGrammarId asrGrammarId = new AsrGrammarId();
				// 调用加载grammar函数，grammar加载成功的情况下会在asrGrammarId中得到相应的grammarId；
				int ret = recorder.LoadGrammar(recogConfig, grammar, asrGrammarId);
				// On success, grammarType=id and the new grammarId are added to recogConfig and
				// the rewritten config replaces the field. With lastGrammar set, later starts send
				// that config without loading the grammar again.
				if (ret == 0) {
					CloudLog.i(TAG, "user asrConfig: "
							+ recogConfig);
					// 构造新的Config，或者在之前config的基础上增加
					AsrConfig asrConfig = new AsrConfig();
					// 解析用户传入的config信息
					asrConfig.parseStringConfig(recogConfig);
					// 增加grammarType,grammarId
					asrConfig.addParam("grammarType", "id");
					asrConfig.addParam("grammarId", String.valueOf(asrGrammarId.getGrammarId()));
					// 使用增加完成后的asrConfig，作为新的config
					recogConfig = asrConfig.getStringConfig();
					lastGrammar = grammar;
					CloudLog.i(TAG, "new asrConfig: "
							+ recogConfig);
				} else {
					CloudLog.e(TAG, "load grammar error: " + ret);
					// A load failure reports the SDK code as an engine error, and recording does
					// not start.
					notifyError(ErrorType.ENGINE_ERROR, ret);
					// 调用加载grammar接口失败，直接退出
					return;
				}
			}
		}

		try {
			CloudLog.v(TAG, "Asr Recog Config: " + recogConfig);
			// An IllegalStateException from start is logged and reported to the listener as a
			// device start error.
			recorder.start(recogConfig, grammar);
		} catch (IllegalStateException e) {
			CloudLog.e(TAG, "recorder start: " + e.getMessage());
			e.printStackTrace();
			notifyError(ErrorType.DEVICE_ERROR, 1);
		}
		CloudLog.i(TAG, "startRecorder() stop");
	}

	// 初始化录音机
	private boolean initRecorder2() {
		CloudLog.i(TAG, "initRecorder() start");
		CloudAssert.assertTrue(TAG, "asr init param is not null",
				asrInitParam != null);
		// 断言环境: uiListener不为空
		CloudAssert.assertTrue(TAG, "uiListener is not null", uiListener != null);
		if (cancelled) {
			CloudLog.i(TAG, "UI cancel, return");
			return false;
		}

		CloudLog.v(TAG, "Asr Init param " + asrInitParam);
		// 初始化录音机
		if (!recorderInited || recorder.getRecorderState() != 1) {
			// Init runs again when this object has not yet initialised the recorder or the
			// recorder has left state 1. Clearing lastGrammar makes the grammar load into the
			// newly initialised recorder.
			lastGrammar = null;
			try {
				// A new listener is created on each init. Every callback except
				// onRecorderRecording returns at once after cancel.
				recorder.init(asrInitParam, new ASRRecorderListener() {

					@Override
					public void onRecorderRecording(byte[] buffer,
							int bufferLength) {
						uiListener.onRecord(buffer, bufferLength);
					}

					@Override
					public void onRecorderEventStateChange(
							RecorderEvent recorderEvent) {
						if (cancelled) {
							return;
						}
						CloudLog.i(TAG, "callback -> state changed " + recorderEvent.name());
						// BEGIN_RECORD and BEGIN_RECOGNIZE map to Record and Recognize. No voice
						// input becomes NON_REAL_TIME_ERROR code 0, and a full buffer is only
						// logged.
						if (recorderEvent == RecorderEvent.RECORDER_EVENT_BEGIN_RECORD) {
							uiListener
									.onStateChanged(RecorderState.Record);
							CloudLog.d(TAG, "call back --> record");
						} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE) {
							uiListener
									.onStateChanged(RecorderState.Recognize);
							CloudLog.d(TAG, "call back --> recognize");
						} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_NO_VOICE_INPUT) {
							CloudLog.d(TAG, "call back --> no voice input");
							notifyError(
									ErrorType.NON_REAL_TIME_ERROR,
									0);
						} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_VOICE_BUFFER_FULL) {
							CloudLog.d(TAG, "call back --> buffer full");
						}
					}

					@Override
					public void onRecorderEventRecogFinsh(
							RecorderEvent recorderEvent,
							AsrRecogResult recogResult) {
						if (cancelled) {
							return;
						}
						
						CloudLog.i(TAG, "callback -> recog finish " + recorderEvent.name());
						// The result is stored before Finish is sent, so a listener calling
						// getRecogResult inside onStateChanged sees it.
						AsrRecorderController.this.recogResult = recogResult;
						uiListener.onStateChanged(RecorderState.Finish);
					}

					@Override
					public void onRecorderEventError(RecorderEvent recorderEvent,
							int errCode) {
						if (cancelled) {
							return;
						}
						
						CloudLog.d(TAG, "callback onRecorderEventError --> "
								+ recorderEvent.name() + " errorCode " + errCode);

						// Device errors pass the SDK code through, and getErrorMessage has text
						// only for codes 0 to 2. Engine code 201 is dropped without notifying, and
						// other event types are ignored.
						if (recorderEvent == RecorderEvent.RECORDER_EVENT_DEVICE_ERROR) {
							notifyError(ErrorType.DEVICE_ERROR,
									errCode);
						} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_ENGINE_ERROR) {
							// 识别引擎错误
							if (errCode != 201) { // 忽略错误码201
								notifyError(ErrorType.ENGINE_ERROR,
										errCode);
							}
						}
					}
				});
			} catch (IllegalStateException e) {
				// An init failure is only logged; the state check below decides whether the
				// recorder counts as initialised.
				CloudLog.e(TAG, "recorder init error state " + e.getMessage());
				e.printStackTrace();
			}
			if (recorder.getRecorderState() == 1) {
				recorderInited = true;
			} else {
				recorderInited = false;
			}
		}

		CloudLog.i(TAG, "initRecorder() stop");
		return recorderInited;
	}

	/**
	 * 检测网络监听
	 * @param context - 上下文
	 * @return {@link ConnectionState}
	 */
	protected ConnectionState checkNetWork(Context context) {
		// Returns UNKNOWN for a null context or any network type other than Wi-Fi or mobile, and
		// DISCONNECT when there is no active network.
		ConnectionState connectionState = ConnectionState.UNKNOWN;
		if (null == context) {
			Log.e(TAG, "checkNetWork argument is null");
			return ConnectionState.UNKNOWN;
		}
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();

		if (null != networkInfo) {
			int type = networkInfo.getType();
			if (ConnectivityManager.TYPE_WIFI == type) {
				connectionState = ConnectionState.WIFI;
			} else if (ConnectivityManager.TYPE_MOBILE == type) {
				connectionState = ConnectionState.MOBILE;
			}
		} else {
			connectionState = ConnectionState.DISCONNECT;
		}
		return connectionState;
	}

	/**
	 * 处理录音和识别过程中的错误
	 * @param errorType - 错误类型
	 * @param errorCode - 错误码
	 */
	final void notifyError(ErrorType errorType, int errorCode) {
		// Runs on the reporting thread, which may be the AsyncTask's background thread, so
		// listeners cannot assume the main thread. Each call replaces errorEntity, so only the
		// latest error is kept.
		CloudLog.d(TAG, "notify error invoke --> " + errorType.name() + " code: " + errorCode);
		errorEntity = new AsrRecorderErrorEntity(errorType, errorCode);
		uiListener.onStateChanged(RecorderState.Error);
	}
}
