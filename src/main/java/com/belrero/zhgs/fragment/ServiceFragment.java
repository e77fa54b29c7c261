/*
 * Shows service areas handed in through loadData as a plain list. Tapping an entry opens
 * ServiceDetailActivity with that entry's service id and name. Pull-to-refresh only clears its
 * spinner.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.ServiceMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.ServiceDetailActivity;
import com.belrero.zhgs.adapter.ServiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseFragment {
	private ListView lvService;
	private List<ServiceMDL> dataList;
	private ServiceAdapter sAdapter;
	private ProgressBar pbLoading;
	private SwipeRefreshLayout swip;
	/**
	 * dataList is created here, so loadData must be called only after onCreate has run.
	 */
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.view_listview);
		lvService = (ListView) view.findViewById(R.id.listView);
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
		swip = (SwipeRefreshLayout) view.findViewById(R.id.swip);
		
		dataList = new ArrayList<ServiceMDL>();
		
		swip.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light);

		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh gesture stops the spinner at once and triggers no reload.
				swip.setRefreshing(false);
			}
		});
		
		lvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The service id is sent under the key "id", the same key ServerAreaFramgent uses
				// for a poi id.
				int poiid = dataList.get(position).getServiceid();
				String name = dataList.get(position).getName();
				Bundle bundle = new Bundle();
				bundle.putInt("id", poiid);
				bundle.putString("name", name);
				ActivityUtil.openActivity(getActivity(), ServiceDetailActivity.class, bundle); 
			}
		});
	}
	
	/**
	 * Each call builds a new ServiceAdapter with the given lat/lon over the same dataList and then
	 * refills that list. details must not be null, because ArrayList.addAll(null) throws.
	 */
	public void loadData(List<ServiceMDL> details,double lat,double lon){
		 
			sAdapter = new ServiceAdapter(dataList, getActivity(),lat,lon);
			lvService.setAdapter(sAdapter);
		
		dataList.clear();
		dataList.addAll(details);
		sAdapter.notifyDataSetChanged();
	}
}
