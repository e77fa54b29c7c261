/*
 * Hosts the hot-route fragment in the base frame and logs an analytics event once on creation. It
 * sets the shared feedback code on each resume, so the code names this screen while it is in
 * front.
 */
package com.belrero.zhgs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.fragment.HotLineFragment;

public class HotLineActivity extends BaseActivity {
	HotLineFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}

	private void init() {
		setTitle("热门路线");
		fragment = new HotLineFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, fragment).commitAllowingStateLoss();
		MobclickAgent.onEvent(this, "1020005");
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.FeedBackCode = "1020005";
	}

}
