/*
 * Builds grid cells from maps holding a drawable resource id under "ItemImage" and a label under
 * "ItemText", inflating a new item_gridview1 cell on each call with no reuse. A label of "1" turns
 * the cell into a blank placeholder, and each icon is sized to 55dp square.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.util.DensityHelper;
import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能说明: 高速公路服务 适配器类
 * 
 */
public class HighwayServiceGvAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> meumList;
	private Context mContext;

	public HighwayServiceGvAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.mContext = context;
		this.meumList = list;
	}

	@Override
	public int getCount() {
		return meumList.size();
	}

	@Override
	public Object getItem(int position) {
		return meumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = meumList.get(position);
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_gridview1, null);
 
		ImageView ItemImage = (ImageView) convertView
				.findViewById(R.id.ItemImage);
		TextView ItemText = (TextView) convertView.findViewById(R.id.ItemText);

		// The id may be stored as any value whose toString is a decimal int, such as an Integer or
		// its string form; non-numeric text throws NumberFormatException.
		ItemImage.setImageResource(Integer.parseInt(map.get("ItemImage")
				.toString()));

		ItemText.setText((CharSequence) map.get("ItemText"));
		
		if(map.get("ItemText").equals("1")){
			// INVISIBLE keeps the cell's space, so the placeholder holds its slot in the grid.
			ItemText.setVisibility(View.INVISIBLE);
			ItemImage.setVisibility(View.INVISIBLE);
		}else{
			ItemText.setVisibility(View.VISIBLE);
			ItemImage.setVisibility(View.VISIBLE);
		}
		
		// The params are changed in place before the cell is attached, so its first layout uses
		// the 55dp size.
		LinearLayout.LayoutParams lParams=(LinearLayout.LayoutParams) ItemImage.getLayoutParams();
		lParams.width=DensityHelper.dip2px(mContext, 55);
		lParams.height=DensityHelper.dip2px(mContext, 55);
		return convertView;
	}
}
