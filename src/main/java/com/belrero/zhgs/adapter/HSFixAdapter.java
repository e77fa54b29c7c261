/*
 * Binds a list of string maps to item_fixlist rows, putting each map's "name" into tvName and its
 * "dis" into tvKm. Rows are recycled through a ViewHodler kept in the view tag, and the inflater
 * is created once in the constructor.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.zhgs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSFixAdapter extends BaseAdapter {
	List<HashMap<String, String>> mylist;
	Context mContext;

	private LayoutInflater inflater = null;

	public HSFixAdapter(Context context,
			List<HashMap<String, String>> data) {

		this.mContext = context;
		this.mylist = data;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHodler holder;
		Map<String, String> map = mylist.get(position);

		if (null == view) {
			view = inflater.inflate(R.layout.item_fixlist, null);
			holder = new ViewHodler();
			holder.tvShortName = (TextView) view.findViewById(R.id.tvName);
			holder.tvStartEnd = (TextView) view.findViewById(R.id.tvKm);
			view.setTag(holder);
		} else {
			holder = (ViewHodler) view.getTag();
		}		 
		// Both fields are set on every call, so a recycled row never keeps the previous item's
		// text; a missing key gives null text, which shows as empty.
		holder.tvShortName.setText(map.get("name"));
		holder.tvStartEnd.setText(map.get("dis"));
		return view;
	}

	private class ViewHodler {
		public TextView tvShortName, tvStartEnd;
	}

	public int getCount() {

		return mylist.size();
	}

	public Object getItem(int position) {

		return mylist.get(position);
	}

	public long getItemId(int position) {

		return position;
	}
}
