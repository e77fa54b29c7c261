/*
 * Runs a chat-style help screen. Typed text or speech-recognition results are shown as bubbles in
 * llmain, and intelligentTraffic sends each one either to an HTTP question service through
 * AnswerTask or, once isService is set, over MQTT to a human agent. Bot answers come back as JSON.
 * addListAnswers renders plain text or lists of candidate questions, or it passes "over" answers
 * to handleCommand, which dispatches on cmd to road-condition, route, facility, nearby and weather
 * views built from local DAL lookups and further async tasks. A background thread reconnects MQTT
 * while isConSucc is false. That thread, the MQTT callback and the speech listener all post to
 * WeakRefHandler, so their results reach the views on the main thread. Flags such as isPlay,
 * isNavi, isRoadCondition and isService, together with serverid, carry conversation state between
 * these paths, and questions and answers are also written to AskMeDAL.
 */
package com.belrero.zhgs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.recorder.ASRCommonRecorder.RecorderEvent;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;
import com.belrero.gst.model.AskMeMDL;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.sqlservice.AskMeDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.util.SystemUtil;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.mqtt.MQTTConnection;
import com.belrero.zhgs.util.ASRRecord;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.NumberUtil;
import com.belrero.zhgs.util.VoiceRead;
import com.belrero.zhgs.webservice.AskWS;
import com.belrero.zhgs.webservice.NearWs;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.webservice.WeatherWs;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONObject;

public class AskMeActivity extends BaseActivity {

	/**
	 * Type codes stored with each AskMeMDL row: Type_Ask is used by saveToDB for user text,
	 * Type_Answer by the answer tasks for bot JSON, and Type_Service for text from a human agent.
	 */
	public static String Type_Ask = "0";
	public static String Type_Answer = "1";
	public static String Type_Service = "2";
	static final int MaxWrongAsk = 5;

	private EditText etInput;
	private Button btnAbout, btnCallXunfei, btnKeybord, btnSend;
	private ImageButton imgAsk;
	private LinearLayout llmain;
	private LinearLayout llInput;
	/**
	 * Read by toggleInput as "switch to keyboard on the next toggle". init sets it to true before
	 * calling toggleInput when the intent asks for input, so the text box opens and the flag flips
	 * back to false.
	 */
	private boolean blnIsEditInput = false;

	private ScrollView svmain;
	TextView tvConnectService, tvConnectTips;
	private String msg;
	VoiceRead read;
	/**
	 * isPlay gates text-to-speech in addAnswer, addDirView and addItems. isNavi gates the road,
	 * nearby and weather branches of the command handling. AnswerTask.onPostExecute is the only
	 * place that sets both to true; onPause clears isPlay.
	 */
	boolean isPlay = false;
	boolean isNavi = false;
	Navi navi;

	/**
	 * Cache of the last event list fetched by loadRoadEventTask. When it is non-empty,
	 * showDirEvents filters it locally instead of fetching again. addRoadConditionView clears it
	 * before each new road query.
	 */
	List<EventMDL> dirEvents = new ArrayList<EventMDL>();

	AskMeMDL askMDL = null;
	AskMeDAL askDAL = null;
	List<AskMeMDL> askitems = null;
	List<String> pids = new ArrayList<String>();

	/**
	 * Candidate questions rebuilt by addListAnswers from vagueNode.itemList. Each map holds the
	 * id, num, question, score and type strings of one item.
	 */
	List<HashMap<String, String>> items;

	boolean isRoadAsk = false;
	RoadOldMDL roadOldMDL = null;
	boolean isMenuQuestion = false;
	boolean isMenuQuestion2 = false;
	int count = 0;
	boolean isRoadSearch = false;
	String pid = "";
	boolean isCallWeiXin = false;

	String direction = "";
	/**
	 * While true, the screen is waiting for the user to pick a direction for the single road in
	 * curRoads. curDirction joins both direction names, so intelligentTraffic can test the next
	 * message as a substring of either name.
	 */
	boolean isRoadCondition = false;
	String curDirction = "";
	List<RoadOldMDL> curRoads = new ArrayList<RoadOldMDL>();

	boolean isFirst = true;
	boolean isFirstRecord = true;
	ASRRecord record = null;

	/**
	 * First location fix only; onLocation ignores later fixes once this is set.
	 */
	BDLocation mLocation = null;

	String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setBaseContentLayout(R.layout.activity_askme);
		setTitle("小智问问");
		llmain = (LinearLayout) findViewById(R.id.llmain);
		llInput = (LinearLayout) findViewById(R.id.llInput);
		btnAbout = (Button) findViewById(R.id.btnAbout);
		btnCallXunfei = (Button) findViewById(R.id.btnCallXunfei);
		btnKeybord = (Button) findViewById(R.id.btnKeybord);
		btnSend = (Button) findViewById(R.id.btnSend);
		etInput = (EditText) findViewById(R.id.etInput);
		svmain = (ScrollView) findViewById(R.id.svmain);
		imgAsk = (ImageButton) findViewById(R.id.imgAsk);
		tvConnectTips = (TextView) findViewById(R.id.tvConnectTips);
		tvConnectService = (TextView) findViewById(R.id.tvConnectService);

		btnAbout.setOnClickListener(clickListener);
		tvConnectService.setOnClickListener(clickListener);
		// Press-and-hold voice input. ACTION_DOWN shows the recording indicator, stops any speech
		// and starts recording; ACTION_UP hides the indicator and ends recognition. The recognized
		// text arrives later through asrrListener as an arg1 == 2 message. Returning false leaves
		// the event to the button's own handling.
		btnCallXunfei.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					imgAsk.setVisibility(View.VISIBLE);
					read.stop();
					record.startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imgAsk.setVisibility(View.GONE);

					record.endReg();
				}
				return false;
			}
		});

		btnKeybord.setOnClickListener(clickListener);
		btnSend.setOnClickListener(clickListener);

		items = new ArrayList<HashMap<String, String>>();
		askDAL = new AskMeDAL(this);
		deviceid = SystemUtil.getDeviceId(this);
		// When no user is logged in, username keeps its field default.
		username = ZHGSApplication.getInstance_2().user == null ? username : ZHGSApplication.getInstance_2().user
				.getUsername();
		;
		// The connection object is built with callback, so incoming messages and lost connections
		// reach this screen. If the constructor throws, mConn stays null.
		try {
			mConn = new MQTTConnection(this, callback);
		} catch (MqttException e1) {
			e1.printStackTrace();
		}

		// Scrolls to the bottom whenever a bubble is added. ScrollView.scrollTo clamps the target
		// to the scroll range, so the summed heights only need to be at least as large as the
		// remaining content.
		llmain.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

			@Override
			public void onChildViewRemoved(View parent, View child) {

			}

			@Override
			public void onChildViewAdded(View parent, View child) {
				svmain.scrollTo(0, parent.getMeasuredHeight() + child.getMeasuredHeight());
			}
		});

		// Keyboard "send" action. It shows the bubble at once but sends the question about 1000 ms
		// later. The runnable reads the msg field when it runs, not when it was posted.
		etInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					msg = v.getText().toString();
					if (!msg.equals("")) {
						SystemUtil.closeSoftKeyboard(AskMeActivity.this, etInput);
						v.setText("");
						addAsk(msg);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								intelligentTraffic(msg);
							}
						}, 1000);
					}
				}
				return false;
			}
		});
		// The handler must exist before the recorder listener, the MQTT callback or the connect
		// thread below can post to it.
		mUIHandle = new WeakRefHandler(this);
		read = new VoiceRead(this);
		record = new ASRRecord(this, asrrListener);
		navi = new Navi(this);
		dialog = new Dialog(this, R.style.baseCustomDialog);

		try {
			// isPlay and isNavi are kept off until the first AnswerTask result, so nothing is
			// spoken or dispatched by command before a bot answer arrives.
			askitems = askDAL.Select(5);
			isPlay = false;
			isNavi = false;
		} catch (Exception e) {

		}
		
		// The optional extras are "content" and "offlineinfo". "content" holds either the literal
		// "input", which opens keyboard mode, or a question that is asked immediately.
		// "offlineinfo" asks for stored agent messages to be fetched.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			try {
				content=bundle.getString("content");
				// equalsIgnoreCase with a null argument returns false, so a missing "content"
				// falls through to the isEmpty check and nothing is asked.
				if("input".equalsIgnoreCase(content)){
					blnIsEditInput = true;
					toggleInput();
				}else if(!TextUtils.isEmpty(content)){
					intelligentTraffic(content);
				}
			} catch (Exception e) {
				
			}
			
			try {
				hasOffLine = bundle.getBoolean("offlineinfo");
			} catch (Exception e) {
				
			}
		}
		
		// isService is set before the fetch, so text the user types while the offline messages
		// load already takes the agent path of intelligentTraffic.
		if(hasOffLine){
			isService = true;
			new loadOffLineDataTask().execute(deviceid);
		}
		
		// Keeps the MQTT connection up while the screen lives
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This loop runs until the screen is destroyed. It only tries to connect while
				// isConSucc is false, and it retries once a second. Each attempt sends 101 or 102
				// to the UI handler, so connection state changes reach the views on the main thread.
				while (!stopConnect) {
					try {
						if (!isConSucc) {
							mConn.Connect();
							Message msg = new Message();
							if (mConn.isConnect()) {
								isConSucc = true;
								msg.what = 101;
							} else {
								isConSucc = false;
								msg.what = 102;
							}
							mUIHandle.sendMessage(msg);
						}
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// The screen is gone: close the connection, so later answers wait as offline messages.
				if (mConn != null)
					mConn.Disconnect();

			}
		}).start();

	}

	/**
	 * Confirmation dialog for the hotline. okListener dials the number and cancelListener only
	 * dismisses the dialog.
	 */
	private void callPhoneDialog() {
		DialogHelper.showComfrimDialog(this, "", "是否拨打12122热线电话?", okListener, cancelListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.FeedBackCode = "1020016";
	}

	@Override
	protected void onDestroy() {
		// stopConnect is set before super.onDestroy. The connect thread sees it at its next check,
		// at most about one sleep interval later, leaves its loop and disconnects.
		stopConnect = true;
		super.onDestroy();
	}

	/**
	 * Detects a double tap on a chat bubble by counting ACTION_UP events. For example, ups at 0 ms
	 * and 600 ms open the popup with the bubble's tag text, while ups at 0 ms and 1500 ms open
	 * nothing. The counter resets after every second tap either way.
	 */
	class onDoubleClick implements OnTouchListener {
		int count = 0;// 定义触摸次数
		int firClick = 0;
		int secClick = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_UP == event.getAction()) {
				count++;
				if (count == 1) {
					firClick = (int) System.currentTimeMillis();
				} else if (count == 2) {
					secClick = (int) System.currentTimeMillis();

					if (secClick - firClick < 1000) {
						String msg = v.getTag().toString();
						showPopText(msg);
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}

			// Answer bubbles are clickable because addAnswer sets a click listener, so this
			// returns false and their onClick still fires. Ask bubbles are not clickable, so this
			// returns true and the touch is consumed here.
			return !v.isClickable();
		}

	}

	/**
	 * Serializes the map with Gson and returns "" if serialization throws.
	 */
	private String MapToJsonStr(HashMap<String, String> map) {
		Gson gson;
		String str = "";
		try {
			gson = new Gson();
			str = gson.toJson(map);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Routes one message. In agent mode, nothing happens until MQTT is connected. With a known
	 * serverid, the Base64-encoded JSON goes to the client-to-worker topic. Without one,
	 * askforserverid asks for an agent on the unconnect topic. In bot mode, a message that matches
	 * a pending direction choice shows events instead of asking the server.
	 */
	private void intelligentTraffic(String msg) {
		try {
			if (isService) {
				if (isConSucc) {
					if (!TextUtils.isEmpty(serverid)) {
						saveToDB(msg, Type_Ask);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", deviceid);
						map.put("fromname", username);
						map.put("content", msg);
						map.put("to", serverid);
						map.put("toname", servername);
						map.put("messagetype", "1");
						String str = MapToJsonStr(map);
						byte[] data = Base64.encode(str.getBytes(), Base64.DEFAULT);
						mConn.publishToTopic("Message/client/" + deviceid + "/worker/" + serverid, new String(data));
					} else {
						saveToDB(msg, Type_Ask);
						askforserverid(msg);
					}
				}
			} else {
				if (isRoadCondition) {
					// Substring test against both direction names. For example, directions "A" and
					// "B" give curDirction "AB", and the message "B" matches. Any non-matching
					// message clears the pending choice and is asked as a normal question.
					if (curDirction.contains(msg)) {
						showDirEvents(msg, curRoads);
						isRoadCondition = false;
					} else {
						isRoadCondition = false;
						String sendTime = System.currentTimeMillis() + "";
						saveToDB(msg, Type_Ask);
						new AnswerTask().execute(msg, sendTime, deviceid);
					}
				} else {
					isRoadCondition = false;
					String sendTime = System.currentTimeMillis() + "";
					saveToDB(msg, Type_Ask);
					new AnswerTask().execute(msg, sendTime, deviceid);
				}
			}
		} catch (Exception e) {
			Log.e("aks-mqtt", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Stores one row with the current millisecond time as text. It also replaces the shared askMDL
	 * field on every call.
	 */
	private void saveToDB(String msg, String type) {
		String sendTime = System.currentTimeMillis() + "";
		askMDL = new AskMeMDL();
		askMDL.setContent(msg);
		askMDL.setTime(sendTime);
		askMDL.setType(type);
		askDAL.Insert(askMDL);
	}

	/**
	 * Re-asks using the id of a candidate question that the user picked from an addItems list. The
	 * server is called with the question id, not the question text.
	 */
	private void askByQuestionId(String questionid) {
		try {
			String sendTime = System.currentTimeMillis() + "";
			new AnswerAgainTask().execute(questionid, sendTime, deviceid);
		} catch (Exception ex) {

		}
	}

	/**
	 * Send-button path. Unlike the keyboard action, it forwards the message immediately, and empty
	 * input is ignored.
	 */
	private void sendMes() {
		msg = etInput.getText().toString();
		if (!msg.equals("")) {
			SystemUtil.closeSoftKeyboard(AskMeActivity.this, etInput);
			etInput.setText("");
			addAsk(msg);
			intelligentTraffic(msg);
		}
	}

	/**
	 * Switches between keyboard mode and voice mode. Keyboard mode shows llInput and hides the
	 * voice and hotline buttons; voice mode reverses that. Each call flips blnIsEditInput, so the
	 * next call does the opposite.
	 */
	private void toggleInput() {
		if (blnIsEditInput) {
			llInput.setVisibility(View.VISIBLE);
			SystemUtil.openSoftKeyboard(this, etInput);
			btnCallXunfei.setVisibility(View.GONE);
			btnKeybord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_voice_selector));
			btnAbout.setVisibility(View.GONE);
			blnIsEditInput = false;
		} else {
			blnIsEditInput = true;
			llInput.setVisibility(View.GONE);
			btnKeybord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_keybord_selector));
			SystemUtil.closeSoftKeyboard(this, etInput);
			btnCallXunfei.setVisibility(View.VISIBLE);
			btnAbout.setVisibility(View.VISIBLE);
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnAbout) {
				callPhoneDialog();
			} else if (v.getId() == R.id.btnKeybord) {
				toggleInput();
			} else if (v.getId() == R.id.btnSend) {
				sendMes();
			} else if (v.getId() == R.id.tvConnectService) {
				isService = true;
				tvConnectService.setVisibility(View.GONE);
				tvConnectTips.setVisibility(View.VISIBLE);
				tvConnectTips.setText("等待人工客服为您接入...");
				intelligentTraffic("你好");
			}
		}
	};

	private void addAsk(String msg) {
		// The bubble is inflated without a parent and added to llmain. Its tag keeps the text for
		// the double-tap popup.
		View view = LayoutInflater.from(this).inflate(R.layout.view_askme_ask, null);
		TextView tvAskContent = (TextView) view.findViewById(R.id.tvAskContent);
		tvAskContent.setText(msg);
		tvAskContent.setVisibility(View.VISIBLE);
		tvAskContent.setTag(msg);
		tvAskContent.setOnTouchListener(new onDoubleClick());
		llmain.addView(view);
		// The full scroll is delayed 500 ms so it runs after the new view has been laid out.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
		
	}

	/**
	 * Mode 3 is never spoken. Other modes are spoken only while isPlay and GlobalData.isBroadcast
	 * are both true. In mode 0, tapping the bubble stops speech. The created TextView is returned
	 * to the caller.
	 */
	private TextView addAnswer(String msg, final int mode) {
		if (mode != 3 && isPlay && GlobalData.isBroadcast) {
			read.play(msg);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.view_askme_answer, null);
		TextView tvAnswerContent = (TextView) view.findViewById(R.id.tvAnswerContent);
		tvAnswerContent.setText(msg);
		tvAnswerContent.setVisibility(View.VISIBLE);
		tvAnswerContent.setTag(msg);
		tvAnswerContent.setOnTouchListener(new onDoubleClick());
		llmain.addView(view);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
		tvAnswerContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == 0) {
					read.stop();
				}

			}
		});
		return tvAnswerContent;
	}

	/**
	 * Adds an image bubble that loads from url. Tapping the image toggles full-screen display for
	 * the same url.
	 */
	private View addPic(final String url) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_askme_answer, null);
		LinearLayout llAnswer = (LinearLayout) view.findViewById(R.id.llAnswer);
		llAnswer.setVisibility(View.VISIBLE);

		final BelreroImageView uImage = new BelreroImageView(this);
		uImage.setSaveEnabled(false);
		uImage.setScaleEnable(false);
		uImage.setImageUrl(url);
		llAnswer.addView(uImage);
		llmain.addView(view);

		uImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uImage.toggleFillScreen(url);
			}
		});

		new Handler().postDelayed(new Runnable() {
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);

		return view;
	}

	/**
	 * Asks the user to choose a direction for one road. It sets the pending-choice state read by
	 * intelligentTraffic, adds two direction rows, and starts loadDirEventCountTask to fill in
	 * their event counts. An empty tips shows a default prompt.
	 */
	private void addDirView(String tips, RoadOldMDL road) {
		isRoadCondition = true;
		curRoads.clear();
		curRoads.add(road);
		curDirction = road.getDirection1() + road.getDirection2();
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_askme_answer, null);
		LinearLayout llMenuContent = (LinearLayout) view1.findViewById(R.id.llAnswer);
		llMenuContent.setVisibility(View.VISIBLE);

		TextView tvTips = new TextView(this);
		tvTips.setTextColor(Color.BLACK);
		tvTips.setTextSize(20);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		tvTips.setLayoutParams(lp);
		if (tips.equals(""))
			tvTips.setText("您好，你可以通过点击或者语音或者输入框选择方向");
		else
			tvTips.setText(tips);

		if (isPlay && GlobalData.isBroadcast) {
			read.play(tips);
		}

		tvTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				read.stop();
			}
		});

		llMenuContent.addView(tvTips);
		View dir1View = LayoutInflater.from(this).inflate(R.layout.view_item_askme_direction, null);
		View dir2View = LayoutInflater.from(this).inflate(R.layout.view_item_askme_direction, null);
		llMenuContent.addView(dir1View);
		llMenuContent.addView(dir2View);
		llmain.addView(view1);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);

		tvTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				read.stop();
			}
		});

		new loadDirEventCountTask(dir1View, dir2View, road).execute("");
	}

	/**
	 * Renders one bot result in two independent passes, each with its own try block. singleNode
	 * gives the main answer, and vagueNode gives candidate questions. A failure in the first pass
	 * does not stop the second.
	 */
	private void addListAnswers(JSONObject result) {
		String standardQuestion = "";
		try {
			JSONObject object = JsonUtil.GetJsonObject(result, "singleNode");
			String answer = JsonUtil.GetString(object, "answerMsg");
			standardQuestion = JsonUtil.GetString(object, "standardQuestion");
			String cmd = JsonUtil.GetString(object, "cmd");
			JsonUtil.GetString(object, "to");
			String answerTypeId = JsonUtil.GetString(result, "answerTypeId");

			if (!ObjectHelper.isEmpty(answer)) {
				// answerTypeId "7" hands the conversation to a human agent, with standardQuestion
				// sent as the first message. The answer text "over" means the reply is a command
				// for handleCommand.
				if (answerTypeId.equalsIgnoreCase("7")) {
					startService(standardQuestion);
				} else {
					if (answer.equals("over")) {
						handleCommand(result);
					} else if ("ROADTOCONDITION".equalsIgnoreCase(cmd)) {
						JSONObject ai = JsonUtil.GetJsonObject(object, "ai");
						String roadname = JsonUtil.GetString(ai, "road");
						List<RoadOldMDL> roads = new RoadOldDAL(AskMeActivity.this).SelectLikeName(roadname.replaceAll(
								"高速", ""));
						if (roads == null) {
							addAnswer("暂无数据", 0);
						} else {
							if (roads.size() == 1) {
								addDirView(answer, roads.get(0));
							} else {
								addRoadItems(roads, answer);
							}
						}
					} else {
						addAnswer(answer, 0);
					}
				}
			}
		} catch (Exception e) {

		}

		// Candidates replace the previous contents of items only when vagueNode is present. The
		// list is shown only when promptVagueMsg is non-empty, and its title is standardQuestion.
		JSONObject objectRec = null;
		try {
			objectRec = JsonUtil.GetJsonObject(result, "vagueNode");
			if (objectRec != null) {
				JSONArray arr = objectRec.getJSONArray("itemList");
				items.clear();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", JsonUtil.GetString(item, "id"));
					map.put("num", JsonUtil.GetString(item, "num"));
					map.put("question", JsonUtil.GetString(item, "question"));
					map.put("score", JsonUtil.GetString(item, "score"));
					map.put("type", JsonUtil.GetString(item, "type"));
					items.add(map);
				}
			}
		} catch (Exception e) {
		}

		if (items != null && items.size() > 0) {
			String promptVagueMsg = JsonUtil.GetString(objectRec, "promptVagueMsg");
			if (!TextUtils.isEmpty(promptVagueMsg)) {
				addItems(items, promptVagueMsg, standardQuestion);
			}
		}

	}

	/**
	 * Numbered list of roads. Each row's tag is its index in roads, so a tap opens the direction
	 * choice for that road. The separator of the last row is hidden.
	 */
	private void addRoadItems(final List<RoadOldMDL> roads, final String answer) {
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_askme_roadcondition, null);
		LinearLayout llMenuContent = (LinearLayout) view1.findViewById(R.id.llRoads);
		TextView tvTitle = (TextView) view1.findViewById(R.id.tvTitle);
		TextView view2 = (TextView) view1.findViewById(R.id.tvMore);
		tvTitle.setText("高速列表");
		tvTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				read.stop();
			}
		});
		for (int i = 0; i < roads.size(); i++) {
			RoadOldMDL one = roads.get(i);
			View item = LayoutInflater.from(this).inflate(R.layout.item_poi, null);
			TextView tv = (TextView) item.findViewById(R.id.tvName);
			ImageView imgIcon = (ImageView) item.findViewById(R.id.imgIcon);
			imgIcon.setVisibility(View.GONE);
			item.findViewById(R.id.view1).setVisibility(View.VISIBLE);
			item.setTag(i);
			tv.setText((i + 1) + "." + one.getNewCode() + one.getShortName());
			if (i == roads.size() - 1) {
				item.findViewById(R.id.view1).setVisibility(View.GONE);
			}
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					RoadOldMDL road = roads.get(index);
					addDirView(answer, road);
				}
			});
			llMenuContent.addView(item);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
		llmain.addView(view1);
	}

	/**
	 * Numbered list of candidate questions. Each row's tag is the question id, so a tap re-asks
	 * through askByQuestionId. When tips is spoken, it follows the same isPlay and isBroadcast
	 * gate as addAnswer.
	 */
	private void addItems(List<HashMap<String, String>> askmes, String tips, final String standardQuestion) {
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_askme_roadcondition, null);
		LinearLayout llMenuContent = (LinearLayout) view1.findViewById(R.id.llRoads);
		TextView tvTitle = (TextView) view1.findViewById(R.id.tvTitle);
		TextView tvMore = (TextView) view1.findViewById(R.id.tvMore);

		if (!TextUtils.isEmpty(standardQuestion)) {
			tvTitle.setText(standardQuestion);
		}

		if (isPlay && GlobalData.isBroadcast) {
			read.play(tips);
		}

		tvTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				read.stop();
			}
		});

		// The "more" link opens a screen chosen by keyword in standardQuestion. It is only made
		// visible for the same three keywords tested below.
		tvMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(standardQuestion)) {
					if(standardQuestion.contains("高速违章")){
						openActivity(NewIllgealQueryActivity.class);
					}else if(standardQuestion.contains("收费标准")){
						openActivity(HSSaveActivty.class);
					}else if(standardQuestion.contains("通行费标准")){
						openActivity(TrafficPriceMapActivity_1.class);
					}
					
				}
			}
		});

		View lastView = null;
		for (int i = 0; i < askmes.size(); i++) {
			HashMap<String, String> one = askmes.get(i);

			View item = LayoutInflater.from(this).inflate(R.layout.item_poi, null);
			TextView tv = (TextView) item.findViewById(R.id.tvName);
			ImageView imgIcon = (ImageView) item.findViewById(R.id.imgIcon);
			imgIcon.setVisibility(View.GONE);
			item.findViewById(R.id.view1).setVisibility(View.VISIBLE);
			item.setTag(one.get("id"));
			tv.setText((i + 1) + "." + one.get("question"));
			if (i == askmes.size() - 1) {
				lastView = item.findViewById(R.id.view1);
			}
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = (String) v.getTag();
					askByQuestionId(id);
				}
			});
			llMenuContent.addView(item);
		}

		// When no "more" link is shown, the last row's separator is hidden so the list ends
		// cleanly.
		if (standardQuestion.contains("高速违章") || standardQuestion.contains("通行费标准") || standardQuestion.contains("收费标准")) {
			tvMore.setVisibility(View.VISIBLE);
		} else {
			if (lastView != null)
				lastView.setVisibility(View.GONE);
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
		llmain.addView(view1);
	}

	/**
	 * Handles a road-condition command, and only when isNavi is true. direction is taken from
	 * "to". If exactly one road matches and direction matches either road direction as a substring
	 * in either order, events are shown directly; otherwise the user is asked to choose a
	 * direction. For example, "to" = "B" with direction2 = "B" shows events at once.
	 */
	private void addRoadConditionView(JSONObject result, String answer) {
		JSONObject object = JsonUtil.GetJsonObject(result, "ai");
		direction = JsonUtil.GetString(object, "to");
		String roadname = JsonUtil.GetString(object, "road");
		dirEvents.clear();
		List<RoadOldMDL> roads = new RoadOldDAL(this).SelectLikeName(roadname.replaceAll("高速", ""));
		if (isNavi) {
			if (roads == null) {
				addAnswer("暂无数据", 0);
			} else {
				if (roads.size() == 1) {
					if (!TextUtils.isEmpty(direction)) {
						if (roads.get(0).getDirection1().contains(direction)
								|| roads.get(0).getDirection2().contains(direction)
								|| direction.contains(roads.get(0).getDirection1())
								|| direction.contains(roads.get(0).getDirection2()))
							showDirEvents(direction, roads);
						else
							addDirView(answer, roads.get(0));
					} else {
						addDirView(answer, roads.get(0));
					}

				} else {
					addRoadItems(roads, answer);
				}
			}
		}
	}

	/**
	 * Shows the events for one direction of the given roads. An event is kept when its direction
	 * name is empty, contains the direction, or contains the both-ways marker, and when its
	 * roadOldId equals one of the roads. An empty cache triggers a fetch; a cache hit with no
	 * match shows a "no incident" message.
	 */
	private void showDirEvents(String direction, List<RoadOldMDL> roads) {
		if (dirEvents != null && dirEvents.size() != 0) {
			List<EventMDL> events = new ArrayList<EventMDL>();
			for (EventMDL event : dirEvents) {
				if (ObjectHelper.isEmpty(event.getDirectionname()) || event.getDirectionname().contains(direction)
						|| event.getDirectionname().contains("双向")) {
					for (RoadOldMDL road : roads) {
						if (road.getRoadOldId() == event.getRoadOldId()) {
							events.add(event);
						}
					}
				}
			}

			if (events == null || events.size() <= 0) {
				addAnswer("暂无事故信息", 0);
			} else {
				addEventsView(events, roads);
			}
		} else {
			// The fetch passes "0" for all three parameters of getRoadEvent. Filtering by road and
			// direction happens afterwards in onPostExecute.
			new loadRoadEventTask(direction, roads).execute("0", "0", "0");
		}
	}

	/**
	 * Fetches road events off the main thread, then stores the whole list in dirEvents for later
	 * local filtering. The list is filtered the same way as in showDirEvents. An empty direction
	 * shows every fetched event without a road filter. A failed or empty fetch shows the "clear"
	 * message.
	 */
	private class loadRoadEventTask extends AsyncTask<String, Integer, List<EventMDL>> {
		String direction = "";
		List<RoadOldMDL> dirRoads;

		public loadRoadEventTask(String dir, List<RoadOldMDL> roads) {
			this.direction = dir;
			this.dirRoads = roads;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				dirEvents = result;
				List<EventMDL> events = new ArrayList<EventMDL>();
				if (!ObjectHelper.isEmpty(direction)) {
					for (EventMDL event : result) {
						if (ObjectHelper.isEmpty(event.getDirectionname()) || event.getDirectionname().contains(direction)
								|| event.getDirectionname().contains("双向")) {
							for (RoadOldMDL road : dirRoads) {
								if (road.getRoadOldId() == event.getRoadOldId()) {
									events.add(event);
								}
							}
						}
					}

					if (events == null || events.size() <= 0) {
						addAnswer("当前路况畅通", 0);
					} else {
						addEventsView(events, dirRoads);
					}
				} else {
					if (result == null || result.size() == 0)
						addAnswer("当前路况畅通", 0);
					else
						addEventsView(result, dirRoads);
				}
			} else {
				addAnswer("当前路况畅通", 0);
			}
		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadlineid = params[0];
			String eventtype = params[1];
			String pageid = params[2];
			JSONObject result = new PoiWs().getRoadEvent(roadlineid, eventtype, pageid);
			// The body is parsed into a list only when the status check passes; otherwise null is
			// returned and onPostExecute shows the "clear" message.
			if (JsonUtil.GetJsonStatu(result)) {
				List<EventMDL> lst = (List<EventMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				return lst;
			}
			return null;
		}

	}

	/**
	 * Fills the two direction rows created by addDirView with event and plan counts for one road.
	 * The constructor runs on the main thread, so it can write the direction names right away. The
	 * single road is wrapped in a list because showDirEvents expects one.
	 */
	private class loadDirEventCountTask extends AsyncTask<String, Integer, JSONObject> {
		ProgressBar pbLoading1, pbLoading2;
		TextView tvDirection1, tvDirection2, tvEvent1, tvEvent2, tvPlan1, tvPlan2, tvTips1, tvTips2, tvDetail1,
				tvDetail2;
		List<RoadOldMDL> roads = new ArrayList<RoadOldMDL>();
		RoadOldMDL road;

		public loadDirEventCountTask(View dirView1, View dirView2, RoadOldMDL road) {
			pbLoading1 = (ProgressBar) dirView1.findViewById(R.id.pbLoading);
			pbLoading2 = (ProgressBar) dirView2.findViewById(R.id.pbLoading);
			tvDirection1 = (TextView) dirView1.findViewById(R.id.tvDirection);
			tvDirection2 = (TextView) dirView2.findViewById(R.id.tvDirection);
			tvEvent1 = (TextView) dirView1.findViewById(R.id.tvEvent);
			tvEvent2 = (TextView) dirView2.findViewById(R.id.tvEvent);
			tvPlan1 = (TextView) dirView1.findViewById(R.id.tvPlan);
			tvPlan2 = (TextView) dirView2.findViewById(R.id.tvPlan);
			tvTips1 = (TextView) dirView1.findViewById(R.id.tvTips);
			tvTips2 = (TextView) dirView2.findViewById(R.id.tvTips);
			tvDetail1 = (TextView) dirView1.findViewById(R.id.tvDetail);
			tvDetail2 = (TextView) dirView2.findViewById(R.id.tvDetail);
			this.road = road;
			tvDirection1.setText(road.getDirection1());
			tvDirection2.setText(road.getDirection2());

			roads.add(road);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading1.setVisibility(View.VISIBLE);
			pbLoading2.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoading1.setVisibility(View.GONE);
			pbLoading2.setVisibility(View.GONE);

			// Each direction is parsed in its own try block, so a missing array for one direction
			// leaves the other intact. If both counts are zero, the row shows a "clear" tip;
			// otherwise a detail link shows that direction's events. Each count is displayed only
			// when it is above zero.
			if (JsonUtil.GetJsonStatu(result)) {
				JSONObject object = JsonUtil.GetJsonObject(result, "data");
				JSONArray arr1 = null;
				JSONArray arr2 = null;
				try {
					arr1 = object.getJSONArray("dir1events");
					JSONObject dir1Obj = arr1.getJSONObject(0);
					if (dir1Obj != null) {
						String eventnum = JsonUtil.GetString(dir1Obj, "eventnum");
						String plannum = JsonUtil.GetString(dir1Obj, "plannum");
						if (ObjectHelper.Convert2Int(eventnum) == 0 && ObjectHelper.Convert2Int(plannum) == 0)
							tvTips1.setText("(当前路况畅通)");
						else {
							tvDetail1.setVisibility(View.VISIBLE);
							tvDetail1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									showDirEvents(road.getDirection1(), roads);
								}
							});

						}

						if (ObjectHelper.Convert2Int(eventnum) > 0) {
							tvEvent1.setVisibility(View.VISIBLE);
							tvEvent1.setText(eventnum);
						}
						if (ObjectHelper.Convert2Int(plannum) > 0) {
							tvPlan1.setVisibility(View.VISIBLE);
							tvPlan1.setText(plannum);
						}
					}
				} catch (Exception ex) {

				}
				try {
					arr2 = object.getJSONArray("dir2events");
					JSONObject dir2Obj = arr2.getJSONObject(0);
					if (dir2Obj != null) {
						String eventnum = JsonUtil.GetString(dir2Obj, "eventnum");
						String plannum = JsonUtil.GetString(dir2Obj, "plannum");
						if (ObjectHelper.Convert2Int(eventnum) == 0 && ObjectHelper.Convert2Int(plannum) == 0)
							tvTips2.setText("(当前路况畅通)");
						else {
							tvDetail2.setVisibility(View.VISIBLE);

							tvDetail2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									showDirEvents(road.getDirection2(), roads);
								}
							});

						}

						if (ObjectHelper.Convert2Int(eventnum) > 0) {
							tvEvent2.setVisibility(View.VISIBLE);
							tvEvent2.setText(eventnum);
						}
						if (ObjectHelper.Convert2Int(plannum) > 0) {
							tvPlan2.setVisibility(View.VISIBLE);
							tvPlan2.setText(plannum);
						}
					}
				} catch (Exception ex) {

				}

				// An array that is missing or empty also gets the "clear" tip.
				if (arr1 == null || arr1.length() == 0)
					tvTips1.setText("(当前路况畅通)");
				if (arr2 == null || arr2.length() == 0)
					tvTips2.setText("(当前路况畅通)");
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new AskWS().getRoadEventNum(road.getRoadOldId() + "");
			return result;
		}

	}

	/**
	 * Adds one bubble that lists the given events. Rows whose building failed come back null and
	 * are skipped.
	 */
	private void addEventsView(List<EventMDL> events, List<RoadOldMDL> roads) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_askme_answer, null);
		LinearLayout llEvents = (LinearLayout) view.findViewById(R.id.llAnswer);
		llEvents.setVisibility(View.VISIBLE);
		for (EventMDL event : events) {
			View eventItem = getEventItem(event, events);
			if (eventItem != null) {
				llEvents.addView(eventItem);
			}
		}
		llmain.addView(view);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
	}

	/**
	 * One event row. The separator is hidden for the event whose index is last in events. A tap
	 * opens the event detail screen with the event id. If building fails, null is returned.
	 */
	private View getEventItem(final EventMDL event, List<EventMDL> events) {
		View view = null;
		try {
			view = LayoutInflater.from(this).inflate(R.layout.item_text, null);
			TextView tvRemark = (TextView) view.findViewById(R.id.tvRemark);
			View view1 = view.findViewById(R.id.view1);
			tvRemark.setText(event.getRemark());

			view1.setVisibility(View.VISIBLE);
			if (events.indexOf(event) == events.size() - 1) {
				view1.setVisibility(View.GONE);
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("eventid", event.getEventId());
					openActivity(EventDetailActivity.class, bundle);
				}
			});

		} catch (Exception e) {

		}
		return view;
	}

	/**
	 * Looks up roads that run between the "from" and "to" places, and sets direction to "to". One
	 * row is shown per road, or a "no information" answer when none is found.
	 */
	private void addLocationConditionView(JSONObject result) {
		JSONObject object = JsonUtil.GetJsonObject(result, "ai");
		String from = JsonUtil.GetString(object, "from");
		String to = JsonUtil.GetString(object, "to");
		direction = to;
		Log.e("from to ", from + "--" + to);
		List<RoadOldMDL> roads = new RoadOldDAL(this).SelectByStartEnd(from, to);
		// If the from/to lookup finds no road, it is retried with the endpoints swapped.
		if (roads == null || roads.size() == 0) {
			roads = new RoadOldDAL(this).SelectByStartEnd(to, from);
		}
		if (roads.size() > 0) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_askme_roadcondition, null);
			LinearLayout llRoads = (LinearLayout) view.findViewById(R.id.llRoads);
			for (int i = 0; i < roads.size(); i++) {
				RoadOldMDL road = roads.get(i);
				View item = getRoadItem(road, roads);
				if (item != null) {
					llRoads.addView(item);
				}
			}
			llmain.addView(view);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					svmain.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);
		} else {
			addAnswer("无法查询到相关信息", 0);
		}
	}

	/**
	 * One road row. The icon resource name is the icon file name up to its first dot, in lower
	 * case; for example, "g60.png" gives "g60". A missing bitmap or any error hides the icon.
	 * Event and plan counts are hidden when they are zero.
	 */
	private View getRoadItem(RoadOldMDL road, List<RoadOldMDL> roads) {
		View convertView = null;
		try {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_highroad, null);
			TextView tvShortName = (TextView) convertView.findViewById(R.id.tvShortName);
			TextView tvStartEnd = (TextView) convertView.findViewById(R.id.tvStartEnd);
			TextView tvEvent = (TextView) convertView.findViewById(R.id.tvEvent);
			TextView tvPlan = (TextView) convertView.findViewById(R.id.tvPlan);
			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);

			View view = convertView.findViewById(R.id.view);
			view.setVisibility(View.VISIBLE);
			if (roads.indexOf(road) == roads.size() - 1) {
				view.setVisibility(View.GONE);
			}

			try {
				String imgIconFlag = road.getIcoFile();
				if (!ObjectHelper.isEmpty(imgIconFlag)) {
					Bitmap bitmap = ImageUtil.GetBitmapByFileName(AskMeActivity.this,
							imgIconFlag.substring(0, imgIconFlag.indexOf(".")).toLowerCase());
					if (bitmap == null)
						imgIcon.setVisibility(View.GONE);
					else
						imgIcon.setImageBitmap(bitmap);
				} else {
					imgIcon.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				imgIcon.setVisibility(View.GONE);
			}

			tvShortName.setText(road.getShortName());
			tvStartEnd.setText(road.getStartEnd());
			if (road.getEventCount() == 0) {
				tvEvent.setVisibility(View.GONE);
			} else {
				tvEvent.setVisibility(View.VISIBLE);
				tvEvent.setText(road.getEventCount() + "");
			}
			if (road.getConCount() == 0) {
				tvPlan.setVisibility(View.GONE);
			} else {
				tvPlan.setVisibility(View.VISIBLE);
				tvPlan.setText(road.getConCount() + "");
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} catch (Exception e) {

		}
		return convertView;
	}

	/**
	 * Shows a route card only when both "from" and "to" are non-empty; otherwise nothing is added.
	 */
	private void addLocationRouteView(JSONObject result) {
		JSONObject object = JsonUtil.GetJsonObject(result, "ai");
		String from = JsonUtil.GetString(object, "from");
		String to = JsonUtil.GetString(object, "to");
		if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_askme_answer, null);
			LinearLayout llRoute = (LinearLayout) view.findViewById(R.id.llAnswer);
			llRoute.setVisibility(View.VISIBLE);
			View item = getRouteItem(from, to);
			llRoute.addView(item);
			llmain.addView(view);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					svmain.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);
		}
	}

	/**
	 * Route card. One link hands the route question, start and end joined by the route separator,
	 * to a human agent. The other opens the route search screen with the start and end names.
	 */
	private View getRouteItem(final String start, final String end) {
		View view = null;
		try {
			view = LayoutInflater.from(this).inflate(R.layout.item_route, null);
			TextView tvRoute = (TextView) view.findViewById(R.id.tvRoute);
			TextView tvDetail = (TextView) view.findViewById(R.id.tvDetail);
			TextView tvCallWeiXin = (TextView) view.findViewById(R.id.tvCallWeiXin);
			tvRoute.setText(start + "--" + end);
			tvCallWeiXin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startService(start + "到" + end);
				}
			});

			tvDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("startname", start);
					bundle.putString("endname", end);
					openActivity(RouteSearchActivty.class, bundle);
				}
			});
		} catch (Exception e) {

		}
		return view;
	}

	/**
	 * Shows the nearby service areas or, when the list is null or empty, a "no information"
	 * answer. The "more" link opens the service-area screen.
	 */
	private void addFacilitiesNearView(List<RoadPoiMDL> pois) {
		if (pois != null && pois.size() > 0) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_askme_roadcondition, null);
			LinearLayout llPois = (LinearLayout) view.findViewById(R.id.llRoads);
			TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText("您附近的服务区");
			tvMore.setVisibility(View.VISIBLE);
			tvMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openActivity(ServiceAreaActivity.class);
				}
			});
			for (RoadPoiMDL poi : pois) {
				View view1 = getPoiItem(poi, pois);
				if (view1 != null) {
					llPois.addView(view1);
				}
			}
			llmain.addView(view);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					svmain.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);
		} else {
			addAnswer("无法查询到相关信息", 0);
		}
	}

	/**
	 * Matches facilities by name from the "facilitiesName" field of the command node.
	 */
	private void addFacilitiesView(JSONObject result) {
		JSONObject object = JsonUtil.GetJsonObject(result, "ai");
		String facility = JsonUtil.GetString(object, "facilitiesName");
		List<RoadPoiMDL> pois = new RoadPoiDAL(AskMeActivity.this).SelectLikeName(facility);
		if (pois != null && pois.size() > 0) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_askme_roadcondition, null);
			LinearLayout llPois = (LinearLayout) view.findViewById(R.id.llRoads);
			TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
			tvMore.setVisibility(View.VISIBLE);
			tvMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openActivity(ServiceAreaActivity.class);
				}
			});
			for (RoadPoiMDL poi : pois) {
				View view1 = getPoiItem(poi, pois);
				if (view1 != null) {
					llPois.addView(view1);
				}
			}
			llmain.addView(view);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					svmain.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);

		} else {
			addAnswer("无法查询到相关信息", 0);
		}
	}

	/**
	 * Gathers the facilities of every road whose name matches "road". The name is used as given,
	 * without removing the suffix the way the road-condition paths do.
	 */
	private void addRoadFacilitiesView(JSONObject result) {
		JSONObject object = JsonUtil.GetJsonObject(result, "ai");
		String road = JsonUtil.GetString(object, "road");
		List<RoadOldMDL> roads = new RoadOldDAL(AskMeActivity.this).SelectLikeName(road);
		List<RoadPoiMDL> pois = new ArrayList<RoadPoiMDL>();
		for (RoadOldMDL one : roads) {
			pois.addAll(new RoadPoiDAL(AskMeActivity.this).SelectByroadid(one.getRoadOldId() + ""));
		}

		if (pois != null && pois.size() > 0) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_askme_roadcondition, null);
			LinearLayout llPois = (LinearLayout) view.findViewById(R.id.llRoads);

			TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
			tvMore.setVisibility(View.VISIBLE);
			tvMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openActivity(ServiceAreaActivity.class);
				}
			});

			for (RoadPoiMDL poi : pois) {
				View view1 = getPoiItem(poi, pois);
				if (view1 != null) {
					llPois.addView(view1);
				}
			}
			llmain.addView(view);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					svmain.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);

		} else {
			addAnswer("无法查询到相关信息", 0);
		}
	}

	/**
	 * One facility row. A distance is shown only when a location fix exists and the facility has
	 * both coordinates. Convert2LatLng takes latitude first, so coor_y is the latitude and coor_x
	 * the longitude. For example, 12345 m becomes 12.345, which is rounded to two places by
	 * NumberUtil.round before "km" is appended.
	 */
	private View getPoiItem(final RoadPoiMDL poi, List<RoadPoiMDL> pois) {
		View view = null;
		try {
			view = LayoutInflater.from(this).inflate(R.layout.item_poi, null);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);

			TextView tvStack = (TextView) view.findViewById(R.id.tvStack);
			View view1 = view.findViewById(R.id.view1);
			tvName.setText(poi.getName());
			if (mLocation != null) {
				if (!TextUtils.isEmpty(poi.getCoor_x()) && !TextUtils.isEmpty(poi.getCoor_y())) {
					LatLng end = com.belrero.zhgs.util.ObjectHelper.Convert2LatLng(mLocation.getLatitude(),
							mLocation.getLongitude());
					LatLng start = com.belrero.zhgs.util.ObjectHelper.Convert2LatLng(poi.getCoor_y(), poi.getCoor_x());
					double dist = DistanceUtil.getDistance(start, end);
					dist = NumberUtil.round(dist / 1000, 2);
					tvStack.setText(dist + "km");
				}
			}

			// Toll stations and interchanges open a map detail screen with a one-entry list
			// holding the name and coordinates. Every other facility type opens the service detail
			// screen by its poi id.
			if (poi.getPointType().equalsIgnoreCase(PoiTypeEnum.收费站.getCode())
					|| poi.getPointType().equalsIgnoreCase(PoiTypeEnum.互通立交.getCode())) {
				if (poi.getPointType().equalsIgnoreCase(PoiTypeEnum.收费站.getCode()))
					imgIcon.setBackgroundResource(R.drawable.ic_hotline_station);
				else
					imgIcon.setBackgroundResource(R.drawable.ic_hotline_center);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						List<Map<String, String>> select = new ArrayList<Map<String, String>>();
						Map<String, String> map = new HashMap<String, String>();
						map.put("distance", "");
						map.put("lat", poi.getCoor_y());
						map.put("lon", poi.getCoor_x());
						map.put("address", "");
						map.put("phone", "");
						map.put("title", poi.getName());
						select.add(map);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", (Serializable) select);

						ActivityUtil.openActivity(AskMeActivity.this, HSFixDetailActivity_1.class, bundle);
					}
				});
			} else {
				imgIcon.setBackgroundResource(R.drawable.ic_hotline_service);

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", poi.getPoiId());
						bundle.putString("name", poi.getName());
						openActivity(ServiceDetailActivity.class, bundle);
					}
				});
			}
			view1.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
		return view;
	}

	/**
	 * Uses a default city when none is given; otherwise the city-suffix character is removed
	 * before the lookup. The weather fetch runs only while isNavi is true.
	 */
	private void addWeatherView(JSONObject result) {
		JSONObject object = JsonUtil.GetJsonObject(result, "ai");
		String location = JsonUtil.GetString(object, "location");
		if (TextUtils.isEmpty(location)) {
			location = "杭州";
		} else {
			location = location.replace("市", "");
		}
		;
		if (!TextUtils.isEmpty(location)) {
			if (isNavi) {
				new loadWeatherTask().execute(location);
			}
		}
	}

	/**
	 * Only the first fix is used. It starts the nearby search and then stops location updates, so
	 * a FACILITIESNEAR command issued before a fix is answered here.
	 */
	@Override
	protected void onLocation(BDLocation location) {
		if (mLocation == null) {
			mLocation = location;
			new loadNearPoiTask().execute(location.getLongitude() + "", location.getLatitude() + "");
			stopLocation();
		}

	}

	/**
	 * Asks the server for facilities near the x and y coordinates, then loads at most five of them
	 * from the local database by id.
	 */
	private class loadNearPoiTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				JSONObject object = JsonUtil.GetJsonObject(result, "data");
				String poiids="";
				try {
					JSONArray services = object.getJSONArray("serviceid");
					// Stops early when the array has fewer than five entries, because
					// optJSONObject returns null past the end. Three entries give the string
					// "a,b,c," before the trailing comma is trimmed.
					for (int i = 0; i < 5; i++) {
						JSONObject object1 = services.optJSONObject(i);
						if (object1 == null) {
							break;
						}
						poiids+=JsonUtil.GetString(object1, "serviceid")+",";
					}
				} catch (Exception e) {
					
				}
				// Drop the trailing separator
				if (poiids.endsWith(",")) {
					poiids=poiids.substring(0, poiids.length()-1);
				}
				List<RoadPoiMDL> pois=new RoadPoiDAL(AskMeActivity.this).SelectByids(poiids);
				addFacilitiesNearView(pois);
			} else {
				addAnswer("无法查询到相关信息", 0);
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String x = params[0];
			String y = params[1];
			JSONObject result = new NearWs().getNearByXY(x, y);
			return result;
		}
	}

	/**
	 * Fetches the weather for one city and shows a weather card with a link to the full weather
	 * screen.
	 */
	private class loadWeatherTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null && JsonUtil.GetJsonStatu(result)) {
				View view = LayoutInflater.from(AskMeActivity.this).inflate(R.layout.view_askme_answer, null);
				LinearLayout llWeather = (LinearLayout) view.findViewById(R.id.llAnswer);
				llWeather.setVisibility(View.VISIBLE);
				View view1 = LayoutInflater.from(AskMeActivity.this).inflate(R.layout.view_item_cityweather, null);
				view1.setBackgroundColor(Color.TRANSPARENT);
				TextView tvCityName = (TextView) view1.findViewById(R.id.tvCityName);
				TextView tvTempter = (TextView) view1.findViewById(R.id.tvTempter);
				TextView tvWeather = (TextView) view1.findViewById(R.id.tvWeather);
				ImageView icon = (ImageView) view1.findViewById(R.id.icon);
				ProgressBar pbLoading = (ProgressBar) view1.findViewById(R.id.pbLoading);
				RelativeLayout rlMore = (RelativeLayout) view1.findViewById(R.id.rlMore);
				rlMore.setVisibility(View.VISIBLE);
				rlMore.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openActivity(CityWeatherActivity.class);
					}
				});

				try {
					pbLoading.setVisibility(View.GONE);
					// Only the first entry of "data" is shown. The card is added inside the try
					// block, so a parse failure adds nothing to the chat.
					JSONObject data = JsonUtil.GetArr(result, "data").getJSONObject(0);
					tvCityName.setText(JsonUtil.GetString(data, "city"));
					tvWeather.setText(JsonUtil.GetString(data, "w1"));
					tvTempter.setText(JsonUtil.GetString(data, "t1"));
					String filename = JsonUtil.GetString(data, "p1");
					if (filename != null && !filename.equals("")) {
						ZHGSApplication.loader.DisplayImage(filename, icon);
					}
					llWeather.addView(view1);
					llmain.addView(view);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							svmain.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 500);
				} catch (Exception e) {

				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String city = params[0];
			JSONObject result = new WeatherWs().getWeatherByCity(city);
			// A result that fails the status check is turned into null, and onPostExecute then
			// shows nothing.
			if (!JsonUtil.GetJsonStatu(result)) {
				result = null;
			}
			return result;
		}

	}

	/**
	 * Dispatches a command reply on singleNode.cmd and resets direction first, so a stale
	 * direction from an earlier query cannot filter events. The cmd strings are compared ignoring
	 * case and must match the spellings used here exactly.
	 */
	private void handleCommand(JSONObject result) {
		JSONObject nodeJson = JsonUtil.GetJsonObject(result, "singleNode");
		String command = JsonUtil.GetString(nodeJson, "cmd");
		direction = "";
		if (!ObjectHelper.isEmpty(command)) {
			if (command.equalsIgnoreCase("ROADTOCONDITION")) {
				// For road conditions, answerMsg is read from the top-level result, while the
				// other handlers receive only the node.
				String answerMsg = JsonUtil.GetString(result, "answerMsg");
				addRoadConditionView(nodeJson, answerMsg);
			} else if (command.equalsIgnoreCase("LOCATIONTOCONDTION")) {
				addLocationConditionView(nodeJson);
			} else if (command.equalsIgnoreCase("LOCTIONROUTE")) {
				addLocationRouteView(nodeJson);
			} else if (command.equalsIgnoreCase("FACILITIES")) {
				addFacilitiesView(nodeJson);
			} else if (command.equalsIgnoreCase("ROADFACILITIES")) {
				addRoadFacilitiesView(nodeJson);
			} else if (command.equalsIgnoreCase("FACILITIESNEAR")) {
				// A known location starts the nearby search at once. Otherwise location is
				// started, and onLocation runs the search when the first fix arrives.
				if (isNavi) {
					if (mLocation != null) {
						new loadNearPoiTask().execute(mLocation.getLongitude() + "", mLocation.getLatitude() + "");
					} else {
						startLocation();
					}
				}
			} else if (command.equalsIgnoreCase("WEATHER")) {
				addWeatherView(nodeJson);
			}
		}
	}

	/**
	 * Loads the agent messages stored for this device id. Type "1" is shown as text and type "2"
	 * as an image url. A successful status clears hasOffLine, and any returned message keeps
	 * isService on.
	 */
	private class loadOffLineDataTask extends AsyncTask<String, Integer, JSONObject> {
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(JsonUtil.GetJsonStatu(result)){
				hasOffLine=false;
				try {
					JSONArray arr=result.getJSONArray("data");
					if(arr.length()>0)
						isService=true;
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object=arr.optJSONObject(i);
						String messagetype=JsonUtil.GetString(object, "messagetype");
						String content=JsonUtil.GetString(object, "content");
						if(messagetype.equalsIgnoreCase("1")){
							addAnswer(content, 0);
						}else if(messagetype.equalsIgnoreCase("2")){
							addPic(content);
						}
					}
				} catch (Exception e) {
					
				}
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result=new AskWS().getOfflineMsg(params[0]);
			return result;
		}
	}
	
	/**
	 * Asks the bot a free-text question with a send time and the device id. The first result
	 * switches on speech and command handling. Results of type "7" hand off to an agent and are
	 * not stored; all other results are saved as Type_Answer before rendering.
	 */
	private class AnswerTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String jsonStri = "";
			try {
				isPlay = true;
				isNavi = true;
				jsonStri = result.toString();
			} catch (Exception e) {

			}
			if (!JsonUtil.GetString(result, "answerTypeId").equalsIgnoreCase("7")) {
				askMDL = new AskMeMDL();
				askMDL.setContent(jsonStri);
				askMDL.setTime(System.currentTimeMillis() + "");
				askMDL.setType(Type_Answer);
				askDAL.Insert(askMDL);
				addListAnswers(result);
			}else{
				addListAnswers(result);
			}
			
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String question = params[0];
			String sendTime = params[1];
			String userId = params[2];
			JSONObject result = new AskWS().askquestion(question, sendTime, userId);
			return result;
		}
	}

	/**
	 * Re-asks by question id. Unlike AnswerTask it does not change isPlay or isNavi, and it always
	 * stores the result.
	 */
	private class AnswerAgainTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String jsonStri = "";
			try {
				jsonStri = result.toString();
			} catch (Exception e) {

			}
			askMDL = new AskMeMDL();
			askMDL.setContent(jsonStri);
			askMDL.setTime(System.currentTimeMillis() + "");
			askMDL.setType(Type_Answer);
			askDAL.Insert(askMDL);
			addListAnswers(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String questionId = params[0];
			String sendTime = params[1];
			String userId = params[2];
			JSONObject result = new AskWS().askquestionAgain(sendTime, userId, questionId);
			return result;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops speech. isPlay stays off until the next AnswerTask result.
		read.stop();
		isPlay = false;
	}

	Dialog dialog;

	/**
	 * Device id used as the MQTT client identity in every topic and in the HTTP requests.
	 */
	String deviceid = "";
	String username = "安卓用户";
	MQTTConnection mConn = null;
	/**
	 * Id and name of the assigned agent. An empty serverid means no agent has been assigned yet.
	 */
	String serverid = "";
	String servername = "";
	boolean isService = false;
	/**
	 * Both flags are volatile because the connect thread, the MQTT callback thread and the main
	 * thread all read or write them.
	 */
	volatile boolean isConSucc = false;
	volatile boolean stopConnect = false;
	boolean hasOffLine=false;

	private Handler mUIHandle = null;

	/**
	 * Switches to agent mode and sends msg through the agent path of intelligentTraffic.
	 */
	private void startService(String msg) {
		isService = true;
		intelligentTraffic(msg);
	}

	/**
	 * Returns to bot mode. Clearing serverid means a later handoff asks for a new agent through
	 * askforserverid.
	 */
	private void stopService() {
		isService = false;
		serverid = "";
		servername = "";
	}

	/**
	 * MQTT callbacks run on the client's own thread. messageArrived decodes the Base64 payload and
	 * forwards non-empty text as a what == 104 message for the main thread. connectionLost clears
	 * isConSucc, so the connect thread reconnects on its next pass.
	 */
	MqttCallback callback = new MqttCallback() {

		@Override
		public void messageArrived(String topic, MqttMessage message) throws Exception {
			try {
				byte[] result = Base64.decode(message.getPayload(), Base64.DEFAULT);
				String jsonStr = new String(result);
				Log.e("mqttmsg,result=", jsonStr);
				if (!TextUtils.isEmpty(jsonStr)) {
					Message msg = new Message();
					msg.what = 104;
					msg.obj = jsonStr;
					mUIHandle.sendMessage(msg);
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {

		}

		@Override
		public void connectionLost(Throwable cause) {
			isConSucc = false;
		}
	};

	// 创建弱引用Handler
	private class WeakRefHandler extends Handler {
		// 持有弱引用AskMeActivity，GC回收时会被回收掉.
		private WeakReference<AskMeActivity> ref = null;

		public WeakRefHandler(AskMeActivity activity) {
			ref = new WeakReference<AskMeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (ref.get() != null) {
				// Speech messages are built with obtainMessage(1, arg1, 1, text), so they carry
				// what == 1 and are routed by arg1. MQTT messages are built with new Message(), so
				// arg1 is 0 and they are routed by the what checks below.
				switch (msg.arg1) {
				case 1:// 状态数据
					if (!msg.obj.toString().equalsIgnoreCase("")) {
						Log.e("识别状态", msg.obj.toString());
					}

					break;
				// The recognized text is handled like typed input: it is shown as a question and
				// sent at once.
				case 2:// 识别结果数据
					imgAsk.setVisibility(View.GONE);
					if (!msg.obj.toString().equalsIgnoreCase("")) {
						addAsk(msg.obj.toString());
						intelligentTraffic(msg.obj.toString());
					}
					break;
				case 3:// 错误数据
					if (imgAsk != null)
						imgAsk.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

			// After each successful connect, "1" is published on this device's alive topic. A
			// failed connect (102) leaves agent mode.
			if (msg.what == 101) {
				try {
					mConn.publishToTopic("Alive/app/" + deviceid, "1");
				} catch (MqttException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 102) {
				stopService();
			} else if (msg.what == 103) {
				stopService();
				addAnswer("退出人工客服", 0);
			} else if (msg.what == 104) {
				try {
					String str = msg.obj.toString();
					if (!TextUtils.isEmpty(str)) {
						JSONObject object = new JSONObject(msg.obj.toString());
						if (TextUtils.isEmpty(serverid)) {
							isService = true;
							serverid = JsonUtil.GetString(object, "fromWorker");
							servername = JsonUtil.GetString(object, "fromWorkerName");
							tvConnectService.setVisibility(View.GONE);
							tvConnectTips.setVisibility(View.VISIBLE);
							tvConnectTips.setText("已接入人工客服!");
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									tvConnectTips.setText(serverid + "正在为您服务！");
								}
							}, 3000);

						} else {
							if (!TextUtils.isEmpty(JsonUtil.GetString(object, "content"))) {
								String messagetype=JsonUtil.GetString(object, "messagetype");
								if(messagetype.equalsIgnoreCase("1")){
									saveToDB(JsonUtil.GetString(object, "content"), Type_Service);
									addAnswer(JsonUtil.GetString(object, "content"), 0);
								}else if(messagetype.equalsIgnoreCase("2")){
									addPic(JsonUtil.GetString(object, "content"));
								}
								
							} else if (!TextUtils.isEmpty(serverid)
									&& serverid.equalsIgnoreCase(JsonUtil.GetString(object, "fromWorker"))) {
								tvConnectTips.setText("人工客服已断开，谢谢您的使用！");
								// The connect button comes back 3 seconds after the disconnect
								// notice, while stopService runs at once.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										tvConnectService.setVisibility(View.VISIBLE);
										tvConnectTips.setVisibility(View.GONE);
									}
								}, 3000);
								stopService();
							}
						}
					}
				} catch (Exception e) {
					Log.e("json", String.valueOf(e.getMessage()));
				}

			}

		}
	}

	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SystemUtil.CallPhone(AskMeActivity.this, "12122");
		}
	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Requests an agent by publishing this device's first message to its unconnect topic as
	 * Base64-encoded JSON. The assignment arrives later as the first what == 104 message.
	 */
	private void askforserverid(String msg) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("clientid", deviceid);
		map.put("clientName", username);
		map.put("content", msg);
		map.put("source", "APP");
		map.put("time", System.currentTimeMillis() + "");
		map.put("messagetype", "1");
		String str = MapToJsonStr(map);
		byte[] data = Base64.encode(str.getBytes(), Base64.DEFAULT);
		try {
			mConn.publishToTopic("Message/unconnect/" + deviceid, new String(data));
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			finish();
		}
	}

	PopupWindow pop;

	/**
	 * Shows the text in a full-screen, focusable popup. The background drawable is set so the
	 * PopupWindow can be dismissed by outside touches and back. Tapping either the text or the
	 * backdrop dismisses it. The pop field is kept for onBackPressed.
	 */
	private void showPopText(String msg) {
		View view = LayoutInflater.from(AskMeActivity.this).inflate(R.layout.pop_askme_text, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(msg);
		tvContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(llmain, Gravity.CENTER, 0, 0);

	}

	/**
	 * Recorder callbacks post to the handler with arg1 1 for status, 2 for a result and 3 for an
	 * error. Errors only hide the recording indicator.
	 */
	ASRRecorderListener asrrListener = new ASRRecorderListener() {

		@Override
		public void onRecorderEventError(RecorderEvent recorderEvent, int errorCode) {

			String sError = "错误码为：" + errorCode;
			Message m = mUIHandle.obtainMessage(1, 3, 1, sError);
			mUIHandle.sendMessage(m);

		}

		@Override
		public void onRecorderEventRecogFinsh(RecorderEvent recorderEvent, AsrRecogResult recogResult) {

			if (recorderEvent == RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE) {
				String sState = "状态为：识别结束";
				Message m = mUIHandle.obtainMessage(1, 1, 1, sState);
				mUIHandle.sendMessage(m);
			}

			if (recogResult != null) {
				String sResult;

				// The first recognition item is taken as the result. With no items, a fixed prompt
				// text is sent in its place.
				if (recogResult.getRecogItemList().size() > 0) {
					sResult = "" + recogResult.getRecogItemList().get(0).getRecogResult();
				} else {
					sResult = "未能正确识别,请重新输入";
				}

				Message m = mUIHandle.obtainMessage(1, 2, 1, sResult);
				mUIHandle.sendMessage(m);
			}
		}

		@Override
		public void onRecorderEventStateChange(RecorderEvent recorderEvent) {
			String sState = "";

			if (recorderEvent == RecorderEvent.RECORDER_EVENT_BEGIN_RECORD) {
				sState = "状态为：开始录音";
			} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE) {
				sState = "状态为：开始识别";
			} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_NO_VOICE_INPUT) {
				sState = "状态为：无音频输入";
			} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE) {
			}
			// Each state change is posted, even with an empty string, which the handler skips when
			// logging.
			Message m = mUIHandle.obtainMessage(1, 1, 1, sState);
			mUIHandle.sendMessage(m);

		}

		@Override
		public void onRecorderRecording(byte[] volumedata, int volume) {

		}

	};
}
