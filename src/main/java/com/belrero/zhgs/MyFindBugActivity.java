/*
 * Collects a bug report and submits it on a background task; the report holds a category from a
 * radio group, a description, a phone number and images picked from a gallery into four slots.
 * Each image button stores its slot in imgIndex and opens a content picker. onActivityResult then
 * shows a 100x100 thumbnail on that button and stores a Base64 JPEG in the matching imgStrings
 * slot. The send button checks login, content, phone format and that some image exists.
 * getPhotoString then joins the slots, and sendBugsTask posts everything with device info, showing
 * the loading GIF until the reply arrives.
 */
package com.belrero.zhgs;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.ClipImage;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.FindBugWs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

public class MyFindBugActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to recognise the picker's reply; any other
	 * request code falls through the switch untouched.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int TYPE_CONTENT = 1;
	private static final int TYPE_UI = 2;
	private static final int TYPE_FUNCTION = 3;
	/**
	 * Slot (0 to 3) of the image button last tapped; onActivityResult writes the thumbnail and
	 * encoded image into this slot, so it is set before the picker opens, and -1 means no slot
	 * chosen yet.
	 */
	int imgIndex = -1;
	/**
	 * Category sent to the server as its number; changed by the radio group listener, default 1.
	 */
	int type = TYPE_CONTENT;
	ImageButton ibutton1, ibutton2, ibutton3, ibutton4;
	ImageView imgTop;
	RadioGroup rgbMenu;
	EditText etContent, etPhone;
	Button btnSend;
	RadioButton rb1;
	GifView img;
	ImageView imgBg;
	List<ImageButton> iButtons;
	/**
	 * One Base64 JPEG per image slot, matched to iButtons by index; null or empty entries are
	 * skipped by getPhotoString.
	 */
	String[] imgStrings;
	UserMDL user = null;
	/**
	 * Device description of the form "Android|release|model", built once in init and sent with
	 * every report.
	 */
	String phoneinfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_findbug);
		setTitle("我要找茬");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so coming back from the login screen fills in the phone field.
		user = ZHGSApplication.getInstance_2().user;
		if (user != null) {
			etPhone.setText(user.getPhone());
		}
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		ibutton1 = (ImageButton) findViewById(R.id.ibutton1);
		ibutton2 = (ImageButton) findViewById(R.id.ibutton2);
		ibutton3 = (ImageButton) findViewById(R.id.ibutton3);
		ibutton4 = (ImageButton) findViewById(R.id.ibutton4);
		rgbMenu = (RadioGroup) findViewById(R.id.rgbMenu);
		etContent = (EditText) findViewById(R.id.etContent);
		etPhone = (EditText) findViewById(R.id.etPhone);
		btnSend = (Button) findViewById(R.id.btnSend);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		imgTop = (ImageView) findViewById(R.id.imgTop);
		imgBg = (ImageView) findViewById(R.id.imgBg);
		img = (GifView) findViewById(R.id.img);

		img.setGifImage(R.drawable.img_findbug_loading);
		img.setGifImageType(GifView.GifImageType.WAIT_FINISH);

		phoneinfo = "Android|" + Build.VERSION.RELEASE + "|"
				+ Build.MODEL;
		// 设置图片高度为宽度的百分之45.8
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgTop.getLayoutParams();
		// Example: on a 1080-pixel-wide screen the header becomes (int)(1080 × 0.45833334) = 495
		// pixels tall.
		lp.height = (int) (DensityHelper.getScreenWidth(this) * 0.45833334f);

		iButtons = new ArrayList<ImageButton>();
		// Four slots, one per image button, in the same order the buttons are added to iButtons
		// below.
		imgStrings = new String[4];
		iButtons.add(ibutton1);
		iButtons.add(ibutton2);
		iButtons.add(ibutton3);
		iButtons.add(ibutton4);
		ibutton1.setOnClickListener(clickListener);
		ibutton2.setOnClickListener(clickListener);
		ibutton3.setOnClickListener(clickListener);
		ibutton4.setOnClickListener(clickListener);
		btnSend.setOnClickListener(clickListener);

		// Only the three known ids change type; any other id keeps the previous value.
		rgbMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb1) {
					type = TYPE_CONTENT;
				} else if (checkedId == R.id.rb2) {
					type = TYPE_UI;
				} else if (checkedId == R.id.rb3) {
					type = TYPE_FUNCTION;
				}
			}
		});
	}
	
	/**
	 * 检测是否有图片传递，并拼装
	 * @return
	 */
	private String getPhotoString(){
		// Each non-empty slot adds "1|jpg|<base64>;" and the trailing semicolon is cut off, so
		// images A and B give "1|jpg|A;1|jpg|B". With no image the result is empty, which the send
		// handler treats as missing photos.
		String str = "";
		boolean isEmpty = true;
		for (int i = 0; i < imgStrings.length; i++) {
			if (!TextUtils.isEmpty(imgStrings[i])) {
				str += "1|jpg|"+imgStrings[i]+";";
				isEmpty = false;
			}
		}
		if (!isEmpty) {
			str = str.substring(0, str.length()-1);
		}else{
			str = "";
		}
		return str;
	}

	/**
	 * 图片点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An image button only records its slot before opening the picker; the image itself
			// arrives later in onActivityResult.
			if (v.getId() == R.id.ibutton1) {
				imgIndex = 0;
				doPickPhotoFromGallery();
			} else if (v.getId() == R.id.ibutton2) {
				imgIndex = 1;
				doPickPhotoFromGallery();
			} else if (v.getId() == R.id.ibutton3) {
				imgIndex = 2;
				doPickPhotoFromGallery();
			} else if (v.getId() == R.id.ibutton4) {
				imgIndex = 3;
				doPickPhotoFromGallery();
			}else if (v.getId() == R.id.btnSend) {
				// The user is read again at click time rather than trusting the copy taken in
				// onResume.
				user = ZHGSApplication.getInstance_2().user;
				if (user == null) {
					openActivity(LoginActivity.class);
				}else {
					String content = etContent.getText().toString().trim();
					String phone = etPhone.getText().toString().trim();
					// Checks run in the order content, phone format, images, and only the first
					// failure is shown.
					if (TextUtils.isEmpty(content)) {
						showShortToast("请输入内容描述");
					}else if (!StringUtils.isMobile(phone)) {
						showShortToast("请输入正确的手机号码");
					}else {
						String files = getPhotoString();
						if (TextUtils.isEmpty(files))
							showShortToast("请至少上传一张图片");
						else {
							// type is turned into text by concatenation, so TYPE_UI is sent as
							// "2".
							new sendBugsTask().execute(user.getUserid(),
									type + "", content, phone, files);
						}
					}
				}
			}
		}

	};

	/**
	 * 调用图库
	 * 
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// If no app handles ACTION_GET_CONTENT, an ActivityNotFoundException is thrown; it is
			// caught here to show a toast.
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 图库
	 * 
	 * @return
	 */
	private Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", false);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any failure lands in the catch below and leaves the slot and its button unchanged,
		// including a cancelled pick where data is null.
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			ContentResolver resolver = getContentResolver();
			try {
				Uri originalUri = data.getData();

				// 将图片内容解析成字节数组
				byte[] mContent = readStream(resolver.openInputStream(Uri
						.parse(originalUri.toString())));
				ClipImage imageUtil = new ClipImage();
				// The whole file is read into memory first. The bitmap returned here feeds both
				// the 100x100 button thumbnail and the uploaded JPEG.
				Bitmap map = imageUtil.getImageByByte(mContent, 400f, 300f);
				Bitmap bitmap = ThumbnailUtils
						.extractThumbnail(map, 100, 100);
				iButtons.get(imgIndex).setImageBitmap(bitmap);
				iButtons.get(imgIndex).setScaleType(ImageView.ScaleType.FIT_XY);

				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				// What is encoded and uploaded is a quality-50 JPEG of the decoded bitmap, not the
				// original file bytes.
				map.compress(Bitmap.CompressFormat.JPEG, 50, bao);
				byte[] ba = bao.toByteArray();
				String dataString = Base64.encodeBytes(ba);
				imgStrings[imgIndex] = dataString;

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 将输入流转换成字节数组
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	private byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1; both streams are closed
		// only if the loop finishes without throwing.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Runs the network call off the UI thread. onPreExecute shows the overlay and loading GIF, and
	 * onPostExecute hides them and reports the outcome.
	 */
	private class sendBugsTask extends AsyncTask<String, Object, JSONObject> {

		@Override
		/**
		 * @param params  userid,type,content,phone,files
		 */
		protected JSONObject doInBackground(String... params) {
			String userid = params[0];
			String bugtype = params[1];
			String content = params[2];
			String phone = params[3];
			String files = params[4];
			// phoneinfo comes from the enclosing activity, where init sets it.
			return new FindBugWs().Sendbugs(userid, bugtype, content, phone,
					files, phoneinfo);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			imgBg.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
			// A null result means no response. A reply with a failing status shows the server's
			// "msg" text, and only success closes the screen.
			if (result == null) {
				showShortToast("网络出错了");
			} else {
				if (JsonUtil.GetJsonStatu(result)) {
					showShortToast("发送成功");
					finish();
				} else {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			imgBg.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
		}

	}
}
