package com.belrero.zhgs;

import android.os.Bundle;

import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.IllegalPointFragment;

/**
 * The traffic-violation points near the user, of the caller's "type": 1013001 processing points,
 * 1013002 points that take fines on one's behalf.
 */
public class IllegalProccessPointActivity extends BaseActivity {
	IllegalPointFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}

	private void init() {
		setContentFront();
		String type = getIntent().getStringExtra("type");
		if ("1013002".equals(type))
			setTitle("罚款代缴点");
		else
			setTitle("违法处理点");
		fragment = new IllegalPointFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}
}
