/*
 * Builds each row from the shared name-row layout with no holder and looks up its two text views
 * on every bind. The name line joins the duty name and its points. The state text comes from poi,
 * status and id.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.gst.model.IntegralMDL;
import com.belrero.zhgs.R;

import java.util.List;

/**
 * The duties that earn points: name, points and today's state. Duty "1" is the daily sign-in,
 * which a tap on an open, undone row performs.
 */
public class MyIntegralAdapter extends BaseAdapter {
	private Context mContext;
	private List<IntegralMDL.Duty> mylist;

	public MyIntegralAdapter(Context context, List<IntegralMDL.Duty> list) {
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
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scr_item_namerow, parent, false);
		IntegralMDL.Duty duty = mylist.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
		// For a duty named 签到 worth 5 points, this shows "签到  +5积分".
		tvName.setText(duty.getName() + "  +" + duty.getPoints() + "积分");
		// Stays empty unless poi or status is "1", which also clears the text a recycled row
		// showed before.
		String state = "";
		// A poi of "1" decides first, whatever status holds. Duty id "1" then reads 已签到 and the
		// others read 已完成.
		if ("1".equals(duty.getPoi())) {
			state = "1".equals(duty.getId()) ? "已签到" : "已完成";
		} else if ("1".equals(duty.getStatus())) {
			state = "1".equals(duty.getId()) ? "签到" : "未完成";
		}
		tvInfo.setText(state);
		return convertView;
	}
}
