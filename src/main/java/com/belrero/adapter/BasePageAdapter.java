/*
 * Shows a caller-owned list of ready-made Views as ViewPager pages, using each View itself as the
 * page key. instantiateItem attaches the View for a position and destroyItem detaches it, while
 * the list keeps the View so it can be attached again later.
 */
package com.belrero.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表为页面的PagerAdapter。列表按引用保存，调用方改动列表后调用notifyDataSetChanged即可
 */
public class BasePageAdapter extends PagerAdapter {
	protected Context mContext;
	protected List<View> views;

	public BasePageAdapter(Context context, List<View> views) {
		this.mContext = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity test works because instantiateItem returns the page View itself as the key
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// 列表清空重填后，同一个View可能还挂在容器或别的父View上
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The View is only detached here; it stays in the list, so a later instantiateItem can
		// attach it again.
		container.removeView((View) object);
	}

	/**
	 * 列表可能被清空重填，每次刷新都重建页面
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
