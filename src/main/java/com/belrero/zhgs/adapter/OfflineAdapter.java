/*
 * Binds the "name" and "km" strings of the map at each position into the shared name-row layout,
 * looking up the views on every bind with no holder. The context and list are protected so a
 * subclass can reuse them.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.zhgs.R;

import java.util.List;
import java.util.Map;

/**
 * Offline-map cities: the city "name" and its "km" text (the download size, or the state the
 * screen writes there).
 */
public class OfflineAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * Kept by reference. The caller rewrites "km" in place and calls notifyDataSetChanged to show
	 * a new size or state.
	 */
	protected List<Map<String, String>> mylist;

	public OfflineAdapter(Context context, List<Map<String, String>> list) {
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
		// Read fresh on every bind, so a row always shows the map's current values. A missing key
		// shows empty text.
		Map<String, String> map = mylist.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(map.get("name"));
		((TextView) convertView.findViewById(R.id.tvInfo)).setText(map.get("km"));
		return convertView;
	}
}
