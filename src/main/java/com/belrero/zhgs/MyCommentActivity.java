/*
 * Shows two fragment pages, CommentFragment and MyRelyFragment, in a ViewPager, with a radio group
 * whose two buttons mirror the current page. Checking a button moves the pager, and swiping to a
 * page checks its button, so the two stay in step.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.CommentFragment;
import com.belrero.zhgs.fragment.MyRelyFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity{
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine;
	private RadioButton rbTrafficEvent;
	private ViewPager pager;
	
	private List<FragmentInfo> infos;
	private OptimalFragmentAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_mycomment);
		init();
	}
	
	private void init(){
		setTitle("我的跟贴");
		pager = (ViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		
		// The order of this list sets the page indices: CommentFragment is page 0 and
		// MyRelyFragment is page 1. Both pages receive the same empty Bundle.
		infos = new ArrayList<FragmentInfo>();
		Class siteFragment = CommentFragment.class;
		Bundle arg2 = new Bundle();
		FragmentInfo info1 = new FragmentInfo(siteFragment, arg2);
		infos.add(info1);
		
        FragmentInfo info2 = new FragmentInfo(MyRelyFragment.class, arg2);
        infos.add(info2);
        
        // The adapter builds each page from its FragmentInfo class and arguments.
        adapter = new OptimalFragmentAdapter(this, getSupportFragmentManager(), infos);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageChangeListener);
        rbgEventType.setOnCheckedChangeListener(changeListener);
	}
	
	/**
	 * Maps rbOutLine to page 0 and rbTrafficEvent to page 1. Any other id leaves the pager
	 * unchanged.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbOutLine) {
				pager.setCurrentItem(0);
			}else if (checkedId == R.id.rbTrafficEvent) {
				pager.setCurrentItem(1);
			}
		}
	};
	
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Only indices 0 and 1 are handled, matching the two entries added to infos.
			if(arg0 == 0){
				rbOutLine.setChecked(true);
			}else if (arg0 == 1) {
				rbTrafficEvent.setChecked(true);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
