/*
 * Incident report screen: the user picks a kind from a radio group, types a place and a text, and
 * may attach a photo from the gallery, while location updates fill in the coordinates. Commit
 * checks sign-in, text and place in that order, then runs reportTask. That task calls
 * UserWS.report off the main thread behind a progress dialog and finishes the screen on success.
 * The photo is decoded at a reduced size and kept in file as Base64. GlobalData.isBaoLiaoActivity
 * marks the screen as in front between onResume and onPause.
 */
package com.belrero.zhgs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.UserWS;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 爆料: the signed-in user reports an incident on the road, with its kind, the place, a text and
 * an optional photo, at the user's current position.
 */
public class BaoLiaoActivity extends BaseActivity {
	private static final int REQUEST_PHOTO = 1;

	RadioGroup rgType;
	EditText etPlace, etContent;
	ImageView ivPhoto;
	Button btnCommit;
	/**
	 * The chosen photo, Base64-encoded, or "" when there is none.
	 */
	private String file = "";
	/**
	 * Kept as strings for the request. They stay "" until the first location fix arrives, and
	 * those values are sent as they are.
	 */
	private String latitude = "", longitude = "";
	/**
	 * Non-null while a submission runs, which blocks a second one; onPostExecute clears it.
	 */
	private reportTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.scr_activity_baoliao);
		setTitle("我要报料");
		rgType = (RadioGroup) findViewById(R.id.rgType);
		etPlace = (EditText) findViewById(R.id.etPlace);
		etContent = (EditText) findViewById(R.id.etContent);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		ivPhoto.setOnClickListener(clickListener);
		btnCommit.setOnClickListener(clickListener);
		startLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.isBaoLiaoActivity = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalData.isBaoLiaoActivity = false;
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// Each fix overwrites the last, so a report carries the latest position.
		latitude = location.getLatitude() + "";
		longitude = location.getLongitude() + "";
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivPhoto) {
				// Opens a picker for any image, and the result comes back in onActivityResult
				// under REQUEST_PHOTO.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PHOTO);
			} else if (v.getId() == R.id.btnCommit) {
				UserMDL user = ZHGSApplication.getInstance_2().user;
				String content = etContent.getText().toString().trim();
				String place = etPlace.getText().toString().trim();
				if (user == null) {
					// A user who is not signed in is sent to log in, and nothing is submitted.
					openActivity(LoginActivity.class);
				} else if ("".equals(content)) {
					DialogHelper.showTost(BaoLiaoActivity.this, "请输入报料内容");
				} else if ("".equals(place)) {
					DialogHelper.showTost(BaoLiaoActivity.this, "请输入发生地点");
				} else if (task == null) {
					// The checked radio button's text is sent as the report's kind.
					RadioButton type = (RadioButton) findViewById(rgType.getCheckedRadioButtonId());
					task = new reportTask();
					// The argument order must match UserWS.report's parameters: kind, user id,
					// latitude, longitude, place, photo, text.
					task.execute(type.getText().toString(), user.getUserid(), latitude, longitude, place, file, content);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Photos are cut to an eighth of each side's length before they are sent.
				options.inSampleSize = 8;
				// A 4000x3000 photo decodes to about 500x375.
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				if (bitmap != null) {
					ivPhoto.setImageBitmap(bitmap);
					// NO_WRAP keeps the Base64 on one line. A new pick replaces the previous
					// photo.
					file = Base64.encodeToString(ImageUtil.Bitmap2Bytes(bitmap), Base64.NO_WRAP);
				}
			} catch (Exception e) {
				DialogHelper.showTost(this, "无法读取照片");
			}
		}
	}

	private class reportTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showIOSProgressDialog("正在提交...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS().report(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			// Cleared before the result is shown, so a failed submission can be sent again.
			task = null;
			// When JsonUtil.GetJsonStatu returns true the screen closes. A null result gets a
			// generic error, and any other result shows the server's msg.
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(BaoLiaoActivity.this, "报料成功");
				finish();
			} else if (result == null) {
				DialogHelper.showTost(BaoLiaoActivity.this, "提交出错");
			} else {
				DialogHelper.showTost(BaoLiaoActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}
	}
}
