package com.belrero.zhgs;

import android.os.Bundle;
import android.view.WindowManager;

import com.belrero.zhgs.common.BaseActivity;

/**
 * The turn-by-turn screen the navigation SDK jumps to, with the SDK's configuration in the
 * extras. It keeps the screen on and shows no floating menu while driving.
 */
public class BNavigatorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("导航");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideFloatBtn();
	}
}
