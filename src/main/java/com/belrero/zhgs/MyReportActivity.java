/*
 * Hosts a single UserReportFragment in the base frame container, created in init with the argument
 * mode set to "2". commitAllowingStateLoss lets the replace go through even after the activity's
 * state has been saved.
 */
package com.belrero.zhgs;

import android.os.Bundle;

import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.UserReportFragment;

public class MyReportActivity extends BaseActivity{
	private UserReportFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}
	private void init() {
		setContentFront();
		setTitle("我的报料");
		fragment=new UserReportFragment();
		Bundle bundle=new Bundle();
		bundle.putString("mode", "2");
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}

}
