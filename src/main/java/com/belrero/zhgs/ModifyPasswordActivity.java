/*
 * Lets the user change their password after three checks: the old password is filled in, the new
 * one is 6 to 30 characters long, and the repeat matches it. ModifyPWDTask encodes both values
 * with SecurityUtil.EncoderByMd5 and sends them to UserWS.ModifyPWD with the user id. On success
 * the new encoded value is stored under "pwd" and the screen closes.
 */
package com.belrero.zhgs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

	private EditText etOldPwd, etNewPwd, etNewPwdAg;
	private Button btnSubmit;
	private SharedPreferences sp;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute, which AsyncTask
	 * runs after the background step has finished.
	 */
	private String pwd;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The checks stop at the first failure, so only that field shows an error. All of them
			// compare trimmed text.
			if (etOldPwd.getText().toString().trim().length() == 0) {
				etOldPwd.setError("请输入原密码");
				return;
			} else if (etNewPwd.getText().toString().trim().length() < 6
					|| etNewPwd.getText().toString().trim().length() > 30) {
				etNewPwd.setError("新密码长度不正确");
				return;
			} else if (!etNewPwdAg.getText().toString().trim()
					.equals(etNewPwd.getText().toString().trim())) {
				etNewPwdAg.setError("两次密码输入不一致");
				return;
			}

			new ModifyPWDTask().execute("");
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_modifypassword);
		init();
	}

	private void init() {
		setTitle("更改密码");
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etNewPwdAg = (EditText) findViewById(R.id.etNewPwdAg);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(clickListener);
		sp = this.getSharedPreferences(
				AppConfig.Default_SharedPreferencesName, Context.MODE_PRIVATE);
	}

	/**
	 * 修改用户密码
	 * 
	 */
	class ModifyPWDTask extends AsyncTask<String, String, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String uid = ZHGSApplication.getInstance_2().user.getUserid();
			// Trimmed here as in the checks, so leading or trailing spaces are not part of what is
			// encoded.
			String oldpwd = etOldPwd.getText().toString().trim();
			String newpwd = etNewPwd.getText().toString().trim();
			try {
				oldpwd = SecurityUtil.EncoderByMd5(oldpwd);
				newpwd = SecurityUtil.EncoderByMd5(newpwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			pwd = newpwd;
			return new UserWS().ModifyPWD(uid, oldpwd, newpwd);
		}

		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(json)) {
				DialogHelper.showTost(ModifyPasswordActivity.this, "修改成功");
				SharedPreferences.Editor editor = sp.edit();
				// The saved value is the same newpwd that was sent to the server, after encoding.
				editor.putString("pwd", pwd);
				editor.commit();
				finish();
			} else {
				DialogHelper.showTost(ModifyPasswordActivity.this,
						JsonUtil.GetString(json, "msg"));
			}
		}
	}

}
