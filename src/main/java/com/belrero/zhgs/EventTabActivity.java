/*
 * Hosts three EventListActivity instances as tabs of a TabHost and switches between them from a
 * RadioGroup. init builds one intent per event type, each carrying its type code under the
 * "eventtype" key that EventListActivity reads, and adds them as tabs 0 to 2.
 */
package com.belrero.zhgs;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belrero.gst.model.EventTypeEnum;

public class EventTabActivity extends TabActivity {

	RadioGroup main_radio;

	TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_event);
		init();
	}

	private void init() {
		mTabHost = getTabHost();
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		main_radio.setOnCheckedChangeListener(mChangeRadio);

		// 出行提示
		Intent tips = new Intent(this, EventListActivity.class);
		tips.putExtra("eventtype", EventTypeEnum.公告.getCode());
		// 高速事件
		Intent events = new Intent(this, EventListActivity.class);
		events.putExtra("eventtype", EventTypeEnum.重大事件.getCode());
		// 计划施工
		Intent construs = new Intent(this, EventListActivity.class);
		construs.putExtra("eventtype", EventTypeEnum.计划施工.getCode());

		// The order of these addTab calls fixes the tab indices that mChangeRadio uses; reordering
		// them changes which radio button opens which list.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("高速快览")
				.setContent(tips));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("监控照片")
				.setContent(events));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("高速事件")
				.setContent(construs));
	}

	/**
	 * Maps radio ids rbtab1 to rbtab3 onto tabs 0 to 2; any other id leaves the current tab
	 * unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtab1:
				mTabHost.setCurrentTab(0);
				break;
			case R.id.rbtab2:
				mTabHost.setCurrentTab(1);
				break;
			case R.id.rbtab3:
				mTabHost.setCurrentTab(2);
				break;
			default:
				break;
			}
		}
	};

}
