/*
 * Plays a remote camera stream, identified by the uuid intent extra, once the player library's
 * registration check passes. init adds the player view and posts runable. In the "check" step,
 * runable asks for registration and reports the code with what=1: code 1 plays at once, while any
 * other code opens a dialog asking for an auth code. Confirming that dialog sets step to
 * "codecheck" and posts runable again, and its result comes back with what=2, where 0 plays and
 * any other value shows a message and closes the screen. onStop stops a started player.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.widget.MyCustomDialog;

import njaft.anetmonitorplayerlib.playerview;
import njaft.anetmonitorplayerlib.registercheck;

public class CCTVVideoActivity extends BaseActivity {
	public playerview MyPlayerView = null;
	public registercheck MyRegisterCheck = null;
	RelativeLayout rlvideo;
	TextView tvName;
	String step="check";
	String authcode="";
	/**
	 * Set once PlayerPlayRemoteCameraInJava has been called, so onStop only stops a player that
	 * was started.
	 */
	public Boolean HasInit = false;
	String uuid="";
	MyCustomDialog dialog=null;
	String name="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.cctvlayout);
		setTitle("视屏播放");
		init();
	}
	
	private void init(){
		uuid=getIntent().getStringExtra("uuid");
		try{
			name=getIntent().getStringExtra("name");
		}catch(Exception e){
			
		}
		Log.i("uuid",uuid);
		MyPlayerView = new playerview(this);
		MyRegisterCheck = new registercheck(this);
		rlvideo = (RelativeLayout)findViewById(R.id.rlvideo);
		tvName = (TextView)findViewById(R.id.tvName);
		RelativeLayout.LayoutParams MyLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 0xffffffff is RelativeLayout.TRUE, which centres the player vertically in rlvideo.
		MyLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				0xffffffff);

		rlvideo.addView(MyPlayerView, MyLayoutParams);
		if(name!=null){
			tvName.setText(name);
		}
		// The handler is created on the UI thread, so the registration call inside runable also
		// runs on the UI thread.
		handler.post(runable);
	}

	// 创建消息处理器,在当前线程中执行
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 carries the registration result, and what tells which step produced it.
			int code=msg.arg1;
			switch (msg.what) {

			case 1:
				if (code == 1) {//授权
					playvideo(uuid);
				} else {//未得到授权，需填支授权码
					dialog=new MyCustomDialog(CCTVVideoActivity.this, R.style.MyDialog,new MyCustomDialog.OnCustomDialogListener() {
						
						@Override
						public void confirm(String content) {
							DialogHelper.showProgressDialog(CCTVVideoActivity.this,  "正在加载...");
							step="codecheck";
							authcode=content;
							handler.post(runable);
							dialog.cancel();
						}

						@Override
						public void cancel(MyCustomDialog dialog) {
							
							dialog.cancel();
							finish();
						}

					});
					dialog.show();
				}
				break;
			case 2:
				// dialog is the auth-code dialog from the first step; this case is only posted
				// after its confirm set step to codecheck.
				dialog.cancel();
				DialogHelper.closeProgressDialog();
				if(code==0){
					playvideo(uuid);
				}else{
					DialogHelper.showTost(CCTVVideoActivity.this, "\ufffd\ufffd\u05a4\u02a7\ufffd\ufffd");
					finish();
				}
				break;
			}
		}
	};

	// 授权检查
	Runnable runable = new Runnable() {
		public void run() {
			Message msg = handler.obtainMessage();
			if("check".equals(step)){
				int MyRegisterCheckResult = MyRegisterCheck
						.RegisterCheck("http://203.0.113.10:9000/");
				msg.arg1 = MyRegisterCheckResult;
				msg.what = 1;
				handler.sendMessage(msg); // 需要执行的部分结束以后向消息队列发送信息
			}else if("codecheck".equals(step)){
				// 授权代码验证
				int MyRegisterCheckResult = MyRegisterCheck
						.RegisterWithAuthCode(
								"http://203.0.113.10:9000/",
								authcode);
				msg.arg1 = MyRegisterCheckResult;
				msg.what = 2;
				handler.sendMessage(msg); // 需要执行的部分结束以后向消息队列发送信息
			}
		}
	};
	
	@Override
	protected void onStop() {
		if (HasInit) {
			MyPlayerView.PlayerStopInJava();
		}
		// Cleared after stopping, so a later playvideo call does nothing.
		MyPlayerView = null;
		super.onStop();
	}
	public void playvideo(String uuid) {
		if (MyPlayerView != null) {
			HasInit = false;
			MyPlayerView.PlayerStopInJava();
			// Plays at full screen width and half the screen height; for example, a 1080x1920
			// screen gives a 1080x960 view.
			int a[]=DensityHelper.getScreenSize(CCTVVideoActivity.this);
			Log.i("width-height", "a[0]--"+a[0]+"a[1]a[1]");
			MyPlayerView.PlayerPlayRemoteCameraInJava(1,
					"CIF", "203.0.113.10", uuid,
					a[0], a[1]/2, a[0], a[1]/2);
			HasInit = true;
		}
	}

}
