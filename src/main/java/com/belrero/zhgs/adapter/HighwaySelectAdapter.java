/*
 * Reads two lists by position, with names and selectedFlags in the same order. A row counts as
 * selected when its flag is 1, and that row gets both the mark and the highlight colour. Both
 * lists are kept by reference, so the caller changes the flags and then calls notifyDataSetChanged
 * to move the selection.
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

import java.util.ArrayList;

/**
 * The highway picker: one row per name, with the parallel flag list telling the selected road
 * (flag 1), which is marked and coloured.
 */
public class HighwaySelectAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> names;
	/**
	 * May be shorter than names; positions without a flag count as unselected.
	 */
	private ArrayList<Integer> selectedFlags;

	public HighwaySelectAdapter(Context context, ArrayList<String> names, ArrayList<Integer> selectedFlags) {
		this.mContext = context;
		this.names = names;
		this.selectedFlags = selectedFlags;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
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
		holder.tvName.setText(names.get(position));
		// The size check keeps short flag lists in range. With 5 names and 3 flags, rows 3 and 4
		// are simply unselected.
		boolean selected = position < selectedFlags.size() && selectedFlags.get(position) == 1;
		// The mark and the colour are set both ways on every bind, so a recycled row never keeps
		// another row's selection.
		holder.ivSelect.setVisibility(selected ? View.VISIBLE : View.GONE);
		// Two opaque colours: the first for the selected row, the second for all others.
		holder.tvName.setTextColor(selected ? 0xFF00A4FF : 0xFF333333);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivSelect;
	}
}
