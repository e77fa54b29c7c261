/*
 * Hosts a web-view fragment under a title taken from the launching intent's title extra. The
 * fragment gets a new empty Bundle, not the intent's extras.
 */
package com.belrero.zhgs;

import android.os.Bundle;

import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.IllegalWebViewFragment;

public class IllegalWebViewActivity extends BaseActivity {
	IllegalWebViewFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}

	private void init() {
		setContentFront();
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		fragment = new IllegalWebViewFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}
}
