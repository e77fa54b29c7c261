/*
 * Looks up a road record from the roadoldid extra and titles the screen with its new code followed
 * by its short name. It then hosts a picture fragment that receives the same intent extras.
 */
package com.belrero.zhgs;

import android.os.Bundle;

import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.RoadTPicFragment;
import com.belrero.zhgs.util.ObjectHelper;

public class HighwayPicActivity extends BaseActivity {
	RoadTPicFragment roadPicFragment;
	String roadName = "";
	String newCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String roadoldid = bundle.getString("roadoldid");
			RoadOldMDL road = new RoadOldDAL(this)
					.Select(ObjectHelper.Convert2Int(roadoldid));
			roadName = road.getShortName();
			newCode = road.getNewCode();
		}
		// Without extras, both fields keep their empty defaults, so the title is an empty string.
		setTitle(newCode + roadName);
		roadPicFragment = new RoadTPicFragment();
		roadPicFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_content, roadPicFragment)
				.commitAllowingStateLoss();
	}
}
