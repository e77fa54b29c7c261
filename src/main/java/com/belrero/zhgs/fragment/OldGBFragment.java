package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.HotLine;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.OldRoadDetailActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.HotLineAdapter;

import java.util.ArrayList;
import java.util.List;

/*****************************************************
 * 国道
 * 
 * The national-road lines, loaded by the hosting activity: each row shows the road name, and a tap
 * opens that line's events and cameras. A pull asks the activity to load again.
 ******************************************************/
public class OldGBFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private ListView lvRoad;
	private HotLineAdapter adapter;
	private List<HotLine> data;
	private SwipeRefreshLayout swipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_newpulltorefreshlistview);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lvRoad = (ListView) view.findViewById(R.id.lvRoad);
		if (data == null)
			data = new ArrayList<HotLine>();
		adapter = new HotLineAdapter(getActivity(), data, 1);
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HotLine hotLine = data.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("roadlineid", hotLine.getRoadlineid());
			ActivityUtil.openActivity(getActivity(), OldRoadDetailActivity.class,
					bundle);
		}
	};

	/**
	 * Shows these lines in place of the ones shown before.
	 */
	public void loadData(List<HotLine> lines) {
		if (data == null)
			data = new ArrayList<HotLine>();
		data.clear();
		if (lines != null)
			data.addAll(lines);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// The activity's load shows its own progress on this fragment.
		swipeLayout.setRefreshing(false);
		if (refreshInterface != null)
			refreshInterface.load(0);
	}
}
