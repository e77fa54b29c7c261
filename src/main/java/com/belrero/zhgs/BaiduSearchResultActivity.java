/*
 * Lists search results passed in the "info" extra as a list of string maps, shown through
 * NearGasAdapter. A right-hand title button, sized 30 dp square, forwards the same list to
 * HSFixDetailActivity_1 with type "baiduresult".
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.zhgs.adapter.NearGasAdapter;
import com.belrero.zhgs.common.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class BaiduSearchResultActivity extends BaseActivity{

	ListView lvResult;
	ProgressBar pbLoading;
	SwipeRefreshLayout swip;
	
	List<HashMap<String, String>> data;
	NearGasAdapter adapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.view_listview);
		setTitle("搜索结果");
		lvResult = (ListView) findViewById(R.id.listView);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip);
		
		final Button btnRight = getRightButton();
		btnRight.setBackgroundResource(R.drawable.ic_baidusearch_map);
		btnRight.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btnRight.getLayoutParams();
		// Width and height use the same 30-dp value, so the button stays square whatever the
		// screen density.
		lParams.width = DensityHelper.dip2px(this, 30);
		lParams.height = DensityHelper.dip2px(this, 30);
		
		// A zero divider height removes the gap between rows, leaving spacing to the adapter's row
		// layout.
		lvResult.setDividerHeight(0);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// A non-List value stored under "info" would throw ClassCastException here.
			data = (List<HashMap<String, String>>) bundle.get("info");
		}
		
		// With no extras or no "info" entry, data stays null and no adapter is set, so the list
		// shows nothing.
		if(data!=null){
			adapter = new NearGasAdapter(this, data);
			lvResult.setAdapter(adapter);
		}
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map button does nothing when the result list is null or empty.
				if(data != null && data.size() > 0){
					Bundle bundle = new Bundle();
					// The list goes back out under the same "info" key the screen read it from.
					bundle.putSerializable("info", (Serializable) data);
					bundle.putString("type", "baiduresult");
					ActivityUtil.openActivity(BaiduSearchResultActivity.this, HSFixDetailActivity_1.class,bundle);
				}
			}
		});
		
		// The four spinner colours alternate blue and green.
		swip.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
			}
		});
	}
}
