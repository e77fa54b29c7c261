/*
 * Lets the signed-in user change their phone number in two steps. Step one: "get code" checks the
 * number's format, then checkPhoneTask asks UserWS.isRegister about it. If that reports success,
 * getCodeTask requests a code from CommonWS with the device id and starts a countdown on the
 * shared handler, using currenti. Step two: submit checks the number and code, then
 * ModifyMyInfoTask sends them with the device id and user id. On success it replaces the
 * application's user, saves the user to shared preferences and closes the screen.
 */
package com.belrero.zhgs;

import android.app.Activity;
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

public class ModifyPhoneActivity extends BaseActivity {
	private EditText etPhone;
	private EditText etCode;
	private Button btnSubmit;
	private Button btnGetCode;
	private SharedPreferences sp;
	
	/**
	 * Seconds left before another code can be requested. It is set back to 60 when the countdown
	 * reaches zero and again after each successful send.
	 */
	private int currenti = 60;
	/**
	 * Every countdown tick is posted on this one handler, so onDestroy can cancel the whole chain
	 * at once.
	 */
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_modifyphone);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// A null token matches every pending runnable, so no countdown tick touches the buttons
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void init(){
		setTitle("更改手机");
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(clickListener);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnGetCode.setOnClickListener(clickListener);
 		
		// These preferences receive the updated user fields when ModifyMyInfoTask succeeds.
		sp = this.getSharedPreferences(AppConfig.Default_SharedPreferencesName,Activity.MODE_PRIVATE);
	}
	
	/**
	 * One listener serves both buttons. The countdown swaps in a do-nothing listener for
	 * btnGetCode and puts this one back when it reaches zero.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btnGetCode){
				getCode();
			}else if (v.getId() == R.id.btnSubmit) {
				// The phone format is checked before the code, so a bad number is reported even if
				// the code is empty. The argument passed to execute is ignored, because the task
				// reads both fields itself.
				if(!StringUtils.isMobile(etPhone.getText().toString().trim())){
					DialogHelper.showTost(ModifyPhoneActivity.this, "请输入正确的手机号码");
				}else if (etCode.getText().toString().trim().equalsIgnoreCase("")) {
					etCode.setError("请填写验证码");
				}else {
					new ModifyMyInfoTask().execute("");
				}
			}
		}
	};
	
	private void getCode(){
		if(!StringUtils.isMobile(etPhone.getText().toString().trim())){
			DialogHelper.showTost(ModifyPhoneActivity.this, "请输入正确的手机号码");
		}else {
			new checkPhoneTask().execute(etPhone.getText().toString().trim());
		}
	}
	
	class checkPhoneTask extends AsyncTask<String, String, JSONObject>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This progress dialog is closed in onPostExecute before the follow-up getCodeTask
			// starts.
			DialogHelper.showProgressDialog(ModifyPhoneActivity.this, "");
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// On success the phone is read from the field again, not taken from the task's
			// parameter. On failure the server's "msg" text is shown.
			if(JsonUtil.GetJsonStatu(result)){
				new getCodeTask().execute(etPhone.getText().toString().trim());
			}else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			String ucode = params[0];
			return new UserWS().isRegister(ucode);
		}
	}
	
	// Counts down once per second until the code can be requested again
	private void daoshu(){
        // Each call posts one tick for 1000 ms later, and each tick lowers currenti. From 60, the
        // first tick shows "(59)". After the 60th tick currenti is 0: the green background, label
        // and real listener come back and currenti returns to 60. Every earlier tick installs an
        // empty listener, so taps do nothing in the meantime.
        handler.postDelayed(new Runnable(){
            public void run() {
                currenti--;
                if(currenti == 0){
                	btnGetCode.setBackgroundResource(R.drawable.btn_green_selector);
                	currenti=60;
                	btnGetCode.setText("获取验证码");
                	btnGetCode.setOnClickListener(clickListener);
                }else {
                	btnGetCode.setBackgroundResource(R.drawable.bg_homeitem);
                	btnGetCode.setText("重新获取(" + currenti + ")");
                	// Only this branch schedules the next tick. The chain ends when currenti hits
                	// zero or when onDestroy clears the handler.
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
	
	class getCodeTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			String deviceid = SystemUtil.getDeviceId(ModifyPhoneActivity.this);
			return new CommonWS().AuthCode(deviceid, params[0]);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// The button is enabled again whatever the result. After a successful send, repeat
			// requests are blocked by removing the click listener instead.
			btnGetCode.setEnabled(true);
			if(JsonUtil.GetJsonStatu(result)){
				DialogHelper.showTost(ModifyPhoneActivity.this, "验证码已发送，请注意查收");
				btnGetCode.setOnClickListener(null);
				daoshu();
				// The first tick runs 1000 ms later, so this reset happens before it and the
				// display starts at 59.
				currenti = 60;
			}else{
				DialogHelper.showTost(ModifyPhoneActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnGetCode.setEnabled(false);
			
		}
	}
	
	class ModifyMyInfoTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			// The user id comes from the application's current user. Phone and code are read from
			// the fields when the task runs.
			String userid = ZHGSApplication.getInstance_2().user.getUserid();
			String phone = etPhone.getText().toString().trim();
			String code = etCode.getText().toString().trim();
			String deviceid = SystemUtil.getDeviceId(ModifyPhoneActivity.this);
			return new UserWS().ModifyPhone(deviceid,phone,code,userid);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				// The whole response is mapped to a UserMDL, which replaces the application's
				// user. Four of its fields are copied into preferences under the keys userid,
				// phone, name and emal.
				UserMDL user = (UserMDL) JsonTransfer.fromJson(result, new TypeToken<UserMDL>() {}.getType());
				ZHGSApplication.getInstance_2().user = user;
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("userid", user.getUserid());
				editor.putString("phone", user.getPhone());
				editor.putString("name", user.getUsername());
				editor.putString("emal", user.getMail());
				editor.commit();
				DialogHelper.showTost(ModifyPhoneActivity.this,"修改成功");
				// The screen closes only on success. On failure it stays open with the server's
				// message so the user can retry.
				ModifyPhoneActivity.this.finish();
			}else {
				DialogHelper.showTost(ModifyPhoneActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

}
