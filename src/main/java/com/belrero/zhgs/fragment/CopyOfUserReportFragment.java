/*
 * Shows a pull-to-refresh list of ReportMDL rows that onCreate builds and loadData fills. A
 * downward pull forwards to refreshInterface.load(0). Stopping a scroll with the last row visible
 * asks the OnLoadMoreInterface given to setLoadMore for more rows, so setLoadMore must be called
 * before the user can reach the end of the list. An empty result shows a placeholder whose click
 * opens BaoLiaoActivity.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.ReportMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.BaoLiaoActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.UserReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class CopyOfUserReportFragment  extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener{
	private List<ReportMDL> data;
	private UserReportAdapter adapter;
	private SwipeRefreshLayout swipeLayout;
	private ListView listView;
	
	/**
	 * Only read by setMoreLoading, which does nothing while this is null.
	 */
	ProgressBar pbMoreLoading;
	OnLoadMoreInterface loadMore;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadMore.loadmore();
		}
	};
	RelativeLayout rlBottom;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_newpulltorefreshlistview);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		// 设置下拉刷新的按钮的颜色
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_green_light);
		listView = (ListView) view.findViewById(R.id.lvRoad);
		data = new ArrayList<ReportMDL>();
	
		adapter = new UserReportAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		
		//监听listview是否滑动到最底部
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so the load-more check runs
				// once per stopped scroll, not on every scroll frame.
				if (scrollState == 0) {
					// With 20 rows, positions run 0 to 19, so a load-more request fires only when
					// row 19 is on screen as scrolling stops.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						loadMore.loadmore();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onRefresh() {
		// The spinner is switched off right after load(0) is called, not when the data arrives.
		// With no refreshInterface set, the spinner is left as it is.
		if (refreshInterface != null) {
			refreshInterface.load(0);
			swipeLayout.setRefreshing(false);
		}
	}
	
	public void loadData(List<ReportMDL> details){
		// The list is refilled in place rather than replaced, then the adapter is told to redraw.
		data.clear();
		data.addAll(details);
		adapter.notifyDataSetChanged();
		if (data.size()==0) {
			setLoadingNOdata(R.drawable.ic_carton, "现在还没有人报料哦，\n如遇拥堵就赶紧告诉大家吧", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtil.openActivity(getActivity(), BaoLiaoActivity.class);
				}
			});
		}
	}
	
	public interface OnLoadMoreInterface {
		public void loadmore();
	}
	
	public void setLoadMore(OnLoadMoreInterface loadMore) {
		this.loadMore = loadMore;
	}
	
	public void backPress() {
		// The adapter is null until onCreate has run.
		if (adapter != null) {
			adapter.hideFullScreen();
		}
	}
	public void setMoreLoading(boolean isShow) {
		if (pbMoreLoading == null) {
			return;
		}
		if (isShow) {
			pbMoreLoading.setVisibility(View.VISIBLE);
		}else {
			pbMoreLoading.setVisibility(View.GONE);
		}
	}
}
