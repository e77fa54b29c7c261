/*
 * A popup list of group names. setData refills the list the adapter was built on and notifies it,
 * and a tap on a row passes its position to the registered NearMenuPopuWindow.onMenuClick.
 */
package com.belrero.zhgs.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IllegalGroupPopuWindow extends PopupWindow{
	private ListView lvRoad;
	private List<Map<String, String>> data;
	private SimpleAdapter adapter;
	private NearMenuPopuWindow.onMenuClick menuClick;
		public IllegalGroupPopuWindow(Context context){
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.base_listview, null);
			lvRoad = (ListView) view.findViewById(R.id.lvRoad);
			data=new ArrayList<Map<String,String>>();
			// The adapter keeps this same list object, so setData must change it in place rather
			// than replace it.
			adapter = new SimpleAdapter(context, data, R.layout.item_illegal_group,
					new String[] { "name" }, new int[] { R.id.tvGroupName });
			lvRoad.setAdapter(adapter);
			lvRoad.setOnItemClickListener(itemClickListener);
			setContentView(view);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setClippingEnabled(true);
			// 0xb0000000 is black at alpha 0xb0 (176 of 255), which dims the screen behind the
			// list.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			setBackgroundDrawable(dw);
		}
		public void setMenuClick(NearMenuPopuWindow.onMenuClick menuClick){
			this.menuClick=menuClick;
		}
		/**
		 * Clears the earlier rows first, so each call replaces the list. The names keep their
		 * order, and a row's position is its index in the list passed in.
		 */
		public void setData(List<String> data){
			this.data.clear();
			for (String name:data) {
				Map<String, String> map=new HashMap<String, String>();
				map.put("name", name);
				this.data.add(map);
			}
			adapter.notifyDataSetChanged();
		}
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a registered callback, taps are ignored and the popup stays open.
				if (menuClick != null) {
					menuClick.onClick(position);
				}
			}
		};
}
