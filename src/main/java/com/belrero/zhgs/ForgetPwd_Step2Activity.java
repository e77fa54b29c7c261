/*
 * Sets a new password for an account whose verification code was obtained earlier; both arrive in
 * the starting intent as code and ucode. Here etName holds the new password and etCode its
 * confirmation. submit checks the password rule and that the two entries match. A background task
 * then sends the device id, account, MD5 of the password and the code. It returns to LoginActivity
 * on success or shows the server's msg.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;
import com.belrero.util.LoginUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class ForgetPwd_Step2Activity extends BaseActivity {
	private EditText etName,etCode;
	private Button btnRegister;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_forgetpwd_step2);
		init();
	}
	private void init()
	{
		setTitle("忘记密码");
		// getStringExtra returns null for a missing extra, which replaces the empty default of
		// code.
		code=getIntent().getStringExtra("code");
		ucode=getIntent().getStringExtra("ucode");
		etName=(EditText) findViewById(R.id.etName);
		etCode=(EditText) findViewById(R.id.etCode);
		btnRegister=(Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(clickListener);
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View arg0) {
			if(arg0.getId()==R.id.btnRegister)
			{
				submit();
			}
		}
	};
	private void submit()
	{
		if(!LoginUtil.isPasswordStandard(etName.getText().toString().trim()))
			showLongToast("请输入新密码(至少6位)");
		else if(!etName.getText().toString().trim().equals(etCode.getText().toString().trim()))
			showLongToast("前后两次输入密码不一致");
		else{
			// The empty argument is unused; the task reads the fields, ucode and code directly.
			new forgetpwdTask().execute("");	
		}
	}
	private String ucode;
	private String code="";
	class forgetpwdTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			String deviceid=SystemUtil.getDeviceId(ForgetPwd_Step2Activity.this);
			String newPwd=etName.getText().toString().trim();
			try {
				// A hashing exception leaves the plain trimmed text in newPwd.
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
				ActivityUtil.CloseActivity(ForgetPwd_Step2Activity.this, LoginActivity.class);
			}else{
				showLongToast(JsonUtil.GetString(result,"msg"));
			}
		}
		
	}

}
