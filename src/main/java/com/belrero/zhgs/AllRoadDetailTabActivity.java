/*
 * Builds a three-tab detail screen for one road, chosen by the "roadoldid" extra. init reads the
 * id and the favourite flag, looks the road up through RoadOldDAL, and stores it in
 * GlobalData.Highway_SelectedRaod. It then passes the id, a display name and the flag to three
 * child activities hosted in the TabHost. A RadioGroup in the layout switches tabs through
 * mChangeRadio, which maps each radio button to tab index 0, 1 or 2.
 */
package com.belrero.zhgs;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;

public class AllRoadDetailTabActivity extends TabActivity {

	String roadOldid = "";
	String ShortName = "";
	String EventCount = "";
	String index = "";
	boolean isFav = false;

	RadioGroup main_radio;
	TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_favroaddetail);
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, because bundle is used here without a null
		// check.
		roadOldid = bundle.getString("roadoldid");
		try {
			isFav = bundle.getBoolean("isFav");
		} catch (Exception e) {
		}

		// Shared static state is set here, before addTab below starts any tab activity.
		GlobalData.isTrafficEventActivity = false;
		GlobalData.Highway_SelectedRaod = new RoadOldDAL(this)
				.Select(ObjectHelper.Convert2Int(roadOldid));
		RoadOldMDL road = new RoadOldDAL(this).Select(ObjectHelper.Convert2Int(roadOldid));
		if (road != null) {
			// The display name is the road's new code followed by its short name. For example,
			// code "G15" and name "X" give "G15X". If the lookup returns null, ShortName stays
			// empty.
			ShortName = road.getNewCode()+road.getShortName();
		}

		mTabHost = getTabHost();

		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		// mChangeRadio is a field initializer, which runs before onCreate, so it is already
		// non-null here.
		main_radio.setOnCheckedChangeListener(mChangeRadio);

		Bundle myBundle = new Bundle();
		myBundle.putString("roadoldid", roadOldid);
		myBundle.putString("ShortName", ShortName);
		myBundle.putBoolean("isFav", isFav);
		Intent favRouteIntent = new Intent(this,
				SimpleTrafficLiveSiteActivity.class);
		favRouteIntent.putExtras(myBundle);

		Intent snapShotIntent = new Intent(this,
				FavRoadSnapShotActivity.class);
		snapShotIntent.putExtras(myBundle);
		Bundle eventBundle = new Bundle();
		// The event tab gets an empty jArray, the major-event type code as a string, and isAllRoad
		// set to "1". Its title is the same ShortName the other tabs receive.
		eventBundle.putString("jArray", "");
		eventBundle.putString("eventCode", new StringBuilder(String.valueOf(EventTypeEnum.重大事件.getCode())).toString());
		eventBundle.putString("roadoldid", roadOldid);
		eventBundle.putString("title", ShortName);
		eventBundle.putString("isAllRoad", "1");
		eventBundle.putBoolean("isFav", isFav);
		Intent eventIntent = new Intent(this, NewEventInfoActivity.class);
		eventIntent.putExtras(eventBundle);
		// The order of these addTab calls fixes the indices used in mChangeRadio: tab1 is 0, tab2
		// is 1 and tab3 is 2. Reordering them would make the radio buttons open the wrong tab.
		mTabHost.addTab(mTabHost
				.newTabSpec("tab1")
				.setIndicator("高速快览")
				.setContent(favRouteIntent));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab2")
				.setIndicator("监控照片")
				.setContent(snapShotIntent));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab3")
				.setIndicator("高速事件")
				.setContent(eventIntent));
	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id other than the three tab buttons falls through and leaves the current
			// tab unchanged.
			switch (checkedId) {
			case R.id.rbtab1:
				mTabHost.setCurrentTab(0);
				break;
			case R.id.rbtab2:
				mTabHost.setCurrentTab(1);
				break;
			case R.id.rbtab3:
				mTabHost.setCurrentTab(2);
				break;
			}
		}
	};

}
