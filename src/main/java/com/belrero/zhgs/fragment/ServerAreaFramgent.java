/*
 * Shows a sticky-header list of points along a route. parseData gathers POI ids from LineDetail
 * objects into one comma-separated string, and loadData looks each id up in the local RoadPoiDAL.
 * From those lookups it fills two parallel lists: `datas`, the string maps shown by the adapter,
 * and `pois`, the matching records. Item clicks read both lists at the same position, while header
 * clicks treat the header id as a road id and open that road's details. On create the fragment
 * either starts location or calls init with GlobalData.geoPoint, and onLocation stores each new
 * fix there.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.belrero.gst.model.LineDetail;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.ServiceMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.stickylistheaders.StickyListHeadersListView;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.AllRoadDetailTabActivity;
import com.belrero.zhgs.HSFixDetailActivity_1;
import com.belrero.zhgs.R;
import com.belrero.zhgs.ServiceDetailActivity;
import com.belrero.zhgs.adapter.LineServiceAdapter;
import com.belrero.zhgs.common.BaseMapFragment;
import com.belrero.zhgs.common.CommonMethed;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerAreaFramgent extends BaseMapFragment implements
		AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener {
	private StickyListHeadersListView lvService;
	private List<ServiceMDL> dataList;
	private LineServiceAdapter adapter;
	/**
	 * `datas` and `pois` stay index-aligned, because loadData appends to both only when a POI is
	 * found; onItemClick relies on this by using one position for each list.
	 */
	List<HashMap<String, String>> datas;
	List<RoadPoiMDL> pois;

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.view_pinned_listview);
		lvService = (StickyListHeadersListView) view.findViewById(R.id.listview);
		// Both lists exist before any loadData call, so the clear() calls there always have a list
		// to act on.
		datas = new ArrayList<HashMap<String, String>>();
		pois=new ArrayList<RoadPoiMDL>();

		// Only the first fragment created without a stored position starts location; later ones
		// reuse the global point.
		if (GlobalData.geoPoint == null)
			startLocation();
		else
			init(GlobalData.geoPoint);

		lvService.setOnItemClickListener(this);
		lvService.setOnHeaderClickListener(this);
	};

	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// Stores the fix globally, so fragments created later take the init path instead of
		// calling startLocation.
		GlobalData.geoPoint= ObjectHelper.Convert2LatLng(location.getLatitude(), location.getLongitude());
		
	}; 
	
	
	
	private void init(LatLng point) {
	}

	
	/**
	 * Example: lines with poiid 5 and servicepoiids "7,8", then poiid 9 with empty servicepoiids,
	 * build "5,7,8,9," and the trim gives "5,7,8,9". A null list does nothing and leaves the
	 * current rows in place.
	 */
	public void parseData(List<LineDetail> lines) {
		if (lines!=null) {
				String poiids="";
				for (LineDetail line : lines) {
					poiids+= line.getPoiid()+",";
					// servicepoiids is appended as it is, so a comma-separated value is split
					// again into separate ids in loadData.
					if(!TextUtils.isEmpty(line.getServicepoiids())){
						poiids+= line.getServicepoiids()+",";	
					}
				}
				// drop the trailing comma
				if (poiids.length() > 0)
					poiids=poiids.substring(0, poiids.length()-1);
		
				loadData(poiids);
				
			}

	}
	
    private void loadData(String poiids){
    	if(pois!=null)
    	pois.clear();
    	if(datas!=null)
    	datas.clear(); 
    	// Ids are looked up in string order, so rows follow line order, with each line's service
    	// points right after its own point.
    	String[] ids=poiids.split(",");
    	for (int i = 0; i < ids.length; i++) {
    		// A new DAL is made for each id; ids with no local record are skipped, so there may be
    		// fewer rows than ids.
    		RoadPoiMDL poi= new RoadPoiDAL(getActivity()).Select(ObjectHelper.Convert2Int(ids[i]));
    		
    		if(poi!=null){
    			
    			HashMap<String, String> map = new HashMap<String, String>();
	    		map.put("name", poi.getName());
	    		map.put("pointtype", poi.getPointType());
	    		map.put("poiid", poi.getPoiId()+"");
	    		map.put("lat", poi.getCoor_y());
	    		map.put("lon", poi.getCoor_x());
	    		// The stake label is "K" followed by the mileage from CommonMethed.Convert2Miles.
	    		String stack="K"+CommonMethed.Convert2Miles(poi.getMiles());
	    		map.put("stack", stack);
	    		
	    		map.put("roadoldid", poi.getRoadOldId()+"");
	    		datas.add(map);
	    		pois.add(poi);
    		}
		}
    	
		// The adapter is built once over `datas`, and later loads refill that same list;
		// setAdapter still runs on every load.
		if (adapter == null)
			adapter = new LineServiceAdapter(getActivity(), datas);
		
		lvService.setAdapter(adapter);
		adapter.notifyDataSetChanged();
    }
	
	/**
	 * The header id is converted to an int road id; if no road record is found, nothing opens.
	 */
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
		RoadOldMDL road = new RoadOldDAL(getActivity())
				.Select(ObjectHelper.Convert2Int(Long.valueOf(headerId)));
		if (road != null) {
			Bundle bundle = new Bundle();
			bundle.putString("roadoldid", road.getRoadOldId() + "");
			ActivityUtil.openActivity(getActivity(), AllRoadDetailTabActivity.class, bundle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Points of type 互通立交 or 收费站 open HSFixDetailActivity_1 with a one-element list of
		// details; every other type opens ServiceDetailActivity with the poi id and name.
		String type = datas.get(position).get("pointtype");
		if (type.equalsIgnoreCase(PoiTypeEnum.互通立交.getCode())
				|| type.equalsIgnoreCase(PoiTypeEnum.收费站.getCode())) {
			List<Map<String, String>> select = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			RoadPoiMDL poi = pois.get(position);
			map.put("distance", datas.get(position).get("distance"));
			map.put("lat", poi.getCoor_y());
			map.put("lon", poi.getCoor_x());
			map.put("address", poi.getAddress());
			map.put("phone", poi.getPhone());
			map.put("title", poi.getName());
			select.add(map);
			Bundle bundle = new Bundle();
			// The fixed "nowords" value "1" travels with the info list to the detail screen.
			bundle.putString("nowords", "1");
			bundle.putSerializable("info", (Serializable) select);
			ActivityUtil.openActivity(getActivity(), HSFixDetailActivity_1.class, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("id", ObjectHelper.Convert2Int(datas.get(position)
					.get("poiid")));
			bundle.putString("name", datas.get(position).get("name"));
			ActivityUtil.openActivity(getActivity(), ServiceDetailActivity.class, bundle);
		}

	}

}
