/*
 * Binds a list of event records, each a string map, into rows that show a summary, how long ago
 * the event occurred, the road, the direction and a type badge. Rows fall into three cases by
 * eventtype. Control events hide the stake and station fields, planned construction shows them
 * with a dark-grey badge, and every other type shows them with an accident badge. Because views
 * are recycled, each bind first resets text and visibility, so the fields reflect the current
 * record.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gst.model.EventTypeEnum;
import com.belrero.util.TimeUtil;
import com.belrero.zhgs.R;

import java.util.HashMap;
import java.util.List;

public class MinEventListAdapter extends BaseAdapter {
	List<HashMap<String, String>> mylist;
	Context mContext;

	public MinEventListAdapter(Context context,
			List<HashMap<String, String>> list) {
		mylist = list;
		mContext = context;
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
		// Values are read by key from the row's map; a key that is absent yields null.
		HashMap<String, String> data = mylist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_min_event, null);

			holder = new ViewHolder();
			holder.tvSimpleContent = (TextView) convertView
					.findViewById(R.id.tvSimpleContent);
			holder.tvOpTime = (TextView) convertView
					.findViewById(R.id.tvOpTime);

			holder.tvRoadName = (TextView) convertView
					.findViewById(R.id.tvRoadName);
			holder.tvlblstation = (TextView) convertView
					.findViewById(R.id.tvlblstation);
			holder.tvStakeTitle = (TextView) convertView
					.findViewById(R.id.tvStakeTitle);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			// Saved once at inflation, before any bind can recolour tvType, so it holds the
			// layout's own colours for later reuse.
			holder.typeTextColors = holder.tvType.getTextColors();
			holder.llfirst = (LinearLayout) convertView
					.findViewById(R.id.llfirst);
			holder.llsecond = (LinearLayout) convertView
					.findViewById(R.id.llsecond);

			holder.tvStake = (TextView) convertView.findViewById(R.id.tvStake);
			holder.tvStation = (TextView) convertView
					.findViewById(R.id.tvStation);
			holder.tvOcceplace = (TextView) convertView
					.findViewById(R.id.tvOcceplace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSimpleContent.setText(data.get("reportout"));
		// When an optional field is blank the view is cleared, so a recycled row does not keep the
		// text it last showed.
		if (!TextUtils.isEmpty(data.get("occtime")))
			holder.tvOpTime.setText(new StringBuilder(
					String.valueOf(TimeUtil.timeAgo(data.get("occtime")
							.toString()))).append("更新").toString());
		else
			holder.tvOpTime.setText("");
		if (!TextUtils.isEmpty(data.get("title")))
			holder.tvRoadName.setText(data.get("title"));
		else
			holder.tvRoadName.setText("");
		if (!TextUtils.isEmpty(data.get("directionname")))
			holder.tvOcceplace.setText(data.get("directionname"));
		else
			holder.tvOcceplace.setText("");
		// recycled rows may have been hidden by a control event
		holder.tvlblstation.setVisibility(View.VISIBLE);
		holder.tvStation.setVisibility(View.VISIBLE);
		holder.tvStakeTitle.setVisibility(View.VISIBLE);
		holder.tvStake.setVisibility(View.VISIBLE);
		// eventtype must be non-null. Control events hide the station and stake fields and
		// do not set tvStake or tvStation.
		if (data.get("eventtype").equals(EventTypeEnum.管制事件.getCode())) {
			holder.tvlblstation.setVisibility(View.INVISIBLE);
			holder.tvStation.setVisibility(View.INVISIBLE);
			holder.tvStakeTitle.setVisibility(View.INVISIBLE);
			holder.tvStake.setVisibility(View.INVISIBLE);
			holder.tvType.setTextColor(holder.typeTextColors);
			holder.tvType.setBackgroundResource(R.drawable.bg_event_gray);
			holder.tvType.setText("管制");
		} else if (data.get("eventtype")
				.equals(EventTypeEnum.计划施工.getCode())) {
			// Start and end values are joined with ~; String.valueOf shows a missing start value
			// as null, and append does the same for the end value.
			holder.tvStake.setText(new StringBuilder(String.valueOf(data
					.get("startstake"))).append(" ~ ").append(
					data.get("endstake")).toString());
			holder.tvStation.setText(new StringBuilder(String.valueOf(data
					.get("startnodename"))).append(" ~ ").append(
					data.get("endnodename")).toString());
			holder.tvType.setBackgroundResource(R.drawable.bg_con_title);
			holder.tvType.setText("施工");
			// Construction rows use dark grey. The other branches restore the colour the view
			// was inflated with.
			holder.tvType.setTextColor(mContext.getResources().getColor(
					R.color.darkgray));
		} else {
			holder.tvStake.setText(new StringBuilder(String.valueOf(data
					.get("startstake"))).append(" ~ ").append(
					data.get("endstake")).toString());
			holder.tvStation.setText(new StringBuilder(String.valueOf(data
					.get("startnodename"))).append(" ~ ").append(
					data.get("endnodename")).toString());
			// Any eventtype that is neither a control event nor planned construction takes this
			// badge, not only accidents.
			holder.tvType.setBackgroundResource(R.drawable.bg_event_title);
			holder.tvType.setTextColor(holder.typeTextColors);
			holder.tvType.setText("事故");
		}
		return convertView;
	}

	/**
	 * Fields are filled once when a row is inflated and then reused on every later bind of that
	 * view.
	 */
	class ViewHolder {
		private TextView tvSimpleContent;
		private TextView tvRoadName;
		private TextView tvStakeTitle;
		private TextView tvlblstation;
		private TextView tvOpTime;
		TextView tvType;
		LinearLayout llfirst;
		LinearLayout llsecond;
		TextView tvStake;
		TextView tvStation;
		TextView tvOcceplace;
		ColorStateList typeTextColors;
	}

}
