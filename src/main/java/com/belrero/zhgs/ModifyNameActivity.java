/*
 * Lets the user change their display name, accepting it only when its weighted length is between 4
 * and 16. ModifyMyInfoTask sends the name, with empty phone and mail, to UserWS.ModifyInfo. On
 * success the application user's name is updated, the returned fields are saved to shared
 * preferences and the screen closes.
 */
package com.belrero.zhgs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class ModifyNameActivity extends BaseActivity {

	private EditText etName;
	private Button btnSubmit;
	private SharedPreferences sp;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The limits are in getWordCount units, so two Chinese characters (4) is the shortest
			// all-Chinese name allowed and eight (16) the longest.
			if (getWordCount(etName.getText().toString().trim()) < 4
					|| getWordCount(etName.getText().toString().trim()) > 16) {
				etName.setError("名称的长度不正确");
			} else {
				new ModifyMyInfoTask().execute("");
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_modifyname);
		init();
	}

	private void init() {
		setTitle("修改名称");
		etName = (EditText) findViewById(R.id.etName);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(clickListener);
		sp = this.getSharedPreferences(
				AppConfig.Default_SharedPreferencesName, Context.MODE_PRIVATE);
	}

	/**
	 * 获取字符串字节长度(1英文，2汉字)
	 */
	public static int getWordCount(String chars) {
		int count = 0;
		for (int i = 0; i < chars.length(); i++) {
			// Code points 0 to 255 count 1 and all others count 2, so "张三ab" counts 2+2+1+1 = 6. A
			// character outside the basic plane is read at both of its surrogate indexes and
			// counts 4.
			int tmp = Character.codePointAt(chars, i);
			if (tmp >= 0 && tmp <= 255) {
				count++;
			} else {
				count = count + 2;
			}
		}
		return count;
	}

	/**
	 * 修改用户名称
	 * 
	 */
	class ModifyMyInfoTask extends AsyncTask<String, String, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String uid = ZHGSApplication.getInstance_2().user.getUserid();
			// Sent untrimmed, although the length check used the trimmed text.
			String name = etName.getText().toString();
			String phone = "";
			String mail = "";
			return new UserWS().ModifyInfo(uid, name, phone, mail, "");
		}

		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(json)) {
				UserMDL down = (UserMDL) JsonTransfer.fromJson(json,
						new TypeToken<UserMDL>() {
						}.getType());
				// Only the name is copied into the application user, while all four preference
				// fields come from the response.
				ZHGSApplication.getInstance_2().user.setUsername(down.getUsername());
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("userid", down.getUserid());
				editor.putString("phone", down.getPhone());
				editor.putString("name", down.getUsername());
				editor.putString("emal", down.getMail());
				editor.commit();
				DialogHelper.showTost(ModifyNameActivity.this, "修改成功");
				finish();
			} else {
				DialogHelper.showTost(ModifyNameActivity.this,
						JsonUtil.GetString(json, "msg"));
			}
		}
	}

}
