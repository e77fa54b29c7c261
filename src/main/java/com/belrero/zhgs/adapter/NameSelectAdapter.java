/*
 * On each bind, takes the map at the position, shows its "name" and makes the mark visible only
 * when "select" is exactly "1". The maps are kept by reference, so the caller moves the selection
 * by changing "select" values and then calls notifyDataSetChanged.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.zhgs.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows to choose from by "name" (roads, areas, stations); "select" "1" marks the chosen one.
 */
public class NameSelectAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each map needs "name"; "select" is optional.
	 */
	private List<HashMap<String, String>> mylist;

	public NameSelectAdapter(Context context, List<HashMap<String, String>> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scr_item_namerow, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = mylist.get(position);
		holder.tvName.setText(map.get("name"));
		// A missing key or any value other than "1" hides the mark. Setting it both ways stops
		// recycled rows from keeping a mark.
		holder.ivSelect.setVisibility("1".equals(map.get("select")) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivSelect;
	}
}
