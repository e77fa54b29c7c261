/*
 * Shows a TravelFragment in the base frame, passing type "1011006" in its arguments, and records
 * analytics event "1020008" when the screen is created. onResume sets GlobalData.FeedBackCode to
 * the same code each time the screen returns.
 */
package com.belrero.zhgs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.fragment.TravelFragment;

public class TravelActivity extends BaseActivity{

	TravelFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}
	
	private void init()
	{
		setContentFront();
		setTitle("沿途旅游");
		fragment = new TravelFragment();
		Bundle bundle=new Bundle();
		bundle.putString("type", "1011006");
		fragment.setArguments(bundle);
		// commitAllowingStateLoss lets the replace go ahead even after the activity's state has
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, fragment).commitAllowingStateLoss();
		MobclickAgent.onEvent(this,"1020008");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.FeedBackCode="1020008";
	}
}
