/*
 * Shows one traffic event in detail and lets a logged-in user comment on it, vote on it, follow it
 * and share it. The event arrives either as a string map in the "event" extra or as an "eventid"
 * extra. onResume calls loadData, which either fetches the whole event by id through loadEventTask
 * or, when a map was passed, fetches only its tracks and comments. The AsyncTask inner classes
 * call the web services off the main thread, write their results into the shared map, eventid and
 * view containers, then re-render through initEvent. One click listener serves both the screen's
 * buttons and the share popup's buttons, telling them apart by view id; follow state lives in
 * GlobalData.favEventList and votes in SharedPreferences.
 */
package com.belrero.zhgs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.DeviceTypeEnum;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.UserMDL;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.util.QQWeiboUtil;
import com.belrero.util.StringUtils;
import com.belrero.util.TimeUtil;
import com.belrero.util.WeiXinUtil;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.widget.FocusToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailActivity extends BaseActivity {

	private TextView tvType;
	private TextView tvTitle;
	private TextView tvIcon;
	private TextView tvTips;
	private TextView tvOpTime;
	private TextView tvOcceplace;
	private TextView tvStation;
	private TextView tvContent;
	private BelreroImageView uImageView;
	private Button btnShare;
	private Button btnLocation;
	private Button btnComment;
	private Button btnFav;
	private LinearLayout llTrcks;
	private LinearLayout llCommand;
	private LinearLayout llOpTime;
	private LinearLayout llOcceplace;
	private LinearLayout llStation;
	private EditText etContent;
	private Button btnSend;
	private QQWeiboUtil qq;
	private Button btnGood;
	private Button btnBad;
	private Dialog locDialog = null;
	/**
	 * Created once in onCreate and reused by showCCTVSelect, which replaces its content view each
	 * time it is shown.
	 */
	private AlertDialog CCTVsDialog = null;
	/**
	 * The event's data as string keys such as title, remark, eventid, fav and goodpoint. It is
	 * either passed in or rebuilt by loadEventTask, and focusTask changes its fav entry, so every
	 * task and click handler reads the current event from here.
	 */
	private HashMap<String, String> map = null;
	/**
	 * Rebuilt on each successful track load; holds one occtime/track pair per timeline entry.
	 */
	private List<HashMap<String, String>> tracks = null;
	private PopupWindow pop;
	private Dialog picDialog = null;
	private UserMDL user = null;
	/**
	 * Image URLs split from the comma-separated imgurl value. The first is shown inline and all of
	 * them go to the picture dialog on tap; it stays null when the event has no image, which the
	 * tap handler checks.
	 */
	private String[] urls;
	/**
	 * Empty until an id is known. loadData treats a non-empty value as a request to fetch the
	 * whole event from the server, so once set it changes the path later resumes take.
	 */
	private String eventid = "";
	/**
	 * Set to "1" for follow or "0" for unfollow by focus just before focusTask starts; the task
	 * reads it for its progress text and to decide how to update the follow list.
	 */
	private String favTag = "";
	/**
	 * Default preferences holding vote records: a per-event key made of event_gd plus the id, and
	 * one shared event_gd_type key.
	 */
	private SharedPreferences sp;
	private View dialogView = null;
	/**
	 * Road id for the road-detail screen opened from tvMoreEvent; filled from the map in loadData
	 * or from the server result in loadEventTask.
	 */
	String roadoldid = "";
	private TextView tvMoreEvent;
	View viewEvent;
	/**
	 * Copy of the showotherevent extra; only "1" reveals the link to the road's other events.
	 */
	String otherRoadTips = "0";

	/**
	 * Binds the views, then decides how the event is obtained. A map in the "event" extra is
	 * rendered at once; otherwise the "eventid" extra must be present, because it is read with
	 * toString and later used by loadData to fetch the event.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_event_detail);
		setTitle("事件详情");

		tvType = (TextView) findViewById(R.id.tvType);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvIcon = (TextView) findViewById(R.id.tvIcon);
		tvTips = (TextView) findViewById(R.id.tvTips);
		tvOpTime = (TextView) findViewById(R.id.tvOpTime);
		tvOcceplace = (TextView) findViewById(R.id.tvOcceplace);
		tvStation = (TextView) findViewById(R.id.tvStation);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvMoreEvent = (TextView) findViewById(R.id.tvMoreEvent);
		uImageView = (BelreroImageView) findViewById(R.id.uImageView);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnComment = (Button) findViewById(R.id.btnComment);
		btnFav = (Button) findViewById(R.id.btnFav);
		llTrcks = (LinearLayout) findViewById(R.id.llTrcks);
		llCommand = (LinearLayout) findViewById(R.id.llCommand);
		llOpTime = (LinearLayout) findViewById(R.id.llOpTime);
		llOcceplace = (LinearLayout) findViewById(R.id.llOcceplace);
		llStation = (LinearLayout) findViewById(R.id.llStation);
		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnGood = (Button) findViewById(R.id.btnGood);
		btnBad = (Button) findViewById(R.id.btnBad);
		viewEvent = findViewById(R.id.viewEvent);
		sp = getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0);

		// Keeps the soft keyboard closed on entry; the comment box only opens it through the
		// comment button.
		hideInput();

		qq = new QQWeiboUtil(this);

		// ShareSDK has to be initialised before shareTextToQQ asks it for the QQ platform.
		ShareSDK.initSDK(getApplicationContext());

		Bundle bundle = getIntent().getExtras();

		// A missing or wrongly typed "event" extra is swallowed here, leaving map null so the id
		// branch below is taken.
		try {
			map = (HashMap<String, String>) bundle.get("event");

			if (map != null) {
				initEvent(map);
			}

		} catch (Exception ex) {
		}
		
		// getString returns null when the extra is absent; the resulting exception is caught and
		// the link's visibility is left unchanged.
		try{
			otherRoadTips = bundle.getString("showotherevent");
			if(otherRoadTips.equalsIgnoreCase("1")){
				tvMoreEvent.setVisibility(View.VISIBLE);
				viewEvent.setVisibility(View.VISIBLE);
				tvMoreEvent.setOnClickListener(clickListener);
			}
		}catch(Exception ex){
			
		}

		// With a map the event is rendered again; without one only the id is kept, and onResume's
		// call to loadData does the fetch.
		if (map != null) {
			initEvent(map);
		} else {
			eventid = bundle.get("eventid").toString();
		}

		CCTVsDialog = new AlertDialog.Builder(this).create();

		// Every button shares clickListener, which distinguishes them by id.
		uImageView.setOnClickListener(clickListener);
		btnSend.setOnClickListener(clickListener);
		btnShare.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		btnComment.setOnClickListener(clickListener);
		btnFav.setOnClickListener(clickListener);
		btnGood.setOnClickListener(clickListener);
		btnBad.setOnClickListener(clickListener);
	}

	/**
	 * Runs on first start and on each return to the screen, so tracks, comments and follow state
	 * are refreshed whenever the user comes back, for example from the login screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		loadData();

	}

	/**
	 * Fills every field of the detail card from the given map and hides rows whose values are
	 * empty. It can be called again after the map changes, as focusTask and loadEventTask do.
	 */
	private void initEvent(HashMap<String, String> map) {

		tvTitle.setText(map.get("title"));
		tvContent.setText(map.get("remark"));
		// intime goes through TimeUtil.timeAgo and gets the "更新" suffix; an empty value hides the
		// whole time row.
		if (!TextUtils.isEmpty(map.get("intime"))) {
			String time = new StringBuilder(
					String.valueOf(TimeUtil.timeAgo(map.get("intime").toString())))
					.append("更新").toString();
			tvOpTime.setText(time);
			llOpTime.setVisibility(View.VISIBLE);
		}else{
			llOpTime.setVisibility(View.GONE);
		}

		// The station row appears if either end name exists and shows them as "start ~ end", for
		// example "A ~ B".
		if (!TextUtils.isEmpty(map.get("startnodename"))
				|| !TextUtils.isEmpty(map.get("endnodename"))) {
			tvStation.setText(new StringBuilder(String.valueOf(map.get("startnodename")))
					.append(" ~ ").append(map.get("endnodename")).toString());
			llStation.setVisibility(View.VISIBLE);
		}else{
			llStation.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(map.get("directionname"))) {
			tvOcceplace.setText(map.get("directionname"));
			llOcceplace.setVisibility(View.VISIBLE);
		}else{
			llOcceplace.setVisibility(View.GONE);
		}

		// The cause name picks the badge background: "管制" gray, "公告" blue, and "缓行", "拥堵" and "事故"
		// share one style. Any other name gets a fallback background with dark gray text. With no
		// cause the badge is made invisible but keeps its space.
		if (!TextUtils.isEmpty(map.get("eventcausename"))) {
			tvType.setText(map.get("eventcausename"));
			tvType.setVisibility(View.VISIBLE);
			if (map.get("eventcausename").equalsIgnoreCase("管制")) {
				tvType.setBackgroundResource(R.drawable.bg_event_gray);
			} else if (map.get("eventcausename").equalsIgnoreCase("公告")) {
				tvType.setBackgroundResource(R.drawable.bg_event_blue);
			} else if(map.get("eventcausename").equalsIgnoreCase("缓行") 
					|| map.get("eventcausename").equalsIgnoreCase("拥堵")
					|| map.get("eventcausename").equalsIgnoreCase("事故")){
				tvType.setBackgroundResource(R.drawable.bg_event_title);
			}else{
				tvType.setBackgroundResource(R.drawable.bg_con_title);
				tvType.setTextColor(getResources().getColor(R.color.darkgray));
			}
		}else{
			tvType.setVisibility(View.INVISIBLE);
		}

		// Only the first URL is loaded inline; tvIcon marks that more images exist, so "a,b" shows
		// a and reveals tvIcon.
		if(!ObjectHelper.isEmpty(map.get("imgurl"))){
			urls = map.get("imgurl").split(",");
			if (urls != null) {
				if (urls.length > 1) {
					tvIcon.setVisibility(View.VISIBLE);
				} else {
					tvIcon.setVisibility(View.GONE);
				}
				uImageView.setScaleEnable(false);
				uImageView.setScaleEnabled(false);
				uImageView.setBaseScaleType(ImageView.ScaleType.FIT_XY);
				// The image is sized to the full screen width with a height of 0.68 of it, so a
				// 1080-pixel-wide screen gives 1080 by 734 (734.4 truncated by the int cast).
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) uImageView
						.getLayoutParams();
				lParams.width = DensityHelper.getScreenWidth(this);
				lParams.height = (int) (DensityHelper.getScreenWidth(this) * 0.68);
				uImageView.setImageUrl(urls[0]);
			}
		}else{
			uImageView.setVisibility(View.GONE);
			tvIcon.setVisibility(View.GONE);
		}
		
		// "公告" events hide the place and station rows even when the map has values for them, so
		// this check has to come after those rows are set.
		if("公告".equalsIgnoreCase(map.get("eventcausename"))){
			llOcceplace.setVisibility(View.GONE);
			llStation.setVisibility(View.GONE);
		}

		// Bounds are set on both follow icons because setCompoundDrawables, unlike the
		// WithIntrinsicBounds variant, draws nothing without them.
		Drawable leftDrawable = getResources().getDrawable(
				R.drawable.ic_event_fav);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());

		Drawable leftDrawable2 = getResources().getDrawable(
				R.drawable.ic_event_fav_f2);
		leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(),
				leftDrawable2.getMinimumHeight());

		// Vote counts are shown as the map's text; goodbadTask later parses these same strings as
		// integers.
		btnGood.setText(map.get("goodpoint"));
		btnBad.setText(map.get("badpoint"));

		// The fav entry is set only when loadEventTask finds the event in the follow list or
		// focusTask toggles it; "1" puts the filled icon above the text.
		if (JsonUtil.GetString(map, "fav").equals("1")) {
			btnFav.setCompoundDrawables(null, leftDrawable2, null, null);
		} else {
			btnFav.setCompoundDrawables(null, leftDrawable, null, null);
		}
	}

	/**
	 * Needs etContent's window token, so it works only after the layout has been set.
	 */
	private void hideInput() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(etContent.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Makes the comment box focusable before requesting focus; otherwise requestFocus would not
	 * take and the keyboard would have no target.
	 */
	private void showInput() {
		etContent.setFocusable(true);
		etContent.setFocusableInTouchMode(true);
		etContent.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) etContent
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(etContent, 0);
	}

	/**
	 * Shared by the main screen's buttons and, through showShareDialog, by the popup's buttons;
	 * each branch is chosen by the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.uImageView) {
				if (urls != null) {
					picDialog = DialogHelper.showPics(EventDetailActivity.this,
							urls);
					picDialog.show();
				}
			} else if (v.getId() == R.id.btnSend) {
				// The user is read fresh on each tap, so logging in elsewhere takes effect without
				// reopening the screen.
				user = ZHGSApplication.getInstance_2().user;
				if (user == null) {
					openActivity(LoginActivity.class);
				} else {
					// Whitespace-only input is trimmed to empty and rejected with a toast.
					String comment = etContent.getText().toString().trim();
					if (ObjectHelper.isEmpty(comment)) {
						showShortToast("请输入内容");
					} else {
						// Parameters by position: event id, user id, empty target user, the text,
						// and an empty reply id, which makes this a top-level comment.
						new sendCommentTask().execute(new String[] {
								map.get("eventid"), user.getUserid(), "",
								comment, "" });
						hideInput();
					}
				}
			} else if (v.getId() == R.id.btnLocation) {
				// Both coordinates must be non-empty before the map dialog opens; otherwise a
				// short notice is shown.
				if (map != null) {
					String coor_x = map.get("coor_x");
					String coor_y = map.get("coor_y");
					if (!ObjectHelper.isEmpty(coor_x)
							&& !ObjectHelper.isEmpty(coor_y)) {
						locDialog = DialogHelper.showMapView(
								EventDetailActivity.this, map);
						locDialog.show();
					} else {
						DialogHelper.showTost(EventDetailActivity.this,
								"暂无位置信息");
					}
				}
			} else if (v.getId() == R.id.btnComment) {
				showInput();
			} else if (v.getId() == R.id.btnFav) {
				focus();
			} else if (v.getId() == R.id. btnShare) {
				showShareDialog();
			}else if(v.getId() == R.id.btnMes){
				// When no app can handle an smsto intent, startActivity throws and the catch shows
				// a not-supported notice.
				try{
				    Uri smsToUri = Uri.parse("smsto:");     
				      Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);     
				      mIntent.putExtra("sms_body", map.get("remark"));    
				      startActivity(mIntent); 
				}catch(Exception e){
					DialogHelper.showTost(EventDetailActivity.this, "该设备不支持短信功能");
				}
			}else if(v.getId() == R.id.btnQQ){
				// The listener's callbacks are empty, so the result of the QQ share is not
				// reported to the user.
				shareTextToQQ(EventDetailActivity.this, map.get("remark"), new  PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						
					}
				});
			}else if(v.getId() == R.id.btnWeiXin){
				WeiXinUtil.sendMesToWeiXinFriend(EventDetailActivity.this, map.get("remark"));
			}else if(v.getId() == R.id.btnFriends){
				WeiXinUtil.sendMesToWeiXinFriends(EventDetailActivity.this, map.get("remark"));
			}else if(v.getId() == R.id.btnCancel){
				// pop is set only by showShareDialog, and this button exists only inside that
				// popup.
				pop.dismiss();
			}else if(v.getId() == R.id.btnGood){
				// "1" is an up vote and "0" a down vote; goodbadTask uses the same value to decide
				// which count to raise.
				goodbad("1");
			}else if(v.getId() == R.id.btnBad){
				goodbad("0");
			}else if(v.getId() == R.id.tvMoreEvent){
				// roadoldid is empty until loadData or loadEventTask has filled it.
				Bundle bundle = new Bundle();
				bundle.putString("roadoldid", roadoldid);
				openActivity(RoadDetailTabActivity.class, bundle);
			}
		}
	};
	/**
	 * Chooses between two loads. With an eventid it fetches the full event, whose task then loads
	 * tracks and comments; otherwise it takes the id and road id from the passed map and loads
	 * only tracks and comments. After the first pass through the second branch eventid is set, so
	 * a later resume fetches the whole event. initFav runs at once, before any task finishes.
	 */
	private void loadData() {
		if (!ObjectHelper.isEmpty(eventid)) {
			new loadEventTask().execute(new String[] { eventid });
		} else {
			if (map != null) {
				eventid = map.get("eventid");
				roadoldid = map.get("roadoldid");
				new loadTrackTask().execute(new String[] { eventid });
				new loadCommentTask().execute(new String[] { eventid });
			}
		}
		initFav();
	}
	/**
	 * Shares plain text through ShareSDK's QQ platform; the outcome comes back through the given
	 * listener.
	 */
	private void shareTextToQQ(Context ct, String content, PlatformActionListener listener) {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(content);
		 Platform qqPlatform = ShareSDK.getPlatform(ct, QQ.NAME);
		 qqPlatform.setPlatformActionListener(listener);
		 qqPlatform.share(sp);
	}
	
	/**
	 * Needs a logged-in user and a loaded map before the vote is sent; without a user it opens
	 * login and asks the user to sign in.
	 */
	private void goodbad(String type) {
		String isClicked = sp.getString("event_gd" + eventid, "");
		if (ZHGSApplication.getInstance_2().user != null) {
			if (map != null) {
				new goodbadTask().execute(new String[] { eventid,
						ZHGSApplication.getInstance_2().user.getUserid(), type });
			}
		} else {
			openActivity(LoginActivity.class);
			showShortToast("请先登录");
		}
	}

	/**
	 * Sets the follow icon from the global follow list rather than the map, placing it to the left
	 * of the text; a null or empty list always means not followed.
	 */
	private void initFav() {
		List<EventMDL> favs = GlobalData.favEventList;

		Drawable leftDrawable = getResources().getDrawable(
				R.drawable.ic_event_fav);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());

		Drawable leftDrawable2 = getResources().getDrawable(
				R.drawable.ic_event_fav_f2);
		leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(),
				leftDrawable2.getMinimumHeight());

		if (favs != null && favs.size() > 0) {
			if (isFavEvent(favs, eventid)) {
				btnFav.setCompoundDrawables(leftDrawable2, null, null, null);
			} else {
				btnFav.setCompoundDrawables(leftDrawable, null, null, null);
			}
		} else {
			btnFav.setCompoundDrawables(leftDrawable, null, null, null);
		}

	}

	/**
	 * Linear search that ignores case and stops at the first event with the same id.
	 */
	private boolean isFavEvent(List<EventMDL> events, String eventid) {
		boolean isFlag = false;
		for (EventMDL event : events) {
			if (event.getEventId().equalsIgnoreCase(eventid)) {
				isFlag = true;
				break;
			}
		}
		return isFlag;
	}

	/**
	 * Restyles only one button, picked by the shared event_gd_type value, so it reflects the type
	 * of the most recent vote on any event. That button gets its disabled icon only when a user is
	 * logged in and the per-event key holds this event's id, which goodbadTask stores after a
	 * successful vote.
	 */
	private void initGoodBad() {
		String isClicked = sp.getString("event_gd" + eventid, "");
		if (sp.getString("event_gd_type", "").equalsIgnoreCase("1")) {
			Drawable gDrawable_check = getResources().getDrawable(
					R.drawable.ic_good_disable);
			gDrawable_check.setBounds(0, 0,
					gDrawable_check.getMinimumWidth(),
					gDrawable_check.getMinimumHeight());

			Drawable gDrawable = getResources().getDrawable(
					R.drawable.ic_good_enable);
			gDrawable.setBounds(0, 0, gDrawable.getMinimumWidth(),
					gDrawable.getMinimumHeight());

			if (ZHGSApplication.getInstance_2().user != null) {
				if (isClicked.equalsIgnoreCase(eventid)) {
					btnGood.setCompoundDrawables(gDrawable_check, null, null,
							null);
				} else {
					btnGood.setCompoundDrawables(gDrawable, null, null, null);
				}
			} else {
				btnGood.setCompoundDrawables(gDrawable, null, null, null);
			}

		} else {
			Drawable gDrawable_check = getResources().getDrawable(
					R.drawable.ic_bad_disable);
			gDrawable_check.setBounds(0, 0,
					gDrawable_check.getMinimumWidth(),
					gDrawable_check.getMinimumHeight());

			Drawable gDrawable = getResources().getDrawable(
					R.drawable.ic_bad_enable);
			gDrawable.setBounds(0, 0, gDrawable.getMinimumWidth(),
					gDrawable.getMinimumHeight());
			if (ZHGSApplication.getInstance_2().user != null) {
				if (isClicked.equalsIgnoreCase(eventid)) {
					btnBad.setCompoundDrawables(gDrawable_check, null, null,
							null);
				} else {
					btnBad.setCompoundDrawables(gDrawable, null, null, null);
				}
			} else {
				btnBad.setCompoundDrawables(gDrawable, null, null, null);
			}
		}
	}

	/**
	 * Opens the full reply list for the current event; reached from the footer added when there
	 * are more than three comments.
	 */
	private void seeMore() {
		Bundle bundle = new Bundle();
		bundle.putString("eventid", map.get("eventid"));
		openActivity(ReplyActivity.class, bundle);
	}

	/**
	 * Inflates the share panel into a focusable popup as wide as the screen and a third as tall,
	 * anchored at the bottom; on a 1920-pixel-high screen that is 640 pixels.
	 */
	private void showShareDialog() {
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_apprecommand, null, false);

		int screenWidth = DensityHelper.getScreenWidth(this);
		int screenHeight = DensityHelper.getScreenHeight(this);

		pop = new PopupWindow(dialogView, screenWidth, screenHeight / 3, true);
		pop.setOutsideTouchable(false);
		pop.showAtLocation(dialogView, Gravity.BOTTOM, 0, 0);
		pop.setAnimationStyle(R.style.base_popup_animation);
		Button btnMes = (Button) dialogView.findViewById(R.id.btnMes);
		Button btnQQ = (Button) dialogView.findViewById(R.id.btnQQ);
		Button btnWeiXin = (Button) dialogView.findViewById(R.id.btnWeiXin);
		Button btnFriends = (Button) dialogView.findViewById(R.id.btnFriends);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
		
		// The popup's buttons go to the same clickListener, which is why its dispatch includes the
		// share ids.
		btnMes.setOnClickListener(clickListener);
		btnQQ.setOnClickListener(clickListener);
		btnWeiXin.setOnClickListener(clickListener);
		btnFriends.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
	}

	/**
	 * Builds one timeline row with its time and text; tapping the time collapses or expands the
	 * text and swaps the arrow. Any inflation error returns null, which the caller skips.
	 */
	private View getTrackItem(HashMap<String, String> map, int size) {
		View view = null;

		try {
			view = LayoutInflater.from(this).inflate(
					R.layout.view_item_event_track, null);
			final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
			final TextView tvTrack = (TextView) view
					.findViewById(R.id.tvTrack);
			tvTime.setText(map.get("occtime"));
			tvTrack.setText(map.get("track"));

			// Both arrows are made once per row and captured by that row's click listener.
			final Drawable rightDrawable = getResources().getDrawable(
					R.drawable.ic_toright);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());

			final Drawable downDrawable = getResources().getDrawable(
					R.drawable.ic_todown);
			downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(),
					downDrawable.getMinimumHeight());

			// Tapping the time toggles the track text
			tvTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tvTrack.getVisibility() == View.VISIBLE) {
						tvTime.setCompoundDrawables(null, null, rightDrawable,
								null);
						tvTrack.setVisibility(View.GONE);
					} else {
						tvTime.setCompoundDrawables(null, null, downDrawable,
								null);
						tvTrack.setVisibility(View.VISIBLE);
					}
				}
			});

		} catch (Exception e) {

		}

		return view;
	}

	/**
	 * Adds a track row with its item part hidden, giving the timeline a placeholder when the
	 * server returns no entries.
	 */
	private void addEmptyTrack() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_item_event_track, null);

		LinearLayout llItem = (LinearLayout) view.findViewById(R.id.llItem);
		llItem.setVisibility(View.GONE);

		llTrcks.addView(view);
	}

	/**
	 * Builds one comment row and nests its replies under it. Replies come from the "comment" array
	 * inside the raw JSON that loadCommentTask stores under "json"; if that text cannot be parsed
	 * the row shows no replies. Any other failure returns null.
	 */
	public View getCommentItem(HashMap<String, String> map) {
		View view = null;

		try {
			view = LayoutInflater.from(this).inflate(
					R.layout.view_item_event_comment, null);
			BelreroImageView uImageView = (BelreroImageView) view
					.findViewById(R.id.uImageView);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
			TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
			LinearLayout llComment = (LinearLayout) view
					.findViewById(R.id.llComment);
			String url = map.get("iconfile");
			uImageView.setScaleEnable(false);
			uImageView.setScaleEnabled(false);

			// Without an icon URL the default user image becomes the background and the foreground
			// is cleared; with one, the image loads as a circle with the same default as
			// placeholder.
			if (ObjectHelper.isEmpty(url)) {
				uImageView.getImageView().setBackgroundResource(
						R.drawable.ic_event_user);
				uImageView.getImageView().setImageResource(0);
			} else {
				uImageView.setCircle(true);
				uImageView.setImageUrl(url, R.drawable.ic_event_user);
			}

			tvContent.setText(map.get("usercomment"));
			tvName.setText(map.get("username"));
			tvTime.setText(StringUtils.friendly_time_2(JsonUtil.GetString(map, "intime")));

			JSONArray arr = null;

			try {
				arr = new JSONObject(map.get("json"))
						.getJSONArray("comment");
			} catch (Exception ex) {
				arr = null;
			}

			if (arr != null && arr.length() > 0) {
				llComment.setVisibility(View.VISIBLE);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object1 = arr.optJSONObject(i);
					// Each reply is copied into its own map with the fields getReplyItem reads.
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("userid", JsonUtil.GetString(object1, "userid"));
					map1.put("usercomment",
							JsonUtil.GetString(object1, "usercomment"));
					map1.put("intime", JsonUtil.GetString(object1, "intime"));
					map1.put("username",
							JsonUtil.GetString(object1, "username"));
					map1.put("tousername",
							JsonUtil.GetString(object1, "tousername"));

					View view1 = getReplyItem(map1);
					if (view1 != null) {
						llComment.addView(view1);
					}
				}
			}

		} catch (Exception ex) {

		}

		return view;
	}

	/**
	 * Builds one reply line. The comment text, and the target name with its tip, are made visible
	 * only when non-empty, so a reply without a target shows just the author and text.
	 */
	public View getReplyItem(HashMap<String, String> map) {
		View view = null;
		try {
			view = LayoutInflater.from(this).inflate(
					R.layout.view_item_event_comment_reply, null);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
			TextView tvToName = (TextView) view.findViewById(R.id.tvToName);
			TextView tvComment = (TextView) view.findViewById(R.id.tvComment);

			tvName.setText(map.get("username"));

			String comment = map.get("usercomment");
			if (!ObjectHelper.isEmpty(comment)) {
				tvComment.setVisibility(View.VISIBLE);
				tvComment.setText(comment);
			}

			String toName = map.get("tousername");

			if (!ObjectHelper.isEmpty(toName)) {
				tvTip.setVisibility(View.VISIBLE);
				tvToName.setText(toName);
				tvToName.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
		}

		return view;
	}

	/**
	 * Toggles following from the map's fav entry: "1" sends an unfollow, anything else a follow.
	 * favTag is set before the task starts because the task reads it in both onPreExecute and
	 * onPostExecute. Without a login only a notice is shown.
	 */
	private void focus() {
		if (ZHGSApplication.getInstance_2().user != null) {
			if (JsonUtil.GetString(map, "fav").equals("1")) {
				UserMDL userMDL = ZHGSApplication.getInstance_2().user;
				favTag = "0";
				new focusTask().execute(new String[] { map.get("eventid"),
						userMDL.getUserid(), "0" });
			} else {
				favTag = "1";
				UserMDL userMDL = ZHGSApplication.getInstance_2().user;
				new focusTask().execute(new String[] { map.get("eventid"),
						userMDL.getUserid(), "1" });
			}

		} else {
			DialogHelper.showTost(EventDetailActivity.this, "请先登录");
		}
	}
	
	/**
	 * Returns the CCTV devices from the local device table whose mileage lies between the two
	 * stakes, ends included. The stakes are parsed as doubles and swapped if reversed, so "12.5"
	 * and "8" give the range 8 to 12.5. If parsing throws, any value not yet parsed stays 0.
	 */
	private List<DevicePoiMDL> getCCTVIdsByStack(String startStack,String endStack){
		
		double start = 0,end = 0;
		List<DevicePoiMDL> devices = new ArrayList<DevicePoiMDL>();
		try{
			start = ObjectHelper.Convert2Double(startStack);
			end = ObjectHelper.Convert2Double(endStack);
		}catch(Exception ex){
			
		}
		
		if(start>end){
			double t = start;
			start = end;
			end = t;
		}
		
		// Reads every stored device through DevicePoiDAL on the calling thread and filters them in
		// memory.
		List<DevicePoiMDL> pois = new DevicePoiDAL(EventDetailActivity.this).Select();
		for(DevicePoiMDL device:pois)
		{
			if(device.getDeviceTypeCode().equals(DeviceTypeEnum.CCTV.getCode()) && device.getMiles()>=start && device.getMiles()<=end){
				devices.add(device);
			}
		}
		
		return devices;
	}
	
	/**
	 * Lists the camera names in the reused CCTVsDialog; choosing one opens the video screen,
	 * passing the device's remark as its uuid and its name, and closes the dialog.
	 */
	private void showCCTVSelect(final List<DevicePoiMDL> cctvs){
		final String[] cctvname = new String[cctvs.size()]; 
		for(int i=0;i<cctvs.size();i++){
			cctvname[i] = cctvs.get(i).getName();
		}
		View view = LayoutInflater.from(EventDetailActivity.this).inflate(R.layout.view_item_conn, null, false);
		ListView lvRaodName = (ListView)view.findViewById(R.id.lvRoadName);
		BaseAdapter adapter = new BaseAdapter(){

			@Override
			public int getCount() {
				return cctvname.length;
			}

			@Override
			public Object getItem(int position) {
				return cctvname[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Each row is inflated anew, without reusing convertView.
				View view = LayoutInflater.from(EventDetailActivity.this).inflate(R.layout.view_item_textview, null, false);
				TextView tvRoadName = (TextView)view.findViewById(R.id.tvRoadName);
				tvRoadName.setText(cctvname[position]);
				return view;
			}
			
		};
		
		lvRaodName.setAdapter(adapter);
		
		lvRaodName.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle(); 
				bundle.putString("uuid", cctvs.get(position).getRemark());
				bundle.putString("name", cctvs.get(position).getName());
				openActivity(CCTVVideoActivity.class,bundle);
				
				CCTVsDialog.dismiss();
			}
			
		});

		CCTVsDialog.setView(view,0,0,0,0);
		CCTVsDialog.show();
	}
	
	/**
	 * Posts a comment in the background. On success it clears the input and reloads the comment
	 * list so the new comment appears; on failure it shows the server's msg.
	 */
	private class sendCommentTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			DialogHelper.showProgressDialog(EventDetailActivity.this, "正在提交内容");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				new loadCommentTask().execute(new String[] { map
						.get("eventid") });
				etContent.setText("");
			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String eventid = params[0];
			String userid = params[1];
			String touserid = params[2];
			String comment = params[3];
			String id = params[4];
			JSONObject result = new EventWs().Comment(eventid, userid,
					touserid, comment, id);
			return result;
		}

	}

	/**
	 * Fetches one event by id and rebuilds map from the first element of data, copying each field
	 * the screen uses. It marks fav as "1" when the id matches an entry in the global follow list,
	 * then starts the track and comment loads and renders. Parse errors are swallowed and leave
	 * the previous display in place.
	 */
	private class loadEventTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			DialogHelper.showProgressDialog(EventDetailActivity.this,
					"正在加载数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// The progress dialog is closed before the follow-up tasks open their own.
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONObject object = result.getJSONArray("data")
							.optJSONObject(0);

					// A fresh map replaces any passed-in one, so fields missing from the server
					// response are no longer there for the click handlers.
					map = new HashMap<String, String>();
					eventid = JsonUtil.GetString(object, "eventid");
					map.put("eventid", eventid);
					map.put("roadoldid", JsonUtil.GetString(object, "roadoldid"));
					roadoldid = JsonUtil.GetString(object, "roadoldid");
					map.put("shortname",
							JsonUtil.GetString(object, "shortname"));
					map.put("title", JsonUtil.GetString(object, "title"));
					map.put("remark", JsonUtil.GetString(object, "remark"));
					map.put("occtime", JsonUtil.GetString(object, "occtime"));
					map.put("planovertime",
							JsonUtil.GetString(object, "planovertime"));
					map.put("intime", JsonUtil.GetString(object, "intime"));
					map.put("miles", JsonUtil.GetString(object, "miles"));
					map.put("occplace", JsonUtil.GetString(object, "occplace"));

					map.put("startnodename",
							JsonUtil.GetString(object, "startnodename"));
					map.put("startstake",
							JsonUtil.GetString(object, "startstake"));
					map.put("endnodename",
							JsonUtil.GetString(object, "endnodename"));
					map.put("endstake", JsonUtil.GetString(object, "endstake"));

					map.put("eventcausename",
							JsonUtil.GetString(object, "eventcausename"));
					map.put("eventtype",
							JsonUtil.GetString(object, "eventtype"));

					map.put("eventstatus",
							JsonUtil.GetString(object, "eventstatus"));
					map.put("badpoint", JsonUtil.GetString(object, "badpoint"));
					map.put("goodpoint",
							JsonUtil.GetString(object, "goodpoint"));
					map.put("coor_x", JsonUtil.GetString(object, "coor_x"));
					map.put("coor_y", JsonUtil.GetString(object, "coor_y"));
					map.put("imgurl", JsonUtil.GetString(object, "imgurl"));

					map.put("commentcount",
							JsonUtil.GetString(object, "commentcount"));

					List<EventMDL> eventList = GlobalData.favEventList;

					// Exact, case-sensitive id comparison; when no entry matches, fav is not put
					// at all.
					if (eventList != null) {
						for (EventMDL eventMDL : eventList) {
							if (eventMDL.getEventId().equals(eventid)) {
								map.put("fav", "1");
								break;
							}
						}
					}

					new loadTrackTask().execute(new String[] { eventid });
					new loadCommentTask().execute(new String[] { eventid });
					initEvent(map);

				} catch (Exception ex) {

				}

			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String eventid = params[0];
			JSONObject result = new EventWs().eventById(eventid);
			return result;
		}

	}

	/**
	 * Reloads the comment area. It clears llCommand, adds at most the first three comments, and
	 * appends a "see more" footer when the server returned more than three; five comments, for
	 * example, show three rows plus the footer.
	 */
	private class loadCommentTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			DialogHelper.showProgressDialog(EventDetailActivity.this,
					"正在加载评论...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				llCommand.removeAllViews();
				JSONArray arr = null;

				try {
					arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length() && i < 3; i++) {
						JSONObject object = arr.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(object, "id"));
						map.put("userid", JsonUtil.GetString(object, "userid"));
						map.put("usercomment",
								JsonUtil.GetString(object, "usercomment"));
						map.put("intime", JsonUtil.GetString(object, "intime"));
						map.put("username",
								JsonUtil.GetString(object, "username"));
						map.put("iconfile",
								JsonUtil.GetString(object, "iconfile"));
						// The raw comment object is kept so getCommentItem can read its nested
						// replies.
						map.put("json", object.toString());

						View view = getCommentItem(map);
						if (view != null) {
							llCommand.addView(view);
						}

					}
				} catch (Exception ex) {

				}

				if (arr != null && arr.length() > 3) {
					View footView = LayoutInflater
							.from(EventDetailActivity.this).inflate(
									R.layout.view_listview_footview, null,
									false);
					TextView tvMore = (TextView) footView
							.findViewById(R.id.tvMore);
					tvMore.setText("查看更多跟贴");
					tvMore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							seeMore();
						}

					});

					llCommand.addView(footView);
				}

			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String eventid = params[0];
			JSONObject result = new EventWs().eventComment(eventid);
			return result;
		}

	}

	/**
	 * Reloads the event timeline, rebuilding tracks from the data array and adding a row for each
	 * entry; an empty array adds the placeholder row instead.
	 */
	private class loadTrackTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			DialogHelper.showProgressDialog(EventDetailActivity.this,
					"正在加载数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				llTrcks.removeAllViews();
				tracks = new ArrayList<HashMap<String, String>>();
				try {
					JSONArray arr = result.getJSONArray("data");

					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = arr.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("occtime", JsonUtil.GetString(object, "occtime"));
						map.put("track", JsonUtil.GetString(object, "track"));

						tracks.add(map);
					}

					for (int i = 0; i < tracks.size(); i++) {
						HashMap<String, String> cur = tracks.get(i);
						View view = getTrackItem(cur, i);
						if (view != null) {
							llTrcks.addView(view);
						}
					}

					if (tracks.size() == 0) {
						addEmptyTrack();
					}

				} catch (Exception ex) {

				}

			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String eventid = params[0];
			JSONObject result = new EventWs().eventTracks(eventid);
			return result;
		}

	}
	
	/**
	 * Sends a vote for the event. The vote type is kept from the parameters so onPostExecute knows
	 * which count to raise.
	 */
	class goodbadTask extends AsyncTask<String, String, JSONObject> {
		String type = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			DialogHelper.showProgressDialog(EventDetailActivity.this, "请稍后...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			type = params[2];
			return new EventWs().goodjob(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// On success the vote is stored under this event's key and the type under the shared
			// key, and the matching button shows the map count plus one, for example goodpoint "7"
			// becomes "8". parseInt throws if the count text is not a number.
			if (JsonUtil.GetJsonStatu(result)) {
				String eventid = JsonUtil.GetString(map, "eventid");

				SharedPreferences.Editor editor = sp.edit();
				editor.putString("event_gd" + eventid, eventid);
				editor.putString("event_gd_type", type);
				editor.commit();

				if (type.equalsIgnoreCase("1")) {
					btnGood.setText(Integer
							.parseInt(map.get("goodpoint")) + 1+ "");
				} else {
					btnBad.setText(Integer
							.parseInt(map.get("badpoint")) + 1+ "");
				}
			}else{
				DialogHelper.showTost(EventDetailActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * Follows or unfollows an event on the server according to favTag. On success it updates
	 * GlobalData.favEventList and the map's fav entry to match, then re-renders.
	 */
	class focusTask extends AsyncTask<String, String, JSONObject> {

		String eventid = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (favTag.equalsIgnoreCase("1")) {
				DialogHelper
						.showProgressDialog(EventDetailActivity.this, "正在关注");
			} else {
				DialogHelper
						.showProgressDialog(EventDetailActivity.this, "正在取消关注");
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The event id is kept so onPostExecute can add or remove the matching entry.
			eventid = params[0];
			return new PoiWs().focusEvent(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				if (favTag.equalsIgnoreCase("1")) {
					if (GlobalData.favEventList != null) {
						EventMDL favEventMDL = new EventMDL();
						favEventMDL.setEventId(eventid);

						if (favEventMDL != null
								&& GlobalData.favEventList != null) {
							GlobalData.favEventList.add(favEventMDL);
						}
					}

					map.put("fav", "1");
					FocusToast.makeText(EventDetailActivity.this, "关注成功",
							Toast.LENGTH_SHORT).show();
				} else {
					if (GlobalData.favEventList != null) {

						EventMDL favEventMDL = null;

						// Only the first entry whose id matches exactly is removed.
						for (EventMDL eml : GlobalData.favEventList) {
							if (eml.getEventId().equals(eventid)) {
								favEventMDL = eml;
								break;
							}
						}

						if (favEventMDL != null
								&& GlobalData.favEventList != null) {
							GlobalData.favEventList.remove(favEventMDL);
						}
					}
					map.put("fav", "0");
					FocusToast.makeText(EventDetailActivity.this, "取消关注成功",
							Toast.LENGTH_SHORT).show();
				}
				// Re-rendering redraws the follow icon from the updated fav entry.
				initEvent(map);
			} else {
				DialogHelper.showTost(EventDetailActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
		}
	}

}
