/*
 * Startup screen that chooses between a guide and a splash. It compares the whole-number part of
 * the app's version name with the guide version stored in shared preferences. A newer whole number
 * shows four guide images in a pager; otherwise a single splash image is shown and MainActivity
 * opens after two seconds. The splash image comes from a URL cached in preferences, and a
 * background request refreshes that URL for this launch and later ones. Leaving the guide by the
 * button or the last image stores the current version, so the guide returns only when the whole
 * number rises.
 */
package com.belrero.zhgs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.CommonWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**启动页
 * */
public class StartUpActivity extends BaseActivity {

	private List<View> list;

	private ViewPager pager;
	private BasePageAdapter adapter;
	private Button btnIn;
	private SharedPreferences sp;
	private ImageView imageView;
	/**
	 * Installed version name, written to preferences when the guide is left; stays "" if the
	 * package lookup fails.
	 */
	String versionName = "";
	/**
	 * Main-thread handler that holds the delayed start, so onDestroy can cancel it.
	 */
	private Handler handler = new Handler();
	/**
	 * Set only on the splash path and null on the guide path, which is why onDestroy checks it
	 * before removing.
	 */
	private Runnable startMainRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_startup);
		init();
	}

	private void init() {
		sp = getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0);
		list = new ArrayList<View>();
		adapter = new BasePageAdapter(this, list);
		pager = (ViewPager) findViewById(R.id.pager);
		btnIn = (Button) findViewById(R.id.btnIn);
		// Saves the current version as the guide version before opening MainActivity, so the next
		// launch goes to the splash.
		btnIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(ZHGSApplication.Name_GuideVersion, versionName);
				editor.commit();

				Intent intent = new Intent(StartUpActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		pager.setAdapter(adapter);

		hideFloatBtn();

		try {
			// Defaults to "0" when nothing is stored, so a first launch of any version whose whole
			// number is at least 1 shows the guide.
			String oldVersion = sp.getString(
					ZHGSApplication.Name_GuideVersion, "0");

			PackageInfo info = getPackageManager().getPackageInfo(
					"com.belrero.zhgs", 0);
			versionName = info.versionName;
			float oldFloat = ObjectHelper.Convert2Float(oldVersion);
			float curFloat = ObjectHelper.Convert2Float(versionName);
			// The casts drop the fraction: stored "1.5" and current "2.0" give 1 and 2, so the
			// guide shows; "2.0" to "2.3" gives 2 and 2, so the splash shows.
			int oldVersionInt = (int) oldFloat;
			int curVersionInt = (int) curFloat;
			if (curVersionInt > oldVersionInt) {
				showStarUPPage();
			} else {
				showCommonPae();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			showCommonPae();
		}
	}

	private void showCommonPae() {
		imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setImageResource(R.drawable.bg_default);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The splash is the pager's only page; imageView is kept in a field so the async task can
		// later draw into it.
		list.add(imageView);
		adapter.notifyDataSetChanged();

		// The URL cached on an earlier launch is shown at once, with the default drawable as a
		// placeholder.
		if (!TextUtils.isEmpty(sp.getString("startupurl", ""))) {
			ZHGSApplication.getInstance_2();
			ZHGSApplication.loader.DisplayImage(sp.getString("startupurl", ""), imageView,
					R.drawable.bg_default, false);
		}

		// The request runs while the splash is shown; its result replaces the cached URL and
		// redraws the image if a URL came back.
		new loadImageAsyncTask().execute("");
		startMainRunnable = new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(StartUpActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		};
		// MainActivity starts after 2000 ms unless onDestroy removes the runnable first.
		handler.postDelayed(startMainRunnable, 2000);
	}

	private void showStarUPPage() {
		ImageView guideImage1 = new ImageView(this);
		guideImage1
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		guideImage1.setScaleType(ImageView.ScaleType.FIT_XY);
		guideImage1.setImageResource(R.drawable.start1);

		ImageView guideImage2 = new ImageView(this);
		guideImage2
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		guideImage2.setScaleType(ImageView.ScaleType.FIT_XY);
		guideImage2.setImageResource(R.drawable.start2);

		ImageView guideImage3 = new ImageView(this);
		guideImage3
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		guideImage3.setScaleType(ImageView.ScaleType.FIT_XY);
		guideImage3.setImageResource(R.drawable.start3);

		ImageView guideImage4 = new ImageView(this);
		guideImage4
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		guideImage4.setScaleType(ImageView.ScaleType.FIT_XY);
		guideImage4.setImageResource(R.drawable.start4);
		// Only the fourth image has a click listener, so tapping it and pressing btnIn are the two
		// ways out of the guide.
		guideImage4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(ZHGSApplication.Name_GuideVersion, versionName);
				editor.commit();

				Intent intent = new Intent(StartUpActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		list.add(guideImage1);
		list.add(guideImage2);
		list.add(guideImage3);
		list.add(guideImage4);
		adapter.notifyDataSetChanged();
	}

	private class loadImageAsyncTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new CommonWS().launchscreenandroid();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The "url" of the first element in "data" is stored even when empty, which clears the
			// cached URL so the next launch shows only the default image.
			if (JsonUtil.GetJsonStatu(result)) {
				JSONArray arr = JsonUtil.GetArr(result, "data");
				JSONObject json = arr.optJSONObject(0);
				String url = JsonUtil.GetString(json, "url");
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("startupurl", url);
				editor.commit();

				// The image is redrawn only for a non-empty URL, so an empty one leaves the
				// current picture in place.
				if (!TextUtils.isEmpty(url)) {
					ZHGSApplication.getInstance_2();
					ZHGSApplication.loader.DisplayImage(sp.getString("startupurl", ""),
							imageView, R.drawable.bg_default, false);
				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removing the pending start keeps MainActivity from opening after this activity is gone,
		// for example when back is pressed during the splash.
		if (startMainRunnable != null) {
			handler.removeCallbacks(startMainRunnable);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Both paths into MainActivity end in finish, so each applies the start transition after
		// the activity finishes.
		super.finish();
		pendingTransition_start();
	}

	@Override
	protected void pendingTransition_start() {
		ActivityUtil.pendingTransition_start(this);
	}

}
