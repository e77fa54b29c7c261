/*
 * Builds grid cells for a menu of labels, choosing each cell's background and text colour from the
 * "isCheck" value in its map.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NearMenuGvAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> meumList;

	public NearMenuGvAdapter(Context convertView,
			ArrayList<HashMap<String, Object>> list) {
		this.mContext = convertView;
		this.meumList = list;
	}

	public int getCount() {
		return meumList.size();
	}

	public Object getItem(int position) {
		return meumList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, Object> map = meumList.get(position);

		// A fresh view is inflated on every call and convertView is not used, so no state carries
		// over between cells.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_nearmenu, null);

		
		TextView tbNear = (TextView) view.findViewById(R.id.tbNear);
		// Each map must hold non-null "ItemText" and "isCheck" values, because calling toString on
		// a missing one throws.
		tbNear.setText(map.get("ItemText").toString());
		String isCheck = map.get("isCheck").toString();
		// Only "1" marks a cell as checked, which gives it the btn_bl_p1 background and white
		// text. Any other value, such as "0", gives btn_wh_p2 with black text.
		if (isCheck.equalsIgnoreCase("1")) {
			tbNear.setBackgroundResource(R.drawable.btn_bl_p1);
			tbNear.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else
		{
			tbNear.setBackgroundResource(R.drawable.btn_wh_p2);
			tbNear.setTextColor(Color.parseColor("#000000"));
		}

		return view;
	}
}
