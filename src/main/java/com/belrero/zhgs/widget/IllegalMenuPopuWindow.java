/*
 * Builds a popup holding a grid of four traffic-violation menu entries and reports which entry the
 * user taps. The constructor fills a list of maps, hands that list to NearMenuGvAdapter and wires
 * a click handler. The handler marks exactly one map as checked, then passes the tapped position
 * to the listener set through setMenuClick. The listener can be set at any time after
 * construction; a tap before that only updates the check flags.
 */
package com.belrero.zhgs.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.NearMenuGvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IllegalMenuPopuWindow extends PopupWindow {
	private Context mContext;
	private GridView gridView;
	private ArrayList<HashMap<String, Object>> meumList;
	private NearMenuGvAdapter saItem;
	public IllegalMenuPopuWindow(Context context) {
		super(context);
        mContext=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.popu_nearmenu, null);
        gridView=(GridView) view.findViewById(R.id.gridView);
        
        meumList=new ArrayList<HashMap<String,Object>>();
        // Each of the four maps gets the same image resource, a label and an isCheck flag of "0".
        // List order fixes the position later passed to onClick, so position 0 is the first label.
        for(int i=0;i<4;i++){
        	HashMap<String, Object> map = new HashMap<String, Object>();  
        	switch (i) {
			case 0:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "违法记录"); 
				break;
			case 1:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "处罚标准"); 
				break;
			case 2:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "违法处理点"); 
				break;
			case 3:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "罚款缴纳点"); 
				break;
			default:
				break;
			}
        	map.put("isCheck", "0");
        	meumList.add(map);	
        }
        
        saItem = new NearMenuGvAdapter(mContext,meumList);
		gridView.setAdapter(saItem);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection: tapping position 2 sets its flag to "1" and resets 0, 1 and 3
				// to "0". The flags are strings, so any reader must compare with "1", not a
				// boolean.
				for(int i=0;i<meumList.size();i++){
					Map<String, Object> map=meumList.get(i);
					if(i==position){
						map.put("isCheck", "1");
					}else{
						map.put("isCheck", "0");
					}
				}
				if(menuClick!=null){
					menuClick.onClick(position);
				}
				saItem.notifyDataSetChanged();
			}
		});
		
		this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // Fixed height of 250 pixels, where the nearby menu wraps its content. The window is
        // focusable so it receives input, and the background is black at alpha 0xB0 of 0xFF.
        this.setHeight(250);
        this.setFocusable(true);
        this.setClippingEnabled(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
	}
	public void setMenuClick(onMenuClick listener){
		menuClick=listener;
	}
	private onMenuClick menuClick;
	public interface onMenuClick{
		public void onClick(int position);
	}
}
