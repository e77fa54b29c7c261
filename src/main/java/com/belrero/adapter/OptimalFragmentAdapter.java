/*
 * Builds each ViewPager page as a Fragment from a FragmentInfo's class and argument Bundle. It
 * records the Fragment it hands out for each position in a SparseArray, so callers can reach a
 * built page through getFragment.
 */
package com.belrero.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.belrero.entity.FragmentInfo;

import java.util.List;

/**
 * 按FragmentInfo列表建立页面的Fragment分页适配器，getFragment可取得已建立的页面
 */
public class OptimalFragmentAdapter extends FragmentPagerAdapter {
	private Context mContext;
	private List<FragmentInfo> infos;
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public OptimalFragmentAdapter(Context context, FragmentManager fm, List<FragmentInfo> infos) {
		super(fm);
		this.mContext = context;
		this.infos = infos;
	}

	@Override
	public Fragment getItem(int position) {
		FragmentInfo info = infos.get(position);
		// Fragment.instantiate creates the class by name through its no-argument constructor, so
		// each FragmentInfo class must be a Fragment that has one.
		return Fragment.instantiate(mContext, info.getClss().getName(), info.getArgs());
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Recording here rather than in getItem also catches Fragments the FragmentManager already
		// holds, which the superclass returns without calling getItem.
		fragments.put(position, fragment);
		return fragment;
	}

	/**
	 * 该页的Fragment实例；页面还没建立时为null
	 */
	public Fragment getFragment(int position) {
		return fragments.get(position);
	}
}
