/*
 * Resets a password on one screen: the user requests a verification code for an email or phone
 * number, then submits the code with a new password entered twice. Requesting a code disables the
 * button until the server answers. On success, a 60-second countdown on the same button blocks
 * further requests, driven by a Handler that onDestroy clears so no tick runs after the activity
 * is gone. Submitting checks the code field, the password rule and that the two entries match. It
 * then sends the device id, account, MD5 of the new password and the code, and on success returns
 * to LoginActivity.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.LoginUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.webservice.CommonWS;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
	private EditText etName,etCode,etPwdNew,etPwdOK;
	private Button btnGetCode,btnRegister;
	/**
	 * Seconds left in the countdown; this is 60 between countdowns and is reset to 60 when it
	 * reaches zero.
	 */
	private int currenti = 60;
	private Handler countdownHandler = new Handler();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_forgetpwd);
		init();
	}
	@Override
	protected void onDestroy() {
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void init()
	{
		setTitle("忘记密码");
		etName=(EditText) findViewById(R.id.etName);
		etCode=(EditText) findViewById(R.id.etCode);
		etPwdNew=(EditText) findViewById(R.id.etPwdNew);
		etPwdOK=(EditText) findViewById(R.id.etPwdOK);
		btnGetCode=(Button) findViewById(R.id.btnGetCode);
		btnRegister=(Button) findViewById(R.id.btnRegister);
		btnGetCode.setOnClickListener(clickListener);
		btnRegister.setOnClickListener(clickListener);
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View arg0) {
			if(arg0.getId()==R.id.btnGetCode)
			{
				getCode();
			}else if(arg0.getId()==R.id.btnRegister)
			{
				if(etCode.getText().toString().trim().equals("")){
					etCode.setError("请填写验证码");
				}else{
					submit();
				}
			}
		}
	};
	private void getCode() {
		// The account is tested for emptiness untrimmed, but it is sent trimmed.
		if(etName.getText().toString().equals(""))
			DialogHelper.showTost(this, "请输入邮箱或手机号码");
		else
		new getCodeTask().execute(etName.getText().toString().trim());
	}
	// Counts down one second per call until the code may be requested again
	private void daoshu(){
		countdownHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// Each tick lowers the count and schedules the next one, so a run from 60 shows 59
				// down to 1 over 59 seconds, and the button is restored on the 60th second.
				currenti--;
				if(currenti==0){
					btnGetCode.setBackgroundResource(R.drawable.btn_green_selector);
					currenti=60;
					btnGetCode.setText(" 获取验证码 ");
					btnGetCode.setEnabled(true);
					btnGetCode.setOnClickListener(clickListener);
				}else{
					btnGetCode.setBackgroundResource(R.drawable.bg_homeitem);
					btnGetCode.setText(" 重新获取("+currenti+") ");
					daoshu();
					
					// While counting, the click listener is swapped for an empty one so taps do
					// nothing; reaching zero puts clickListener back.
					btnGetCode.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						}
					});
				}
			}
		}, 1000);
	}
	private void submit()
	{
		if(!LoginUtil.isPasswordStandard(etPwdNew.getText().toString().trim()))
			showLongToast("请输入新密码(至少6位)");
		else if(!etPwdNew.getText().toString().trim().equals(etPwdOK.getText().toString().trim()))
			showLongToast("前后两次输入密码不一致");
		else{
			// ucode and code are copied into fields here, on the main thread, and doInBackground
			// reads them from there.
			ucode=etName.getText().toString().trim();
			code=etCode.getText().toString().trim();
			new forgetpwdTask().execute("");	
		}
	}
	String ucode="";
	String code="";
	class forgetpwdTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			String deviceid=SystemUtil.getDeviceId(ForgetPwdActivity.this);
			String newPwd=etPwdNew.getText().toString().trim();
			try {
				// If hashing throws, the trimmed password is sent as typed.
				newPwd=SecurityUtil.EncoderByMd5(newPwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new UserWS().ForgetPwd(deviceid, ucode, newPwd, code);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				ActivityUtil.CloseActivity(ForgetPwdActivity.this, LoginActivity.class);
			}else{
				showLongToast(JsonUtil.GetString(result,"msg"));
			}
		}
		
	}
	class getCodeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnGetCode.setEnabled(false);
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			String deviceid=SystemUtil.getDeviceId(ForgetPwdActivity.this);
			return new CommonWS().AuthCode(deviceid,arg0[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				DialogHelper.showTost(ForgetPwdActivity.this, "验证码已发送，请注意查收");
				// daoshu only posts its first tick a second later, so setting currenti to 60 right
				// after still takes effect before that tick runs.
				daoshu();
				currenti=60;
			}else{
				// On failure the button is re-enabled at once, with no countdown.
				btnGetCode.setEnabled(true);
				DialogHelper.showTost(ForgetPwdActivity.this, JsonUtil.GetString(result,"msg"));
			}
		}
		
	}
}
