/*
 * Binds the views once in onCreate, then showUser redraws them on each resume. It reads the
 * in-memory user held by ZHGSApplication and the login prefs (qqOpenid, logintype). One click
 * listener dispatches by view id. The avatar row goes through the picker to onActivityResult,
 * which decodes, base64-encodes and uploads the image in modifyPicTask. The bind row asks for
 * confirmation and then runs cancelBindTask. On success, both tasks update the user or the prefs
 * and call showUser again, so the screen shows the server's reply.
 */
package com.belrero.zhgs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.UserWS;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The signed-in user's profile: avatar (tap to choose a new picture), name, phone, mail and
 * password, each opening its change screen, and the QQ or WeChat account the login is bound to,
 * which a tap unbinds.
 */
public class MyInfoActivity extends BaseActivity {
	/**
	 * Ties the picker's result in onActivityResult back to the avatar tap.
	 */
	private static final int REQUEST_ICON = 1;

	ImageView ivIcon;
	TextView tvName, tvPhone, tvMail, tvPwd, tvBind;
	/**
	 * The login prefs: qqOpenid and logintype are read here and removed on unbind, and "icon" is
	 * written after an upload.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.scr_activity_myinfo);
		setTitle("个人资料");
		sp = getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvMail = (TextView) findViewById(R.id.tvMail);
		tvPwd = (TextView) findViewById(R.id.tvPwd);
		tvBind = (TextView) findViewById(R.id.tvBind);
		findViewById(R.id.rlIcon).setOnClickListener(clickListener);
		findViewById(R.id.rlName).setOnClickListener(clickListener);
		findViewById(R.id.rlPhone).setOnClickListener(clickListener);
		findViewById(R.id.rlMail).setOnClickListener(clickListener);
		findViewById(R.id.rlPwd).setOnClickListener(clickListener);
		findViewById(R.id.rlBind).setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown again on every return, so a change made on another screen appears here.
		showUser();
	}

	private void showUser() {
		// Requires a signed-in user object in the application; every field below comes from it.
		UserMDL user = ZHGSApplication.getInstance_2().user;
		tvName.setText(user.getUsername());
		tvPhone.setText(TextUtils.isEmpty(user.getPhone()) ? "未绑定" : user.getPhone());
		tvMail.setText(TextUtils.isEmpty(user.getMail()) ? "未绑定" : user.getMail());
		// The flag ifsetpw equal to "1" means a password exists. The same test chooses which
		// password screen a tap opens.
		tvPwd.setText(isPasswordSet(user) ? "修改" : "未设置");
		tvBind.setText(getBindName());
		// The size of space_size_50 in pixels. Half of it goes to the loader as its last argument,
		// together with the default user drawable.
		int px = getResources().getDimensionPixelSize(R.dimen.space_size_50);
		if (TextUtils.isEmpty(user.getIcon()))
			ivIcon.setImageResource(R.drawable.ic_event_user);
		else
			ZHGSApplication.loader.DisplayImage(user.getIcon(), ivIcon, R.drawable.ic_event_user, px / 2);
	}

	private boolean isPasswordSet(UserMDL user) {
		return "1".equals(user.getIfsetpw());
	}

	/**
	 * The account the stored login is bound to: logintype "1" QQ, "2" WeChat.
	 */
	private String getBindName() {
		// A missing or empty openid means no binding, whatever logintype says. When an openid
		// exists, any logintype other than "1", including an empty one, shows WeChat.
		if (TextUtils.isEmpty(sp.getString("qqOpenid", "")))
			return "未绑定";
		return "1".equals(sp.getString("logintype", "")) ? "QQ" : "微信";
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rlIcon) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ICON);
			} else if (v.getId() == R.id.rlName) {
				openActivity(ModifyNameActivity.class);
			} else if (v.getId() == R.id.rlPhone) {
				openActivity(ModifyPhoneActivity.class);
			} else if (v.getId() == R.id.rlMail) {
				openActivity(ModifyMailActivity.class);
			} else if (v.getId() == R.id.rlPwd) {
				// The flag is read again at tap time, so after SetPasswordActivity has run, the
				// next tap opens the change screen.
				if (isPasswordSet(ZHGSApplication.getInstance_2().user))
					openActivity(ModifyPasswordActivity.class);
				else
					openActivity(SetPasswordActivity.class);
			} else if (v.getId() == R.id.rlBind) {
				// When no openid is stored, a tap on this row does nothing.
				if (!TextUtils.isEmpty(sp.getString("qqOpenid", ""))) {
					DialogHelper.showComfrimDialog(MyInfoActivity.this, "温馨提示", "是否解除与" + getBindName() + "账号的绑定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The userid goes in as params[0] and the stored logintype as
									// params[1]; the logintype tells the server which account to
									// unbind.
									new cancelBindTask().execute(ZHGSApplication.getInstance_2().user.getUserid(),
											sp.getString("logintype", ""));
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that returns no URI, leaves the avatar as it is.
		if (requestCode == REQUEST_ICON && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An avatar needs little detail: a quarter of each side's length is sent.
				options.inSampleSize = 4;
				// With inSampleSize 4, a 2000x1600 photo decodes to 500x400, which is one
				// sixteenth of the pixels.
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				// decodeStream gives null for data it cannot decode. Nothing is uploaded then, and
				// no toast is shown.
				if (bitmap != null) {
					// NO_WRAP keeps the base64 text on one line, with no line breaks inside the
					// request value.
					String file = Base64.encodeToString(ImageUtil.Bitmap2Bytes(bitmap), Base64.NO_WRAP);
					new modifyPicTask().execute(file, ZHGSApplication.getInstance_2().user.getUserid());
				}
			} catch (Exception e) {
				showShortToast("无法读取图片");
			}
		}
	}

	private class modifyPicTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closed again in onPostExecute on both success and failure.
			showIOSProgressDialog("正在上传头像...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS().ModifyPic(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				// Only the icon of the parsed reply is used; its other fields are not copied into
				// the user.
				UserMDL u = (UserMDL) JsonTransfer.fromJson(result, new TypeToken<UserMDL>() {
				}.getType());
				ZHGSApplication.getInstance_2().user.setIcon(u.getIcon());
				SharedPreferences.Editor editor = sp.edit();
				// Also stored in prefs, so the saved login data matches the new avatar.
				editor.putString("icon", u.getIcon());
				editor.commit();
				showShortToast("头像已更新");
				showUser();
			} else {
				// A null result means no reply came; otherwise the server's "msg" is shown.
				showShortToast(result == null ? "网络出错了" : JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * Runs with no progress dialog, unlike the upload.
	 */
	private class cancelBindTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS().cancelBind(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				// The stored login no longer goes through the unbound account.
				SharedPreferences.Editor editor = sp.edit();
				// With the openid gone, getBindName returns 未绑定 and further taps on the row do
				// nothing.
				editor.remove("qqOpenid");
				editor.remove("logintype");
				editor.commit();
				showShortToast("已解除绑定");
				showUser();
			} else {
				showShortToast(result == null ? "网络出错了" : JsonUtil.GetString(result, "msg"));
			}
		}
	}
}
