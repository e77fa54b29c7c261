/*
 * Shows a dialog body that speaks a given text with a cloud TTS player. It builds its layout in
 * code, initializes the cloud SDK and checks authorization on a background thread, then creates
 * the player and mirrors its callbacks in the UI. Player callbacks and the worker thread never
 * touch views directly: they fill a PlayerEventTask and post it to the handler. The flags
 * sysInitialized, destroyed and progressShown tie together the lifecycle methods, the left button
 * and those tasks. The listener, init param, text and voice should be set before onStart, because
 * initialization, playback and error reporting read them.
 */
package com.velvalia.hcicloudui.player;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer.PlayerEvent;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Relative layout holding a title on top, a swappable content area in the middle, a brand image,
 * and a button row at the bottom; the content area is cleared and refilled with a spinner,
 * progress text or an error row as the state changes.
 */
final class JTTtsPlayerView extends CommonView {

	private String initParam;
	private String voiceName;

	JTTtsPlayerDialog.JTTtsListener listener;
	/**
	 * Init param of the last successful player init; compared with initParam to decide whether the
	 * player must be released and initialized again.
	 */
	private String lastInitParam = null;

	private String sdkConfig;
	/**
	 * Set only by the success task posted from the auth thread, or forced by onStart after
	 * destroy2; cleared in destroy2. Most button and lifecycle logic branches on it.
	 */
	boolean sysInitialized;

	Context context = null;
	TTSPlayer player;

	/**
	 * Progress callbacks cut their display text from this string by offset, and its length is the
	 * divisor for the progress percentage.
	 */
	String speechText;

	/**
	 * Created in the constructor, so posted tasks run on the thread that built the view; every UI
	 * change from the worker thread or player callbacks goes through it.
	 */
	Handler handler;
	CommonDialog dialog;

	/**
	 * True while the spinner shown on PLAYER_EVENT_BEGIN is on screen; the first progress update
	 * resets it to false, and PLAYER_EVENT_END closes the dialog only when it is false.
	 */
	boolean progressShown;

	/**
	 * Read by the background auth thread before and after its blocking calls so a destroyed view
	 * stops posting work.
	 */
	boolean destroyed = false; // 是否已销毁

	private TextView titleView;
	Button leftButton;
	Button cancelButton;
	private ImageView brandImage;
	RelativeLayout contentLayout;
	private ImageView errorIcon;
	TextView errorText;

	TextView playOrStopView;
	ProgressBar progressBar;

	LoadingView progressView;

	private Drawable brandDrawable;
	private Drawable errorDrawable;

	/**
	 * Result of the network check used when the stored authorization has expired; only WIFI and
	 * MOBILE let the auth refresh proceed.
	 */
	public enum ConnectionState {
		DISCONNECT, WIFI, MOBILE, UNKNOWN
		// 没有连接， wifi，移动网络
	}

	/**
	 * Loads the two skin images, builds every child view with sizes scaled from 160-dpi units,
	 * then wires both buttons. No SDK call happens here; that waits for onStart.
	 */
	public JTTtsPlayerView(Context context, CommonDialog dialog,
			String sdkConfig) {
		super(context);

		this.context = context;
		handler = new Handler();
		this.dialog = dialog;

		this.sdkConfig = sdkConfig;

		// Assets are treated as 240-dpi images and scaled to the device density, e.g. a 90 px wide
		// asset becomes 60 px on a 160-dpi screen.
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inDensity = 240;
		options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;

		// If the asset cannot be opened the exception is only printed and brandDrawable stays
		// null, so the brand image shows nothing.
		try {
			InputStream in = context.getAssets()
					.open("velvalia_cloud_sdk_skin_tts/brand_voice.png");
			Bitmap image = BitmapFactory.decodeStream(in, null, options);
			in.close();
			brandDrawable = new BitmapDrawable(image);
		} catch (IOException e) {

			e.printStackTrace();
		}

		try {
			InputStream in = context.getAssets()
					.open("velvalia_cloud_sdk_skin_tts/error.png");
			Bitmap image = BitmapFactory.decodeStream(in, null, options);
			in.close();
			errorDrawable = new BitmapDrawable(image);
		} catch (IOException e) {

			e.printStackTrace();
		}

		// 生成UI配置
		final int densityDpi = getContext().getResources()
				.getDisplayMetrics().densityDpi;

		// 清除UI
		this.removeAllViews();
		{

			// Converts 160-dpi units to pixels with integer math, e.g. 34 * 240 / 160 = 51 px on a
			// 240-dpi screen.
			final int titleViewHeight = 34 * densityDpi / 160;
			final int tileViewTopMargin = 6 * densityDpi / 160;

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, titleViewHeight);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.topMargin = tileViewTopMargin;
			titleView = new TextView(context);
			// This id is the anchor for the content area's BELOW rule further down.
			titleView.setId(0x01);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText("语音合成");
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(20);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			this.addView(titleView, layoutParams);
		}

		// button和下部
		{
			final int boxHeight = 44 * densityDpi / 160;
			final int leftMargin = 18 * densityDpi / 160;
			final int bottomMargin = 10 * densityDpi / 160;

			LinearLayout linearLayout = new LinearLayout(context);
			// Id 0x02 lets the brand image place itself ABOVE this button row.
			linearLayout.setId(0x02);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// Both buttons use weight 1, so they split the row width equally.
				layoutParams.weight = 1;
				layoutParams.gravity = Gravity.CENTER_VERTICAL;

				leftButton = new Button(context);
				leftButton.setTextColor(Color.WHITE);
				leftButton.setTextSize(18);
				leftButton.setTypeface(Typeface.DEFAULT_BOLD);
				// Normal, pressed, focused and disabled backgrounds come from asset images; the
				// same normal image is passed twice.
				StateListDrawable stateListDrawable = createButtonDrawable(
						context, "velvalia_cloud_sdk_skin_tts/btn_large_normal.png",
						"velvalia_cloud_sdk_skin_tts/btn_large_press.png",
						"velvalia_cloud_sdk_skin_tts/btn_large_normal.png",
						"velvalia_cloud_sdk_skin_tts/btn_large_disable.png");
				leftButton.setBackgroundDrawable(stateListDrawable);

				linearLayout.addView(leftButton, layoutParams);
			}
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;
				layoutParams.gravity = Gravity.CENTER_VERTICAL;

				cancelButton = new Button(context);
				cancelButton.setText("取消");
				cancelButton.setTextColor(Color.WHITE);
				cancelButton.setTextSize(18);
				cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
				StateListDrawable stateListDrawable = createButtonDrawable(
						context, "velvalia_cloud_sdk_skin_tts/btn_large_normal.png",
						"velvalia_cloud_sdk_skin_tts/btn_large_press.png",
						"velvalia_cloud_sdk_skin_tts/btn_large_normal.png",
						"velvalia_cloud_sdk_skin_tts/btn_large_disable.png");
				cancelButton.setBackgroundDrawable(stateListDrawable);

				linearLayout.addView(cancelButton, layoutParams);

			}

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, boxHeight);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.leftMargin = leftMargin;
			layoutParams.rightMargin = leftMargin;
			layoutParams.bottomMargin = bottomMargin;

			this.addView(linearLayout, layoutParams);
		}

		// 品牌图片
		{
			brandImage = new ImageView(context);
			brandImage.setImageDrawable(brandDrawable);
			brandImage.setScaleType(ScaleType.FIT_CENTER);

			final int brandImageHeight = 24 * densityDpi / 160;
			final int rightMargin = 18 * densityDpi / 160;
			RelativeLayout.LayoutParams brandImageLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, brandImageHeight);
			brandImageLayoutParams.addRule(RelativeLayout.ABOVE, 0x02);
			brandImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			brandImageLayoutParams.rightMargin = rightMargin;
			brandImageLayoutParams.leftMargin = rightMargin;

			this.addView(brandImage, brandImageLayoutParams);
		}

		{

			contentLayout = new RelativeLayout(context);

			// Fixed 100-unit height; every later content (spinner, progress text, error row) is
			// laid out inside this box.
			final int contentHeight = 100 * densityDpi / 160;
			final int bottomMargin = 8 * densityDpi / 160;
			final int viewMargin = 18 * densityDpi / 160;

			RelativeLayout.LayoutParams relativeViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, contentHeight);
			relativeViewLayoutParams.addRule(RelativeLayout.BELOW,
					titleView.getId());
			relativeViewLayoutParams.leftMargin = viewMargin;
			relativeViewLayoutParams.rightMargin = viewMargin;
			relativeViewLayoutParams.topMargin = bottomMargin;

			this.addView(contentLayout, relativeViewLayoutParams);
		}


		// 绑定左边button
		bindLeftButton();

		// 取消按钮绑定
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel only dismisses the dialog; any stopping or release happens through the
				// dialog's lifecycle calls.
				JTTtsPlayerView.this.dialog.dismiss();
			}
		});

		Log.v("JTTtsPlayerView", "JTTtsPlayerView construct");
	}

	/**
	 * No-op before a player exists.
	 */
	public final void pausePlayback() {
		if (this.player != null) {
			this.player.pause();
		}
	}

	public final void resumePlayback() {
		if (this.player != null) {
			this.player.resume();
		}
	}

	/**
	 * Sets destroyed first so the auth thread bails out at its next check, releases the player
	 * only when its state is nonzero, and always calls hciRelease.
	 */
	public final void destroy2() {

		destroyed = true;

		if (sysInitialized && this.player != null && player.getPlayerState() != 0) {
			player.release();
		}
		int hciRelease = HciCloudSys.hciRelease();
		CloudLog.i("JTTtsPlayerView",
				"destroy(): sys release " + hciRelease);
		sysInitialized = false;
		if (this.progressView != null) {
			this.progressView.stopSpinning();
		}
	}

	/**
	 * Stops playback only when the SDK is up and the player reports it can stop; otherwise it just
	 * logs a warning.
	 */
	@Override
	public final void onStop() {
		if (sysInitialized) {
			if (player != null && player.canStop()) {
				CloudLog.i("JTTtsPlayerView", "dismiss(): player stop");
				player.stop();
			} else {
				if (player == null) {
					CloudLog.w("JTTtsPlayerView", "dismiss(): player is null");
				}
				if (player.canStop() == false) {
					CloudLog.w("JTTtsPlayerView",
							"dismiss(): player can`t stop, current state: "
									+ player.getPlayerState());
				}
			}
		} else {
			CloudLog.w("JTTtsPlayerView", "dismiss(): sys not init!!! ");
		}
	}
	
	/**
	 * Entry point for SDK init. Init failures are shown at once; otherwise a worker thread checks
	 * authorization while the content area shows a spinner, and the success path posts initPlayer
	 * followed by automatic playback.
	 */
	@Override
	public final void onStart() {
		// After destroy2 the flag is forced back to true, so a restart skips hciInit and goes
		// straight to initPlayer.
		if (destroyed) {
			sysInitialized = true; 
		}
		if (sysInitialized) {
			CloudLog.d("JTTtsPlayerView",
					"init(): system has already initialized");
			initPlayer();
		} else {

			CloudLog.d("JTTtsPlayerView", "init(): init(): init system: "
					+ sdkConfig);
			int hciInit = HciCloudSys.hciInit(sdkConfig, getContext());

			// Return codes 0 and 101 both count as success here; any other code is reported to the
			// listener and shown as an error.
			if (hciInit != 0 && hciInit != 101) {
				// 系统初始化失败
				reportError(hciInit);
				PlayerEventTask playerEventTask = new PlayerEventTask() {
					@Override
					public void run() {
						// The failing return code travels into the task through the startOffset
						// slot.
						int errorCode = getStartOffset();

						String errorTitle = "授权模块初始化失败";
						loadBackground(getContext());
						String errorMsg = "\n引擎错误:"
								+ HciCloudSys
										.hciGetErrorInfo(errorCode);
						// Messages longer than 24 characters get a smaller text size, 10 instead
						// of 15, so they fit the error row.
						if (errorMsg.length() > 24) {
							errorText.setTextSize(10);
						} else {
							errorText.setTextSize(15);
						}
						errorText.setText(errorMsg);
						resetLeftButton();

						bindLeftButton();
					}
				};
				playerEventTask.setStartOffset(hciInit);
				handler.post(playerEventTask);
			} else {
				(new Thread(new Runnable() {
					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						CloudLog.d("JTTtsPlayerView", "init(): try check auth");

						AuthExpireTime expireTime = new AuthExpireTime();
						int hciGetAuthExpireTime = HciCloudSys
								.hciGetAuthExpireTime(expireTime);
						// Return codes 0 and 111 both allow the expiry check; any other code only
						// trips the assertion, and execution still falls through to the success
						// task.
						if (hciGetAuthExpireTime != 0
								&& hciGetAuthExpireTime != 111) {
							CloudAssert.assertTrue("JTTtsPlayerView",
									"hciGetAuthExpireTime() return invalid"
											+ hciGetAuthExpireTime, false);
						} else if (expireTime.getExpireTime() * 1000L <= System
								.currentTimeMillis()) {
							// 授权已过期，需要联网更新

							ConnectionState connectionState;
							if (context == null) {
								connectionState = ConnectionState.UNKNOWN;
							} else {

								ConnectivityManager connectivityManager = (ConnectivityManager) context
										.getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo activeNetworkInfo = connectivityManager
										.getActiveNetworkInfo();
								if (activeNetworkInfo == null) {
									connectionState = ConnectionState.DISCONNECT;
								} else {
									if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
										connectionState = ConnectionState.WIFI;
									} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
										connectionState = ConnectionState.MOBILE;
									} else {
										connectionState = ConnectionState.UNKNOWN;
									}
								}
							}
							// An expired authorization can only be refreshed online, so with no
							// Wi-Fi or mobile connection the error is shown and the thread ends.
							if (connectionState != ConnectionState.WIFI
									&& connectionState != ConnectionState.MOBILE) {
								reportError(hciGetAuthExpireTime);
								PlayerEventTask playerEventTask = new PlayerEventTask() {
									@Override
									public void run() {
										// The message shown uses the fixed code 8, not the code
										// stored in startOffset, while the listener was given
										// hciGetAuthExpireTime.
										int errorCode = 8;

										String errorTitle = "联网失败";
										loadBackground(getContext());
										String errorMsg = "\n引擎错误:"
												+ HciCloudSys
														.hciGetErrorInfo(errorCode);
										if (errorMsg.length() > 24) {
											errorText.setTextSize(10);
										} else {
											errorText.setTextSize(15);
										}
										errorText.setText(errorMsg);
										resetLeftButton();

										bindLeftButton();

										leftButton.setEnabled(true);
										leftButton.setText("初始化");
									}
								};
								playerEventTask
										.setStartOffset(hciGetAuthExpireTime);
								handler.post(playerEventTask);

								return;
							}
							CloudLog.d("JTTtsPlayerView",
									"init(): start check auth ");
							int checkAuth = HciCloudSys.hciCheckAuth();
							CloudLog.d("JTTtsPlayerView",
									"init(): check auth ret: " + checkAuth);
							// Checked again after the blocking auth call because destroy2 may have
							// run in the meantime.
							if (destroyed) {
								return;
							}
							if (checkAuth != 0) {
								reportError(checkAuth);
								PlayerEventTask playerEventTask = new PlayerEventTask() {
									@Override
									public void run() {
										int errorCode = getStartOffset();

										String errorTitle = "获取授权文件失败";
										loadBackground(getContext());
										String errorMsg = "\n引擎错误:"
												+ HciCloudSys
														.hciGetErrorInfo(errorCode);
										if (errorMsg.length() > 24) {
											errorText.setTextSize(10);
										} else {
											errorText.setTextSize(15);
										}
										errorText.setText(errorMsg);
										resetLeftButton();

										bindLeftButton();

										leftButton.setEnabled(true);
										leftButton.setText("初始化");
									}
								};
								playerEventTask
										.setStartOffset(checkAuth);
								handler.post(playerEventTask);

								return;
							}
						}

						// Posted when authorization is valid or was refreshed. It holds the same
						// lock as onResume, marks the SDK ready, builds the player and starts
						// playback right away if the player reached state 1.
						PlayerEventTask playerEventTask = new PlayerEventTask() {
							@Override
							public void run() {
								synchronized (JTTtsPlayerView.this) {
									sysInitialized = true;
									initPlayer();

									if (player.getPlayerState() == 1) {
										startPlayback();
									}
								}
							}
						};

						handler.post(playerEventTask);
					}
				})).start();

				// These lines run on the calling thread right after the worker starts: the button
				// is disabled and a spinner fills the content area until a posted task replaces
				// it.
				leftButton.setText("正在初始化");
				leftButton.setEnabled(false);
				Context context = getContext();

				progressShown = false;

				contentLayout.removeAllViews();

				RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				progressView = new LoadingView(context);

				// Stopping before starting makes sure a fresh spin begins.
				progressView.stopSpinning();
				progressView.startSpinning();

				contentLayout.addView(progressView, relativeLayoutParams);
			}
		}
	}

	/**
	 * Turns an SDK code into its text and forwards both; the listener must already be set, because
	 * it is used without a check.
	 */
	private void reportError(int errorCode) {
		String errorInfo = HciCloudSys.hciGetErrorInfo(errorCode);		
		listener.onError(errorCode, errorInfo);
	}

	/**
	 * Only acts after SDK init. It starts playback when the player is in state 1, the state the
	 * button treats as ready to play.
	 */
	@Override
	public final void onResume() {
		if (sysInitialized) {
			synchronized (this) {
				if (player == null) {
					startPlayback();
				} else if (player.getPlayerState() == 1) {
					startPlayback();
				}
			}
		}
	}

	// 设置回调
	protected final void setListener(JTTtsPlayerDialog.JTTtsListener listener) {
		this.listener = listener;
	}

	// 设置初始化参数
	protected final void setInitParam(String initParam) {
		this.initParam = initParam;
	}

	// 设置播放的文本
	protected final void setSpeechText(String speechText) {

		this.speechText = speechText;
	}

	// 设置播放音发人
	protected final void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	/**
	 * Creates the player once, and initializes it when its state is 0 or initParam differs from
	 * lastInitParam. A null-to-non-null change also counts as different. If the state is not 1
	 * afterwards, the error is shown and the button offers init again. Example: last "a", now "b",
	 * state 1 leads to release, then init with "b".
	 */
	final void initPlayer() {

		if (this.player == null) {
			player = new TTSPlayer();
		}
		CloudLog.i("JTTtsPlayerView", "initTtsPlayer(): init param "
				+ this.initParam);
		if (player.getPlayerState() == 0
				|| (lastInitParam != null && !lastInitParam
						.equals(this.initParam))
				|| (lastInitParam == null && initParam != null)) {

			// A player that is already initialized is released before being initialized with the
			// new param; a player in state 0 is initialized directly.
			if (((lastInitParam != null && !lastInitParam
					.equals(this.initParam)) || (lastInitParam == null && initParam != null))
					&& player.getPlayerState() != 0
					&& player != null) {
				player.release();
			}

			// 设置监听
			player.init(initParam, new TTSPlayerListener() {
				@Override
				public void onPlayerEventPlayerError(PlayerEvent playerEvent,
						int errorCode) {
					CloudLog.i("JTTtsPlayerView",
							"initTtsPlayer(): -->Error! playerEvent:"
									+ playerEvent);
					CloudLog.i("JTTtsPlayerView",
							"initTtsPlayer(): -->Error! ErrorCode:" + errorCode);
					
					PlayerEventTask playerEventTask = new PlayerEventTask() {
						
						@Override
						public void run() {
							
							PlayerEvent playerEvent = getEvent();
							int errorCode = getStartOffset();
							
							// Device errors get a fixed message; engine errors show the SDK text
							// for the code. Other error events change nothing on screen, but every
							// error is still reported to the listener.
							if (playerEvent == PlayerEvent.PLAYER_EVENT_DEVICE_ERROR) {
								showError("开启声音播放设备失败！");
								
							} else if (playerEvent == PlayerEvent.PLAYER_EVENT_ENGINE_ERROR) {								
								String errorTitle = "播放失败";
								loadBackground(getContext());
								String errorMsg = "\n引擎错误:"
										+ HciCloudSys
												.hciGetErrorInfo(errorCode);
								if (errorMsg.length() > 24) {
									errorText.setTextSize(10);
								} else {
									errorText.setTextSize(15);
								}
								errorText
										.setText(errorMsg);
								resetLeftButton();

								bindLeftButton();
							}
							reportError(errorCode);
						}
					};
					playerEventTask.setEvent(playerEvent);
					playerEventTask.setStartOffset(errorCode);
					handler.post(playerEventTask);
					
				}

				@Override
				public void onPlayerEventProgressChange(
						PlayerEvent playerEvent, final int playOffset,
						final int playEnd) {					
					CloudLog.i("JTTtsPlayerView",
							"initTtsPlayer(): -->Progress! playerEvent:"
									+ playerEvent);
					
					// Offsets must satisfy 0 <= playOffset <= playEnd <= speechText.length(), or
					// substring throws. With null text the UI is skipped but the listener is still
					// told.
					if (speechText != null) {
						final int start = playOffset;

						final int end = playEnd;
						final String subText = speechText.substring(start, end);						
						PlayerEventTask playerEventTask = new PlayerEventTask() {
							
							@Override
							public void run() {		
								
								// Each progress event clears progressShown and rebuilds the
								// content area from the d.xml layout. It looks up the inflated
								// children by tag and gives the bar the drawable parsed from
								// c.xml.
								final String subText = getSubText();
								{

									final Context context = getContext();

									progressShown = false;

									contentLayout.removeAllViews();

									final int densityDpi = getContext().getResources()
											.getDisplayMetrics().densityDpi;
									try {
										XmlResourceParser openXmlResourceParser1;
										XmlResourceParser openXmlResourceParser2;
										int paddingView = 5 * densityDpi / 160;
										{
											openXmlResourceParser1 = context
													.getAssets()
													.openXmlResourceParser(
															"assets/velvalia_cloud_sdk_skin_tts/d.xml");
											LayoutInflater inflater = LayoutInflater
													.from(context);
											View inflateView = inflater
													.inflate(openXmlResourceParser1,
															null);
											openXmlResourceParser1.close();

											playOrStopView = (TextView) inflateView
													.findViewWithTag("PlayOrStop");
											cancelButton = (Button) inflateView
													.findViewWithTag("Cancel");
											progressBar = (ProgressBar) inflateView
													.findViewWithTag("Progress");

											playOrStopView.setGravity(Gravity.CENTER);
											playOrStopView.setText("");
											playOrStopView.setTextColor(Color.BLACK);
											playOrStopView.setTextSize(15);
											playOrStopView.setPadding(paddingView,
													paddingView, paddingView,
													paddingView);

											openXmlResourceParser2 = context
													.getAssets()
													.openXmlResourceParser(
															"assets/velvalia_cloud_sdk_skin_tts/c.xml");
											// 从XML中获取Drawable
											Drawable createFromXml = Drawable
													.createFromXml(
															context.getResources(),
															openXmlResourceParser2);
											openXmlResourceParser2.close();
											// 设置Drawable给ProgressBar
											progressBar
													.setProgressDrawable(createFromXml);

											RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
													LayoutParams.FILL_PARENT,
													LayoutParams.FILL_PARENT);
											contentLayout.addView(inflateView,
													relativeLayoutParams);
										}

									} catch (IOException e) {
										e.printStackTrace();
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									}
								}								
								// The text spoken in this segment is shown in the inflated text
								// view.
								playOrStopView.setText(subText);

								int endOffset = getEndOffset();
								int playProgress = getProgress();

								// Integer percentage of playEnd over the text length, e.g. playEnd
								// 10 in a 40-character text gives 25.
								int readProgress = 100 * playProgress	/ speechText.length() + 0;
								progressBar.setProgress(readProgress);
								
							}
						};
						
						
						// playOffset goes into the endOffset slot and playEnd into the progress
						// slot; only the progress slot is read to set the bar.
						playerEventTask.setEndOffset(playOffset);
						playerEventTask.setProgress(playEnd);
						playerEventTask.setSubText(subText);
						handler.post(playerEventTask);						
					}
					
					// Called on the callback's own thread, not through the handler; it needs a
					// non-null listener.
					listener.onProgressChange(playOffset, playEnd);
				}

				@Override
				public void onPlayerEventStateChange(PlayerEvent playerEvent) {
					CloudLog.i("JTTtsPlayerView",
							"initTtsPlayer(): -->State! playerEvent:"
									+ playerEvent);
					
					final PlayerEvent playerEventSave = playerEvent;
					
					PlayerEventTask playerEventTask = new PlayerEventTask() {
						
						@Override
						public void run() {
							PlayerEvent playerEvent = getEvent();
							
							// BEGIN shows a spinner until the first progress update replaces it.
							// RESUME and PAUSE only swap the button label between pause and play.
							if (playerEvent == PlayerEvent.PLAYER_EVENT_BEGIN) {
								
								{

									Context context = getContext();

									progressShown = true;

									contentLayout.removeAllViews();

									RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
									relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
									relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
									progressView = new LoadingView(context);
									progressView.stopSpinning();
									progressView.startSpinning();
									contentLayout.addView(progressView,
											relativeLayoutParams);
								}

								leftButton.setText("暂停");

							} else if (playerEvent == PlayerEvent.PLAYER_EVENT_RESUME) {
								leftButton.setText("暂停");
							} else if (playerEvent == PlayerEvent.PLAYER_EVENT_PAUSE) {
								leftButton.setText("播放");
							} else if (playerEvent == PlayerEvent.PLAYER_EVENT_END) {
								
								// The button is re-enabled only when the player is back in state
								// 1.
								if (player.getPlayerState() == 1) {
									leftButton.setEnabled(true);
								}

								// The dialog closes with onComplete only if progress text replaced
								// the BEGIN spinner. If the BEGIN spinner is still shown, the
								// dialog stays open.
								if (!progressShown) {
									if (listener != null) {
										listener.onComplete();
									}
									// 关闭窗口
									dialog.dismiss();

								}
								
								CloudLog.d("JTTtsPlayerView",
										"initTtsPlayer(): -->player state event play end!");
							 
							} else if (playerEvent == PlayerEvent.PLAYER_EVENT_BUFFERING) {
								
							}
						}
					};
					playerEventTask.setEvent(playerEventSave);
					handler.post(playerEventTask);
					
				}
			});

			// State 1 is the only state accepted as a successful init; anything else leaves
			// lastInitParam unchanged, so the next call tries again.
			if (player.getPlayerState() != 1) {
				CloudLog.e("JTTtsPlayerView",
						"initTtsPlayer(): player init failed!!!");
				handler.removeCallbacks(null);
				showError("初始化失败了！");

				leftButton.setEnabled(true);
				leftButton.setText("初始化");
				return;
			}
			lastInitParam = this.initParam;
		}

		CloudLog.i("JTTtsPlayerView", "initTtsPlayer(): player init success!!!");

		leftButton.setEnabled(true);
		leftButton.setText("播放");
	}

	/**
	 * Uses the current text and voice; the player must already exist.
	 */
	final void startPlayback() {
		this.player.play(speechText, voiceName);
	}

	/**
	 * Replaces the content area with a new icon and text row each time, and reassigns errorIcon
	 * and errorText. Callers must call it before setting errorText.
	 */
	private void loadBackground(Context context) {

		contentLayout.removeAllViews();

		final int densityDpi = getContext().getResources()
				.getDisplayMetrics().densityDpi;

		LinearLayout linearLayout = new LinearLayout(context);

		// errorIcon
		{
			// A 60-unit square icon, e.g. 90 px at 240 dpi, with 8-unit margins and padding.
			int faceSize = 60 * densityDpi/ 160;
			int padding = 8 * densityDpi/ 160;

			LinearLayout.LayoutParams relativeViewLayoutParams = new LinearLayout.LayoutParams(
					faceSize, faceSize);
			relativeViewLayoutParams.topMargin = padding;
			relativeViewLayoutParams.leftMargin = padding;
			relativeViewLayoutParams.rightMargin = padding;

			errorIcon = new ImageView(context);
			errorIcon.setId(0x04);

			errorIcon.setBackgroundDrawable(errorDrawable);

			errorIcon.setScaleType(ScaleType.CENTER);

			errorIcon.setPadding(padding, padding, padding, padding);

			linearLayout.addView(errorIcon, relativeViewLayoutParams);
		}
		// errorText
		{
			int errorTextRightMargin = 5 * densityDpi/ 160;
			LinearLayout.LayoutParams errorLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			errorLayoutParams.rightMargin = errorTextRightMargin;
			 errorText = new TextView(context);
			errorText.setId(0x05);
			errorText.setGravity(Gravity.CENTER_VERTICAL);
			errorText.setTextColor(Color.BLACK);
			errorText.setTextSize(15);

			 linearLayout.addView(errorText,
					errorLayoutParams);
			}

		RelativeLayout.LayoutParams relativeViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		relativeViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		contentLayout.addView(linearLayout, relativeViewLayoutParams);

	}

	/**
	 * Shows a plain message without an SDK code and turns the left button back into an init
	 * button.
	 */
	final void showError(String errorInfo) {
		loadBackground(getContext());
		String errorMsg = "\n" + errorInfo;
		errorText.setText(errorMsg);
		resetLeftButton();

		bindLeftButton();
	}

	final void resetLeftButton() {
		leftButton.setEnabled(true);
		leftButton.setText("初始化");
	}

	/**
	 * One handler covers the whole lifecycle. SDK not up: retry onStart. No player: initPlayer.
	 * Otherwise it acts on the state: 1 plays, 2 pauses, 3 resumes, and 0, 4 or any other state
	 * initializes again.
	 */
	final void bindLeftButton() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			// 按下左边按钮
			@Override
			public void onClick(View view) {
				if (sysInitialized == false) {
					// 初始化系统进行重试
					onStart();

				} else if (player == null) {
					// 重新初始化
					initPlayer();

				} else {
					CloudLog.i("JTTtsPlayerView",
							"setLeftButtonLogic(): current state: "
									+ player.getPlayerState());
					if (player.getPlayerState() == 0) {
						// 初始化触发
						initPlayer();
					} else if (player.getPlayerState() == 1) {
						// 按钮在这里被设置成“播放”的时候
						startPlayback();
					} else if (player.getPlayerState() == 2) {
						// 表示正在播放中
						player.pause();
					} else if (player.getPlayerState() == 3) {
						// 表示暂停状态
						player.resume();
					} else if (player.getPlayerState() == 4) {
						// 表示普通释放状态，准备重新初始化使用
						initPlayer();
					} else {
						// 之外的状态，暂时赋予播放器重新初始化行为
						initPlayer();
					}
				}
			}
		});
	}
	
	/**
	 * Carries values from the posting thread into a Runnable run later on the handler. startOffset
	 * also serves as the error code slot, and subclasses read back only the fields their poster
	 * set.
	 */
	abstract class PlayerEventTask implements Runnable {
		private PlayerEvent event;
		private int startOffset;
		private int endOffset;
		private int progress;
		private String subText;
		public final PlayerEvent getEvent() {
			return event;
		}
		public final void setEvent(PlayerEvent event) {
			this.event = event;
		}
		public final int getStartOffset() {
			return startOffset;
		}
		public final void setStartOffset(int startOffset) {
			this.startOffset = startOffset;
		}
		public final int getEndOffset() {
			return endOffset;
		}
		public final void setEndOffset(int endOffset) {
			this.endOffset = endOffset;
		}
		public final int getProgress() {
			return progress;
		}
		public final void setProgress(int progress) {
			this.progress = progress;
		}
		public final String getSubText() {
			return subText;
		}
		public final void setSubText(String subText) {
			this.subText = subText;
		}
		
	}
}
