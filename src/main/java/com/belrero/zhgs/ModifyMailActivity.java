/*
 * Lets the signed-in user change their email in two steps. Getting a code first checks the address
 * with UserWS.isRegister. Only on a true status does it ask CommonWS.AuthCode to send a code, and
 * then it starts a 60-second countdown that blocks repeat requests. Submitting sends the address,
 * code, device id and user id to UserWS.ModifyPhone. On success the returned user replaces the
 * application's user and is saved to shared preferences before the screen closes.
 */
package com.belrero.zhgs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.CommonWS;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class ModifyMailActivity extends BaseActivity {

	private EditText etEmail, etCode;
	private SharedPreferences sp;
	private Button btnGetCode;
	/**
	 * Seconds left in the resend countdown. daoshu lowers it once per second and sets it back to
	 * 60 when it reaches zero.
	 */
	private int currenti = 60;
	/**
	 * Created with the activity on the main thread, so countdown runnables run there and may
	 * change the button.
	 */
	private final Handler handler = new Handler();
	private Button btnSubmit;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnGetCode) {
				getCode();
			} else if (v.getId() == R.id.btnSubmit) {

				// The email format is checked before the code is checked, so only the first
				// problem is reported.
				if (!StringUtils.isEmail(etEmail.getText().toString().trim())) {
					DialogHelper
							.showTost(ModifyMailActivity.this, "请输入正确的邮箱地址");
				} else if (etCode.getText().toString().trim().length() == 0) {
					etCode.setError("请输入验证码");
				} else {
					new ModifyMyInfoTask().execute("");
				}
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_modifymail);
		init();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending countdown tick so no runnable touches the button after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		setTitle("更改邮箱");
		etEmail = (EditText) findViewById(R.id.etEmail);
		etCode = (EditText) findViewById(R.id.etCode);
		sp = this.getSharedPreferences(
				AppConfig.Default_SharedPreferencesName, Context.MODE_PRIVATE);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(clickListener);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnGetCode.setOnClickListener(clickListener);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		if (!StringUtils.isEmail(etEmail.getText().toString().trim())) {
			DialogHelper.showTost(ModifyMailActivity.this, "请输入正确的邮箱地址");
		} else {
			new checkEmailTask().execute(etEmail.getText().toString().trim());
		}
	}

	/**
	 * 验证码60秒倒数
	 */
	private void daoshu() {
		// Each tick posts the next one while counting down. Starting at 60, the first tick comes
		// after one second and shows "重新获取(59)". The sixtieth tick reaches 0 and restores the
		// green background, the label and the real click listener, then resets the count to 60. In
		// between, a no-op listener swallows taps.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currenti--;
				if (currenti == 0) {
					btnGetCode.setBackgroundResource(R.drawable.btn_green_selector);
					currenti = 60;
					btnGetCode.setText("获取验证码");
					btnGetCode.setOnClickListener(clickListener);
				} else {
					btnGetCode.setBackgroundResource(R.drawable.bg_homeitem);
					btnGetCode.setText("重新获取(" + currenti + ")");
					daoshu();
					btnGetCode.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}
			}
		}, 1000);

	}

	/**
	 * 修改用户邮箱
	 * 
	 */
	class ModifyMyInfoTask extends AsyncTask<String, String, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String uid = ZHGSApplication.getInstance_2().user.getUserid();
			String mail = etEmail.getText().toString().trim();
			String code = etCode.getText().toString().trim();
			String machinecode = SystemUtil.getDeviceId(ModifyMailActivity.this);
			// The new email is passed as the second argument of UserWS.ModifyPhone.
			return new UserWS().ModifyPhone(machinecode, mail, code, uid);
		}

		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(json)) {
				UserMDL down = (UserMDL) JsonTransfer.fromJson(json,
						new TypeToken<UserMDL>() {
						}.getType());
				// The whole application user is replaced by the parsed response. The same fields
				// are written to preferences under the existing keys, including "emal".
				ZHGSApplication.getInstance_2().user = down;
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("userid", down.getUserid());
				editor.putString("phone", down.getPhone());
				editor.putString("name", down.getUsername());
				editor.putString("emal", down.getMail());
				editor.commit();
				DialogHelper.showTost(ModifyMailActivity.this, "修改成功");
				finish();
			} else {
				DialogHelper.showTost(ModifyMailActivity.this,
						JsonUtil.GetString(json, "msg"));
			}
		}
	}

	/**
	 * 判断email是否被使用
	 */
	class checkEmailTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ModifyMailActivity.this, "");
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			DialogHelper.closeProgressDialog();
			// Only a true status from isRegister leads on to sending the code.
			if (JsonUtil.GetJsonStatu(json)) {
				// 发送验证码
				new getCodeTask().execute(etEmail.getText().toString().trim());
			} else {
				showShortToast(JsonUtil.GetString(json, "msg"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String ucode = params[0];
			return new UserWS().isRegister(ucode);
		}

	}

	/**
	 * 获取验证码
	 * 
	 */
	class getCodeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String devicesno = SystemUtil.getDeviceId(ModifyMailActivity.this);
			return new CommonWS().AuthCode(devicesno, params[0]);
		}

		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			DialogHelper.closeIOSProgressDialog();
			// Re-enabled whether or not the send worked, undoing onPreExecute.
			btnGetCode.setEnabled(true);
			if (JsonUtil.GetJsonStatu(json)) {
				DialogHelper.showTost(ModifyMailActivity.this, "验证码已发送，请注意查收");
				// Clearing the listener blocks taps until the first tick installs its no-op one.
				// currenti is reset after the tick is scheduled, and this still takes effect
				// because the first tick runs a second later.
				btnGetCode.setOnClickListener(null);
				daoshu();
				currenti = 60;
			} else {
				DialogHelper.showTost(ModifyMailActivity.this,
						JsonUtil.GetString(json, "msg"));
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			btnGetCode.setEnabled(false);
		}

	}

}
