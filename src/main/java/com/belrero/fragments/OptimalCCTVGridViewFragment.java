/*
 * Lists CCTV snapshots in a GridView inside a SwipeRefreshLayout, all built into the base content
 * during onCreate. loadData replaces the cctvs list that the inner adapter reads, then switches
 * the base layers to content or no-data. Both pull-to-refresh and the retry tip call
 * refreshInterface.load(1). Once a pull starts, the spinner stays on until setEndRefreshing or
 * setLoadFail is called, unless no refreshInterface is set.
 */
package com.belrero.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.belrero_ctllib.R;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头快照网格：每格显示快照和名称，下拉时经refreshInterface重新加载第1页，
 * 点击时交给itemClickInterface，没有设置时在CCTVDialog里查看该摄像头
 */
public class OptimalCCTVGridViewFragment extends BaseFragment {
	private SwipeRefreshLayout swipeLayout;
	private GridView gvCCTV;
	private List<CCTV> cctvs = new ArrayList<CCTV>();
	private CCTVGridAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are built once here, not in onCreateView, because the base root view is reused
		// across view recreation.
		View view = setBaseContentLayout(R.layout.lib_cctv_grid);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.lib_swipeCCTV);
		gvCCTV = (GridView) view.findViewById(R.id.lib_gvCCTV);
		adapter = new CCTVGridAdapter();
		gvCCTV.setAdapter(adapter);
		gvCCTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CCTV cctv = cctvs.get(position);
				if (itemClickInterface != null) {
					itemClickInterface.onItemClick(parent, view, position, id, cctv);
				} else {
					// show() runs the dialog's onCreate and builds its pager, so setData after it
					// binds at once.
					CCTVDialog dialog = new CCTVDialog(getActivity());
					dialog.show();
					dialog.setData(cctv);
				}
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (refreshInterface != null)
					refreshInterface.load(1);
				else
					swipeLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * 显示这些摄像头；空列表显示无数据
	 */
	public void loadData(List<CCTV> list) {
		// The items are copied into cctvs, so later changes to the caller's list do not reach the
		// grid until loadData runs again.
		cctvs.clear();
		if (list != null)
			cctvs.addAll(list);
		// Before onCreate the adapter is null. The items stay in cctvs and the adapter created in
		// onCreate reads them, but the layers are not switched.
		if (adapter == null)
			return;
		adapter.notifyDataSetChanged();
		// Example: a null or empty list leaves cctvs at size 0 and shows the default no-data image
		// and tip.
		if (cctvs.size() == 0)
			setLoadingNOdata();
		else
			setEndLoading();
	}

	/**
	 * 显示下拉刷新的进度
	 */
	public void setRefreshing() {
		if (swipeLayout != null)
			swipeLayout.setRefreshing(true);
	}

	public void setEndRefreshing() {
		if (swipeLayout != null)
			swipeLayout.setRefreshing(false);
	}

	/**
	 * 加载失败：点击提示重新加载第1页
	 */
	public void setLoadFail() {
		setEndRefreshing();
		setLoadingNOdata(R.drawable.base_nodata, "加载失败，点击重试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshInterface != null) {
					// The loading layer is shown before page 1 is requested; if no
					// refreshInterface is set, a tap does nothing.
					setLoading();
					refreshInterface.load(1);
				}
			}
		});
	}

	class CCTVGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cctvs.size();
		}

		@Override
		public Object getItem(int position) {
			return cctvs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The scale type and scale settings are applied only when a cell is first inflated;
			// recycled cells keep them.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lib_item_cctv, parent, false);
				BelreroImageView iv = (BelreroImageView) convertView.findViewById(R.id.lib_ivCCTV);
				iv.setBaseScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setScaleEnable(false);
				// 点击交给网格的OnItemClickListener
				iv.setScaleEnabled(false);
			}
			CCTV cctv = cctvs.get(position);
			BelreroImageView iv = (BelreroImageView) convertView.findViewById(R.id.lib_ivCCTV);
			TextView tv = (TextView) convertView.findViewById(R.id.lib_tvCCTVName);
			// Cells show only imageurl; the other snapshot addresses appear only in the dialog.
			iv.setImageUrl(cctv.getImageurl(), R.drawable.base_nodata);
			tv.setText(cctv.getPoiName());
			return convertView;
		}
	}
}
