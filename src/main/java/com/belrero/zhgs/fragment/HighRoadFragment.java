/*
 * Shows a list of road sections and opens a detail screen for the one tapped. onCreate builds the
 * list over mylist and reads an optional "from" argument; loadData then rebuilds mylist from
 * RoadOldMDL objects as string maps and either ends loading or shows an empty-state tip. Taps look
 * up the row by position in mylist, so its order must match what the adapter shows.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.RoadDetailTabActivity;
import com.belrero.zhgs.adapter.RoadListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/****************************************************
 * 高速路段listFragment
 * 
 * 
 *****************************************************/
public class HighRoadFragment extends BaseFragment {
	private ListView lvRoadList;
	private RoadListAdapter adapter;
	private ArrayList<HashMap<String, String>> mylist;
	private String from="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v=setBaseContentLayout(R.layout.base_listview);
		lvRoadList=(ListView) v.findViewById(R.id.lvRoad);

		mylist = new ArrayList<HashMap<String, String>>();

		adapter = new RoadListAdapter(getActivity(), mylist);

		lvRoadList.setAdapter(adapter);

		lvRoadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				HashMap<String, String> map = mylist.get(position);

				Bundle bundle = new Bundle();
				// The road id itself is sent as the analytics event id, then passed on under
				// roadoldid to RoadDetailTabActivity.
				MobclickAgent.onEvent(getActivity(), map.get("roadoldid"));
				bundle.putString("roadoldid", map.get("roadoldid"));

				ActivityUtil.openActivity(getActivity(),
						RoadDetailTabActivity.class, bundle);
			}
		});
		
		// from stays "" without arguments; the value "fav", in any letter case, later picks the
		// empty tip for followed roads.
		if(getArguments()!=null){
			from=getArguments().getString("from");
		}
	}

	public void loadData(List<RoadOldMDL> list) {
		mylist.clear();
		if (list != null) {
			Iterator<RoadOldMDL> iterator = list.iterator();
			while (iterator.hasNext()) {
				RoadOldMDL item = iterator.next();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ShortName", item.getShortName());
				map.put("StartEnd", item.getStartEnd());
				// Counts and ids are turned into strings by concatenation, since every map value
				// is a String.
				map.put("ConCount", item.getConCount() + "");
				map.put("NoticeCount", item.getNoticeCount() + "");
				map.put("EventCount", item.getEventCount() + "");
				map.put("IcoFile", item.getIcoFile() + "");
				map.put("roadoldid", item.getRoadOldId()+"");
				map.put("picurl", item.getPicurl());
				mylist.add(map);
			}
			adapter.notifyDataSetChanged();
		}
		// A null or empty list gets the no-data view with a tip and a click listener that does
		// nothing; otherwise loading ends.
		if (list==null||list.size() == 0) {
			String tip="暂无路段信息";
			if(!TextUtils.isEmpty(from)&&from.equalsIgnoreCase("fav"))
				tip="您还没有关注";
			setLoadingNOdata(R.drawable.ic_carton,tip, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}else
			setEndLoading();
	}
}
