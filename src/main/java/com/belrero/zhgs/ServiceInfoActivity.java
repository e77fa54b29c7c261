/*
 * Shows activity news by placing one InfoFragment, given mode 1 and id 0, into the base frame.
 */
package com.belrero.zhgs;

import android.os.Bundle;

import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.InfoFragment;

public class ServiceInfoActivity extends BaseActivity {

	InfoFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}

	private void init() {
		setTitle("活动资讯");
		fragment = new InfoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 1);
		bundle.putInt("id", 0);
		fragment.setArguments(bundle);

		// commitAllowingStateLoss lets the replace go through even after the state has been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}

}
