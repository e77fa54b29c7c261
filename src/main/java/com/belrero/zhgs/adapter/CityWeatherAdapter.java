/*
 * Uses view-holder recycling: a row is inflated once, its views are cached in the tag, and getView
 * rebinds the bean at the position. The list is kept by reference, so the caller changes it and
 * then calls notifyDataSetChanged. Only the first-day fields of each bean (T1, W1, P1) are shown.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gst.model.WeatherCityMDL;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.ZHGSApplication;

import java.util.List;

/**
 * Today's weather per city or place: name, temperature, weather text and icon, in the same row
 * the assistant uses for its weather answer.
 */
public class CityWeatherAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read live by every count and bind; the adapter never changes it.
	 */
	private List<WeatherCityMDL> mylist;

	public CityWeatherAdapter(Context context, List<WeatherCityMDL> list) {
		this.mContext = context;
		this.mylist = list;
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_cityweather, parent, false);
			holder = new ViewHolder();
			holder.tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
			holder.tvTempter = (TextView) convertView.findViewById(R.id.tvTempter);
			holder.tvWeather = (TextView) convertView.findViewById(R.id.tvWeather);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			// Hidden once, at inflation. No bind shows them again, so recycled rows keep them
			// hidden.
			convertView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
			convertView.findViewById(R.id.rlMore).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeatherCityMDL weather = mylist.get(position);
		// Only today's values are bound; any later days in the bean are not shown here.
		holder.tvCityName.setText(weather.getCity());
		holder.tvTempter.setText(weather.getT1());
		holder.tvWeather.setText(weather.getW1());
		// Cleared before loading. Without this, a recycled row for a city with an empty P1 would
		// still show the icon of the city it showed before.
		holder.icon.setImageDrawable(null);
		if (!TextUtils.isEmpty(weather.getP1()))
			ZHGSApplication.loader.DisplayImage(weather.getP1(), holder.icon);
		return convertView;
	}

	class ViewHolder {
		TextView tvCityName, tvTempter, tvWeather;
		ImageView icon;
	}
}
