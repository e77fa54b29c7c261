/*
 * Runs the app's home screen, a zoomable hexagon grid whose item clicks open other screens by item
 * id. onCreate starts location, clears cached prefs on first run, registers two broadcast
 * receivers and push registration, then loadData launches a batch of AsyncTasks. Each task calls a
 * web-service class on a background thread and applies the result on the UI thread, updating the
 * grid's topic and push badges, GlobalData fields and SharedPreferences. The data-version tasks
 * compare server file versions with locally recorded ones, run the matching UpdateDataHelper
 * update for each stale file and report progress through a dialog. Login state is restored from
 * preferences at start and written back after a successful login or binding.
 */
package com.belrero.zhgs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.umeng.analytics.MobclickAgent;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.model.LoadPageSettingMDL;
import com.belrero.gst.model.UserMDL;
import com.belrero.gst.sqlservice.AppConfigDAL;
import com.belrero.gst.sqlservice.LoadPageSettingDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;
import com.belrero.widget.image.SimpleHttpDownloader;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.util.UpdateDataHelper;
import com.belrero.zhgs.webservice.AskWS;
import com.belrero.zhgs.webservice.CommonWS;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.FileWS;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.webservice.UserWS;
import com.belrero.zhgs.webservice.WebServiceBase;
import com.belrero.zhgs.widget.ComfirmDialog;
import com.belrero.zhgs.widget.ComfirmDialog.DialogOnclick;
import com.belrero.zhgs.widget.HexagonItem;
import com.belrero.zhgs.widget.HexagonView;
import com.belrero.zhgs.widget.LoginPopuWindow;
import com.belrero.zhgs.widget.ZoomLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity {

	/**
	 * The hexagon grid inside the ZoomLayout; click handling, the topic and push badges, the city
	 * label and the save on pause or back all go through it.
	 */
	private HexagonView layout;
	/**
	 * Login popup shown by the login grid item; loginTask, qqBindTask and onResume call its
	 * loadUser to refresh the user shown in it.
	 */
	private LoginPopuWindow loginWin;
	/**
	 * Registered in onCreate for the "com.belrero.zhgs.xgpull" action and unregistered in
	 * onDestroy, so both calls must stay paired.
	 */
	private MsgReceiver updateListViewReceiver;
	/**
	 * Device id read in loadData and passed to loadOffLineTask to fetch the offline message count.
	 */
	String clientid;
	/**
	 * Default preferences file: stored login fields, the one-time clear flags, the ids of read
	 * topics and the last dismissed notice version.
	 */
	private SharedPreferences sp;
	/**
	 * The "com.belrero.zhgs.home" preferences, the same file wiped by the first-run clear steps;
	 * loadMinDataTask writes "minFirst" here.
	 */
	private SharedPreferences spPreferences;
	/**
	 * Directory under the external storage root; downloadHTML creates it if needed and writes
	 * price.zip into it.
	 */
	public static String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/zhgst";

	/**
	 * Id of the grid item that opens the ask screens; the other items are matched by literal ids
	 * in the click listener.
	 */
	private static final int ID = 0x10000;
	/**
	 * True between onResume and onPause; static, so it is read without an instance.
	 */
	public static boolean isForeground = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		showTopic(true);
		super.onCreate(savedInstanceState);

		ZoomLayout zoomlayout = new ZoomLayout(this);
		zoomlayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		layout = new HexagonView(this);
		zoomlayout.addView(layout);
		zoomlayout.setMaxZoom(1.0f);
		setBaseContentLayoutWithoutTitle(zoomlayout);
		// Dispatches on the clicked item's id; an id that matches none of the branches does
		// nothing.
		layout.setItemClick(new HexagonView.onItemClickListener() {

			@Override
			public void onClick(HexagonItem v) {
				if (v.getId() == ID) {
					// A positive Push_Num means messages are waiting, so AskMeActivity opens with
					// "offlineinfo" set and the count is reset; e.g. Push_Num 3 opens
					// AskMeActivity and leaves 0, which onResume then shows as the badge.
					if (GlobalData.Push_Num <= 0) {
						openActivity(AskMeMenuActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putBoolean("offlineinfo", true);
						openActivity(AskMeActivity.class, bundle);
						GlobalData.Push_Num = 0;
					}
					MobclickAgent.onEvent(MainActivity.this, "1020016");
				} else if (v.getId() == 0x10003) {
					openActivity(SimpleMapActivity.class);
				} else if (v.getId() == 0x10002) {
					openActivity(NewRoadMapActivity.class);
				} else if (v.getId() == 0x10001) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", 1);
					openActivity(QuickFindRoadActivity.class, bundle);
				} else if (v.getId() == 0x10019) {// 登录
					// Shows the login popup centred over the grid and records this click's event
					// code in GlobalData.FeedBackCode.
					loginWin.showAtLocation(layout, Gravity.CENTER, 0, 0);
					MobclickAgent.onEvent(MainActivity.this, "1020013");
					GlobalData.FeedBackCode="1020013";
					
				} else if (v.getId() == 0x10006) {
					openActivity(Highwayservice.class);
				} else if (v.getId() == 0x1001f) {
					openActivity(TopicInfoActivity.class);
				} else if (v.getId() == 0x1000c) {
					openActivity(BaoLiaoActivity.class);
				} else if (v.getId() == 0x1000f) {
					openActivity(MyNear_NewActivity.class);
				} else if (v.getId() == 0x10004) {
					openActivity(TrafficPriceMapActivity_1.class);
				} else if (v.getId() == 0x10005) {
					openActivity(TravelActivity.class);
				} else if (v.getId() == 0x10012) {
					openActivity(NewIllgealQueryActivity.class);
				} else if (v.getId() == 0x10009) {
					openActivity(QuickFindRoadActivity.class);
				} else if (v.getId()==0x10022) {
					// The favourites screen needs a user on the application object; without one a
					// toast is shown and LoginActivity is opened instead.
					if (ZHGSApplication.getInstance_2().user != null) {
						openActivity(MyFavActivity.class);
					}else {
						DialogHelper.showTost(MainActivity.this, "请先登录");
						ActivityUtil.openActivity(MainActivity.this, LoginActivity.class);
					}
				} else if (v.getId() == 0x10016) {
					MobclickAgent.onEvent(MainActivity.this, "1020015");
					openActivity(CityWeatherActivity.class);
				} else if (v.getId() == 0x1000a) {
					// 加载极简版
					if (!isMinLoading) {
						// isMinLoading blocks a second loadMinDataTask while one is running; that
						// task's onPostExecute sets it back to false.
						isMinLoading=true;
						new loadMinDataTask().execute(0);

					}else {
						showShortToast("数据更新中");
					}
				}
			}
		});

		// Location results arrive later through onLocation.
		startLocation();

		sp = getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0);
		spPreferences = getSharedPreferences("com.belrero.zhgs.home",
				MODE_PRIVATE);
		// 首页和议题的清除
		String firstClear = sp.getString("homeclear", "");
		// Each of the two flags below is written only once: while it is missing, the home prefs
		// file is cleared and isClearHome is set so the next onResume calls layout.clearHome();
		// once "1" is stored the block is skipped on every later start.
		if (TextUtils.isEmpty(firstClear)) {
			GlobalData.isClearHome = true;
			SystemUtil.clearAppCacheOfASp(this, "com.belrero.zhgs.home");
			Editor editor = sp.edit();
			editor.putString("homeclear", "1");
			editor.commit();

		}
		// Independent of the first flag, so a fresh install runs both blocks and clears the home
		// prefs twice.
		String activityClear = sp.getString("homeclear_activity", "");
		if (TextUtils.isEmpty(activityClear)) {
			GlobalData.isClearHome = true;
			SystemUtil.clearAppCacheOfASp(this, "com.belrero.zhgs.home");
			Editor editor = sp.edit();
			editor.putString("homeclear_activity", "1");
			editor.commit();

		}
		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belrero.zhgs.xgpull");
		registerReceiver(updateListViewReceiver, intentFilter);

		// Created before loadData because loginTask and qqBindTask call loginWin.loadUser when
		// they finish, and onResume reads loginWin.isShowing.
		loginWin = new LoginPopuWindow(this);
		resigsterBroadcast();

		setContentFront();
		// loadData reads sp, which is assigned above, so this call must stay after that
		// assignment.
		loadData();
		initXG();
		initFloatBtn();
	}

	/**
	 * Registers the device id with the push service; on success the returned token goes to
	 * afterXGRegistTask for reporting, and on failure only a log line is written.
	 */
	private void initXG() {
		XGPushConfig.enableDebug(this, true);

		String deviceid = SystemUtil.getDeviceId(this);
		XGPushManager.registerPush(this, deviceid, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.w("sssss", "+++ register push sucess. token:" + data);
				CacheManager.getRegisterInfo(getApplicationContext());
				new afterXGRegistTask().execute(data.toString());
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.w("sssss", "+++ register push fail. token:" + data
						+ ", errCode:" + errCode + ",msg:" + msg);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent returns the newest one, not the intent
		// that first created the activity.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers registered in onCreate, updateListViewReceiver directly and
		// pushNumReceiver through resigsterBroadcast.
		unregisterReceiver(updateListViewReceiver);
		unregisterReceiver(pushNumReceiver);
		super.onDestroy();
	}

	/**
	 * Starts several independent tasks. Their onPostExecute handlers run in whatever order the
	 * tasks complete, so none of them may rely on another having finished.
	 */
	private void loadData() {

		addMask(R.drawable.home_mask, "home_mask");

		new NewDataLoading().execute(0);
		new anReadTask().execute("");
		// Installed version name of this package, sent to loadUpdate; it stays "" if the package
		// lookup throws.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(
					"com.belrero.zhgs", 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		new loadUpdate().execute(version);
		// Rebuilds the cached user from prefs first, so a user object exists even when the login
		// request below fails or never runs.
		getUser_2();

		String phone = sp.getString("phone", "");
		String mail = sp.getString("emal", "");
		String userid = sp.getString("userid", "");
		String qqOpenid=sp.getString("qqOpenid", "");
		String logintype=sp.getString("logintype", "");
		String pwd=sp.getString("pwd", "");
		// When both phone and mail are stored, mail wins because it is assigned second; with only
		// a phone stored, the phone is the login name.
		String loginName = "";
		if (!TextUtils.isEmpty(phone))
			loginName = phone;
		if (!TextUtils.isEmpty(mail))
			loginName = mail;
		// A stored password means a password login; otherwise a stored qqOpenid triggers
		// qqBindTask with only the login type and openid filled and the other six positions empty.
		if (!TextUtils.isEmpty(pwd))
			new loginTask().execute(loginName,pwd);
		else if (!TextUtils.isEmpty(qqOpenid)) {
			new qqBindTask().execute("","",logintype,qqOpenid,"","","","");
		}
		// Favourites are fetched for a stored user id right away, before any login finishes.
		if (!TextUtils.isEmpty(userid))
			new loadCCTVDataTask().execute(userid);
		clientid = SystemUtil.getDeviceId(this);
		
		new loadOffLineTask().execute(clientid);

	}
	// 悬浮按钮的初始化
	private void initFloatBtn() {
		// On first run isBroadcast is missing, so both keys are stored as "1" and both globals
		// become true. Later each global is true only when its stored value equals "1", ignoring
		// case; a missing isButtonVisive reads as "" and gives false.
		sp1 = getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0);
		String isBroadcast = sp1.getString("isBroadcast", "");
		String isButtonVisive = sp1.getString("isButtonVisive", "");
		if (TextUtils.isEmpty(isBroadcast)) {
			Editor editor = sp1.edit();
			editor.putString("isBroadcast", "1");
			editor.putString("isButtonVisive", "1");
			editor.commit();

			GlobalData.isBroadcast = true;
			GlobalData.isButtonVisive = true;

		} else {
			if (isBroadcast.equalsIgnoreCase("1"))
				GlobalData.isBroadcast = true;
			else
				GlobalData.isBroadcast = false;

			if (isButtonVisive.equalsIgnoreCase("1"))
				GlobalData.isButtonVisive = true;
			else
				GlobalData.isButtonVisive = false;
		}
	}
	

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// The city label is updated only for a non-empty city, but geoPoint is replaced on every
		// fix.
		if (!TextUtils.isEmpty(location.getCity()))
			layout.setCity(location.getCity());
		GlobalData.geoPoint = new LatLng(location.getLatitude(),
				location.getLongitude());
	}

	@Override
	protected void onResume() {
		// isForeground is set before super.onResume and cleared in onPause.
		isForeground = true;
		if (loginWin.isShowing())
			loginWin.loadUser();
		super.onResume();
		MobclickAgent.onEvent(this, "1020001");
		GlobalData.FeedBackCode="1020001";
		MobclickAgent.onResume(this);
		// The topic badge is the total size of the four unread-id lists filled by anReadTask, e.g.
		// 2 + 1 + 0 + 3 gives 6; it is skipped while any list is null.
		if (GlobalData.education != null && GlobalData.announcement != null
				&& GlobalData.hignwaynews != null && GlobalData.activity != null) {
			int count = GlobalData.education.size()
					+ GlobalData.announcement.size()
					+ GlobalData.hignwaynews.size() + GlobalData.activity.size();
			layout.showTopicNum(count);
		}
		layout.showPushNum(GlobalData.Push_Num);
		// 首页清除操作
		if (GlobalData.isClearHome) {
			layout.clearHome();
			// The flag is reset right after clearing, so each clearing request clears the grid
			// only once.
			GlobalData.isClearHome = false;
		}
		// 是否显示极简版
		if (!GlobalData.isMinButtonVisible)
			new loadMinBtnTask().execute(0);

	}

	/**
	 * Builds the user only when a user id is stored; phone, name, mail and icon fall back to ""
	 * when missing.
	 */
	private void getUser_2() {
		String userid = sp.getString("userid", null);
		if (!TextUtils.isEmpty(userid)) {
			UserMDL user = new UserMDL();
			user.setUserid(userid);
			user.setPhone(sp.getString("phone", ""));
			user.setUsername(sp.getString("name", ""));
			user.setMail(sp.getString("emal", ""));
			user.setIcon(sp.getString("icon", ""));
			ZHGSApplication.getInstance_2().user = user;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press saves the grid and asks for confirmation; returning true keeps the
		// default back handling from finishing the activity. Repeated key events fall through to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			layout.save();
			showLogoutAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Grid state is saved on every pause as well as on back, so it survives the process ending
		// through System.exit.
		layout.save();
		isForeground = false;
		XGPushManager.onActivityStoped(this);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Notice version from the last loadUpdate result; showUpdateDialog writes it to prefs when the
	 * notice is dismissed.
	 */
	float version = 0.0f;
	/**
	 * Limits the upgrade prompt to once per activity instance; NewDataLoading clears it when it
	 * queues the prompt, and accepting the prompt clears it too.
	 */
	private boolean isFirstLoad = true;
	ComfirmDialog dialog;
	/**
	 * Upgrade link taken from the version entry's remark in NewDataLoading and opened by
	 * showDownLoad.
	 */
	private String urlString = "";

	// 升级下载
	public void showDownLoad() {
		com.belrero.zhgs.util.DialogHelper.showComfirmDialog(this, "确定", "取消", "检查到新版本，是否下载？",
				new DialogOnclick() {

					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						isFirstLoad = false;
						if (urlString.equals(""))
							DialogHelper.showTost(MainActivity.this, "链接错误");
						else {
							Uri uri = Uri.parse(urlString);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
						dialog.dismiss();
					}
				}, new DialogOnclick() {

					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Confirming dismisses the dialog and ends the whole process with System.exit(0), not just
	 * this activity.
	 */
	public void showLogoutAlert() {
		com.belrero.zhgs.util.DialogHelper.showComfirmDialog(this, "确定", "取消", "确定退出智慧高速？",
				new DialogOnclick() {

					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						dialog.dismiss();
						System.exit(0);
					}
				}, new DialogOnclick() {

					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						dialog.dismiss();
					}
				});

	}

	/**
	 * Creates the directory, replaces price.zip with an empty file, then does a GET with a 5
	 * second connect timeout and copies the body in 1024-byte chunks. Returns true only after a
	 * 200 response has been copied fully; any other status or an exception returns false, leaving
	 * the file empty or partly written.
	 */
	private boolean downloadHTML(String urlStr) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			File dirFile = new File(path, "price.zip");
			if (dirFile.exists()) {
				dirFile.delete();
			}
			dirFile.createNewFile();
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(dirFile);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("loadImage", String.valueOf(e.getMessage()));
		}
		return false;
	}

	/**
	 * Handle on the same default preferences file as sp, assigned in initFloatBtn.
	 */
	SharedPreferences sp1;

	/**
	 * 监听推送消息的广播
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * 注册设备信息
	 */
	class RegisterTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Reports device id, device model and OS release together with the current user's id. It
		 * reads the user from the application object, so it is started only after loginTask or
		 * qqBindTask has set one. The response is not used.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			String deviceid = SystemUtil.getDeviceId(MainActivity.this);
			String devicename = android.os.Build.MODEL;
			String version = android.os.Build.VERSION.RELEASE;
			String userid = ZHGSApplication.getInstance_2().user.getUserid();
			JSONObject result = new UserWS().updateDevice(deviceid, userid,
					devicename, version);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 推送注册成功后上报token
	 */
	class afterXGRegistTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Sends the device id with the push token passed as params[0]; onPostExecute only
		 * evaluates the response status.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			String deviceid = SystemUtil.getDeviceId(MainActivity.this);
			JSONObject result = new CommonWS().afterXGRegist(deviceid,
					params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			JsonUtil.GetJsonStatu(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	// 获取未读已读
	class anReadTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Fetches the id lists of the four topic categories; which of them are unread is decided
		 * on the UI thread in onPostExecute.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new CommonWS().fetchAnread();
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// An id counts as unread when sp holds no non-empty string under a key equal to that
			// id. Unread ids are appended to the matching GlobalData list and counted; e.g.
			// education ids a and b, with only b stored, add 1 to the count.
			boolean flag = JsonUtil.GetJsonStatu(result);
			try {
				if (flag) {
					JSONObject jobj = result.getJSONObject("data");
					JSONArray eArray = jobj.getJSONArray("education");
					JSONArray hArray = jobj.getJSONArray("hignwaynews");
					JSONArray aArray = jobj.getJSONArray("activity");
					JSONArray nArray = jobj.getJSONArray("announcement");
					int count = 0;
					for (int i = 0; i < eArray.length(); i++) {
						String id = sp.getString(
								JsonUtil.GetString(eArray.optJSONObject(i),
										"id"), "");
						if (TextUtils.isEmpty(id)) {
							count++;
							GlobalData.education.add(JsonUtil.GetString(
									eArray.optJSONObject(i), "id"));
						}
					}
					for (int i = 0; i < hArray.length(); i++) {
						String id = sp.getString(
								JsonUtil.GetString(hArray.optJSONObject(i),
										"id"), "");
						if (TextUtils.isEmpty(id)) {
							count++;
							GlobalData.hignwaynews.add(JsonUtil.GetString(
									hArray.optJSONObject(i), "id"));
						}
					}
					for (int i = 0; i < aArray.length(); i++) {
						String id = sp.getString(
								JsonUtil.GetString(aArray.optJSONObject(i),
										"id"), "");
						if (TextUtils.isEmpty(id)) {
							count++;
							GlobalData.activity.add(JsonUtil.GetString(
									aArray.optJSONObject(i), "id"));
						}
					}
					for (int i = 0; i < nArray.length(); i++) {
						String id = sp.getString(
								JsonUtil.GetString(nArray.optJSONObject(i),
										"id"), "");
						if (TextUtils.isEmpty(id)) {
							count++;
							GlobalData.announcement.add(JsonUtil.GetString(
									nArray.optJSONObject(i), "id"));
						}
					}
					// Shows the sum over all four categories, the same total onResume recomputes
					// from the GlobalData lists.
					layout.showTopicNum(count);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Checks whether the server offers the data behind the grid's extra item. onPostExecute adds
	 * the item and sets the global flag when doInBackground returned 1, and removes it and clears
	 * the flag otherwise.
	 */
	private class loadMinBtnTask extends AsyncTask<Integer, String, Integer> {
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result != 0) {
				layout.addNewItem(true);
				GlobalData.isMinButtonVisible = true;
			} else {
				layout.addNewItem(false);
				GlobalData.isMinButtonVisible = false;
			}
		};

		@Override
		protected Integer doInBackground(Integer... arg0) {
			FileWS fileWS = new FileWS();
			// 获取最新版本
			JSONObject versionInfo = fileWS.getMinFileVersion();
			// 解析版本
			String data = JsonUtil.GetString(versionInfo, "data");
			// Returns 1 only when the response status is OK and its "data" field is non-empty; a
			// failed request or empty data gives 0.
			if (!TextUtils.isEmpty(data)
					&& JsonUtil.GetJsonStatu(versionInfo)) {
				return 1;
			}
			return 0;
		}
	}

	boolean isMinLoading = false;
	/**
	 * Static download link taken from the remark of the "app" entry in the version list; it is
	 * written only when such an entry is present.
	 */
	public static String Min_DownloadUrl = "";

	/**
	 * Parses the version list, queues the two file names whose local version is stale, updates
	 * each with progress messages and returns 1. It returns 0 when the request fails, when data is
	 * empty, or when any step throws.
	 */
	private class loadMinDataTask extends AsyncTask<Integer, String, Integer> {
		ProgressDialog progress = null;

		@Override
		protected Integer doInBackground(Integer... arg0) {
			FileWS fileWS = new FileWS();
			AppConfigDAL dal = new AppConfigDAL(MainActivity.this);
			// 获取最新版本
			JSONObject versionInfo = fileWS.getMinFileVersion();
			// 解析版本
			String data = JsonUtil.GetString(versionInfo, "data");
			if (!TextUtils.isEmpty(data)
					&& JsonUtil.GetJsonStatu(versionInfo)) {
				try {
					List<FileVersionMDL> version = JsonTransfer.fromJson(
							versionInfo,
							new TypeToken<List<FileVersionMDL>>() {
							}.getType());
					UpdateDataHelper helper = new UpdateDataHelper(
							MainActivity.this);
					List<String> updateLists = new LinkedList<String>();
					// Only "simplemappub", "simplemaps" and "app" are handled; any other entry is
					// ignored.
					for (FileVersionMDL item : version) {
						float versionNo = item.getVersionNo();
						if (item.getFileName().equals("simplemappub")) {
							if (helper.isUpdate(versionNo,
									"SQL_Min_SIMPLEMAPPUBVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("simplemaps")) {
							if (helper.isUpdate(versionNo,
									"SQL_Min_SIMPLEMAPSVER"))
								updateLists.add(item.getFileName().trim());
						}else if (item.getFileName().equals("app")){
								Min_DownloadUrl=item.getRemark();
							}
					}
					// The first message shows 1 of N before anything is updated; after each file
					// the message shows how many files have been finished.
					String pre = "正在更新数据1/";
					if (updateLists.size() > 0) {
						publishProgress(pre + updateLists.size());
						int index = 0;
						for (int i = 0; i < updateLists.size(); i++) {
							String updatename = updateLists.get(i);
							// Looks up the version entry for the queued name; the break after a
							// match means only the first entry with that name is used.
							for (int n = 0; n < version.size(); n++) {
								float versionNo = version.get(n).getVersionNo();
								String name = version.get(n).getFileName();
								if (name.equals(updatename)) {
									if (updateLists.get(i).equals(
											"simplemappub")) {
										helper.updateMinSimpleMapPub(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"simplemaps")) {
										List<HashMap<String, String>> maps = helper
												.updateMinSimpleMaps(versionNo);
										if (maps != null) {
											// The version is recorded only when every image is stored.
											boolean allStored = true;
											for (int j = 0; j < maps.size(); j++) {
												HashMap<String, String> map = maps
														.get(j);
												String url = map.get("url");
												byte[] imgdata=null;
												// An empty url leaves imgdata null, which marks the
												// batch incomplete; otherwise a host substring in
												// the url is rewritten and the result passed through
												// WebServiceBase.ServerURL before downloading.
												if (!TextUtils.isEmpty(url)){
													url=WebServiceBase.ServerURL(url.replace("203.0.113.48", "images.example"));
													ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
													SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
													simpleHttpDownloader
															.downloadToLocalStreamByUrl(
																	url,
																	bytestream);
													imgdata = bytestream
															.toByteArray();
												}
												if (imgdata != null) {
													LoadPageSettingMDL mdl = new LoadPageSettingMDL();
													// Stored under the raw mapid, without the "mapid"
													// prefix NewDataLoading puts in front of the same
													// field.
													mdl.setId(map.get("mapid"));
													mdl.setName(url);
													mdl.setText(map.get("name"));
													mdl.setImageStreamString(imgdata);
													LoadPageSettingDAL loaddal = new LoadPageSettingDAL(
															MainActivity.this);
													if (!loaddal.Store(mdl))
														allStored = false;
												} else
													allStored = false;
											}
											// E.g. with three maps and one failed download,
											// SQL_Min_SIMPLEMAPSVER is not written for this
											// versionNo.
											if (allStored)
												dal.insert("SQL_Min_SIMPLEMAPSVER",
														versionNo + "");
										}
										index++;
										break;
									}
								}
							}
							String te = "正在更新数据";
							publishProgress(te + index + "/" + updateLists.size());
						}
						// Both success paths return 1, whether or not any file needed updating.
						return 1;
					}
					return 1;
				} catch (Exception e) {
					return 0;
				}
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progress != null) {
				progress.dismiss();
			}
			super.onPostExecute(result);
			isMinLoading=false;
			// Opens MinSimpleMapActivity only when the load succeeded and loadMinBtnTask has
			// marked the item visible; any other combination shows the error toast.
			if (result == 1 && GlobalData.isMinButtonVisible) {
				Editor editor = spPreferences.edit();
				editor.putString("minFirst", "1");
				editor.commit();
				layout.addNewItem(true);
				openActivity(MinSimpleMapActivity.class);

			} else {
				showShortToast("数据下载出错");
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (progress == null) {
				progress = new ProgressDialog(MainActivity.this);
				progress.setMessage(values[0]);
				progress.setIndeterminate(true);
				progress.setCanceledOnTouchOutside(false);
				progress.setCancelable(false);
				progress.show();
			} else {
				progress.setMessage(values[0]);
			}
			super.onProgressUpdate(values);
		}
	}

	

	/**
	 * Main data sync. It also checks the app entry (file type "1001002", file id 100) against the
	 * installed version name, then updates each stale data file in turn and shows progress through
	 * the same dialog pattern as loadMinDataTask.
	 */
	class NewDataLoading extends AsyncTask<Integer, String, Integer> {
		ProgressDialog progress = null;
		String simplepicurl = "";
		String simpleandroidurl = "";

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// 获取最新版本
			try {
				FileWS fileWS = new FileWS();
				AppConfigDAL dal = new AppConfigDAL(MainActivity.this);
				JSONObject versionInfo = fileWS.getFileVersion();
				if (versionInfo != null) {
					// 解析版本
					List<FileVersionMDL> version = JsonTransfer.fromJson(
							versionInfo,
							new TypeToken<List<FileVersionMDL>>() {
							}.getType());
					UpdateDataHelper helper = new UpdateDataHelper(
							MainActivity.this);
					List<String> updateLists = new LinkedList<String>();
					for (FileVersionMDL item : version) {
						if (item.getFileType().equals("1001002")
								&& item.getFileId() == 100) {
							float serviceVer = item.getVersionNo();
							// Installed version name as a float, compared with the server's
							// number; e.g. serviceVer 2.2 against locatVer 2.1 queues the upgrade
							// prompt when isFirstLoad is still true.
							float locatVer = ObjectHelper
									.Convert2Float(getPackageManager()
											.getPackageInfo(
													"com.belrero.zhgs",
													0).versionName
											+ "");
							if (serviceVer > locatVer && isFirstLoad) {
								isFirstLoad = false;
								// The prompt is posted to handler, not shown here, because
								// showDownLoad builds a dialog and doInBackground runs off the UI
								// thread.
								Message msg = new Message();
								msg.what = 3;
								urlString = item.getRemark();
								handler.sendMessage(msg);
							}
							// The app entry is never queued for a data update.
							continue;
						}
						float versionNo = item.getVersionNo();
						if (item.getFileName().equals("roadold")) {
							if (helper.isUpdate(versionNo, "SQL_ROADOLDVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("simplemaproadold")) {
							if (helper.isUpdate(versionNo,
									"SQL_SIMPLEMAPROADOLDVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("roadnew")) {
							if (helper.isUpdate(versionNo, "SQL_ROADNEWVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("roadnewpoi")) {
							if (helper.isUpdate(versionNo, "SQL_ROADNEWPOIVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("roadpoi")) {
							if (helper.isUpdate(versionNo, "SQL_ROADPOIVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("area")) {
							if (helper.isUpdate(versionNo, "SQL_ATRAVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("road")) {
							if (helper.isUpdate(versionNo, "SQL_ROADVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("simplemap")) {
							// simplemap also keeps its remark, which is the image URL downloaded
							// later in the update loop.
							if (helper.isUpdate(versionNo, "SQL_SIMPLEMAPVER")) {
								simplepicurl = item.getRemark();
								updateLists.add(item.getFileName().trim());
							}
						} else if (item.getFileName().equals("devicepoi")) {
							if (helper.isUpdate(versionNo, "SQL_DEVICEPOIVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("simplemappub")) {
							if (helper.isUpdate(versionNo,
									"SQL_SIMPLEMAPPUBVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("simplemaps")) {
							if (helper.isUpdate(versionNo, "SQL_SIMPLEMAPSVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("weather")) {
							if (helper.isUpdate(versionNo, "SQL_WEATHERCITYVER"))
								updateLists.add(item.getFileName().trim());
						} else if (item.getFileName().equals("chargestandard")) {
							if (helper.isUpdate(versionNo,
									"SQL_CHARGESTANDARDVER"))
								updateLists.add(item.getFileName().trim());
						}
					}
					// Same progress sequence as loadMinDataTask: 1 of N first, then the finished
					// count after each file.
					String pre = "正在更新数据1/";
					if (updateLists.size() > 0) {
						publishProgress(pre + updateLists.size());
						int index = 0;
						for (int i = 0; i < updateLists.size(); i++) {
							String updatename = updateLists.get(i);
							for (int n = 0; n < version.size(); n++) {
								float versionNo = version.get(n).getVersionNo();
								String name = version.get(n).getFileName();
								if (name.equals(updatename)) {
									if (updateLists.get(i).equals("roadold")) {
										helper.updateRoadOld(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"simplemaproadold")) {
										helper.updateSimpleMapRoadOld(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"roadnew")) {
										helper.updateRoadNew(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"roadnewpoi")) {
										helper.updateRoadNewPoi(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"roadpoi")) {
										helper.updateRoadPoi(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals("area")) {
										helper.updateArea(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals("road")) {
										helper.updateRoad(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"devicepoi")) {
										helper.updateDevicePoi(versionNo);
										index++;
									} else if (updateLists.get(i).equals(
											"simplemappub")) {
										helper.updateSimpleMapPub(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"simplemap")) {
										// Downloads the single image at simplepicurl and inserts
										// it under the fixed id "mapid2". SQL_SIMPLEMAPVER is
										// recorded only when Insert returns true, so an empty
										// download or a failed insert leaves the old version
										// recorded.
										ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
										SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
										simpleHttpDownloader
												.downloadToLocalStreamByUrl(
														simplepicurl,
														bytestream);
										byte[] imgdata = bytestream
												.toByteArray();
										String tag = new String(imgdata);
										Log.e("tag", tag);
										if (imgdata.length > 0) {
											LoadPageSettingMDL mdl = new LoadPageSettingMDL();
											mdl.setId("mapid2");
											mdl.setName(simplepicurl);
											mdl.setText("路径路费");
											mdl.setImageStreamString(imgdata);
											LoadPageSettingDAL loaddal = new LoadPageSettingDAL(
													MainActivity.this);
											if (loaddal.Insert(mdl))
												dal.insert("SQL_SIMPLEMAPVER",
														versionNo + "");
										}
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"simplemaps")) {
										List<HashMap<String, String>> maps = helper
												.updateSimpleMaps(versionNo);
										if (maps != null) {
											// The version is recorded only when every image is stored.
											boolean allStored = true;
											for (int j = 0; j < maps.size(); j++) {
												HashMap<String, String> map = maps
														.get(j);

												ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
												SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
												simpleHttpDownloader
														.downloadToLocalStreamByUrl(
																map.get("url"),
																bytestream);
												byte[] imgdata = bytestream
														.toByteArray();
												if (imgdata.length > 0) {
													LoadPageSettingMDL mdl = new LoadPageSettingMDL();
													// Ids here are "mapid" plus the server's mapid, and
													// the image URL is used as the server sent it.
													mdl.setId("mapid" + map.get("mapid"));
													mdl.setName(map.get("url"));
													mdl.setText(map.get("name"));
													mdl.setImageStreamString(imgdata);
													LoadPageSettingDAL loaddal = new LoadPageSettingDAL(
															MainActivity.this);
													if (!loaddal.Store(mdl))
														allStored = false;
												} else
													allStored = false;
											}
											// E.g. two of three images stored means
											// SQL_SIMPLEMAPSVER is not written for this versionNo.
											if (allStored)
												dal.insert("SQL_SIMPLEMAPSVER",
														versionNo + "");
										}
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"weather")) {
										helper.updateWeatherCity(versionNo);
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"chargestandard")) {
										helper.updateChargestandard(versionNo);
										index++;
										break;
									}
								}
							}
							String te = "正在更新数据";
							publishProgress(te + index + "/" + updateLists.size());
						}
						return 1;
					}
					return 1;
				}
				return 0;
			} catch (Exception e) {
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progress != null) {
				progress.dismiss();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (progress == null) {
				progress = new ProgressDialog(MainActivity.this);
				progress.setMessage(values[0]);
				progress.setIndeterminate(true);
				progress.setCanceledOnTouchOutside(false);
				progress.setCancelable(false);
				progress.show();
			} else {
				progress.setMessage(values[0]);
			}
			super.onProgressUpdate(values);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: {
				showDownLoad();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches how many push messages waited for this device while it was offline.
	 */
	private class loadOffLineTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				int count = ObjectHelper
						.Convert2Int(JsonUtil.GetString(JsonUtil
								.GetJsonObject(result, "data"), "offlinenum"));
				// The offline count is added rather than assigned, so pushes already counted by
				// pushNumReceiver are kept; e.g. Push_Num 2 and an offlinenum of 5 give 7.
				GlobalData.Push_Num += count;
				layout.showPushNum(GlobalData.Push_Num);
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new AskWS().getOfflineMsgNum(params[0]);
		}
	}

	/**
	 * Each broadcast with GlobalData.Push_Num_Name increments the pending count by one and
	 * refreshes the badge; it is registered by resigsterBroadcast and unregistered in onDestroy.
	 */
	private BroadcastReceiver pushNumReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(GlobalData.Push_Num_Name)) {
				GlobalData.Push_Num++;
				layout.showPushNum(GlobalData.Push_Num);
			}
		}
	};

	private void resigsterBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobalData.Push_Num_Name);
		this.registerReceiver(pushNumReceiver, filter);
	}

	/**
	 * One-button notice. Tapping it stores the current version field under "version", and
	 * loadUpdate shows a notice only when the server's version is greater than that stored value;
	 * e.g. stored 1.0 and server 1.1 shows it, after which 1.1 is stored.
	 */
	private void showUpdateDialog(String title, String content) {
		dialog = new ComfirmDialog(this);
		dialog.setTitle(title);
		dialog.setButtonText("", "我知道了");
		dialog.setshowButton(true, false);
		dialog.setContentGravity(Gravity.LEFT);
		dialog.setperClick(new DialogOnclick() {

			@Override
			public void PerDialogclick(ComfirmDialog dialog) {
				Editor editor = sp.edit();
				editor.putString("version", version + "");
				editor.commit();
				dialog.dismiss();
			}
		}, null);
		dialog.showDialog(content);
	}

	/**
	 * Password login with params[0] as login name and params[1] as password. On success it
	 * replaces the cached user, reports the device, persists the user fields and refreshes the
	 * popup; a failure changes nothing and shows nothing.
	 */
	class loginTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new UserWS().login(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				UserMDL user = JsonTransfer.fromJson(result,
						new TypeToken<UserMDL>() {
						}.getType());
				ZHGSApplication.getInstance_2().user = user;
				new RegisterTask().execute("");
				Editor editor = sp.edit();

				editor.putString("userid", user.getUserid());
				editor.putString("phone", user.getPhone());
				editor.putString("name", user.getUsername());
				editor.putString("emal", user.getMail());
				editor.putString("icon", user.getIcon());
				editor.commit();
				loginWin.loadUser();

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * The eight positional params go straight to UserWS.qqBinding. Success does what loginTask
	 * does and also reloads favourites for the new user id; a failure shows the server's "msg".
	 */
	class qqBindTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new UserWS().qqBinding(params[0], params[1],
					params[2], params[3], params[4], params[5],params[6],
					params[7]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				UserMDL user = JsonTransfer.fromJson(result,
						new TypeToken<UserMDL>() {
						}.getType());
				ZHGSApplication.getInstance_2().user = user;
				new RegisterTask().execute("");
				Editor editor = sp.edit();
				new loadCCTVDataTask().execute(user.getUserid());

				editor.putString("userid", user.getUserid());
				editor.putString("phone", user.getPhone());
				editor.putString("name", user.getUsername());
				editor.putString("emal", user.getMail());
				editor.putString("icon", user.getIcon());
				editor.commit();
				loginWin.loadUser();

			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Runs three requests in the background. Favourite events and favourite road ids are written
	 * to GlobalData from doInBackground, while the favourite CCTV response is returned and applied
	 * to favCCTVList on the UI thread.
	 */
	class loadCCTVDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new EventWs().fetchFavEvents(params[0]);
			if (JsonUtil.GetJsonStatu(result)) {
				GlobalData.favEventList = JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
			}
			// 获取我的路线
            JSONObject jsonObject=new UserWS().GetUserHighWayFav(params[0]);
            if (JsonUtil.GetJsonStatu(jsonObject)) {
				try {
					// Cleared only after a successful response, so a failed request keeps the
					// previous ids, and a repeated run does not duplicate them.
					GlobalData.favRoadId.clear();
					JSONArray array = jsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						String roadId = JsonUtil.GetString(
								array.getJSONObject(i), "roadoldid");
						GlobalData.favRoadId.add(roadId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return new PoiWs().fetchFavCCTVs(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray array = result.getJSONArray("data");
					// Cleared and refilled with each item's "cctvid"; a failed response keeps the
					// old list and shows the server's "msg" instead.
					GlobalData.favCCTVList.clear();
					for (int i = 0; i < array.length(); i++) {
						String idString = JsonUtil.GetString(
								array.getJSONObject(i), "cctvid");
						GlobalData.favCCTVList.add(idString);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	/**
	 * Sends the installed version name and compares the returned notice version with the one
	 * stored when a notice was last dismissed.
	 */
	private class loadUpdate extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				JSONObject jObject=JsonUtil.GetJsonObject(result, "data");
				String title=JsonUtil.GetString(jObject, "title");
				version=ObjectHelper.Convert2Float(JsonUtil.GetString(jObject, "version"));
				float oldversion=ObjectHelper.Convert2Float(sp.getString("version", ""));
				String content=JsonUtil.GetString(jObject, "content");
				// The notice is shown only for a strictly newer version, so an equal stored value
				// suppresses it.
				if (version>oldversion) {
					showUpdateDialog(title, content);
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String version=params[0];
			return new UserWS().fetchUpdate(version);
		}
	}
}
