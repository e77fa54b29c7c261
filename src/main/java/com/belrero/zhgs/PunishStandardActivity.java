/*
 * Hosts a PunishStandardFragment, given an empty argument Bundle, in the base frame layout under
 * the punishment-standard title.
 */
package com.belrero.zhgs;

import android.os.Bundle;

import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.PunishStandardFragment;

public class PunishStandardActivity extends BaseActivity{
	PunishStandardFragment fragment;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setBaseContentLayout(R.layout.base_framelayout);
		init();
	}
	private void init(){
		this.setContentFront();
		this.setTitle("处罚标准");
		fragment=new PunishStandardFragment();
		Bundle bundle=new Bundle();
		fragment.setArguments(bundle);
		// commitAllowingStateLoss lets the replace run even after the activity state has been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}
}
