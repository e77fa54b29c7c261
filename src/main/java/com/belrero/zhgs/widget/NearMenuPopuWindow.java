/*
 * Builds a popup with a grid of six nearby-facility categories and reports the tapped category to
 * a listener. Maps built in the constructor feed NearMenuGvAdapter. The item click handler
 * rewrites every map's isCheck flag so only the tapped one reads "1". It then passes the position
 * to the listener set through setMenuClick, if there is one, and notifies the adapter. Positions
 * follow list order, from 0 for the first label to 5 for the last.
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

//附近功能菜单
public class NearMenuPopuWindow extends PopupWindow {
	private Context mContext;
	private GridView gridView;
	private ArrayList<HashMap<String, Object>> meumList;
	private NearMenuGvAdapter saItem;
	public NearMenuPopuWindow(Context context) {
		super(context);
        mContext=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.popu_nearmenu, null);
        gridView=(GridView) view.findViewById(R.id.gridView);
        
        meumList=new ArrayList<HashMap<String,Object>>();
        // All six entries share one image resource and differ only in label; each starts unchecked
        // with isCheck "0".
        for(int i=0;i<6;i++){
        	HashMap<String, Object> map = new HashMap<String, Object>();  
        	switch (i) {
			case 0:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "高速路段"); 
				break;
			case 1:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "附近事件"); 
				break;
			case 2:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "服务区"); 
				break;
			case 3:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "收费站"); 
				break;
			case 4:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "违法处理点"); 
				break;
			case 5:
				map.put("ItemImage", R.drawable.btn_bw_selector);  
	        	map.put("ItemText", "加油站"); 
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
				// For a tap on position 4, maps 0–3 and 5 get "0" and map 4 gets "1". The listener
				// fires before notifyDataSetChanged, so it sees the updated flags before the grid
				// is refreshed.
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
        // Height wraps the grid's content, where the violation menu uses a fixed 250 pixels. The
        // background is black at alpha 0xB0.
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setClippingEnabled(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
	}
	public void setMenuClick(onMenuClick listener){
		menuClick=listener;
	}
	/**
	 * Although declared after its setter, this field is null until setMenuClick is called, and a
	 * null listener just skips the callback.
	 */
	private onMenuClick menuClick;
	public interface onMenuClick{
		public void onClick(int position);
	}
}
