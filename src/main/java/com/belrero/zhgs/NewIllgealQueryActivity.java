/*
 * Builds a six-cell menu grid for traffic-violation queries and sends each tap to its screen. Each
 * cell is a HashMap holding an image resource, a label and an isCheck of "0", and the list is
 * handed to HighwayServiceGvAdapter. Positions 0 to 3 open screens, while positions 4 and 5 carry
 * the text "1" and open nothing.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.belrero.zhgs.adapter.HighwayServiceGvAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;

// 违法查询主界面
public class NewIllgealQueryActivity extends BaseActivity {
	private HighwayServiceGvAdapter adapter;
	private GridView gridView;
	private ArrayList<HashMap<String, Object>> meumList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newillegalquery);

		init();
	}

	private void init() {
		setTitle("违法查询");
		gridView = (GridView) findViewById(R.id.gvHS);
		meumList = new ArrayList<HashMap<String, Object>>();
		// Cells are added in loop order, so the grid position seen by the click handler equals the
		// case number here.
		for (int i = 0; i < 6; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("ItemImage", R.drawable.btn_ic_i_wei_selector);
				map.put("ItemText", "违法记录");
				break;
			case 1:
				map.put("ItemImage", R.drawable.btn_ic_i_fa_selector);
				map.put("ItemText", "处罚标准");
				break;
			case 2:
				map.put("ItemImage", R.drawable.btn_ic_i_proccess_selector);
				map.put("ItemText", "违法处理点");
				break;
			case 3:
				map.put("ItemImage", R.drawable.btn_ic_i_jn_selector);
				map.put("ItemText", "罚款缴纳点");
				break;
			case 4:
				map.put("ItemImage", R.drawable.btn_hsinfo_selector);
				map.put("ItemText", "1");
				break;
			case 5:
				map.put("ItemImage", R.drawable.btn_hsinfo_selector);
				map.put("ItemText", "1");
				break;
			default:
				break;
			}
			// Every cell, whatever its case, starts with isCheck "0".
			map.put("isCheck", "0");
			meumList.add(map);
		}
		adapter = new HighwayServiceGvAdapter(this, meumList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: tapping the third cell, position 2, opens IllegalPointTipActivity with
				// type "1013001"; position 5 matches no branch and does nothing.
				if (position == 3) {
					openActivity(GiveIllegalMoneyActivity.class);
				} else if (position == 2) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "1013001");
					openActivity(IllegalPointTipActivity.class, bundle);
				} else if (position == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "违法记录");
					openActivity(IllegalWebViewActivity.class, bundle);
				} else if(position == 4){
					// 无操作
				} else if(position == 1){
					openActivity(PunishStandardActivity.class);
				}
			}
		});
		
		// The analytics event is sent once per onCreate, while onResume sets the feedback code to
		// the same value on every resume.
		MobclickAgent.onEvent(this, "1020010");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.FeedBackCode = "1020010";
	}
}
