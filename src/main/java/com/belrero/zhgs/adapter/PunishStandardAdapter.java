/*
 * Backs a list view with the given maps: getCount and getItem read the list directly, and getView
 * numbers each row from 1 before its title.
 */
package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.zhgs.R;

import java.util.List;
import java.util.Map;

/**
 * Punishment-standard categories, one "title" per row; a tap opens the category.
 */
public class PunishStandardAdapter extends BaseAdapter {
	private Activity mContext;
	private List<Map<String, String>> mylist;

	public PunishStandardAdapter(Activity context, List<Map<String, String>> list) {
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
		// The id is the position, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The ">" marker is set only when a row is inflated, because a recycled row keeps it;
			// only the name is rebound for each position.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scr_item_namerow, parent, false);
			((TextView) convertView.findViewById(R.id.tvInfo)).setText(">");
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		// Position 0 with title "Fines" shows "1. Fines"; a map with no "title" shows "1. null".
		tvName.setText((position + 1) + ". " + mylist.get(position).get("title"));
		return convertView;
	}
}
