/*
 * Shows one highway line's points of interest as Baidu map markers and reacts when the user taps
 * them. parseData keeps the line details and events, clears the map, and setMarker builds five
 * marker lists, each paired with an id list of the same category where a marker and its id share
 * an index. Marker taps look up which list holds the marker and use that index to fetch the id.
 * Toll and hub taps open info windows, service-area and event taps open detail activities, and a
 * CCTV tap opens a dialog whose favourite toggle runs a background request. The lists are created
 * by init in onCreate and must exist before parseData is called; the layer toggle hides or shows
 * every marker, and the zoom buttons step by 0.5.
 */
package com.belrero.zhgs.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.LineDetail;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.EventDetailActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.ServiceDetailActivity;
import com.belrero.zhgs.common.BaseMapFragment;
import com.belrero.zhgs.common.CommonMethed;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DataTrasfer;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.PoiWs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on BaseMapFragment for setBaseContentLayout, initMap, setMoveTo, startLocation and the
 * onLocation callback it overrides.
 */
public class LineMapFragment extends BaseMapFragment {
	private MapView mapView;
	private Button btnLocation, btnZoomIn, btnZoomUp;
	/**
	 * Created once in onCreate and reused by showSelectNumber, which replaces its content with a
	 * phone-number list each time.
	 */
	AlertDialog ConnDialog;
	private ToggleButton btnLayer;
	List<LineDetail> dataList;
	List<EventMDL> eventList;
	BaiduMap aMap;
	/**
	 * Each marker list is index-aligned with the id list of its category (cctvMarkers with cctvs,
	 * eventMarkers with events, and so on). setMarker appends to both at the same time, and the
	 * click handlers read the id with indexOf on the marker list.
	 */
	List<Marker> cctvMarkers, eventMarkers, hubMarkers, tollMarkers,
			serviceMarkers;
	/**
	 * Hubs and tolls hold poi ids and events hold event ids. Services and cctvs hold database ids
	 * as text, which the click handlers parse back to int.
	 */
	List<String> cctvs, events, hubs, tolls, services;
	private PoiSearch mPoiSearch;
	/**
	 * Registered on mPoiSearch in onCreate, but both callbacks are empty, so search results are
	 * not used.
	 */
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {

		}

		@Override
		public void onGetPoiResult(PoiResult result) {

		}
	};

	public LineMapFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated in onCreate, so the views and map are ready before any parseData
		// call.
		View view = setBaseContentLayout(R.layout.fragment_linedetail);
		mapView = (MapView) view.findViewById(R.id.mapView);
		initMap(mapView, true, false);
		btnLocation = (Button) view.findViewById(R.id.btnLocation);
		btnZoomIn = (Button) view.findViewById(R.id.btnZoomIn);
		btnZoomUp = (Button) view.findViewById(R.id.btnZoomUp);
		btnLayer = (ToggleButton) view.findViewById(R.id.btnLayer);

		// Built without content; showSelectNumber sets its view before showing it.
		ConnDialog = new AlertDialog.Builder(getActivity()).create();

		aMap = mapView.getMap();

		// aMap must be assigned first because init registers its listeners on it. init must also
		// run before parseData, since it creates the lists that setMarker clears.
		init();
		btnZoomIn.setOnClickListener(clickListener);
		btnZoomUp.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		btnLayer.setOnCheckedChangeListener(changeListener);
		// Released in onDestroy.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mPoiSearch.destroy();
		super.onDestroy();
	}

	private void init() {
		initMarker();
		aMap.setOnMarkerClickListener(markerListener);
		// A tap on empty map closes any open info window. Returning false from onMapPoiClick
		// leaves taps on base-map POIs to the map's default handling.
		aMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				aMap.hideInfoWindow();
			}
		});
	}

	/**
	 * Last located position. It is null until onLocation runs and is used as the fallback map
	 * centre in setMarker and as the navigation start point.
	 */
	private LatLng newPoint;

	@Override
	protected void onLocation(BDLocation location) {
		// Stored before the base class handles the fix, so it is current by the time any
		// base-class logic runs.
		newPoint = ObjectHelper.Convert2LatLng(location.getLatitude(),
				location.getLongitude());
		super.onLocation(location);
	}

	/** 展示信息
	 * 
	 * @param data
	 * @param events
	 */
	public void parseData(List<LineDetail> data, List<EventMDL> events) {
			// eventList must be set before setMarker, because getEventById searches it while event
			// markers are built. aMap.clear removes the old overlays; setMarker empties the lists.
			dataList = data;
			eventList = events;
			aMap.clear();
			setMarker(data);
	}

	/**
	 * For each detail it adds, in order, a hub or toll marker at the detail's own coordinates,
	 * then its event, service-area and CCTV markers. Null data returns at once, leaving the map
	 * that parseData has already cleared empty.
	 */
	private void setMarker(List<LineDetail> data) {
		if (data != null) {
			LatLng point;
			cctvs.clear();
			events.clear();
			hubs.clear();
			services.clear();
			tolls.clear();
			hubMarkers.clear();
			tollMarkers.clear();
			serviceMarkers.clear();
			cctvMarkers.clear();
			eventMarkers.clear();
			for (LineDetail detail : data) {
				// Only the detail's own marker depends on these coordinates. A detail without them
				// still has its event, service and CCTV ids processed below.
				if (detail.getCoor_y() != null
						&& !TextUtils.isEmpty(detail.getCoor_y())
						&& !TextUtils.isEmpty(detail.getCoor_x())) {
					point = ObjectHelper.Convert2LatLng(detail.getCoor_y(),
							detail.getCoor_x());
					// A pointtype equal to the hub type code, ignoring case, gets a hub icon. Any
					// other value, including null, falls to the else branch and becomes a toll
					// marker.
					if (PoiTypeEnum.互通立交.getCode().equalsIgnoreCase(
							detail.getPointtype())) {
						BitmapDescriptor bm = BitmapDescriptorFactory
								.fromResource(R.drawable.ic_sm_center);
						OverlayOptions option = new MarkerOptions()
								.position(point).icon(bm);
						hubMarkers.add((Marker) aMap.addOverlay(option));
						hubs.add(detail.getPoiid());
					} else {
						BitmapDescriptor bm = BitmapDescriptorFactory
								.fromResource(R.drawable.ic_sm_toll);
						OverlayOptions option = new MarkerOptions()
								.position(point).icon(bm);
						tollMarkers.add((Marker) aMap.addOverlay(option));
						tolls.add(detail.getPoiid());
					}
				}
				if (!TextUtils.isEmpty(detail.getEventids())) {
					String eventids = detail.getEventids();
					// eventids is a comma-separated list whose entries have the form id/type. For
					// an entry "a/b", a is looked up in eventList and b is compared with the
					// major-event type code.
					String[] eventArr = eventids.trim().split(",");
					for (int i = 0; i < eventArr.length; i++) {
						if (!TextUtils.isEmpty(eventArr[i])) {
							String[] eventTrr=eventArr[i].trim().split("/");
							EventMDL event = getEventById(eventTrr[0]);
							// lat and lon stay 0 when no matching event is found, so the positive
							// check below skips both unknown events and events with zero or
							// non-positive coordinates.
							double lat = 0.0, lon = 0.0;
							if (event != null) {
								lat = ObjectHelper
										.Convert2Double(event.getCoor_y());
								lon = ObjectHelper
										.Convert2Double(event.getCoor_x());
							}
							if (event != null && lat > 0 && lon > 0) {
								point = new LatLng(lat, lon);
								BitmapDescriptor bm;
								// Only the code of 重大事件 gets the ic_sm_event icon; every other
								// type code gets ic_sm_plan.
								if (EventTypeEnum.重大事件.getCode().equalsIgnoreCase(eventTrr[1])) {
									 bm = BitmapDescriptorFactory
											.fromResource(R.drawable.ic_sm_event);
								} else {
									bm = BitmapDescriptorFactory
											.fromResource(R.drawable.ic_sm_plan);
								}
								OverlayOptions option = new MarkerOptions()
										.position(point).icon(bm);
								eventMarkers.add((Marker) aMap
										.addOverlay(option));
								// Stores the id taken from the EventMDL, which is what
								// EventDetailActivity later receives.
								events.add(event.getEventId());
							}
						}
					}

				}
				// Shared by the service and CCTV loops, and reassigned for every parsed entry.
				int id;
				if (!TextUtils.isEmpty(detail.getServicepoiids())) {
					// servicepoiids is separated by "/". Each part is parsed to int and read with
					// a new RoadPoiDAL.
					String[] serArr = detail.getServicepoiids().trim()
							.split("/");
					for (int i = 0; i < serArr.length; i++) {
						id = ObjectHelper.Convert2Int(serArr[i]);
						RoadPoiDAL dal = new RoadPoiDAL(getActivity());
						RoadPoiMDL mdl = dal.Select(id);
						// Skips ids with no database row, a null latitude, or either coordinate
						// stored as the literal "0".
						if (mdl == null) {
							continue;
						} else if (mdl.getCoor_y() == null
								|| mdl.getCoor_y().equals("0")
								|| mdl.getCoor_x().equals("0")) {
							continue;
						} else {
							point = ObjectHelper.Convert2LatLng(
									mdl.getCoor_y(), mdl.getCoor_x());
							BitmapDescriptor bm = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_sm_service);
							OverlayOptions option = new MarkerOptions()
									.position(point).icon(bm);
							serviceMarkers.add((Marker) aMap
									.addOverlay(option));
							// The int is stored as text; the service branch of markerListener
							// parses it back before querying again.
							services.add(id + "");
						}
					}
				}
				if (!TextUtils.isEmpty(detail.getSidecctvids())) {
					// Same handling as the service ids, but the sidecctvids are looked up with
					// DevicePoiDAL and drawn with the CCTV icon.
					String[] serArr = detail.getSidecctvids().trim().split("/");
					for (int i = 0; i < serArr.length; i++) {
						id = ObjectHelper.Convert2Int(serArr[i]);
						DevicePoiDAL dal = new DevicePoiDAL(getActivity());
						DevicePoiMDL mdl = dal.Select(id);
						if (mdl == null) {
							continue;
						} else if (mdl.getCoor_y() == null
								|| mdl.getCoor_y().equals("0")
								|| mdl.getCoor_x().equals("0")) {
							continue;
						} else {
							point = ObjectHelper.Convert2LatLng(
									mdl.getCoor_y(), mdl.getCoor_x());
							BitmapDescriptor bm = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_sm_cctv);
							OverlayOptions option = new MarkerOptions()
									.position(point).icon(bm);
							cctvMarkers.add((Marker) aMap.addOverlay(option));
							cctvs.add(id + "");
						}
					}
				}
			}

			// Centres on the middle toll marker at index size/2: with 5 tolls that is index 2, the
			// third marker, and with 4 it is also index 2. With no tolls it uses the located
			// position, and if there is no location yet the map does not move.
			if (tollMarkers != null && tollMarkers.size() > 0) {
				point = tollMarkers.get(tollMarkers.size() / 2).getPosition();
			} else {
				point = newPoint;
			}
			if (point != null)
				aMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
	}

	/**
	 * 通过事件id得到事件详情
	 * 
	 * @param eventid
	 * @return
	 */
	private EventMDL getEventById(String eventid) {
		// Linear search with a case-insensitive match; the first match wins. It returns null when
		// eventList is null or empty, or when nothing matches.
		if (eventList != null && eventList.size() != 0) {
			for (EventMDL data : eventList) {
				if (data.getEventId().equalsIgnoreCase(eventid)) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Called once from init; later refreshes clear these lists rather than replace them.
	 */
	private void initMarker() {
		cctvs = new ArrayList<String>();
		events = new ArrayList<String>();
		hubs = new ArrayList<String>();
		services = new ArrayList<String>();
		tolls = new ArrayList<String>();
		cctvMarkers = new ArrayList<>();
		eventMarkers = new ArrayList<>();
		hubMarkers = new ArrayList<>();
		serviceMarkers = new ArrayList<>();
		tollMarkers = new ArrayList<>();
	}

	private BaiduMap.OnMarkerClickListener markerListener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker arg0) {
			// Markers hidden by the layer toggle ignore taps.
			if (!arg0.isVisible())
				return false;
			// Each marker was added to exactly one list, so at most one branch runs.
			if (cctvMarkers.contains(arg0)) {
				// 点击的是CCTV
				showCCTV(arg0);

			} else if (tollMarkers.contains(arg0)) {
				showTollInfoWindow(arg0);
			} else if (hubMarkers.contains(arg0)) {
				showHubInfowindow(arg0);
			} else if (serviceMarkers.contains(arg0)) {
				// The service id at the marker's index is read from the database again, and its
				// poi id and name are passed to ServiceDetailActivity as "id" and "name".
				String id = services.get(serviceMarkers.indexOf(arg0));
				int serviceId = ObjectHelper.Convert2Int(id);
				RoadPoiDAL dal = new RoadPoiDAL(getActivity());
				RoadPoiMDL mdl = dal.Select(serviceId);
				Bundle bundle = new Bundle();
				bundle.putInt("id", mdl.getPoiId());
				bundle.putString("name", mdl.getName());
				ActivityUtil.openActivity(getActivity(),
						ServiceDetailActivity.class, bundle);
			} else if (eventMarkers.contains(arg0)) {
				// The event id at the same index is passed under "eventid".
				String eventid = events.get(eventMarkers.indexOf(arg0));
				Bundle bundle = new Bundle();
				bundle.putString("eventid", eventid);
				ActivityUtil.openActivity(getActivity(),
						EventDetailActivity.class, bundle);
			}
			// Returns false for every marker, leaving the map's default marker handling in place.
			return false;
		}
	};

	/**
	 * 高速收费站
	 */
	private View serviceView;

	/**
	 * Fills the popu_service layout with the toll's name, phone and address and hides the detail
	 * button. Phone goes to showSelectNumber, and navigation runs Navi from newPoint to the toll.
	 * The window is anchored at the marker with a y offset of -50.
	 */
	private void showTollInfoWindow(Marker marker) {

		serviceView = getActivity().getLayoutInflater().inflate(
				R.layout.popu_service, null);
		// The same index in tolls gives this marker's poi id, which is parsed to int for the
		// database read.
		String id = tolls.get(tollMarkers.indexOf(marker));
		RoadPoiDAL dal = new RoadPoiDAL(getActivity());
		final RoadPoiMDL poi = dal
				.Select(ObjectHelper.Convert2Int(id));
		TextView tvName = (TextView) serviceView.findViewById(R.id.tvName);
		TextView tvPhone = (TextView) serviceView.findViewById(R.id.tvPhone);
		TextView tvAddress = (TextView) serviceView
				.findViewById(R.id.tvAddress);
		Button btnPhone = (Button) serviceView.findViewById(R.id.btnPhone);
		Button btnDetail = (Button) serviceView.findViewById(R.id.btnDetail);
		Button btnNaviv = (Button) serviceView.findViewById(R.id.btnNavi);

		tvName.setText(poi.getName());
		tvPhone.setText(poi.getPhone());
		tvAddress.setText(poi.getAddress());

		btnDetail.setVisibility(View.GONE);
		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectNumber(poi.getPhone());
			}
		});
		btnNaviv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Coordinates are converted when the button is pressed, and navigation starts only
				// if that gives a point.
				LatLng point = ObjectHelper.Convert2LatLng(poi.getCoor_y(),
						poi.getCoor_x());
				if (point != null)
					new Navi(getActivity()).launchNavigator(true, newPoint,
							point);
			}
		});

		InfoWindow info = new InfoWindow(serviceView, marker.getPosition(), -50);
		aMap.showInfoWindow(info);
	}

	/**
	 * 互通立交
	 */
	private View hubView;

	/**
	 * Uses the same popup layout as tolls, but shows only the name and the navigation button;
	 * address, phone and detail are hidden.
	 */
	private void showHubInfowindow(Marker marker) {
		hubView = getActivity()
				.getLayoutInflater().inflate(R.layout.popu_service, null);
		String id = hubs.get(hubMarkers.indexOf(marker));
		RoadPoiDAL dal = new RoadPoiDAL(getActivity());
		final RoadPoiMDL poiMDL = dal.Select(ObjectHelper.Convert2Int(id));
		TextView tvName = (TextView) hubView.findViewById(R.id.tvName);
		TextView tvPhone = (TextView) hubView.findViewById(R.id.tvPhone);
		TextView tvAddress = (TextView) hubView.findViewById(R.id.tvAddress);
		Button btnDetail = (Button) hubView.findViewById(R.id.btnDetail);
		Button btnPhone = (Button) hubView.findViewById(R.id.btnPhone);
		Button btnNaviv = (Button) hubView.findViewById(R.id.btnNavi);
		btnDetail.setVisibility(View.GONE);
		tvName.setText(poiMDL.getName());
		tvAddress.setVisibility(View.GONE);
		btnPhone.setVisibility(View.GONE);
		btnNaviv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LatLng point = ObjectHelper.Convert2LatLng(poiMDL.getCoor_y(),
						poiMDL.getCoor_x());
				if (point != null)
					new Navi(getActivity()).launchNavigator(true, newPoint,
							point);
			}
		});
		InfoWindow info = new InfoWindow(hubView, marker.getPosition(), -50);
		aMap.showInfoWindow(info);
	}

	/**
	 * When checked, every marker in all five lists is hidden; when unchecked, all are shown. The
	 * markers stay on the map, and markerListener ignores taps on hidden ones.
	 */
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				for (Marker m : tollMarkers) {
					m.setVisible(false);
				}
				for (Marker m : cctvMarkers) {
					m.setVisible(false);
				}
				for (Marker m : hubMarkers) {
					m.setVisible(false);
				}
				for (Marker m : serviceMarkers) {
					m.setVisible(false);
				}
				for (Marker m : eventMarkers) {
					m.setVisible(false);
				}

			} else {
				for (Marker m : tollMarkers) {
					m.setVisible(true);
				}
				for (Marker m : cctvMarkers) {
					m.setVisible(true);
				}
				for (Marker m : hubMarkers) {
					m.setVisible(true);
				}
				for (Marker m : serviceMarkers) {
					m.setVisible(true);
				}
				for (Marker m : eventMarkers) {
					m.setVisible(true);
				}
			}
		}
	};
		
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The btnLeft branch does nothing.
			if(v.getId()==R.id.btnLeft){
			}else if(v.getId()==R.id.btnLocation){
				// setMoveTo runs before startLocation.
				setMoveTo();
				startLocation();
			}else if(v.getId()==R.id.btnZoomUp){
				// Zooms in by 0.5 only when at least half a level below the maximum. With max 19
				// and zoom 18, 18 < 18.5 gives 18.5; at 18.7 nothing happens.
				if (aMap.getMapStatus().zoom < aMap.getMaxZoomLevel() - 0.5) {
					float zoom = ObjectHelper.Convert2Float((aMap
							.getMapStatus().zoom + 0.5) + "");
					aMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
				}
			}else if(v.getId()== R.id.btnZoomIn){
				// Zooms out by 0.5 under the matching rule at the minimum. btnZoomIn lowers the
				// zoom and btnZoomUp raises it.
				if (aMap.getMapStatus().zoom > aMap.getMinZoomLevel() + 0.5) {
					float zoom = ObjectHelper.Convert2Float((aMap
							.getMapStatus().zoom - 0.5) + "");
					aMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
				}
			}
		}
	};
	
	/**
	 * Loads the device by the id at the marker's index, converts it to a CCTV, and marks it as a
	 * favourite if its poi id is in GlobalData.favCCTVList. The dialog is shown only when that
	 * list is non-null.
	 */
	private void showCCTV(Marker arg0) {
		int index = cctvMarkers.indexOf(arg0);
		String id = cctvs.get(index);
		int deviceid = ObjectHelper.Convert2Int(id);
		DevicePoiDAL dal = new DevicePoiDAL(getActivity());
		DevicePoiMDL mdl = dal.Select(deviceid);
		final CCTV cctv = DataTrasfer.DeviceTOCCTV(mdl);
		List<String> favCCTVs = GlobalData.favCCTVList;
		if (favCCTVs != null) {
			for (int i = 0; i < favCCTVs.size(); i++) {
				if (cctv.getPoiId().equals(favCCTVs.get(i))) {
					cctv.setIsfav(true);
					break;
				}
			}
			DialogHelper.showCCTVDialog(getActivity(), cctv,
					new CCTVDialog.ICCTVDialogInfaterface() {

						@Override
						public void onRightClick(CCTV data, int index) {

						}

						@Override
						public void delFav(String cctvId) {

						}

						@Override
						public void onLeftClick(CCTV data,
								CompoundButton buttonView, boolean isChecked) {
							// isChecked ? !isChecked : true always equals !isChecked, so for a
							// logged-out user the toggle returns to its previous state after the
							// login prompt.
							if(ZHGSApplication.getInstance_2().user==null){
								DialogHelper.showTost(getActivity(), "请先登录");
								buttonView.setChecked(isChecked?!isChecked:true);
							}else{
								String userid=ZHGSApplication.getInstance_2().user.getUserid();
								if (isChecked) {
									// The tasks receive the user id as params[0] and the CCTV poi
									// id as params[1].
									new focusCCtVTask().execute(userid, cctv.getPoiId());
								} else {
									new hateCCtVTask().execute(userid, cctv.getPoiId());
								}
							}
						}
					});
		}
	}

	/**
	 * 收藏摄像头
	 */
	class focusCCtVTask extends AsyncTask<String, String, JSONObject>{
		/**
		 * The initial value is replaced in doInBackground before onPostExecute reads it.
		 */
		String cctvid="1";
		@Override
		protected JSONObject doInBackground(String... params) {
			cctvid=params[1];
			return new PoiWs().focusCCTV(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// On a successful status the id is added to the local favourites through CommonMethed;
			// otherwise the response's "msg" field is shown.
			if(JsonUtil.GetJsonStatu(result)){
				CommonMethed.addFavCCTV(cctvid);
				DialogHelper.showTost(getActivity(), "收藏成功");
			}else{
				DialogHelper.showTost(getActivity(), JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed in onPostExecute on both success and
			// failure.
			DialogHelper.showIOSProgressDialog("正在收藏", getActivity());
		}
	}
	
	/**
	 * 取消收藏摄像头
	 */
	class hateCCtVTask extends AsyncTask<String, String, JSONObject>{
		/**
		 * Set from params[1] in the background, then used by onPostExecute to remove the favourite
		 * locally.
		 */
		String cctvid="1";
		@Override
		protected JSONObject doInBackground(String... params) {
			cctvid=params[1];
			return new PoiWs().notLikeCCTV(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				// Mirrors focusCCtVTask: on success the id is removed from the local favourites.
				CommonMethed.cutFavCCTV(cctvid);
				DialogHelper.showTost(getActivity(), "取消收藏成功");
			}else{
				DialogHelper.showTost(getActivity(), JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在取消收藏", getActivity());
		}
	}
	
	/**
	 * 展示电话号码
	 * 
	 * @param number
	 */
	private void showSelectNumber(String number) {
		// A null or empty number shows a short toast instead of dialling.
		if (!TextUtils.isEmpty(number)) {
			// Double quotes are removed and each whitespace run followed by a space is turned into
			// "/" before splitting on "/". "111  222" with two spaces becomes two numbers, while
			// "111 222" with a single space stays one.
			final String[] phones = number.replaceAll("\"", "")
					.replaceAll("\\s+ ", "\\/").split("\\/");
			// Several numbers open a list to choose from; a single number is dialled directly.
			if (phones.length > 1) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_item_select_phonenumber, null, false);
				ListView lvPhoneNumber = (ListView) view
						.findViewById(R.id.lvPhoneNumber);
				BaseAdapter adapter = new BaseAdapter() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = LayoutInflater.from(getActivity())
								.inflate(R.layout.view_item_textview, null,
										false);
						TextView tvRoadName = (TextView) view
								.findViewById(R.id.tvRoadName);
						tvRoadName.setText(phones[position]);
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return phones[position];
					}

					@Override
					public int getCount() {
						return phones.length;
					}
				};
				lvPhoneNumber.setAdapter(adapter);
				lvPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Dials the chosen entry and closes the shared dialog.
						SystemUtil.CallPhone(getActivity(), phones[position]);
						ConnDialog.dismiss();
					}
				});
				// Replaces the dialog's content on every call, using zero spacing around the list.
				ConnDialog.setView(view, 0, 0, 0, 0);
				ConnDialog.show();
			} else {
				SystemUtil.CallPhone(getActivity(), phones[0]);
			}
		} else {
			Toast.makeText(getActivity(), "暂无联系电话", Toast.LENGTH_SHORT).show();
		}
	}

}
