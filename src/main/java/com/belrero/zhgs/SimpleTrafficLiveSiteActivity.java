/*
 * Shows live road pictures for one highway inside BaseHighwayActivity's content area. The road id
 * and favourite flag come from intent extras, the road's code and short name are looked up locally
 * to form the title, and a RoadTPicFragment receives the same extras. On every resume, and when a
 * road is picked from the list, loadFragmentData refreshes the favourite button. If the globally
 * selected road differs from the current one, it switches the title, data and fragment to that
 * road.
 */
package com.belrero.zhgs;

import android.content.Intent;
import android.os.Bundle;

import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.fragment.RoadTPicFragment;
import com.belrero.zhgs.util.ObjectHelper;

/**
 * 高速实况
 * */
public class SimpleTrafficLiveSiteActivity extends BaseHighwayActivity {

	String roadoldid;
	boolean isFav;
	String shortName, newCode, EventCount;
	/**
	 * True until the first loadFragmentData call, which loads the intent's road; after that, only
	 * the global selection can change the road.
	 */
	boolean isFirst = true;
	RoadTPicFragment roadTPicFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadFragmentData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		roadoldid = bundle.getString("roadoldid");
		isFav = bundle.getBoolean("isFav");

		RoadOldMDL road = new RoadOldDAL(this).Select(ObjectHelper
				.Convert2Int(roadoldid));
		if (road != null) {
			shortName = road.getShortName();
			newCode = road.getNewCode();
		}

		loadFav(roadoldid, isFav);
		roadTPicFragment = new RoadTPicFragment();
		roadTPicFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_content, roadTPicFragment)
				.commitAllowingStateLoss();
		// onResume calls loadFragmentData again right after init; with isFirst already false and
		// the same road selected, that second call only refreshes the favourite button.
		loadFragmentData();
		setBottom(true);
	}

	private void loadFragmentData() {
		setFavButton(GlobalData.Highway_IsAlreadyFav);

		// Road ids are compared as strings: a current "12" and a selected id 12 give "12" and
		// "12", so nothing reloads.
		if (!isFirst && GlobalData.Highway_SelectedRaod != null
				&& !roadoldid.equals(GlobalData.Highway_SelectedRaod
						.getRoadOldId() + "")) {
			roadoldid = GlobalData.Highway_SelectedRaod.getRoadOldId() + "";
			shortName = GlobalData.Highway_SelectedRaod.getShortName();
			newCode = GlobalData.Highway_SelectedRaod.getNewCode();
			setTitle(newCode + shortName);
			loadData(roadoldid, isFav);
			roadTPicFragment.loadData(roadoldid);
		}

		if (isFirst) {
			setTitle(newCode + shortName);
			loadData(roadoldid, isFav);
			isFirst = false;
		}
	}

	@Override
	public void listSelected(RoadOldMDL road) {
		loadFragmentData();
	}

	@Override
	public void roadFav() {
		setFavButton(GlobalData.Highway_IsAlreadyFav);
	}
}
