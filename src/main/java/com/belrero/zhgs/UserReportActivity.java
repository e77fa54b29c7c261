/*
 * Shows the user-report screen by putting a UserReportFragment, started with argument "mode" set
 * to "1", into the base frame layout, and hands back presses to that fragment.
 */
package com.belrero.zhgs;

import android.os.Bundle;

import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.UserReportFragment;

/**
 * 车友报料Activity
 */
public class UserReportActivity extends BaseActivity {
	private UserReportFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}

	private void init() {
		setContentFront();
		setTitle("车友报料");
		
		fragment = new UserReportFragment();
		Bundle args = new Bundle();
		args.putString("mode", "1");
		fragment.setArguments(args);
		
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		// After init the fragment is set, so back presses go to its backPress, and any exception
		// from it is dropped.
		if (fragment != null){
			try {
				fragment.backPress();
			} catch (Exception e) {
			}
		}else {
			finish();
		}
	}
}
