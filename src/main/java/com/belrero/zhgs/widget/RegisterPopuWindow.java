/*
 * Full-screen registration popup where the user enters an email or phone number, a password and
 * its confirmation, and a verification code. The get-code button sends the account to
 * CommonWS.AuthCode on an AsyncTask. On success it starts a one-second countdown that blocks
 * further code requests until it runs out. The register button checks the fields, MD5-encodes the
 * password and sends it with device details to UserWS.Register. A successful reply is stored as
 * the current user and in shared preferences, then the popup and its host Activity close.
 */
package com.belrero.zhgs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.CommonWS;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class RegisterPopuWindow extends PopupWindow {
	/**
	 * Default app preferences; after a successful registration the user's details are written
	 * here.
	 */
	private SharedPreferences sp;
	private Context mContext;
	private Button btnRegister, btnGetCode;
	private ImageView ivXX;
	private EditText etName, etPwd, etCode, etConfirm;
	/**
	 * Seconds left in the verification-code countdown: 60 when idle, lowered by each daoshu tick
	 * and set back to 60 when it reaches zero.
	 */
	private int currenti = 60;

	/**
	 * Inflates the layout, wires the three clickable views to one shared listener and configures
	 * the window. The context must be an Activity, because a successful registration casts it and
	 * finishes it.
	 */
	public RegisterPopuWindow(Context context) {
		super(context);
		this.mContext = context;
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popu_register, null);
		btnRegister = (Button) view.findViewById(R.id.btnRegister);
		btnGetCode = (Button) view.findViewById(R.id.btnGetCode);
		ivXX = (ImageView) view.findViewById(R.id.ivXX);
		etName = (EditText) view.findViewById(R.id.etName);
		etPwd = (EditText) view.findViewById(R.id.etPwd);
		etCode = (EditText) view.findViewById(R.id.etCode);
		etConfirm = (EditText) view.findViewById(R.id.etConfirm);

		btnRegister.setOnClickListener(clickListener);
		btnGetCode.setOnClickListener(clickListener);
		ivXX.setOnClickListener(clickListener);
		sp = mContext.getSharedPreferences(AppConfig.Default_SharedPreferencesName, Context.MODE_PRIVATE);
		// 设置弹框的内容和宽高
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置此参数获得焦点，否则无法点击
		setFocusable(true);
		setClippingEnabled(true);
		// 设置动画风格，进入，离开
		setAnimationStyle(R.style.base_AnimBottom);

		// ARGB colour with partial alpha, so the screen behind the full-size popup shows through
		// darkened.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

	/**
	 * Dispatches by view id: the close icon dismisses, and the two buttons start a registration or
	 * a code request.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivXX) {
				dismiss();
			} else if (v.getId() == R.id.btnRegister) {
				register();
			} else if (v.getId() == R.id.btnGetCode) {
				getCode();
			}
		}
	};

	/**
	 * Checks the fields in order and shows a toast for the first failure only: empty account,
	 * empty password, password under six characters (a length of 5 such as "abc12" is rejected),
	 * mismatched confirmation, then empty code. Unlike getCode, the account is sent untrimmed.
	 */
	private void register() {
		if (etName.getText().toString().equals("")) {
			DialogHelper.showTost(mContext, "请输入邮箱或手机号码");
		} else if (etPwd.getText().toString().length()==0) {
			DialogHelper.showTost(mContext, "请输入密码");
        }else if(etPwd.getText().toString().length() <= 5){
			DialogHelper.showTost(mContext, "密码最少六位数");
		}else if(!etPwd.getText().toString().equals(etConfirm.getText().toString())){
			DialogHelper.showTost(mContext, "两次密码输入不一致");
		}else if(etCode.getText().toString().equals("")){
			DialogHelper.showTost(mContext, "请输入验证码");
		} else {
			String pwd = etPwd.getText().toString();
			// 密码加密
			try {
				pwd = SecurityUtil.EncoderByMd5(pwd);
			} catch (Exception e) {
				pwd = etPwd.getText().toString();
				e.printStackTrace();
			}
			// doInBackground reads these by index: 0 is the account, 1 the encoded password, 2 the
			// code. The button stays disabled until onPostExecute enables it again, which blocks
			// duplicate submissions.
			new RegisterTask().execute(etName.getText().toString(),
					pwd, etCode.getText().toString()
					);
			btnRegister.setEnabled(false);
		}
	}
	
	/**
	 * Requests a code for the trimmed account text; onPreExecute disables the button before the
	 * request goes out.
	 */
	private void getCode() {
		if (etName.getText().toString().equals("")) {
			DialogHelper.showTost(mContext, "请输入邮箱或手机号码");
		} else {
			new getCodeTask().execute(etName.getText().toString().trim());
		}
	}

	// 验证码倒计时，每秒刷新一次按钮
	private void daoshu() {
		// Each call schedules one tick a second later on the calling thread, and a tick that has
		// not reached zero calls daoshu again, so the ticks chain. For example, from 60 the first
		// tick shows 59. The sixtieth tick reaches zero, restores the green background, the label
		// and the real listener, enables the button and resets the count to 60.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				currenti -= 1;
				if (currenti == 0) {
					btnGetCode.setBackgroundResource(R.drawable.btn_green_selector);
					currenti = 60;
					btnGetCode.setText(" 获取验证码 ");
					btnGetCode.setOnClickListener(clickListener);
					btnGetCode.setEnabled(true);

				} else {
					btnGetCode.setBackgroundResource(R.drawable.bg_homeitem);
					btnGetCode.setText(" 重新获取(" + currenti + ") ");
					daoshu();
					// While the countdown runs, clicks go to a listener that does nothing.
					btnGetCode.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				}

			}
		};
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Runs the registration call off the main thread. onPreExecute shows a progress dialog, and
	 * onPostExecute closes it whatever the outcome.
	 */
	class RegisterTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String deviceid = SystemUtil.getDeviceId(mContext);
			String devicename = Build.MODEL;
			String version = Build.VERSION.RELEASE;
			UserWS ws = new UserWS();
			// Argument order is device id, account, password, device model, OS release, code.
			JSONObject json = ws.Register(deviceid, params[0],params[1], devicename,version, params[2]);
			return json;
		}
	
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			btnRegister.setEnabled(true);
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(mContext, "注册成功！智慧高速欢迎您的到来！");
				java.lang.reflect.Type type = new TypeToken<UserMDL>() {
				}.getType();
				// Parses the whole reply into UserMDL and publishes it on the application
				// singleton. Four of its fields are saved under the keys userid, phone, name and
				// emal.
				UserMDL user = (UserMDL) JsonTransfer.fromJson(result, type);
				ZHGSApplication.getInstance_2().user = user;
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("userid", user.getUserid());
				editor.putString("phone", user.getPhone());
				editor.putString("name", user.getUsername());
				editor.putString("emal", user.getMail());
				editor.commit();
				// Closes the popup and then the host Activity; the cast needs mContext to be an
				// Activity.
				dismiss();
				((Activity) mContext).finish();
			} else {
				// On failure the server's msg field becomes the toast text.
				DialogHelper.showTost(mContext,
						JsonUtil.GetString(result, "msg"));
			}
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在注册...", mContext);
		}
	}

	/**
	 * Requests a verification code. The button is disabled before the call and enabled again only
	 * on failure or when the countdown ends.
	 */
	class getCodeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String deviceid = SystemUtil.getDeviceId(mContext);
			CommonWS ws = new CommonWS();
			JSONObject json = ws.AuthCode(deviceid, params[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(mContext, "验证已发送，请注意查收");
				// currenti is reset after the tick is scheduled, but still before that tick runs a
				// second later, so the countdown starts from 60.
				daoshu();
				currenti = 60;
			} else {
				btnGetCode.setEnabled(true);
				DialogHelper.showTost(mContext,
						JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnGetCode.setEnabled(false);
			DialogHelper.showIOSProgressDialog("正在获取验证码...", mContext);
		}
	}
}
