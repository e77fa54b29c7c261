/*
 * Hosts three FoodPicFragment pages in a ViewPager, with a RadioGroup kept in step with the pager.
 * The pages share the caller's id and differ only by a type argument of 1, 2 or 3. Choosing a
 * radio button moves the pager, and swiping the pager checks the matching button. Both listeners
 * map positions 0, 1 and 2 to rbOutLine, rbTrafficEvent and rbConstruction, so the order in which
 * infos is filled decides which page each button shows.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.fragments.BaseFragment;
import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.List;

public class PicsFragment extends BaseFragment {

	private RadioGroup rbgEventType;
	private RadioButton rbOutLine;
	private RadioButton rbTrafficEvent;
	private RadioButton rbConstruction;
	private ViewPager pager;
	private OptimalFragmentAdapter adapter;
	private List<FragmentInfo> infos;
	private int id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.fragment_pics);
		pager = (ViewPager) view.findViewById(R.id.pager);
		rbgEventType = (RadioGroup) view.findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) view.findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) view.findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) view.findViewById(R.id.rbConstruction);

		// Needs arguments carrying "id", which is copied into every page's bundle.
		id = getArguments().getInt("id");
		infos = new ArrayList<FragmentInfo>();
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putInt("type", 1);
		FragmentInfo info1 = new FragmentInfo(FoodPicFragment.class, bundle);
		infos.add(info1);
		// Each page gets its own Bundle object, so each one carries its own type value.
		bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putInt("type", 2);
		FragmentInfo info2 = new FragmentInfo(FoodPicFragment.class, bundle);
		infos.add(info2);
		bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putInt("type", 3);
		FragmentInfo info3 = new FragmentInfo(FoodPicFragment.class, bundle);
		infos.add(info3);
		adapter = new OptimalFragmentAdapter(getActivity(),
				getChildFragmentManager(), infos);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		rbgEventType.setOnCheckedChangeListener(changeListener);
	}

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			// Checked ids map to pages 0 to 2; any other id is ignored.
			if (arg1 == R.id.rbOutLine) {
				pager.setCurrentItem(0);
			} else if (arg1 == R.id.rbTrafficEvent) {
				pager.setCurrentItem(1);
			} else if (arg1 == R.id.rbConstruction) {
				pager.setCurrentItem(2);
			}
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				// Checking a button fires changeListener, which then selects the page that is
				// already current.
				rbOutLine.setChecked(true);
			} else if (arg0 == 1) {
				rbTrafficEvent.setChecked(true);
			} else if (arg0 == 2) {
				rbConstruction.setChecked(true);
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
