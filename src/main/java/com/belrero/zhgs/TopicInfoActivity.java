/*
 * Sets up a four-page tabbed screen. Each page is a fragment class with a Bundle holding a "type"
 * string, and an adapter over that list feeds the ViewPager. Two listeners keep a RadioGroup and
 * the pager in step: checking a button turns to the matching page, and selecting a page checks the
 * matching button. The order of pages in infos must match the indices 0 to 3 that both listeners
 * hard-code.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.fragment.MajorEventFragment;
import com.belrero.zhgs.fragment.Topic2Fragment;
import com.belrero.zhgs.fragment.TravelFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicInfoActivity extends BaseActivity {

	private ViewPager pager;
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine, rbTrafficEvent, rbConstruction, rbBroadcast;
	private TextView tvrl1, tvrl2, tvrl3, tvrl4;
	private List<FragmentInfo> infos;
	private OptimalFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_topicinfo);

		// init looks views up with findViewById, so it must run after the layout is set on the
		// line above.
		init();
	}

	private void init() {
		setTitle("专题资讯");
		pager = (ViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) findViewById(R.id.rbConstruction);
		rbBroadcast = (RadioButton) findViewById(R.id.rbBroadcast);

		tvrl1 = (TextView) findViewById(R.id.tvrl1);
		tvrl2 = (TextView) findViewById(R.id.tvrl2);
		tvrl3 = (TextView) findViewById(R.id.tvrl3);
		tvrl4 = (TextView) findViewById(R.id.tvrl4);

		// The list position of each entry is its page index in the pager and in both listeners
		// below.
		infos = new ArrayList<FragmentInfo>();
		Bundle bundle = new Bundle();
		bundle.putString("type", "1011012");
		FragmentInfo info = new FragmentInfo(MajorEventFragment.class, bundle);
		infos.add(info);

		// A new Bundle for each page keeps each page's "type" value separate; the last two pages
		// both use TravelFragment and differ only by this value.
		bundle = new Bundle();
		bundle.putString("type", "1011008");
		info = new FragmentInfo(Topic2Fragment.class, bundle);
		infos.add(info);

		bundle = new Bundle();
		bundle.putString("type", "1011009");
		info = new FragmentInfo(TravelFragment.class, bundle);
		infos.add(info);
		
		bundle = new Bundle();
		bundle.putString("type", "1011010");
		info = new FragmentInfo(TravelFragment.class, bundle);
		infos.add(info);

		adapter = new OptimalFragmentAdapter(TopicInfoActivity.this,
				getSupportFragmentManager(), infos);
		pager.setAdapter(adapter);
		// Both listeners are field initializers, so they already exist when onCreate calls init.
		pager.setOnPageChangeListener(pageChangeListener);
		rbgEventType.setOnCheckedChangeListener(changeListener);

		MobclickAgent.onEvent(this, "1020014");

	}

	/**
	 * A checked id that matches none of the four buttons leaves the pager on its current page.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rbOutLine.getId()) {
				pager.setCurrentItem(0);
			} else if (checkedId == rbTrafficEvent.getId()) {
				pager.setCurrentItem(1);
			} else if (checkedId == rbConstruction.getId()) {
				pager.setCurrentItem(2);
			} else if (checkedId == rbBroadcast.getId()) {
				pager.setCurrentItem(3);
			}
		}
	};

	/**
	 * The two listeners trigger each other but stop after one round trip, because the second call
	 * targets the page or button that is already current.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				rbOutLine.setChecked(true);
			} else if (position == 1) {
				rbTrafficEvent.setChecked(true);
			} else if (position == 2) {
				rbConstruction.setChecked(true);
			} else if (position == 3) {
				rbBroadcast.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only in onCreate, so the shared field holds this screen's
		// value whenever the screen comes back to the front.
		GlobalData.FeedBackCode = "1020014";
	}
}
