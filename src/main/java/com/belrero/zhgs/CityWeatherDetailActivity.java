/*
 * Builds a vertical container in code, reads a WeatherThreeMDL from the intent, titles the screen
 * with its city and adds one row per day. The getters ending in 1, 2 and 3 feed today, tomorrow
 * and the day after, in that order. Each row reuses the city-weather item layout, with the day
 * label placed in the city-name slot. onResume writes this screen's code into the shared
 * GlobalData.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gst.model.WeatherThreeMDL;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;

/**
 * The three-day forecast of the place passed as "weatherinfo": today, tomorrow and the day after,
 * each with its weather, temperature and icon.
 */
public class CityWeatherDetailActivity extends BaseActivity {
	/**
	 * Holds every row that addDay appends. It is set as the content before any row is added.
	 */
	private LinearLayout llDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		llDays = new LinearLayout(this);
		llDays.setOrientation(LinearLayout.VERTICAL);
		setBaseContentLayout(llDays);
		// The caller must put a WeatherThreeMDL under this key. Every line below reads from it.
		WeatherThreeMDL weather = (WeatherThreeMDL) getIntent().getSerializableExtra("weatherinfo");
		setTitle(weather.getCity());
		addDay("今天", weather.getW1(), weather.getT1(), weather.getP1());
		addDay("明天", weather.getW2(), weather.getT2(), weather.getP2());
		addDay("后天", weather.getW3(), weather.getT3(), weather.getP3());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Written on each resume, so the shared value names this screen whenever it returns to the
		// front.
		GlobalData.FeedBackCode = "1020015";
	}

	private void addDay(String day, String w, String t, String p) {
		// The parent is passed only so the row gets its layout params (attachToRoot is false). The
		// row is added by hand at the end of the method.
		View view = LayoutInflater.from(this).inflate(R.layout.view_item_cityweather, llDays, false);
		// The layout is shared with the city list. Its loading and "more" parts are hidden because
		// the data is already here.
		view.findViewById(R.id.pbLoading).setVisibility(View.GONE);
		view.findViewById(R.id.rlMore).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tvCityName)).setText(day);
		((TextView) view.findViewById(R.id.tvWeather)).setText(w);
		((TextView) view.findViewById(R.id.tvTempter)).setText(t);
		// With no icon URL the loader is not called, so the icon keeps whatever the layout gives
		// it.
		if (!TextUtils.isEmpty(p))
			ZHGSApplication.loader.DisplayImage(p, (ImageView) view.findViewById(R.id.icon));
		llDays.addView(view);
	}
}
