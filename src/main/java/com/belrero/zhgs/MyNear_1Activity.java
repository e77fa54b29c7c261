/*
 * Hosts six nearby-information screens as tabs and lets the user switch between them from a radio
 * group or a drop-down menu. Radio buttons map to tab indexes 0 to 5. A menu choice checks the
 * matching radio button, which fires mChangeRadio, so both routes change tabs through the same
 * listener. While the menu is open, the radio group is hidden and tvName is shown, and dismissing
 * the menu restores them. The left button closes the screen, and an analytics event and a feedback
 * code are recorded.
 */
package com.belrero.zhgs;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.widget.NearMenuPopuWindow;

public class MyNear_1Activity extends TabActivity {
	TabHost mTabHost;
	HorizontalScrollView sv1;
	TextView tvName, tvBaseTitle;
	Button btnBaseLeft;
	private LinearLayout ivMore;
	RadioButton rbC1, rbC2, rbC3, rbC4, rbC5, rbC6;
	RadioGroup main_radio;
	NearMenuPopuWindow menuWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_mynear);
		init();
	}

	private void init() {
		mTabHost = getTabHost();
		main_radio = (RadioGroup) findViewById(R.id.rbgEventType);
		main_radio.setOnCheckedChangeListener(mChangeRadio);
		sv1 = (HorizontalScrollView) findViewById(R.id.sv1);
		btnBaseLeft = (Button) super.findViewById(R.id.btnBaseLeft);
		tvBaseTitle = (TextView) super.findViewById(R.id.tvBaseTitle);
		tvBaseTitle.setText("我的附近");
		btnBaseLeft.setOnClickListener(clickListener);
		rbC6 = (RadioButton) super.findViewById(R.id.rbC6);
		rbC5 = (RadioButton) super.findViewById(R.id.rbC5);
		rbC4 = (RadioButton) super.findViewById(R.id.rbC4);

		rbC1 = (RadioButton) super.findViewById(R.id.rbC1);
		rbC2 = (RadioButton) super.findViewById(R.id.rbC2);
		rbC3 = (RadioButton) super.findViewById(R.id.rbC3);
		tvName = (TextView) super.findViewById(R.id.tvName);
		ivMore = (LinearLayout) super.findViewById(R.id.ivMore);

		Intent haveFix = new Intent(this, MyNearStationActivity.class);
		Intent havaServer = new Intent(this, MyNearServiceActivity.class);
		Intent haveRoad = new Intent(this, MyNearRoadActivity.class);
		Intent haveEvent = new Intent(this, MyNearEventActivity.class);
		Intent haveIllegal = new Intent(this, MyNearIllegalActivity.class);
		Intent haveGas = new Intent(this, MyNearGasActivity.class);

		// The tab order differs from the order the intents are declared in: 0 road, 1 event, 2
		// service, 3 station, 4 illegal, 5 gas.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("高速快览")
				.setContent(haveRoad));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("高速快览")
				.setContent(haveEvent));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("高速快览")
				.setContent(havaServer));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("高速快览")
				.setContent(haveFix));
		mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator("高速快览")
				.setContent(haveIllegal));
		mTabHost.addTab(mTabHost.newTabSpec("tab6").setIndicator("高速快览")
				.setContent(haveGas));
		// Created once and reused each time the menu is toggled.
		menuWin = new NearMenuPopuWindow(this);
		// Runs however the popup closes, whether by a menu choice or by the more button, so the
		// header is always restored.
		menuWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				tvName.setVisibility(View.GONE);
				main_radio.setVisibility(View.VISIBLE);
			}
		});
		ivMore.setOnClickListener(clickListener);
		MobclickAgent.onEvent(this, "1020011");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivMore) {
				// The listener is attached before each toggle, so the popup always reports choices
				// to menuClick.
				menuWin.setMenuClick(menuClick);
				if (menuWin.isShowing()) {
					menuWin.dismiss();
				} else {
					// INVISIBLE keeps the group's layout space, so the header does not shift while
					// tvName is shown.
					main_radio.setVisibility(View.INVISIBLE);
					tvName.setVisibility(View.VISIBLE);
					menuWin.showAsDropDown(ivMore, 0, 0);
				}
			} else if (v.getId() == R.id.btnBaseLeft) {
				finish();
			}
		}
	};
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// For example, checking rbC4 selects tab 3, which hosts MyNearStationActivity.
			switch (checkedId) {
			case R.id.rbC1:
				mTabHost.setCurrentTab(0);
				break;
			case R.id.rbC2:
				mTabHost.setCurrentTab(1);
				break;
			case R.id.rbC3:
				mTabHost.setCurrentTab(2);
				break;
			case R.id.rbC4:
				mTabHost.setCurrentTab(3);
				break;
			case R.id.rbC5:
				mTabHost.setCurrentTab(4);
				break;
			case R.id.rbC6:
				mTabHost.setCurrentTab(5);
				break;
			default:
				break;
			}
		}
	};
	NearMenuPopuWindow.onMenuClick menuClick = new NearMenuPopuWindow.onMenuClick() {
		@Override
		public void onClick(int index) {
			// An index outside 0 to 5 checks nothing, but the menu is still dismissed.
			if (index == 0)
				rbC1.setChecked(true);
			else if (index == 1)
				rbC2.setChecked(true);
			else if (index == 2)
				rbC3.setChecked(true);
			else if (index == 3)
				rbC4.setChecked(true);
			else if (index == 4)
				rbC5.setChecked(true);
			else if (index == 5)
				rbC6.setChecked(true);
			menuWin.dismiss();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Set on each resume, so the feedback code matches this screen again after returning from
		// another one.
		GlobalData.FeedBackCode="1020011";
	}

	private void scrollTo(int index) {
		// Indexes 4 and 5 scroll the strip right by the radio group's width to reveal the last
		// buttons, while lower indexes return it to the start.
		if (index > 3) {
			sv1.scrollTo(main_radio.getWidth(), 0);
		} else {
			sv1.scrollTo(0, 0);
		}
	}
}
