/*
 * Shows one service's details as a pager of three fragments: a web page, pictures and an info
 * list, each given the same "id" read from the launching intent. A radio group above the pager and
 * the pager itself are kept in step by two listeners. Checking a button moves the pager, and
 * selecting a page checks a button. The pager is set not scrollable once its adapter is in place,
 * so page changes come through setCurrentItem from the radio listener.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.InfoFragment;
import com.belrero.zhgs.fragment.PicsFragment;
import com.belrero.zhgs.fragment.WebViewFragment;
import com.belrero.zhgs.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务详情
 * */
public class ServiceDetailActivity extends BaseActivity {

	/**
	 * Service id from the intent extra "id", or 0 when the extra is absent; it is copied into
	 * every fragment's arguments.
	 */
	private int id;
	private CustomViewPager pager;
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine, rbTrafficEvent, rbConstruction,
			rbBroadcast;
	/**
	 * Fragment classes with their argument bundles in page order; the adapter builds page N from
	 * entry N.
	 */
	private List<FragmentInfo> infos;
	private OptimalFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_servicedetail);
		init();
		
	}

	/**
	 * Moves the pager to the page for the checked button; the pager is disabled only while the
	 * first page is chosen.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbOutLine) {
				pager.setCurrentItem(0);
				pager.setEnabled(false);
			} else if (checkedId == R.id.rbTrafficEvent) {
				pager.setCurrentItem(1);
				pager.setEnabled(true);
			} else if (checkedId == R.id.rbBroadcast) {
				pager.setCurrentItem(3);
				pager.setEnabled(true);
			}

		}
	};

	/**
	 * Checks the radio button for the selected page; because setChecked raises the group's
	 * checked-change callback, changeListener then calls setCurrentItem on the page already shown.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int postion) {
			if (postion == 0) {
				rbOutLine.setChecked(true);
			} else if (postion == 1) {
				rbTrafficEvent.setChecked(true);
			} else if (postion == 3) {
				rbConstruction.setChecked(true);
			} else if (postion == 2) {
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

	private void init() {
		id = getIntent().getIntExtra("id", 0);
		String title = getIntent().getStringExtra("name");
		setTitle(title);
		pager = (CustomViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) findViewById(R.id.rbConstruction);
		rbBroadcast = (RadioButton) findViewById(R.id.rbBroadcast);
		infos = new ArrayList<FragmentInfo>();
		// Each page gets its own Bundle, so no two fragments share an argument object.
		Bundle bundle1 = new Bundle();
		bundle1.putInt("id", id);
		FragmentInfo inf01 = new FragmentInfo(WebViewFragment.class, bundle1);
		infos.add(inf01);

		Bundle bundle3 = new Bundle();
		bundle3.putInt("id", id);
		FragmentInfo inf02 = new FragmentInfo(PicsFragment.class, bundle3);
		infos.add(inf02);
		
		Bundle bundle4 = new Bundle();
		bundle4.putInt("id", id);
		// InfoFragment gets mode 0 here, while ServiceInfoActivity opens it with mode 1 and id 0.
		bundle4.putInt("mode", 0);
		FragmentInfo inf04 = new FragmentInfo(InfoFragment.class, bundle4);
		infos.add(inf04);
		
		adapter = new OptimalFragmentAdapter(this, getSupportFragmentManager(),
				infos);
		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(pageChangeListener);
		pager.setScrollable(false);
		rbgEventType.setOnCheckedChangeListener(changeListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnLeft)
				onBackPressed();
			else
				v.getId();
		}
	};

}
