/*
 * Reuses the registration popup layout as a change-password form, with the name field relabelled
 * and masked to hold the old password. A click on the submit button runs register(), which
 * validates the three fields, hashes both passwords and starts RegisterTask. RegisterTask sends
 * them with the current user's id. On success it stores the new hash in shared preferences and
 * closes the popup; on failure it shows the server's message.
 */
package com.belrero.zhgs.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class ChangePasswordPopuWindow extends PopupWindow {
	private Context mContext;
	private Button btnRegister;
	private ImageView ivXX;
	private EditText etName;
	private EditText etPwd;
	private TextView tvName;
	private EditText etConfirm;

	public ChangePasswordPopuWindow(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's own MATCH_PARENT size and translucent background
		// below decide its extent.
		View view = inflater.inflate(R.layout.popu_register, null);
		btnRegister = (Button) view.findViewById(R.id.btnRegister);
		ivXX = (ImageView) view.findViewById(R.id.ivXX);
		etName = (EditText) view.findViewById(R.id.etName);
		etPwd = (EditText) view.findViewById(R.id.etPwd);
		tvName = (TextView) view.findViewById(R.id.tvName);
		etConfirm = (EditText) view.findViewById(R.id.etConfirm);
		tvName.setText("修改密码");
		etName.setHint("请输入原密码");
		// The layout's first field is for a user name, so it is switched to a masked password
		// input here.
		etName.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPwd.setHint("请输入新密码");
		etConfirm.setHint("请再次输入新密码");
		btnRegister.setOnClickListener(clickListener);
		ivXX.setOnClickListener(clickListener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setClippingEnabled(true);
		setAnimationStyle(R.style.base_AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

	/**
	 * Checks run in order and stop at the first failure. For example, "1234567" passes the empty
	 * check but fails the length check, because at most six characters are allowed.
	 */
	private void register() {
		if (etName.getText().toString().equals("")) {
			DialogHelper.showTost(mContext, "请输入原密码");
		} else if (etPwd.getText().toString().length() == 0) {
			DialogHelper.showTost(mContext, "请输入密码");
		} else if (etPwd.getText().toString().length() > 6) {
			DialogHelper.showTost(mContext, "密码最多六位数");
		} else if (!etPwd.getText().toString()
				.equals(etConfirm.getText().toString())) {
			DialogHelper.showTost(mContext, "两次密码输入不一致");
		} else {
			String oldPwd =etName.getText().toString();
			String pwd =etPwd.getText().toString();
			try {
				oldPwd=SecurityUtil.EncoderByMd5(oldPwd);
				pwd=SecurityUtil.EncoderByMd5(pwd);
			} catch (Exception e) {
				// If hashing throws, the new password falls back to the text as typed.
				pwd=etPwd.getText().toString();
				e.printStackTrace();
			}
			new RegisterTask()
					.execute(oldPwd,pwd);
			// execute() runs onPreExecute synchronously and onPostExecute later on the main
			// thread, so the button is always disabled before it is re-enabled, which blocks a
			// second submission while one is pending.
			btnRegister.setEnabled(false);
		}
	}

	class RegisterTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Holds the new password hash so onPostExecute can save it after a successful reply.
		 */
		String pwd;

		@Override
		protected JSONObject doInBackground(String... params) {
			// params: the old and the new password, both hashed as the login sends them.
			pwd = params[1];
			return new UserWS().ModifyPWD(
					ZHGSApplication.getInstance_2().user.getUserid(), params[0],
					params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			btnRegister.setEnabled(true);
			// A failed or empty reply takes the else branch and shows the reply's "msg" field.
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(mContext, "修改成功");
				// kept for the login at the next start, as the password screen does
				SharedPreferences.Editor editor = mContext.getSharedPreferences(
						AppConfig.Default_SharedPreferencesName, Context.MODE_PRIVATE).edit();
				editor.putString("pwd", pwd);
				editor.commit();
				dismiss();
			} else {
				DialogHelper.showTost(mContext,
						JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在修改...", mContext);
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivXX) {
				dismiss();
			}else if(v.getId() == R.id.btnRegister){
				register();
			}

		}
	};
}
