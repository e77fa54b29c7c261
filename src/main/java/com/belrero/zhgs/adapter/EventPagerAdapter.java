package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.View;

import com.belrero.adapter.BasePageAdapter;

import java.util.List;

/**
 * Pages of the event cards on the congestion map: the library's view pager adapter over the
 * caller's own list, which the caller refills and then notifies.
 */
public class EventPagerAdapter extends BasePageAdapter {

	public EventPagerAdapter(Context context, List<View> views) {
		super(context, views);
	}
}
