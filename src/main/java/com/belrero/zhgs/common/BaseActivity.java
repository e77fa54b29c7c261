/*
 * Builds the shared base screen: three sub-buttons fan out from a draggable floating menu button,
 * plus a topic popup, first-run overlay images and location updates for subclasses. Touch events
 * move the menu button and save its bounds to preferences; a short tap toggles animOut/animIn,
 * which read the fan-out targets from pois. Topic data is fetched once into GlobalData.topicData
 * by loadDataTask and shown in twin, either right away or, when isShowTopic is set, two seconds
 * later. Location runs through mLocClient, which onResume and onPause start and stop, and each fix
 * is passed to onLocation.
 */
package com.belrero.zhgs.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.belrero.common.BaseFragmentActivity;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.ServiceInfoMDL;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.SpecialFrameLayout;
import com.belrero.zhgs.BaoLiaoActivity;
import com.belrero.zhgs.FeedBackActivity;
import com.belrero.zhgs.LoginActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.widget.TopicPopuWindow;

import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends BaseFragmentActivity {
	
	private LocationClient mLocClient;//百度定位
	private MyLocationListenner myListener = new MyLocationListenner();//定位监听
	private RelativeLayout rlRight;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btnBLMenu;
	
	/**
	 * True while the sub-buttons are fanned out; animOut sets it at once, but animIn clears it
	 * only 800 ms later, so drags and taps during the fold-back still see it as open.
	 */
	private boolean isOpen = false;
	
	/**
	 * Request to show the topic popup once data is ready; it is cleared only after the popup has
	 * actually been shown.
	 */
	private boolean isShowTopic = false;
	
	private TopicPopuWindow twin;
	
	/**
	 * Raw screen point of ACTION_DOWN, kept for the whole gesture so ACTION_UP can measure total
	 * travel for tap detection.
	 */
	private float mStartX = 0.0f;
	private float mStartY = 0.0f;
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**
	 * Request interval passed to setScanSpan; it is read only when startLocation runs, so
	 * setLocationTime must be called before that.
	 */
	private int defaultScan = 1000;
	
	private SharedPreferences sp;
	/**
	 * When false, the listener stops mLocClient after the first fix it delivers.
	 */
	boolean isForever = false;
	
	private SpecialFrameLayout rlcontent;
	
	/**
	 * Whether the overlay for the current addMask key is still to be shown; it defaults to true
	 * for keys never stored.
	 */
	private boolean isMask = true;
	
	/**
	 * Looks up the views and wires their listeners, so the layout supplied by the superclass must
	 * already contain every id used here, or the later setOnClickListener calls fail.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		rlRight = (RelativeLayout) findViewById(R.id.rlRight);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btnBLMenu = (Button) findViewById(R.id.btnBLMenu);
		rlcontent = (SpecialFrameLayout) findViewById(R.id.rlcontent);
		btnBLMenu.setOnClickListener(clickListener);
		
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
		
		// For three buttons over 360 degrees this gives {0, 180, 360}.
		degrees = getDegrees(3, 360);
		centerx = DensityHelper.dip2px(this, 83);
		centery = DensityHelper.getScreenHeight(this) - DensityHelper.dip2px(this, 68);
		twin = new TopicPopuWindow(this);
		screenWidth = DensityHelper.getScreenWidth(this);
		// Drag bound in pixels: the screen height minus 40 dp, so the button cannot be dragged
		// into the bottom 40 dp.
		screenHeight = DensityHelper.getScreenHeight(this) - DensityHelper.dip2px(this, 40);
		btnBLMenu.setOnTouchListener(onDragTouchListener);
		sp = getSharedPreferences(AppConfig.Default_SharedPreferencesName, Context.MODE_PRIVATE);
		registerMessageReceiver();
	}
	
	/**
	 * Each time the window gains focus, the topic data is fetched if it is missing; otherwise a
	 * pending isShowTopic request is served.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			if(GlobalData.topicData == null){
				new loadDataTask().execute("");
			}else{
				if(isShowTopic && !isFinishing()){
					twin.parseData(GlobalData.topicData);
					// The two-second delay lets the window settle before the popup is anchored to
					// it.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// showAtLocation needs btnBLMenu attached to a window, so a null token
							// or a finishing activity skips the show and leaves isShowTopic set.
							if(isFinishing() || btnBLMenu.getWindowToken() == null)
								return;
							twin.showAtLocation(btnBLMenu, Gravity.BOTTOM, 0, 0);
							isShowTopic = false;
						}
					}, 2000);
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected RelativeLayout getRightLayout(){
		return rlRight;
	}
	
	protected void hideFloatBtn(){
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btnBLMenu.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
	}
	
	protected void showFloatBtn(){
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btnBLMenu.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 处理浮动按钮的位置
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void locationFloatBtn(int left,int top,int right,int bottom){
		btnBLMenu.layout(left, top, right, bottom);
		// Centres the three sub-buttons under the menu button, so they stack hidden behind it;
		// e.g. a 120 px menu and 80 px sub-buttons give an offset of 60 - 40 = 20 px.
		int _left = left + btnBLMenu.getWidth() / 2 - btn1.getWidth() / 2;
		int _top = top + btnBLMenu.getHeight() / 2 - btn1.getHeight() / 2;
		int _right = _left + btn1.getWidth();
		int _bottom = _top + btn1.getHeight();
		btn1.layout(_left, _top, _right, _bottom);
		btn2.layout(_left, _top, _right, _bottom);
		btn3.layout(_left, _top, _right, _bottom);
	}
	
	/**
	 * 浮动按钮的拖动处理，短按时展开或收起按钮
	 */
	View.OnTouchListener onDragTouchListener = new View.OnTouchListener() {
		// Last raw point seen and the down time; startX and startY move with every MOVE event,
		// unlike mStartX and mStartY.
		private int dx;
		private int dy;
		private float startX = 0.0f;
		private float startY = 0.0f;
		private long timestan = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getRawX();
				startY = event.getRawY();
				mStartX = event.getRawX();
				mStartY = event.getRawY();
				timestan = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				 // Offset since the previous MOVE event, not since DOWN, so the button follows the
				 // finger step by step.
				 dx = (int)(event.getRawX() - startX);
				 dy = (int)(event.getRawY() - startY);
				 int left = v.getLeft() + dx;
				 int right = v.getRight() + dx;
				 int top = v.getTop() + dy;
				 int bottom = v.getBottom() + dy;
					 // Each clamp keeps the width or height intact; e.g. left -15 on a 120 px
					 // button becomes 0..120.
					 if(left < 0){
						 left = 0;
						 right = v.getWidth();
					 }
					 if(right > screenWidth){
						 right = screenWidth;
						 left = screenWidth - v.getWidth();
					 }
					 if(top < 0){
						 top = 0;
						 bottom = v.getHeight();
					 }
					 if(bottom > screenHeight){
						 bottom = screenHeight;
						 top = screenHeight - v.getHeight();
					 }
					 // The button does not move while the menu is open, because the fanned-out
					 // sub-buttons would otherwise be left in the wrong places.
					 if(!isOpen)
						 locationFloatBtn(left, top, right, bottom);
				 startX = event.getRawX();
				 startY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// Counts as a tap only if it lasts under 1000 ms and travels under 10 px on each
				// axis from the DOWN point; anything else is treated as a drag.
				if(System.currentTimeMillis() - timestan < 1000 && Math.abs(event.getRawX() - mStartX) < 10 && Math.abs(event.getRawY() - mStartY) < 10){
					toggalButton();
				}
				int left_up = v.getLeft();
				int right_up = v.getRight();
				int top_up = v.getTop();
				int bottom_up = v.getBottom();
				// Every gesture end, tap or drag, saves the current bounds; positiontag 1 tells
				// restorToLocation that a saved position exists.
				Editor editor =  sp.edit();
				editor.putInt("left", left_up);
				editor.putInt("top", top_up);
				editor.putInt("right", right_up);
				editor.putInt("bottom",bottom_up);
				editor.putInt("positiontag", 1);
				editor.commit();
			}
			// Returning false leaves the event unconsumed, so the view's own click handling still
			// runs after this listener.
			return false;
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The user is read again on each click, so a login made in another screen is seen
			// without recreating this activity.
			user = ZHGSApplication.getInstance_2().user;
			if (v.getId()==btn1.getId()) {
				animIn();
				//举报事件
				if(user == null){
					if(!GlobalData.isLoginActivity)
						openActivity(LoginActivity.class);
				}else{
					if(!GlobalData.isBaoLiaoActivity)
						openActivity(BaoLiaoActivity.class);
				}
			} else if (v.getId() == btn2.getId()) {
				//意见反馈
				animIn();
				if(user == null){
					if(!GlobalData.isLoginActivity)
						openActivity(LoginActivity.class);
				}else{
					if(!GlobalData.isFeedbackActivity)
						openActivity(FeedBackActivity.class);
				}
			} else if (v.getId() == btn3.getId()) {
				animIn();
				// If twin already holds data it is shown at once; otherwise the request is stored
				// in isShowTopic and served now or once loadDataTask finishes.
				if(twin.isHasData()){
					twin.parseData(GlobalData.topicData);
					twin.showAtLocation(btnBLMenu, Gravity.BOTTOM, 0, 0);
				}else{
					isShowTopic = true;
					if(GlobalData.topicData == null){
						new loadDataTask().execute("");
					}else{
						if(isShowTopic && !isFinishing()){
							twin.parseData(GlobalData.topicData);
							twin.showAtLocation(btnBLMenu, Gravity.BOTTOM, 0, 0);
							isShowTopic = false;
						}
					}
				}
			}
		}
	};
	
	private void toggalButton(){
		if(isOpen){
			//关闭按钮
			animIn();
		}else{
			animOut();
		}
	}
	

	/**
	 * Lets a subclass ask for the topic popup on the next focus gain or data load.
	 */
	protected void showTopic(boolean isS){
		isShowTopic = isS;
	}
	
	/**
	 * Fetches the home topic list off the main thread; the empty string passed to execute is
	 * ignored by doInBackground.
	 */
	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWs().fetchHomeItem();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(JsonUtil.GetJsonStatu(result)){
				// Two tasks can be started, one from focus and one from btn3, so only the first
				// successful result fills the global list and the later one is dropped.
				if(GlobalData.topicData == null){
					GlobalData.topicData = (List<ServiceInfoMDL>) JsonTransfer.fromJson(result, new TypeToken<List<ServiceInfoMDL>>(){}.getType());
					if(isShowTopic && !isFinishing()){
						twin.parseData(GlobalData.topicData);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(isFinishing() || btnBLMenu.getWindowToken() == null)
									return;
								twin.showAtLocation(btnBLMenu, Gravity.BOTTOM, 0, 0);
								isShowTopic = false;
							}
						}, 2000);
					}
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	protected void setContentFront(){
		llContent.bringToFront();
		rlcontent.bringToFront();
	}
	
	@Override
	public void setBaseContentLayout(int layoutResId) {
		LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lf.inflate(layoutResId, null);
		llContent.addView(v);
		// Content added after onCreate would cover the floating buttons, so rlcontent is raised
		// again on top of it.
		rlcontent.bringToFront();
	}
	
	@Override
	public void setBaseContentLayout(View v) {
		llContent.addView(v);
		rlcontent.bringToFront();
	}
	
	/**
	 * Shows a full-screen image at most until the user taps it; text is the preference key, and
	 * the tap stores false under it so the image is never shown again for that key.
	 */
	protected void addMask(int res,final String text){
		isMask = sp.getBoolean(text, true);
		final RelativeLayout rlMain = getMainContainer();
		if(isMask){
			final ImageView iView = new ImageView(BaseActivity.this);
			iView.setImageResource(res);
			iView.setScaleType(ScaleType.FIT_XY);
			iView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			iView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Editor editor =  sp.edit();
					editor.putBoolean(text, false);
					editor.commit();
					rlMain.removeView(iView);
				}
			});
			rlMain.addView(iView);
			iView.bringToFront();
		}
	}
	
	/**
	 * 动画
	 */
	private float[] degrees;
	/**
	 * Top-left target for the sub-buttons: the menu button's centre minus half a sub-button; both
	 * animIn and animOut recompute it before use.
	 */
	private int centerx = 0;
	private int centery = 0;
	
	/**
	 * Folds the three sub-buttons back from their pois targets to the menu centre; btn3 uses index
	 * 0, btn2 index 1 and btn1 index 2.
	 */
	private void animIn(){
		//the center of button
		centerx = btnBLMenu.getLeft() + btnBLMenu.getWidth() / 2 - btn1.getWidth() / 2;//to  left
		centery = btnBLMenu.getTop() + btnBLMenu.getHeight() / 2 - btn1.getHeight() / 2;//to top	
		int dis = 150;
		getInAin(centerx, centery, btn3, 0, dis);
		getInAin(centerx, centery, btn2, 1, dis);
		getInAin(centerx, centery, btn1, 2, dis);

		btnBLMenu.invalidate();
		btnBLMenu.setBackgroundResource(R.drawable.ic_float_f1);
		// 800 ms covers the longest fold-back (60 ms delay + 250 + 400 = 710 ms) before isOpen is
		// cleared.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isOpen = false;
			}
		}, 800);
	}
	
	/**
	 * Fans the sub-buttons out; pois is recomputed here, so animIn always returns them from the
	 * last fan-out targets.
	 */
	private void animOut(){
		//the center of button
		centerx = btnBLMenu.getLeft() + btnBLMenu.getWidth() / 2 - btn1.getWidth() / 2;//to  left
		centery = btnBLMenu.getTop() + btnBLMenu.getHeight() / 2 - btn1.getHeight() / 2;//to top	
		int dis = 150;
		// dis 150 px is the fan-out radius used by getToXY.
		pois = getToXY(centerx, centery, dis);
		getOutAin(centerx, centery, btn3, 0, dis);
		getOutAin(centerx, centery, btn2, 1, dis);
		getOutAin(centerx, centery, btn1, 2, dis);
		btnBLMenu.invalidate();
		btnBLMenu.setBackgroundResource(R.drawable.ic_float_f2);
		isOpen = true;
	}
	
	/**
	 * Spins the view from 720 to 0 degrees over 500 ms while moving it from its pois target back
	 * to (x, y), then hides it; dis is not read.
	 */
	private void getInAin(int x,int y,final View view,int i,int dis){
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation", 720, 0);
		rotateAnim.setInterpolator(new AccelerateInterpolator());
		//达到最高点的总时长
		long duration = 500;
		rotateAnim.setDuration(duration);
		int index = i;
		//最高点XY
		int toX = pois[index * 2];
		int toY = pois[index * 2 + 1];
		long startDelay = 250;
		//在达到最高点后的起始延时时长
		if(duration <= startDelay){
			//强制延时
			startDelay = duration / 3;
		}
		//在达到最高点后的效果持续时长
		long subDuration = 400;
		// With the fixed values the branch never applies: 500 - 250 = 250 is not above 400, so the
		// move runs from 250 ms to 650 ms.
		if(duration - startDelay > subDuration){
			//强制加速
			subDuration = duration - startDelay;
		}
		//下落到指定点所在的动画
		ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "x", toX, x);
		ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "y", toY, y);
		xAnim.setDuration(subDuration);
		xAnim.setStartDelay(startDelay);
		yAnim.setDuration(subDuration);
		yAnim.setStartDelay(startDelay);
		// Indexes 0 and 1 both wait 30 ms and index 2 waits 60 ms, so the first two buttons start
		// together.
		if (index == 0) 
			set.setStartDelay(30L);
		else 
			set.setStartDelay(index * 30);
		set.playTogether(rotateAnim,xAnim,yAnim);
		set.start();
		// Hides the button after 800 ms, after its animation has ended, so it no longer receives
		// clicks while stacked under the menu.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		}, 800);
	}
	
	/**
	 * Makes the view visible and moves it from (x, y) to its pois target with an overshoot over
	 * 500 ms; an axis whose target equals the start gets no animator.
	 */
	private void getOutAin(int x,int y,View view,int i,int dis){
		if(view.getVisibility() != View.VISIBLE){
			view.setVisibility(View.VISIBLE);
		}
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator xAnim = null;
		ObjectAnimator yAnim = null;
		
		long duration = 500;
		int index = i;
		//最高点XY
		int toX=	pois[index * 2];
		int toY = pois[index * 2 + 1];
		
		// In the middle-row layouts one target shares x or y with the centre, so only one animator
		// exists and it plays alone.
		if (toX != x) {
			xAnim = ObjectAnimator.ofFloat(view, "x", x, toX);
			xAnim.setDuration(duration);
			xAnim.setInterpolator(new OvershootInterpolator());
		}
			
		if (toY != y) {
			yAnim = ObjectAnimator.ofFloat(view, "y", y, toY);
			yAnim.setDuration(duration);
			yAnim.setInterpolator(new OvershootInterpolator());
		}
		
	
		if (index == 0) 
			set.setStartDelay(30L);
		else 
			set.setStartDelay(index * 30);
		
		if (xAnim != null && yAnim != null) 
			set.playTogether(xAnim, yAnim);
		else {
			if (xAnim != null) 
				set.play(xAnim);
			if (yAnim != null)
				set.play(yAnim);
		}
		set.start();
	}
	
	/**
	 * Splits the screen into a 3x3 grid by the centre point and returns three x,y targets that
	 * spread away from the nearest edges; e.g. width 1080, height 1800, x 100, y 1500 is
	 * bottom-left and gives (100,1350), (200,1400), (250,1500), since 150*2/3 = 100.
	 */
	private int[] getToXY(int x,int y,int dis){
		int[] pois = new int[6];
		// All tests are strict, so a centre lying exactly on a one-third line matches none of the
		// earlier branches and ends in the bottom-right else branch.
		if(x < screenWidth / 3 && y < screenHeight / 3){
			//左上1/9屏幕的位置
			pois[0] = x + dis;
			pois[1] = y;
			pois[2] = x + dis * 2 / 3;
			pois[3] = y + dis * 2 / 3;
			pois[4] = x;
			pois[5] = y + dis;
		}else if(x > screenWidth / 3 && x < screenWidth * 2 / 3 && y < screenHeight / 3){
			//中上一行1/9屏幕的位置
			pois[0] = x - dis;
			pois[1] = y;
			pois[2] = x + dis;
			pois[3] = y;
			pois[4] = x;
			pois[5] = y + dis;
		}else if(x > screenWidth * 2 / 3 && y < screenHeight / 3){
			//右上1/9屏幕的位置
			pois[0] = x - dis;
			pois[1] = y;
			pois[2] = x - dis * 2 / 3;
			pois[3] = y + dis * 2 / 3;
			pois[4] = x;
			pois[5] = y + dis;
		}else if(x < screenWidth / 3 && y > screenHeight / 3 && y < screenHeight * 2 / 3){
			//最左边竖向一列
			pois[0] = x;
			pois[1] = y - dis;
			pois[2] = x + dis;
			pois[3] = y;
			pois[4] = x;
			pois[5] = y + dis;
		}else if(x > screenWidth / 3 && x < screenWidth * 2 / 3 && y > screenHeight / 3 && y < screenHeight * 2 / 3){
			//中间一列
			pois[0] = x;
			pois[1] = y - dis * 3/2;
			pois[2] = x + dis;
			pois[3] = y + dis;
			pois[4] = x - dis;
			pois[5] = y + dis;
		}else if(x > screenWidth * 2 / 3 && y > screenHeight / 3 && y < screenHeight * 2 / 3){
			//最右一列
			pois[0] = x - dis;
			pois[1] = y;
			pois[2] = x;
			pois[3] = y - dis;
			pois[4] = x;
			pois[5] = y + dis;
		}else if(x < screenWidth / 3 && y > screenHeight * 2 / 3){
			//左下1/9
			pois[0] = x;
			pois[1] = y - dis;
			pois[2] = x + dis * 2 / 3;
			pois[3] = y - dis * 2 / 3;
			pois[4] = x + dis;
			pois[5] = y;
		}else if(x > screenWidth / 3 && x < screenWidth * 2 / 3 && y > screenHeight * 2 / 3){
			//下一列1/9
			pois[0] = x - dis;
			pois[1] = y;
			pois[2] = x;
			pois[3] = y - dis;
			pois[4] = x + dis;
			pois[5] = y;
		}else{
			//右下1/9
			pois[0] = x - dis;
			pois[1] = y;
			pois[2] = x - dis * 2 /3;
			pois[3] = y - dis * 2 / 3;
			pois[4] = x;
			pois[5] = y - dis;
		}
		return pois;
	}
	
	/**
	 * Polar to screen offset, truncated toward zero; degree 0 and distance 150 give 150.
	 */
	public static int getTranslateX(float degree, int distance) {
		return Double.valueOf((distance * Math.cos(Math.toRadians(degree))))
				.intValue();
	}

	/**
	 * Negated because screen y grows downward; degree 90 and distance 150 give -150, that is,
	 * upward.
	 */
	public static int getTranslateY(float degree, int distance) {
		return Double.valueOf(
				(distance* -1 * Math.sin(Math.toRadians(degree)))).intValue();
	}

	/**
	 * Spreads the angles evenly from 0 to startDegree, with both ends included; fewer than one
	 * button gives an empty array.
	 */
	public float[] getDegrees(int subBtnCount, float startDegree) {
		float[] result;
		if (subBtnCount < 1)
			result = new float[0];
		else {
			result = new float[subBtnCount];
			float degree = startDegree / (subBtnCount - 1);
			for (int i = 0; i < subBtnCount; i++)
				result[i] = i * degree;
		}

		return result;
	}
	
	////////////百度定位功能///////////////
	/**
	 * 设置定位的更新时间
	 * @param scanTime
	 */
	protected void setLocationTime(int scanTime){
		defaultScan = scanTime;
	}
	
	/**
	 * 开始定位
	 */
	protected void startLocation(){
		mLocClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		// defaultScan is read here, so a later setLocationTime call has no effect on a client that
		// is already running.
		option.setScanSpan(defaultScan);//设置发起定位请求的间隔时间
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(myListener);    //注册监听函数
		mLocClient.start();
		// requestLocation runs only if start reports the client as running.
		if (mLocClient.isStarted()) 
			mLocClient.requestLocation();
        
	}
	
	/**
	 * 开始定位
	 * @param forever 是否一直有效的定位
	 */
	protected void startLocation(boolean forever){
		isForever = forever;
		mLocClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.setScanSpan(defaultScan);//设置发起定位请求的间隔时间
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(myListener);    //注册监听函数
		mLocClient.start();
		if (mLocClient.isStarted()) 
			mLocClient.requestLocation();
	}
	
	/**
	 * 是否每次都获取定位位置
	 * @param isforever
	 */
	protected void locationForever(boolean isforever){
		isForever = isforever;
	}
	
	/**
	 * 定位结果回调，由子类处理
	 * @param location
	 */
	protected void onLocation(BDLocation location){
	};
	
	/**
	 * 定位监听，收到新位置时回调onLocation
	 */
	private class MyLocationListenner implements BDLocationListener {
		   /**
		    * Null fixes are ignored and do not stop the client, so a one-shot request keeps
		    * running until a real fix arrives.
		    */
		   public void onReceiveLocation(BDLocation location) {
		            if (location == null)
		            	return;
		            onLocation(location);
		            //不持续定位时，收到一次位置后停止
		            if(!isForever)
		            	mLocClient.stop();
		        }
		        public void onReceivePoi(BDLocation poiLocation) {
		            return;
		        }
	}
	
	@Override
	protected void onResume() {
		// Forces portrait before super.onResume, so the fixed screenWidth and screenHeight bounds
		// still match the screen.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Restarts a client that onPause stopped; a one-shot client (isForever false) therefore
		// delivers one new fix on each resume.
		if (mLocClient != null) {
			mLocClient.start();
		}
		
		super.onResume();
		
		//根据全局设置显示或隐藏浮动按钮
		if(GlobalData.isButtonVisive){
			showFloatBtn();
		}else{
			hideFloatBtn();
		}
	}
	
	/**
	 * 恢复浮动按钮的位置
	 */
	private void restorToLocation(){
		// Reads the bounds written at the end of each drag gesture; without positiontag 1, the
		// layout keeps its default position.
		int position = sp.getInt("positiontag", 0);
		if(position == 1){
			int left = sp.getInt("left", 0);
			int top = sp.getInt("top", 0);
			int right = sp.getInt("right", 0);
			int bottom = sp.getInt("bottom", 0);
			btnBLMenu.layout(left, top, right, bottom);
			int _left = left + btnBLMenu.getWidth() / 2 - btn1.getWidth() / 2;
			int _top = top + btnBLMenu.getHeight() / 2 - btn1.getHeight() / 2;
			int _right = _left + btn1.getWidth();
			int _bottom = _top + btn1.getHeight();
			btn1.layout(_left, _top, _right, _bottom);
			btn2.layout(_left, _top, _right, _bottom);
			btn3.layout(_left, _top, _right, _bottom);
		}
	}
	
	/**
	 * 根据事件ID加载并显示事件详情
	 */
	private class loadEventById extends AsyncTask<String, String, List<EventMDL> >{

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			// Expects the event id as the first execute argument.
			String eventid = params[0];
			JSONObject result = new EventWs().eventById(eventid);
			List<EventMDL> list=null;
			if(JsonUtil.GetJsonStatu(result)){
				list = (List<EventMDL>) JsonTransfer.fromJson(result, new TypeToken<List<EventMDL>>(){}.getType());
				return list;
			}
			
			return null;
		}
		
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			// Only the first event of the list is shown, centred in the window btnBLMenu belongs
			// to.
			if(result!=null && result.size()>0){
				PopupWindow pop = DialogHelper.showEventDetail(BaseActivity.this, result.get(0));
				pop.showAtLocation(btnBLMenu, Gravity.CENTER, 0, 0);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates while hidden; onResume starts the same client again.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
	
	/**
	 * 停止定位
	 */
	protected void stopLocation(){
		// Calls stop on the client created by the last startLocation call.
		mLocClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void registerMessageReceiver() {
	}
	
	/**
	 * Refreshed from the application on each click in clickListener.
	 */
	UserMDL user = null;
	/**
	 * Three x,y pairs, with sub-button index i at pois[2i] and pois[2i+1]; set by animOut and read
	 * by getInAin and getOutAin.
	 */
	int[] pois = null;
}
