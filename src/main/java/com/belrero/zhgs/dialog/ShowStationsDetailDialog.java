/*
 * A pager dialog that shows the details of a list of road stations, one page per station, opening
 * on the station whose POI id was asked for. newInstance builds and styles the dialog, and
 * onCreateView sets up an empty view list that the pager adapter reads. loadData records the sites
 * and the chosen id, then starts a background task that looks up each site's POI record. The
 * task's result handler inflates one detail view per record, appends it, and refreshes the pager.
 * The page-change listener keeps the "n/total" label in step with the pager.
 */
package com.belrero.zhgs.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.RoadStationSiteMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.CommonMethed;

import java.util.ArrayList;
import java.util.List;

public class ShowStationsDetailDialog extends DialogFragment{
	BasePageAdapter adapter;
	ViewPager pager;
	RelativeLayout rlBackground;
	TextView pageNo;
	List<RoadPoiMDL> stations;
	List<RoadStationSiteMDL> stationsites;
	List<View> views;
	/**
	 * Set by newInstance to the most recently created dialog.
	 */
	static ShowStationsDetailDialog instance;
	/**
	 * index is written by the background task and later read on the main thread as the page to
	 * open; it starts at 0.
	 */
	int curpoiid,index;
	boolean isService=false;
	public static ShowStationsDetailDialog newInstance() {
		instance=new ShowStationsDetailDialog();
		instance.setStyle(STYLE_NORMAL, R.style.baseCustomDialog);
        return instance;
    }
	/**
	 * Creates the views list that the adapter reads; it is empty until the lookup task's result
	 * arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialogfragment_highroad_detail_viewpager, container, false);
		pager=(ViewPager)v.findViewById(R.id.pager);
		pageNo=(TextView)v.findViewById(R.id.pageNo);
		rlBackground=(RelativeLayout)v.findViewById(R.id.rlBackground);
		views=new ArrayList<View>();
		adapter=new BasePageAdapter(getActivity(), views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(listener);
		return v;
	}
	/**
	 * Call after show: the task's result handler appends to views and uses adapter, pager and
	 * pageNo, which onCreateView creates when show's transaction runs, before that handler.
	 */
	public void loadData(List<RoadStationSiteMDL> stationMDL,int poiid,boolean isService) {
		// Nothing is looked up for a null or empty site list, so the pager stays empty.
		this.isService=isService;
		stationsites = stationMDL;
		curpoiid = poiid;
		if(null != stationsites && stationsites.size() > 0) {
			new GetRoadPoiTask().execute("");
		}
	}
	private class GetRoadPoiTask extends
			AsyncTask<String, Integer, List<RoadPoiMDL>> {
		@Override
		protected void onPostExecute(List<RoadPoiMDL> result) {
			super.onPostExecute(result);
			// The views are built only if the fragment is still attached, because inflation needs
			// the Activity as Context.
			if(null != result && result.size() > 0 && null != getActivity()) {
				stations=result;
				for (RoadPoiMDL roadPoiMDL : stations) {
					views.add(GetStationView(getActivity(),roadPoiMDL));
				}
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(index);
				// With index 1 and three stations, the label reads "2/3".
				pageNo.setText((index+1)+"/"+stations.size());
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Looks up one POI record per site, in site order, so page i matches stationsites.get(i).
		 */
		@Override
		protected List<RoadPoiMDL> doInBackground(String... params) {
			List<RoadPoiMDL> stations = new ArrayList<RoadPoiMDL>();
			RoadPoiMDL road;
			for (int i = 0; i < stationsites.size(); i++) {
				// If several sites share curpoiid, the last one wins; if none match, index keeps
				// its previous value. For example, POI ids [4, 7, 9] with curpoiid 7 give index 1.
				if(stationsites.get(i).getPoiId()==curpoiid){
					index=i;
				}
				// A null lookup result is still added, so the list length always equals the site
				// count.
				road = new RoadPoiDAL(getActivity()).Select(stationsites.get(i).getPoiId());
				stations.add(road);
			}
			return stations;
		}
	}

	/**
	 * Builds one detail page from a POI record and the road record found by its road id.
	 */
	private View GetStationView(Context mContext,RoadPoiMDL eventMDL){
		View detail=LayoutInflater.from(mContext).inflate(R.layout.dialog_station, null);
        rlBackground.setBackgroundResource(R.drawable.base_memory_white);
        detail.setBackgroundColor(android.R.color.black);
		// If a lookup or a conversion throws, filling stops at that field and the rest keep their
		// inflated text.
		try{
			RoadOldMDL road=new RoadOldDAL(mContext).Select(eventMDL.getRoadOldId());
			((TextView)detail.findViewById(R.id.tvName)).setText(eventMDL.getName());
			((TextView)detail.findViewById(R.id.tvRoadName)).setText(road.getShortName());
			((TextView)detail.findViewById(R.id.tvAddress)).setText(eventMDL.getAddress());
			((TextView)detail.findViewById(R.id.tvCKCDS)).setText(String.valueOf(eventMDL.getExportlanes()));
			((TextView)detail.findViewById(R.id.tvRKCDS)).setText(String.valueOf(eventMDL.getEntralanes()));
			((TextView)detail.findViewById(R.id.tvCKETCCDS)).setText(String.valueOf(eventMDL.getExportetclanes()));
			((TextView)detail.findViewById(R.id.tvRKETCCDS)).setText(String.valueOf(eventMDL.getEntraetclanes()));
			((TextView)detail.findViewById(R.id.tvStakes)).setText("K"+CommonMethed.Convert2Miles(Double.valueOf(eventMDL.getMiles())));
		}catch(Exception e){

		}
		((Button)detail.findViewById(R.id.btnDraw)).setVisibility(View.GONE);
		return detail;
	}
	/**
	 * Reads stations.size(), which is set only after the lookup task has delivered results.
	 */
	private ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			pageNo.setText((position+1)+"/"+stations.size());
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
