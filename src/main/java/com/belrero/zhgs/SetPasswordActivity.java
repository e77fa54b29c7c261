/*
 * Lets the signed-in user set a new password. The submit click requires a non-empty entry of at
 * least 6 characters that matches the repeat field. An AsyncTask then MD5-hashes it and sends it
 * with the user id and an account code to the user web service. On success the user is marked as
 * having a password, the hashed value is saved under "pwd" in shared preferences, and the screen
 * closes.
 */
package com.belrero.zhgs;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.gst.model.UserMDL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

	EditText etNewPwd, etNewPwdAg;
	Button btnSubmit;
	UserMDL user;
	String password, ucode;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_setpassword);
		setTitle("设置密码");
		init();
	}

	private void init() {
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etNewPwdAg = (EditText) findViewById(R.id.etNewPwdAg);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(clickListener);
		sp = getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0);
		// The account code is the phone number, or the mail address when the phone is empty.
		user = ZHGSApplication.getInstance_2().user;
		if (!TextUtils.isEmpty(user.getPhone())) {
			ucode = user.getPhone();
		} else {
			ucode = user.getMail();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both entries are trimmed before the checks; for example " abc123 " becomes "abc123",
			// length 6, which passes the length check.
			password = etNewPwd.getText().toString().trim();
			String pwdOK = etNewPwdAg.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				showShortToast("请输入密码");
			} else if (password.length() < 6) {
				showShortToast("密码长度不能少于6位");
			} else if (!password.equals(pwdOK)) {
				showShortToast("密码输入不一致");
			} else {
				new setPWDTask().execute("");
			}
		}
	};

	class setPWDTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg0) {
			try {
				// Replaces the shared password field with its hash, so the value later saved under
				// "pwd" is the hash; if hashing throws, the field keeps the entered text.
				password = SecurityUtil.EncoderByMd5(password);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return new UserWS().setPwd(user.getUserid(), password, ucode);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在修改...",
					SetPasswordActivity.this);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// On failure the server's "msg" text is shown and the screen stays open for another
			// try.
			if (JsonUtil.GetJsonStatu(result)) {
				ZHGSApplication.getInstance_2().user.setIfsetpw("1");
				DialogHelper
						.showTost(SetPasswordActivity.this, "修改成功");
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("pwd", password);
				editor.commit();
				finish();
			} else {
				DialogHelper.showTost(SetPasswordActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
		}

	}
}
