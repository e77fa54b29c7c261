/*
 * Registers a new account: the user enters an email or mobile number, requests a verification
 * code, then submits a password together with that code. Leaving the name field runs
 * IsRegisterTask, which can flag the name with an error. The code button runs getCode, which
 * chains checkAccountTask into getCodeTask; a successful send starts the daoshu countdown driven
 * by handler. register validates the form and starts RegisterTask. On success, RegisterTask stores
 * the returned user in ZHGSApplication and in the preferences opened in init, then closes the
 * screen.
 */
package com.belrero.zhgs;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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
import com.belrero.util.SecurityUtil;
import com.belrero.util.StringUtils;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.CommonWS;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

/**
 * 注册
 * @ClassName: RegisterActivity 
 *
 */
public class RegisterActivity extends BaseActivity{
	
	private Button btnRegister,btnGetCode;
	private EditText etName,etPwd,etCode,etConfirm;
	/**
	 * Preferences file AppConfig.Default_SharedPreferencesName, opened in init with mode 0
	 * (private); RegisterTask writes the new user's fields here.
	 */
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.popu_register);
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending countdown runnable so it cannot touch btnGetCode after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void init(){
		this.setTitle("注册");
		btnRegister=findViewById(R.id.btnRegister);
		btnGetCode=findViewById(R.id.btnGetCode);
		etName=findViewById(R.id.etName);
		etPwd=findViewById(R.id.etPwd);
		etCode=findViewById(R.id.etCode);
		etConfirm=findViewById(R.id.etConfirm);
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when focus leaves the field, so the server is not queried on
				// each keystroke.
				if(!hasFocus){
					
					new IsRegisterTask().execute(etName
							.getText().toString().trim());
				}
			}
		});
		btnRegister.setOnClickListener(clickListener);
		btnGetCode.setOnClickListener(clickListener);
		
		sp = getSharedPreferences(
				AppConfig.Default_SharedPreferencesName, 0);
		
	}
	private void register(){
		// Checks run in order and stop at the first failure, showing one message; the name must
		// pass either the email check or the mobile check.
		if(!StringUtils.isEmail(etName.getText().toString()) && !StringUtils.isMobile(etName.getText().toString())){
			showShortToast("请输入正确的邮箱或手机号码");
		}
		else if (etPwd.getText().toString().length() == 0) {
			DialogHelper.showTost(this, "请输入密码");
		} else if (etPwd.getText().toString().length() <= 5) {
			DialogHelper.showTost(this, "密码最少六位数");
		} else if (!etPwd.getText().toString()
				.equals(etConfirm.getText().toString())) {
			DialogHelper.showTost(this, "两次密码输入不一致");
		}  else if (etCode.getText().toString().equals("")) {
			DialogHelper.showTost(this, "请输入验证码");
		} 
		
		else {
			String pwd=etPwd.getText().toString();
			try {
				// The password is passed through SecurityUtil.EncoderByMd5 before sending; the
				// confirm field was compared above only in its raw form.
				pwd=SecurityUtil.EncoderByMd5(pwd);
			} catch (Exception e) {
				pwd=etPwd.getText().toString();
				e.printStackTrace();
			}
			new RegisterTask()
					.execute(etName
							.getText().toString(), pwd,
							etCode.getText().toString());
			// Disabled to prevent duplicate submissions while RegisterTask runs; its onPostExecute
			// enables it again on both success and failure.
			btnRegister.setEnabled(false);
		}
		
	}
	private void getCode(){
		if(!StringUtils.isEmail(etName.getText().toString()) && !StringUtils.isMobile(etName.getText().toString())){
			showShortToast("请输入正确的邮箱或手机号码");
		}
		else{
			// Only starts the account check; the code itself is requested by checkAccountTask once
			// the server reports success.
			new checkAccountTask().execute(etName.getText().toString().trim());
		}
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.ivXX){
				// 关闭按钮不做处理
			}else if(v.getId()==R.id.btnRegister){
				register();
			}else if(v.getId()==R.id.btnGetCode){
				getCode();
			}
			
		}
	};
	
	 /**
	  * Seconds left in the resend countdown; daoshu counts it down and sets it back to 60 when it
	  * reaches zero.
	  */
	 private int currenti = 60;  
	 private final Handler handler = new Handler();
	 
	 // 验证码倒计时，每秒刷新一次按钮
	 private void daoshu() {     
		 
	        // Each run posts the next one a second later by calling daoshu again. Starting from
	        // 60, the button shows 59, 58 and so on, until the run that reaches 0 restores the
	        // label, the background and clickListener.
	        handler.postDelayed(new Runnable() {     
	            public void run() {     
	                currenti --;     
	                if (currenti == 0) {     
	                	btnGetCode.setBackgroundResource(R.drawable.btn_green_selector);
	                    currenti = 60;     
	                    btnGetCode.setText(" 获取验证码 ");     
	                    btnGetCode.setOnClickListener(clickListener);
	                } else {
	                	btnGetCode.setBackgroundResource(R.drawable.bg_homeitem);
	                    btnGetCode.setText(" 重新获取("+ currenti+") ");        
	                    daoshu();
	                    // While counting, taps on the button are swallowed by an empty listener,
	                    // so no new code can be requested until the count ends.
	                    btnGetCode.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
							}
						});
	                }     
	            }  
	        },1000);     
	    }  
	
	class IsRegisterTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// A false status makes onPostExecute show the server's "msg" as the field error; a
			// true status leaves the field untouched.
			return new UserWS().isRegister(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(JsonUtil.GetJsonStatu(result)){
				
			}else{
				etName.setError(JsonUtil.GetString(result, "msg"));
			}
		}

	}
	
	class RegisterTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在注册...", RegisterActivity.this);

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The device id, model and OS release are sent along with the name, the encoded
			// password and the code, in the order Register takes them.
			String deviceid = SystemUtil.getDeviceId(RegisterActivity.this);
			String devicename = Build.MODEL;// 手机型号
			String version = Build.VERSION.RELEASE;// 系统版本
			return new UserWS().Register(deviceid, params[0], params[1],
					devicename, version, params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			btnRegister.setEnabled(true);
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(RegisterActivity.this, "注册成功！智慧高速欢迎您的到来！");
			
				// The whole success response is converted to UserMDL; that object is shared
				// through the application instance and copied field by field into preferences.
				UserMDL user = (UserMDL) JsonTransfer.fromJson(result,
						new TypeToken<UserMDL>() {
						}.getType());
				ZHGSApplication.getInstance_2().user = user;

				SharedPreferences.Editor edit = sp.edit();
				edit.putString("userid", user.getUserid());
				edit.putString("phone", user.getPhone());
				edit.putString("name", user.getUsername());
				edit.putString("emal", user.getMail());
				// commit writes synchronously, so the stored user is in place before finish closes
				// the screen.
				edit.commit();
				
				finish();
			} else {
				DialogHelper.showTost(RegisterActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}

		
	}
	
	/**
	 * @Title: checkAccountTask
	 * @Description: 检测账号是否存在
	 *
	 */
	class checkAccountTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(RegisterActivity.this, "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				// Reached only when the isRegister status is true; it then requests the code for
				// the trimmed name.
				new getCodeTask().execute(etName
						.getText().toString().trim());
			}else{
				showShortToast(JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			 String ucode = params[0];
			return new UserWS().isRegister(ucode);
		 
		}

	}
	/**
	 * @Title: getCodeTask
	 * @Description: 获取验证码
	 *
	 */
	class getCodeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled while the request runs, and enabled again in onPostExecute whatever the
			// result.
			btnGetCode.setEnabled(false);
			DialogHelper.showIOSProgressDialog("正在获取验证码...",
					RegisterActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String deviceid = SystemUtil.getDeviceId(RegisterActivity.this);
			return new CommonWS().AuthCode(deviceid, params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			btnGetCode.setEnabled(true);
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(RegisterActivity.this, "验证码已发送，请注意查收");
				// Clearing the listener blocks taps before the first countdown tick installs the
				// no-op listener.
				btnGetCode.setOnClickListener(null);
				daoshu();
				// Runs before the delayed first tick, so the countdown starts from 60 and the
				// first label shows 59.
				currenti=60;
			} else {
				DialogHelper.showTost(RegisterActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}

	}

}
