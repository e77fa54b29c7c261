/*
 * Lists toll stations given as a JSONArray to loadData. Each row joins the JSON fields with the
 * local POI and road records and adds the straight-line distance from the position passed in.
 * Tapping a row opens HSFixDetailActivity_1 with that row as a one-element list.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.HSFixDetailActivity_1;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.StationAdapter;
import com.belrero.zhgs.common.CommonMethed;
import com.belrero.zhgs.util.ObjectHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationFragment extends BaseFragment {
	private ListView lvStation;
	private List<Map<String, String>> data;
	private StationAdapter adapter;
	private ProgressBar pbLoading;
	private SwipeRefreshLayout swip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view= setBaseContentLayout(R.layout.view_listview);
		lvStation = (ListView) view.findViewById(R.id.listView);
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
		swip = (SwipeRefreshLayout) view.findViewById(R.id.swip);
		
		data=new ArrayList<Map<String,String>>();
		// The adapter is bound once to `data`, and loadData refills that same list.
		adapter = new StationAdapter(getActivity(), data);
		lvStation.setAdapter(adapter);
		

		swip.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light);

		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh gesture only stops the spinner; rows change only through loadData.
				swip.setRefreshing(false);
			}
		});

		
		lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes `data` directly, and the guard skips taps while the list is
				// empty.
				if(data!=null&&data.size()>0){
					
					List<Map<String, String>> select= new ArrayList<Map<String, String>>();
					// The row map itself is placed in the list and sent under "info".
					select.add(data.get(position));
					Bundle bundle = new Bundle();
					bundle.putSerializable("info",
							(Serializable) select);
					ActivityUtil.openActivity(getActivity(), HSFixDetailActivity_1.class, bundle);
				}
			}
		});
	}

	/**
	 * Replaces the rows with the given stations. lat/lon is the user's position, used as the start point
	 * for each distance.
	 */
	public void loadData(JSONArray stations, String lat,String lon) {
		// A null array leaves the current rows unchanged; otherwise the rows are cleared before
		// refilling.
		if (stations != null) {
			data.clear();
			try {
				for (int i = 0; i < stations.length(); i++) {
					// If an element is not a JSON object, the JSONException stops the loop; rows
					// already added stay, but notifyDataSetChanged is skipped.
					JSONObject object = stations.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					
					String stationid=JsonUtil.GetString(object, "stationid");
					// Stations without a local POI record are skipped; a POI whose road is not
					// found gets an empty road name.
					RoadPoiMDL poi=new RoadPoiDAL(getActivity()).Select(ObjectHelper.Convert2Int(stationid));
					if (poi == null) continue;
					RoadOldMDL road = new RoadOldDAL(getActivity()).Select(poi.getRoadOldId()); 
					
					map.put("title", JsonUtil.GetString(object, "name"));
					// Unlike ServerAreaFramgent, the stake value here has no "K" prefix.
					map.put("stack",  CommonMethed.Convert2Miles(poi.getMiles()));
					// The start point is built from the same lat/lon on each pass; coor_y is read
					// as latitude and coor_x as longitude.
					LatLng start = ObjectHelper.Convert2LatLng(
							lat,lon);

					LatLng end = ObjectHelper
							.Convert2LatLng(
									JsonUtil.GetString(object, "coor_y"),
									JsonUtil.GetString(object, "coor_x"));

					// DistanceUtil returns metres, so dividing by 1000 gives km; for example
					// 12345.6 m becomes 12.3456 and is formatted as "12.35km".
					double dist = DistanceUtil.getDistance(start, end) / 1000;
					DecimalFormat df = new DecimalFormat("0.00");

					String dis = df.format(dist) + "km";
					map.put("distance", dis);
					map.put("lat", JsonUtil.GetString(object, "coor_y"));
					map.put("lon", JsonUtil.GetString(object, "coor_x"));
					map.put("stationid", JsonUtil.GetString(object, "stationid"));
					// Address and phone are set to empty strings, so the detail screen always
					// receives these keys.
					map.put("address", "");
					map.put("phone", "");
					map.put("poitype", poi.getPointType());
					// The exit and entrance labels each combine two lane counts from the POI
					// record into one line of text.
					map.put("exit", "出口车道数："+poi.getExportlanes()+"    出口ETC车道数："+poi.getExportetclanes());
					map.put("entrance", "入口车道数："+poi.getEntralanes()+"    入口ETC车道数："+poi.getEntraetclanes());
					
					// The road name is the road's new code joined directly to its short name.
					map.put("roadname", road == null ? "" : road.getNewCode()+road.getShortName());
					data.add(map);

				}
				

				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
