/*
 * Runs a highway traffic-guidance map screen. Real location fixes, or simulated positions stepped
 * along a planned driving route, are batched and written to a TCP socket whose address comes from
 * a web service, and the JSON replies are dispatched by their cmd field. Replies update a session
 * index, show and scroll a station list for the current road, or append spoken messages to a queue
 * that the text-to-speech listener and mHandler play one after another. A popup menu toggles
 * camera, event, toll, service-area and interchange marker layers, each loaded by an AsyncTask
 * into a marker list kept index-aligned with its model list. Background threads share has15s,
 * isMoveTo, ismoni, flag and listpoints with the UI.
 */
package com.belrero.zhgs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;
import com.umeng.analytics.MobclickAgent;
import com.belrero.entity.CCTV;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.DeviceTypeEnum;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.RoadStationSiteMDL;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.adapter.RoadPicAdapter;
import com.belrero.zhgs.common.BaseMapActivity;
import com.belrero.zhgs.common.CommonMethed;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.dialog.ShowCCTVsDialog;
import com.belrero.zhgs.tcp.TCPSocketCallback;
import com.belrero.zhgs.tcp.TCPSocketConnect;
import com.belrero.zhgs.util.DataTrasfer;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.util.TTSHelper;
import com.belrero.zhgs.webservice.LocationWS;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.widget.ComfirmDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns the socket, both search clients and three helper threads, and onDestroy is
 * where each of them is stopped, so any new background work started here needs a matching shutdown
 * there.
 */
public class RoadMapActivity extends BaseMapActivity {
	
	/**Title info*/
	private LinearLayout llTitle;
	/**
	 * Tapping this icon goes to playVoice, which stops or resumes the speech player depending on
	 * its state.
	 */
	private ImageView ivVolume;
	/**
	 * Shows the text of the message being spoken; it is set whenever a queued broadcast is handed
	 * to the player.
	 */
	private TextView tvNews;
	
	//语音帮助类
	private TTSHelper helper;
	
	/**地图相关*/
	private MapView mapView;
	private BaiduMap aMap;
	private ToggleButton btnNavi;
	private Button btnBaseLeft, btnZoomUp, btnZoomIn, btnLocation, btnCaer;
	private ImageView ivSearch;
	private EditText etSearch;
	private ToggleButton tgButton;
	/**
	 * Last real device position, set in onLocation and never from simulation; until the first fix
	 * it is null, so the locate and navigation buttons do nothing and POI distances fall back to
	 * mLocation.
	 */
	private LatLng newPoint;
	
	/**
	 * Hidden when a city search reports no results.
	 */
	ListView lvCity;
	String[] cities = null;
	
	/**模拟测试*/
	Button btnmoni;
	
	/**高速相关*/
	private ListView lvHighway;
	/**
	 * Adapter for lvHighway, bound to mylist, so every change to mylist must be followed by
	 * notifyDataSetChanged.
	 */
	RoadPicAdapter adapter;
	/**
	 * Stations of the road currently shown, in server order; drawHighway compares its first
	 * entry's road id to decide whether a reload is needed.
	 */
	List<RoadStationSiteMDL> roadstations;
	/**
	 * Rows for the station list, filled in reverse station order, with keys stationname,
	 * pointtype, mile, startstation, poiid and arrawup.
	 */
	List<HashMap<String, String>> mylist = new ArrayList<HashMap<String,String>>();

	/**
	 * Raised by locThread once per period and cleared by onLocation when it triggers an upload, so
	 * at most one upload happens per period.
	 */
	boolean has15s = false;
	/**
	 * Keeps locThread looping; onDestroy sets it false so the thread exits after its current
	 * one-second sleep.
	 */
	boolean flag = true;
	/**
	 * While true, each real fix recenters the map; a map touch clears it and MoveThread sets it
	 * back after 30 seconds, onPause clears it and onResume sets it.
	 */
	boolean isMoveTo = true;
	/**
	 * Fixes gathered since the last successful upload, appended by onLocation and by MoNiThread
	 * and read and cleared in searchPoi.
	 */
	private List<BDLocation> pois = new ArrayList<BDLocation>();
	/**
	 * Upload period in seconds, also doubled by MoveThread for the recenter pause (2 × 15 = 30 s).
	 */
	private static int time=15;// 设置15s
	Thread locThread = null;
	
	/**
	 * Stays null until loadSocketsTask receives an address; searchPoi starts another
	 * loadSocketsTask whenever it finds it still null.
	 */
	TCPSocketConnect tcp = null;
	Thread tcpThread = null;
	/**
	 * Road id from the last 801 reply; together with s1, s2 and dir it is reset to 0, 0, 0, -1
	 * when not on a highway or when simulation is switched off.
	 */
	int roadold = 0;
	/**
	 * Start station id from the last 801 reply, used to pick the list position to scroll to.
	 */
	int s1 = 0;
	int s2 = 0;
	/**
	 * Direction from the last 801 reply; it is also passed to the station loader, and -1 marks the
	 * reset state.
	 */
	int dir = -1;
	/**
	 * Session index taken from the 500 reply and reset to -1 by 499; it is sent as the third field
	 * of every location upload.
	 */
	int session = -1;
	Dialog dialog = null;
	ShowCCTVsDialog cctvDialog = null;
	/**
	 * Append-only queue of spoken messages, each a map with content and interval in seconds, plus
	 * id for 804 items; nothing here removes entries.
	 */
	List<HashMap<String, String>> broadcastContents = new ArrayList<HashMap<String,String>>();
	/**
	 * Index of the last queued message handed to the player; -1 means none yet, and the next one
	 * to play is always broadcastIndex + 1.
	 */
	int broadcastIndex = -1;
	/**
	 * Replaced by a new dialog on every showSelectNumber call; its item listener dismisses
	 * whichever dialog the field holds at click time.
	 */
	AlertDialog ConnDialog;
	
	/**MAP*/
	LatLng firstpoint, secpoint;
	
	private Button btnDetail, btnPhone, btnNaviv;
	private View serviceView;
	private View hubView;
	private View tollView;
	private TextView tvAddress;
	private TextView tvPhone;
	private TextView tvName;
	private ToggleButton btnMenu;
	private PopupWindow popMenu;
	private ToggleButton btn_mapmenu_cctv, btn_mapmenu_event,
			btn_mapmenu_con, btn_mapmenu_vms, btn_mapmenu_pay,
			btn_mapmenu_team, btn_mapmenu_park, btn_mapmenu_report;
	private ProgressBar progressBar1, progressBar2, progressBar3,
			progressBar4, progressBar5, progressBar6, progressBar7,
			progressBar8;
	/**
	 * Last info window shown; once non-null, every plain map click hides the current info window.
	 */
	InfoWindow window;
	/**
	 * Each marker list here is index-aligned with the model list of the same kind, so position i
	 * in cctvMarkers belongs to position i in cctvs.
	 */
	private List<Marker> cctvMarkers;
	private List<Marker> eventMarkers;
	private List<Marker> tollMarkers;
	private List<Marker> carModeMarkers;
	private List<Marker> serviceMarkers;
	private List<Marker> hubMarkers;
	private List<DevicePoiMDL> cctvs;
	private List<EventMDL> events;
	private List<RoadPoiMDL> hubs;
	private List<RoadPoiMDL> tolls;
	private List<RoadPoiMDL> services;
	/**
	 * True while simulation mode is on; it keeps MoNiThread running and makes onLocation ignore
	 * real fixes.
	 */
	boolean ismoni=false;

	MoNiThread moNiThread;
	MoveThread moveThread = null;
	RoutePlanSearch planSearch = null;
	OverlayManager routeOverlay = null;
	/**
	 * Waypoints of the planned route, written by the route callback, cleared by exitmoni and read
	 * by MoNiThread, always under a lock on this list.
	 */
	List<LatLng> listpoints = new ArrayList<LatLng>();
	/**
	 * Latest non-null fix, updated even in simulation mode; searchByCity refuses to search while
	 * it is null, and its city names the search area.
	 */
	BDLocation mLocation = null;
	
	/**
	 * Passed as the page number of every city search.
	 */
	int load_Index = 0;
	/**
	 * 线路规划回调接口
	 */
	OnGetRoutePlanResultListener planRouteListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
			
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {
			
		}

		// On success, replaces any previous route overlay with the first route line, zooms to it,
		// flattens all waypoints into listpoints and starts or restarts the simulation along them.
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// 关闭进度窗口
			DialogHelper.closeProgressDialog();
			// A null result and every error code end here with a toast, so the branch below only
			// ever runs for a clean result.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showShortToast("抱歉，未找到结果");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// 获取路线结果信息
				if (routeOverlay != null) {
					// Removing the old overlay first keeps only one route drawn when the user
					// plans a second route.
					routeOverlay.removeFromMap();
				}

				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(aMap);
				routeOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

				DrivingRouteLine line = result.getRouteLines().get(0);
				
				// 行车路线节点
				List<DrivingRouteLine.DrivingStep> steps = result.getRouteLines().get(0).getAllStep();
				// The list is rebuilt under its lock so MoNiThread never reads a half-cleared or
				// half-filled list; waypoints are appended step by step in route order.
				synchronized (listpoints) {
					listpoints.clear();
					for (int j = 0; j < steps.size(); j++) {
						DrivingRouteLine.DrivingStep step = steps.get(j);
						for (int i = 0; i < step.getWayPoints().size(); i++) {
							LatLng point=step.getWayPoints().get(i);
							listpoints.add(point);
						}
					}
					// The first route creates and starts the simulation thread; later routes reuse
					// it, and restart sets the index back to 0 and ismoni to true.
					if (moNiThread == null) {
						moNiThread = new MoNiThread();
						moNiThread.start();
					} else {
						moNiThread.restart();
					}
				}
				return;
			}
		}
	};

	/**
	 * 百度POI数据查找
	 */
	PoiSearch mPoiSearch;
	/**
	 * POI回调接口
	 */
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {

		// Re-enables the search icon that the click handler disabled; error codes other than
		// not-found and success leave the screen unchanged apart from closing the progress dialog.
		@Override
		public void onGetPoiResult(PoiResult result) {
			ivSearch.setEnabled(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				lvCity.setVisibility(View.GONE);
				showLongToast("搜索不到数据");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				List<PoiInfo> poilist = result.getAllPoi();
				for (PoiInfo info : poilist) {
					// The distance origin is the last real fix, else mLocation, which searchByCity
					// has already checked for null before sending the request.
					LatLng start = newPoint != null ? newPoint : ObjectHelper.Convert2LatLng(mLocation.getLatitude(), mLocation.getLongitude());
					double lat = start.latitude;
					double lon = start.longitude;

					// The library distance is in metres, so 1530 m becomes 1.53 and shows as
					// "1.53km"; the unrounded value goes into "eet" for sorting.
					double dist = DistanceUtil.getDistance(start, info.location) / 1000.0;// km
					DecimalFormat df = new DecimalFormat("0.00");
					String dis = df.format(dist) + "km";

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", info.name);
					map.put("distance", dis);
					map.put("address", info.address);

					double poilat = info.location.latitude;
					double poilon = info.location.longitude;

					// Coordinates travel as strings because the list is passed on in a Bundle as
					// plain string maps.
					map.put("lat", poilat + "");
					map.put("lon", poilon + "");
					map.put("mylat", lat + "");
					map.put("mylon", lon + "");
					map.put("eet", dist + "");// 距离
					list.add(map);
				}
				// Sorts ascending by "eet" at 10-metre resolution: 1.234 km against 1.200 km gives
				// (int)(123.4 - 120.0) = 3, so the nearer 1.200 km entry comes first.
				Collections.sort(list, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						Map<String, String> m1 = (Map<String, String>) lhs;
						Map<String, String> m2 = (Map<String, String>) rhs;
						double d1 = ObjectHelper.Convert2Double(JsonUtil
								.GetString(m1, "eet"));
						double d2 = ObjectHelper.Convert2Double(JsonUtil
								.GetString(m2, "eet"));

						return (int) (d1 * 100 - 100 * d2);
					}
				});
				Bundle bundle = new Bundle();
				// ArrayList and HashMap are both Serializable, which lets the whole list go into
				// the Bundle in one entry.
				bundle.putSerializable("info", (Serializable) list);
				ActivityUtil.openActivity(RoadMapActivity.this,
						BaiduSearchResultActivity.class, bundle);
				return;
			} 
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			
		}
	};

	/**
	 * Keeps the screen on while the activity is visible, then runs init before creating the
	 * initial ConnDialog and showing the first-use tip.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayoutWithoutTitle(R.layout.activity_roadmap);
		setTitle("路况导航");
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
		
		init();
		ConnDialog = new AlertDialog.Builder(RoadMapActivity.this).create();
		
		firstTips();
	}
	
	/**
	 * Binds the views, sets up the map through the base class before reading aMap, wires all
	 * listeners, menu and info-window views and markers, then starts the speech helper, search
	 * clients, upload timer and socket lookup.
	 */
	private void init() {
		/**View*/
		mapView = (MapView) findViewById(R.id.mapView);
		setLocationTime(1000);
		locationForever(true);
		initMap(mapView, true, false);
		setIsMoveTo(true);
		aMap = mapView.getMap();
		btnBaseLeft = (Button) findViewById(R.id.btnLeft);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnZoomUp = (Button) findViewById(R.id.btnZoomUp);
		btnZoomIn = (Button) findViewById(R.id.btnZoomIn);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		lvCity = (ListView) findViewById(R.id.lvCityList);
		tvNews = (TextView) findViewById(R.id.tvNews);
		
		btnMenu = (ToggleButton) findViewById(R.id.btnMenu);
		btnNavi = (ToggleButton) findViewById(R.id.btnNavi);
		
		btnCaer = (Button) findViewById(R.id.btnCaer);
		
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivVolume = (ImageView) findViewById(R.id.ivVolume);
		tgButton = (ToggleButton) findViewById(R.id.tgButton);
		// Hidden even though changeListener is attached; changeListener has no branch for this id,
		// so its state changes have no effect.
		tgButton.setVisibility(View.GONE);
		lvHighway = (ListView) findViewById(R.id.lvHighway);
		btnmoni = (Button) findViewById(R.id.btnmoni);
		
		llTitle = (LinearLayout) findViewById(R.id.llTitle);
		// The news strip stays hidden until a broadcast starts playing.
		llTitle.setVisibility(View.GONE);
		
		adapter = new RoadPicAdapter(this, mylist);
		lvHighway.setAdapter(adapter);
		
		// Driving route results arrive in planRouteListener.
		planSearch = RoutePlanSearch.newInstance();
		planSearch.setOnGetRoutePlanResultListener(planRouteListener);
		
		/**View OnCheckedChangeListener*/
		tgButton.setOnCheckedChangeListener(changeListener);
		
		/**Event Bind*/
		ivSearch.setOnClickListener(clickListener);
		btnBaseLeft.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		btnZoomIn.setOnClickListener(clickListener);
		btnZoomUp.setOnClickListener(clickListener);
		ivVolume.setOnClickListener(clickListener);
		
		btnMenu.setOnCheckedChangeListener(changeListener);
		btnNavi.setOnCheckedChangeListener(changeListener);
		btnCaer.setOnClickListener(clickListener);
		btnmoni.setOnClickListener(clickListener);
		
		// 1、关联地图菜单布局
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The menu layout is inflated once and reused; its toggle buttons all report to
		// changeListener.
		View v = mLayoutInflater.inflate(R.layout.popu_mapmenu, null);
		popMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

		// 2、绑定菜单控件
		if (v != null) {
			btn_mapmenu_cctv = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_cctv);
			btn_mapmenu_event = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_event);
			btn_mapmenu_con = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_con);
			btn_mapmenu_vms = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_vms);
			btn_mapmenu_pay = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_pay);
			btn_mapmenu_team = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_team);
			btn_mapmenu_park = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_park);
			btn_mapmenu_report = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_report);

			progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
			progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);
			progressBar3 = (ProgressBar) v.findViewById(R.id.progressBar3);
			progressBar4 = (ProgressBar) v.findViewById(R.id.progressBar4);
			progressBar5 = (ProgressBar) v.findViewById(R.id.progressBar5);
			progressBar6 = (ProgressBar) v.findViewById(R.id.progressBar6);
			progressBar7 = (ProgressBar) v.findViewById(R.id.progressBar7);
			progressBar8 = (ProgressBar) v.findViewById(R.id.progressBar8);

			btn_mapmenu_cctv.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_event.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_con.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_vms.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_pay.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_team.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_park.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_report.setOnCheckedChangeListener(changeListener);
		}
		// map popwindow
		serviceView = getLayoutInflater().inflate(R.layout.popu_service, null);
		hubView = getLayoutInflater().inflate(R.layout.popu_service, null);
		tollView = getLayoutInflater().inflate(R.layout.popu_service, null);
		tvName = (TextView) serviceView.findViewById(R.id.tvName);
		tvPhone = (TextView) serviceView.findViewById(R.id.tvPhone);
		tvAddress = (TextView) serviceView.findViewById(R.id.tvAddress);
		btnPhone = (Button) serviceView.findViewById(R.id.btnPhone);
		btnDetail = (Button) serviceView.findViewById(R.id.btnDetail);
		btnNaviv = (Button) serviceView.findViewById(R.id.btnNavi);

		initMarker();

		// 文字转语音相关初始化
		helper = TTSHelper.create(this, new TTSPlayerListener() {

			@Override
			public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent state) {
				if (state.name() == "PLAYER_EVENT_END") {
					mHandler.sendEmptyMessage(5);

					if (broadcastContents.size() > 0
							&& broadcastIndex < broadcastContents.size() - 1) {
						mHandler.sendEmptyMessage(2);
						broadcastIndex=broadcastIndex+1;
						final String content = broadcastContents.get(
								broadcastIndex).get("content");
						// The interval is in seconds, so "3" posts the play 3000 ms later and "0"
						// posts it at once; both branches go through mHandler, so playback starts
						// on the main thread.
						int interval = ObjectHelper
								.Convert2Int(broadcastContents.get(
										broadcastIndex).get("interval"));
						if (interval > 0) {
							Log.e("interval", interval + "");
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									helper.play(content);
									tvNews.setText(content);
								}
							}, interval * 1000);
						} else {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									helper.play(content);
									tvNews.setText(content);
								}
							}, 0);
						}
					}
				}
			}

			@Override
			public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent state,
					int cutID, int currentPos) {

			}

			@Override
			public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent state,
					int errorCode) {
				// A player error only hides the news strip; broadcastIndex is not moved, so that
				// message counts as played.
				llTitle.setVisibility(View.GONE);
			}
		});

		/**监听搜索键盘事件*/
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key starts a search; returning false leaves the default editor
				// handling in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String keyword = etSearch.getText().toString();
					if(TextUtils.isEmpty(keyword)){
						showShortToast("请输入搜索关键字");
					} else {
						//根据城市搜索
						searchByCity(keyword);
					}
				}
				return false;
			}
		});
		
		// Long presses pick route endpoints only in simulation mode: the first press sets the
		// start, the second sets the end and starts a driving search, and a third press clears
		// both and becomes the new start.
		aMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			// 地图长按事件监听回调函数
			@Override
			public void onMapLongClick(LatLng point) {
				
				if (ismoni) {
					if (firstpoint != null && secpoint != null) {
						firstpoint = null;
						secpoint = null;
					}
					if (firstpoint == null) {
						firstpoint = point;
						com.belrero.util.DialogHelper.showTost(RoadMapActivity.this, "请再选择一个点");
					} else if (secpoint == null) {
						secpoint = point;
					}
					if (firstpoint != null && secpoint != null) {
						PlanNode stNode = PlanNode.withLocation(firstpoint);
						PlanNode enNode = PlanNode.withLocation(secpoint);
						planSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
						DialogHelper.showProgressDialog(RoadMapActivity.this,"正在规划路线...");
					}
				}else{
					com.belrero.util.DialogHelper.showTost(RoadMapActivity.this, "请先切换为模拟模式");
				}
			}
		});
		
		// A touch starts a 30-second MoveThread pause only when no pause is running, because
		// isMoveTo is false for the whole pause and later touches do not extend it.
		aMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event) {
				if (isMoveTo) {
					isMoveTo = false;
					moveThread = new MoveThread();
					moveThread.start();
				} 
			}
		});

		ZHGSApplication application = (ZHGSApplication) getApplication();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		// Only warns; location updates are still requested without GPS.
		if(!SystemUtil.isGPSOPen(this)){
			showLongToast("请打开GPS");
		}
		/**每隔15s允许上传一次位置信息*/
		locThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int count = 1;
					while(flag) {
						if(count == time) {
							count = 0;
							has15s = true;
						}
						Thread.sleep(1000);
						count++;
					}
				} catch (Exception e) {
				}
			}
		});
		locThread.start();
		
		// A null device id is replaced by "1", the same fallback used when building upload
		// messages.
		new loadSocketsTask().execute(SystemUtil.getDeviceId(this) == null ? "1" : SystemUtil.getDeviceId(this));
		/** 友盟统计 */
		MobclickAgent.onEvent(this, "1020003");
	}
	/**第一次打开时显示提示*/
	private void firstTips(){
		// The key is written only when the confirm button is pressed, so the tip appears again on
		// every visit until then.
		final SharedPreferences preference = getSharedPreferences("firstLoad", Context.MODE_PRIVATE);
		String firstLoad = preference.getString("navifirstload", "");
		if(TextUtils.isEmpty(firstLoad)){
			DialogHelper.showComfirmDialog(RoadMapActivity.this, "此功能在高速路上行车时，将为您实时播报前方路况！", "我知道了", new ComfirmDialog.DialogOnclick() {
				
				@Override
				public void PerDialogclick(ComfirmDialog dialog) {
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("navifirstload", "1");
					editor.commit();
					dialog.hideDialog();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.FeedBackCode = "1020003";
		isMoveTo = true;
	}

	/**
	 * Smooth scrolling needs API level 8 or later; older devices jump straight to the row.
	 */
	private void setListViewPos(int pos) {
		lvHighway.setSelected(true);
		if (Build.VERSION.SDK_INT >= 8) {
			lvHighway.smoothScrollToPosition(pos);
		} else {
			lvHighway.setSelection(pos);
		}
	}
	
	/**
	 * Records every non-null fix in mLocation first, then drops fixes while simulating or before
	 * the map exists; otherwise it queues the fix, uploads when the period flag is set, recenters
	 * if allowed and updates the location marker.
	 */
	@Override
	protected void onLocation(BDLocation location) {
		if (location != null) {
			mLocation = location;
		}
		// During simulation MoNiThread supplies positions, so real fixes must not reach pois or
		// move the map.
		if (location == null || ismoni || mapView == null)
			return;
		pois.add(location);
		// The upload runs on the first fix after the 15-second flag is raised, so without fixes
		// nothing is sent even when the flag is set.
		if (has15s) {
			Log.e("time:",(System.currentTimeMillis()-testMills)/1000 + "");
			testMills = System.currentTimeMillis();
			has15s = false;
			searchPoi();
		}
		newPoint = ObjectHelper.Convert2LatLng(location.getLatitude(),
				location.getLongitude());
		if (isMoveTo) {
			aMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(newPoint));
		}
		 
		// Heading is fixed at 0 for real fixes; only simulated positions carry a computed
		// direction.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(0).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		aMap.setMyLocationData(locData);
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null);
		aMap.setMyLocationConfigeration(config);
		// The base class gets the fix after this class has updated the map and marker.
		super.onLocation(location);
	}

	/**
	 * Walks pois from newest to oldest, keeping a fix only if it is more than 20 m from the last
	 * one kept, up to three; with fixes p0..p4 where p3 is 5 m from p4, p2 is 30 m away and p0 is
	 * 40 m from p2, it keeps p4, p2 and p0.
	 */
	private void searchPoi() {
		if (pois != null && pois.size() > 0) {
			
			List<BDLocation> threePois = new ArrayList<BDLocation>();
			BDLocation curPoi = pois.get(pois.size() - 1);
			threePois.add(curPoi);
			for (int i = pois.size() - 2; i >= 0; i--) {
				BDLocation end = pois.get(i);
				if(is20Miles(curPoi, end)){
					threePois.add(end);
					curPoi = end;
				}
				if (threePois.size() == 3) {
					break;
				}
			}
			// Each kept fix becomes "lon,lat,direction,speed;" with direction truncated to int and
			// speed multiplied by 3.6 and truncated, so speed 25.0 is written as 90.
			String loctionstrstr = "";
			// With fewer than three spread-out fixes only the newest one is sent.
			if (threePois.size() == 3) {
				for (BDLocation aa : threePois) {
					loctionstrstr += aa.getLongitude() + "," + aa.getLatitude()
							+ "," + (int) aa.getDirection() + ","
							+ (int) (aa.getSpeed() * 3.6) + ";";
				}
			} else if (threePois.size() < 3 && threePois.size() > 0) {
				BDLocation aa = threePois.get(0);
				loctionstrstr += aa.getLongitude() + "," + aa.getLatitude()
						+ "," + (int) aa.getDirection() + ","
						+ (int) (aa.getSpeed() * 3.6) + ";";
			}
			// threePois always holds at least the newest fix, so the string is never empty here
			// and the trailing ';' is always removed.
			loctionstrstr = loctionstrstr.substring(0,loctionstrstr.length() - 1);
			// The frame is '#', a fixed tag, device id, session, the fixed code 201 and the
			// points, each separated by '|' and ended by '&'.
			if (!TextUtils.isEmpty(loctionstrstr) && tcp != null) {
				String param = "#zhejianggst|"
						+ (SystemUtil.getDeviceId(this) == null ? "1" : SystemUtil.getDeviceId(this))
						+ "|" + session + "|201|"
						+ loctionstrstr
						+ "&";
				Log.e("tcp", param);
				// pois is cleared only after a send, so without a socket fixes keep piling up
				// until one exists.
				pois.clear();
				tcp.write(param.getBytes());
			}else{
				// A missing socket triggers a fresh address lookup on each upload attempt until
				// one succeeds.
				if(tcp == null){
					new loadSocketsTask().execute(SystemUtil.getDeviceId(this) == null ? "1" : SystemUtil.getDeviceId(this));
				}
			}
		}
	}
	
	/**
	 * 判断两个点的距离是否超过20m
	 * @param start
	 * @param end
	 * @return
	 */
	private boolean is20Miles(BDLocation start, BDLocation end){
		// The test is strictly greater than 20 m, so two fixes exactly 20 m apart count as too
		// close.
		LatLng startPoi = ObjectHelper.Convert2LatLng(start.getLatitude(), start.getLongitude());
		LatLng endPoi = ObjectHelper.Convert2LatLng(end.getLatitude(), end.getLongitude());
		double dis = DistanceUtil.getDistance(startPoi, endPoi);
		Log.e("poi-distance", dis+"m");
		return dis > 20 ? true : false;
	}

	/**
	 * Dispatches a reply by its cmd string, compared ignoring case; unknown commands are ignored,
	 * and queue changes end with what 1 so playback starts if the player is free.
	 */
	private void handleCommand(JSONObject obj) {
		String cmd = JsonUtil.GetString(obj, "cmd");
		// 500 stores data.index as the session sent with every later upload.
		if (cmd.equalsIgnoreCase("500")) {
			JSONObject data = JsonUtil.GetJsonObject(obj, "data");
			session = ObjectHelper.Convert2Int(JsonUtil.GetString(data,
					"index"));
			Log.e("session", session + "");
		} else if (cmd.equalsIgnoreCase("499")) {
			session = -1;
		} else if (cmd.equalsIgnoreCase("801")) {
			JSONObject data = JsonUtil.GetJsonObject(obj, "data");
			
			if (data != null) {
				int roadid = ObjectHelper.Convert2Int(JsonUtil.GetString(
						data, "roadid"));
				int startstation = ObjectHelper.Convert2Int(JsonUtil
						.GetString(data, "startstation"));
				int endstation = ObjectHelper.Convert2Int(JsonUtil
						.GetString(data, "endstation"));
				int direction = ObjectHelper.Convert2Int(JsonUtil
						.GetString(data, "direction"));
				
				if (roadid > 0) {
					// Only a change of road, start station or direction redraws; a new end station
					// alone is stored in s2 but causes no redraw.
					if (roadid != roadold || startstation != s1
							|| direction != dir) {
						roadold = roadid;
						s1 = startstation;
						s2 = endstation;
						dir = direction;
						drawHighway(roadold + "", dir + "");
					}
				} else {
					// 不在高速上，重置并隐藏高速列表
					roadold = 0;
					s1 = 0;
					s2 = 0;
					dir = -1;
					mHandler.sendEmptyMessage(4);
				}
			} else {
				// Without data the list is hidden only if a road was being shown, avoiding repeat
				// hide messages.
				if (roadold > 0) {
					mHandler.sendEmptyMessage(4);
					roadold = 0;
					s1 = 0;
					s2 = 0;
					dir = -1;
				}
			}
		} else if (cmd.equalsIgnoreCase("802")) {
			// 802 lists roadside devices: one device type is skipped outright, camera entries send
			// their remark to what 6 as an image URL and are never spoken, and the rest are queued
			// with interval 0 when they have content.
			try {
				JSONArray arr = obj.getJSONArray("data");
				int len = arr.length();
				for (int i = 0; i < len; i++) {

					JSONObject object = arr.getJSONObject(i);
					String poiid = JsonUtil.GetString(object, "poiid");
					String poitype = JsonUtil.GetString(object, "poitype");
					String longitude = JsonUtil.GetString(object, "longitude");
					String latitude = JsonUtil.GetString(object, "latitude");
					String content = JsonUtil.GetString(object, "content");
					
					if (poitype.equalsIgnoreCase(DeviceTypeEnum.超速仪.getCode())) {
						continue;
					}
					
					if (poitype.equalsIgnoreCase(DeviceTypeEnum.CCTV.getCode())) {
						String url = JsonUtil.GetString(object, "remark");
						Message msg = new Message();
						msg.obj = url;
						msg.what = 6;
						mHandler.sendMessage(msg);
					}
					if(TextUtils.isEmpty(content)||poitype.equalsIgnoreCase(DeviceTypeEnum.CCTV.getCode())){
						continue;
					}
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", content);
					map.put("interval", "0");
					broadcastContents.add(map);
				}
				// The what 1 message goes out once per batch, after all items are queued.
				Message msg=new Message();
				msg.what=1;
				mHandler.sendMessage(msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (cmd.equalsIgnoreCase("803")) {
			// 803 lists events; each with content is queued to play at once.
			try {
				JSONArray arr = obj.getJSONArray("data");
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = arr.getJSONObject(i);
					String eventid = JsonUtil.GetString(object, "eventid");
					String eventType = JsonUtil.GetString(object, "eventtype");
					String longitude = JsonUtil.GetString(object, "longitude");
					String latitude = JsonUtil.GetString(object, "latitude");
					String content = JsonUtil.GetString(object, "content");
					
					if(TextUtils.isEmpty(content)){
						continue;
					}
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", content);
					map.put("interval", "0");
					broadcastContents.add(map);
				}
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (cmd.equalsIgnoreCase("804")) {
			// 804 lists points whose voicetext arrays hold messages with a server-given interval
			// and id, queued in array order.
			try {
				JSONArray arr = obj.getJSONArray("data");
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = arr.getJSONObject(i);
					String pointid = JsonUtil.GetString(object, "pointid");
					String longitude = JsonUtil.GetString(object, "longitude");
					String latitude = JsonUtil.GetString(object, "latitude");
					String pointname = JsonUtil.GetString(object, "pointname");
					// A point without voicetext throws JSONException, ending the batch before what
					// 1 is sent; items already appended stay queued and play after a later batch
					// or end event.
					JSONArray arrContent = object.getJSONArray("voicetext");
					for (int j = 0; j < arrContent.length(); j++) {
						JSONObject obj1 = arrContent.getJSONObject(j);
						String content = JsonUtil.GetString(obj1, "content");
						
						if(TextUtils.isEmpty(content)){
							continue;
						}
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("content", content);
						map.put("interval",JsonUtil.GetString(obj1, "interval"));
						map.put("id", JsonUtil.GetString(obj1, "id"));
						broadcastContents.add(map);
					}

				}
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the period thread, the simulation and the recenter pause, closes the socket and
		// releases both search clients.
		super.onDestroy();
		flag = false;
		if(moNiThread!=null){
			moNiThread.exitmoni();
		}
		if (moveThread != null) {
			moveThread.exitMove();
		}
		if (tcp != null)
			tcp.disconnect();
		if (planSearch != null)
			planSearch.destroy();
		if (mPoiSearch != null)
			mPoiSearch.destroy();
	}
	
	/**
	 * Reuses the cached station list when its first station has the same road id, only rescrolling
	 * and refreshing the start station; otherwise a loader fetches stations for the road and
	 * direction.
	 */
	private void drawHighway(String line, String dir) {
		if (roadstations != null && roadstations.size() > 0
				&& line.equalsIgnoreCase(roadstations.get(0).getRoadOldId()
						+ "")) {
			RoadStationSiteMDL station = null;
			for (int i = 0; i < roadstations.size(); i++) {
				station = roadstations.get(i);
				if ((s1 + "").equalsIgnoreCase(station.getPoiId() + "")) {
					// mylist holds roadstations in reverse order, so the position is counted from
					// the end. For example, 10 stations with a match at i=3 scroll to 6.
					setListViewPos(roadstations.size() - 1 - i);
					break;
				}
			}
			// Every row gets the current start station so the adapter sees the new value on
			// refresh.
			for (int i = mylist.size() - 1; i >= 0; i--) {
				HashMap<String, String> map = mylist.get(i);
				map.put("startstation", s1 + "");
			}
			adapter.notifyDataSetChanged();
			// what 3 shows the list, which may have been hidden by an earlier off-highway reply.
			mHandler.sendEmptyMessage(3);
		} else {
			// The loader reads s1 when it finishes, so the scroll uses the latest start station
			// rather than the one at request time.
			new loadRoadDataTask().execute(line, dir);
		}
	}

	private void setNews(String eventString) {		
		llTitle.setVisibility(View.VISIBLE);
		tvNews.setText(eventString);
		tvNews.requestFocus();
	}

	/**
	 * Creates the empty marker and model lists, then routes marker taps by which list holds the
	 * marker and hides any info window on a plain map tap.
	 */
	private void initMarker() {
		cctvMarkers = new ArrayList<Marker>();
		eventMarkers = new ArrayList<Marker>();
		tollMarkers = new ArrayList<Marker>();
		carModeMarkers = new ArrayList<Marker>();
		serviceMarkers = new ArrayList<Marker>();
		hubMarkers = new ArrayList<Marker>();

		cctvs = new ArrayList<DevicePoiMDL>();
		tolls = new ArrayList<RoadPoiMDL>();
		services = new ArrayList<RoadPoiMDL>();
		hubs = new ArrayList<RoadPoiMDL>();
		events = new ArrayList<EventMDL>();

		aMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// indexOf on the marker list gives the model index because load tasks always add a
				// marker and its model together.
				if (cctvMarkers.contains(marker)) {
					DevicePoiMDL devicePoiMDL = cctvs.get(cctvMarkers.indexOf(marker));
					if (devicePoiMDL != null) {
						final CCTV cctv = DataTrasfer.DeviceTOCCTV(devicePoiMDL);
						List<String> strings = GlobalData.favCCTVList;
						if (strings != null) {
							for (int i = 0; i < strings.size(); i++) {
								if (cctv.getPoiId().equals(strings.get(i))) {
									cctv.setIsfav(true);
									break;
								}
							}
						}
						
						// The dialog is shown first and filled 500 ms later with a one-item list
						// holding the tapped camera, with its favourite flag set from the global
						// favourites.
						cctvDialog = DialogHelper.showCCTVsDialog(RoadMapActivity.this);
						final List<CCTV> oneCCTV=new ArrayList<CCTV>();
						oneCCTV.add(cctv);
						
						
						if(!cctvDialog.isShowing()){
							cctvDialog.show();
						}
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								cctvDialog.setData(oneCCTV);
							}
						}, 500);
					}
				} else if (eventMarkers.contains(marker)) {
					EventMDL event = events.get(eventMarkers.indexOf(marker));
					if (event != null) {
						String eventid = event.getEventId();
						Bundle bundle = new Bundle();
						bundle.putString("eventid", eventid);
						openActivity(EventDetailActivity.class,bundle);
					}
				} else if (tollMarkers.contains(marker)) {
					RoadPoiMDL toll = tolls.get(tollMarkers.indexOf(marker));
					showTollInfoWindow(toll);
				} else if (serviceMarkers.contains(marker)) {
					RoadPoiMDL poi = services.get(serviceMarkers.indexOf(marker));
					Bundle bundle = new Bundle();
					bundle.putInt("id", poi.getPoiId());
					bundle.putString("name", poi.getName());
					openActivity(ServiceDetailActivity.class,bundle);
					
				} else if (hubMarkers.contains(marker)) {
					RoadPoiMDL hub = hubs.get(hubMarkers.indexOf(marker));
					showHubInfoWindow(hub);
				}
				// Returning false leaves the map's own marker-click handling in place.
				return false;
			}
		});
		aMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				if (window != null) {
					aMap.hideInfoWindow();
				}
			}
		});
	}

	/**
	 * Fills the shared hub view with name and phone, hides the detail, address and phone controls,
	 * and shows it in an info window over the hub with a navigation button.
	 */
	private void showHubInfoWindow(RoadPoiMDL devicePoiMDL) {
		TextView tvName = (TextView) hubView.findViewById(R.id.tvName);
		TextView tvPhone = (TextView) hubView.findViewById(R.id.tvPhone);
		TextView tvAddress = (TextView) hubView.findViewById(R.id.tvAddress);
		Button btnDetail = (Button) hubView.findViewById(R.id.btnDetail);
		Button btnPhone = (Button) hubView.findViewById(R.id.btnPhone);
		Button btnNaviv = (Button) hubView.findViewById(R.id.btnNavi);
		btnDetail.setVisibility(View.GONE);

		tvName.setText(devicePoiMDL.getName());
		tvPhone.setText(devicePoiMDL.getPhone());
		tvAddress.setVisibility(View.GONE);
		btnPhone.setVisibility(View.GONE);

		// coor_y is used as latitude and coor_x as longitude, the same order as in every marker
		// loader.
		final LatLng point = ObjectHelper.Convert2LatLng(
				devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(devicePoiMDL.getPhone())) {
					// Quotes are removed, whitespace runs ending in a space become '/', then the
					// text is split on '/': "\"111/222\"" gives two numbers and opens the chooser,
					// while one number is called directly.
					String[] phones = devicePoiMDL.getPhone().replaceAll("\"", "")
							.replaceAll("\\s+ ", "\\/").split("\\/");
					if (phones.length > 1) {
						showSelectNumber(phones);
					} else {
						SystemUtil.CallPhone(RoadMapActivity.this, phones[0]);
					}
				} else {
					showShortToast("暂无联系电话");
				}
			}
		});

		btnNaviv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation starts from the last real fix; before the first fix the button does
				// nothing.
				if (newPoint != null) {
					new Navi(RoadMapActivity.this).launchNavigator(true, newPoint, point);
				}
			}
		});

		// The window is drawn with a y offset of -80 from the hub's position.
		window = new InfoWindow(hubView, point, -80);
		aMap.showInfoWindow(window);
	}

	/**
	 * Same as the hub window but on tollView and with the phone button left visible, so tolls can
	 * be called.
	 */
	private void showTollInfoWindow(RoadPoiMDL devicePoiMDL) {
		TextView tvName = (TextView) tollView.findViewById(R.id.tvName);
		TextView tvPhone = (TextView) tollView.findViewById(R.id.tvPhone);
		TextView tvAddress = (TextView) tollView.findViewById(R.id.tvAddress);
		Button btnDetail = (Button) tollView.findViewById(R.id.btnDetail);
		Button btnPhone = (Button) tollView.findViewById(R.id.btnPhone);
		Button btnNaviv = (Button) tollView.findViewById(R.id.btnNavi);
		btnDetail.setVisibility(View.GONE);

		tvName.setText(devicePoiMDL.getName());
		tvPhone.setText(devicePoiMDL.getPhone());
		tvAddress.setVisibility(View.GONE);

		final LatLng point = ObjectHelper.Convert2LatLng(
				devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(devicePoiMDL.getPhone())) {
					String[] phones = devicePoiMDL.getPhone()
							.replaceAll("\"", "").replaceAll("\\s+ ", "\\/")
							.split("\\/");
					if(phones.length>1){
						showSelectNumber(phones);
					}else{
						SystemUtil.CallPhone(RoadMapActivity.this, phones[0]);
					}
				} else {
					showShortToast("暂无联系电话");
				}
			}
		});

		btnNaviv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newPoint != null) {
					new Navi(RoadMapActivity.this).launchNavigator(true, newPoint, point);
				}
			}
		});

		window = new InfoWindow(tollView, point, -80);
		aMap.showInfoWindow(window);
	}
	
	/**
	 * 根据城市搜索
	 * @param keyword
	 */
	private void searchByCity(String keyword) {
		// Without a known city no search is sent, and the icon disabled by the click handler is
		// enabled again.
		if(mLocation != null) {
			com.belrero.util.DialogHelper.showProgressDialog(this, "搜索中...");
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mLocation.getCity()).keyword(keyword).pageNum(load_Index));
		} else {
			ivSearch.setEnabled(true);
		}
	}

	/**
	 * Three states: markers exist and the first is visible, so all are hidden; no markers, so they
	 * are loaded; markers exist but are hidden, so all are shown.
	 */
	private void ToggleCCTV() {
		if (cctvMarkers.size() > 0 && cctvMarkers.get(0).isVisible()) {
			for (Marker marker : cctvMarkers) {
				marker.setVisible(false);
			}
		} else if (cctvMarkers == null || cctvMarkers.size() == 0) {
			new loadCCTVTask().execute("");
		} else {
			for (Marker marker : cctvMarkers) {
				marker.setVisible(true);
			}
		}
	}

	private void ToggleEvent() {
		if (eventMarkers.size() > 0 && eventMarkers.get(0).isVisible()) {
			for (Marker marker : eventMarkers) {
				marker.setVisible(false);
			}
		} else if (eventMarkers == null || eventMarkers.size() == 0) {
			new loadEventTask().execute("");
		} else {
			for (Marker marker : eventMarkers) {
				marker.setVisible(true);
			}
		}
	}

	private void ToggleToll() {
		if (tollMarkers.size() > 0 && tollMarkers.get(0).isVisible()) {
			for (Marker marker : tollMarkers) {
				marker.setVisible(false);
			}
		} else if (tollMarkers == null || tollMarkers.size() == 0) {
			new loadTollTask().execute("");
		} else {
			for (Marker marker : tollMarkers) {
				marker.setVisible(true);
			}
		}
	}

	private void ToggleService() {
		if (serviceMarkers.size() > 0 && serviceMarkers.get(0).isVisible()) {
			for (Marker marker : serviceMarkers) {
				marker.setVisible(false);
			}
		} else if (serviceMarkers == null || serviceMarkers.size() == 0) {
			new loadServiceTask().execute("");
		} else {
			for (Marker marker : serviceMarkers) {
				marker.setVisible(true);
			}
		}
	}

	private void ToggleHubs() {
		if (hubMarkers.size() > 0 && hubMarkers.get(0).isVisible()) {
			for (Marker marker : hubMarkers) {
				marker.setVisible(false);
			}
		} else if (hubMarkers == null || hubMarkers.size() == 0) {
			new loadHubTask().execute("");
		} else {
			for (Marker marker : hubMarkers) {
				marker.setVisible(true);
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Handles every click target in one listener by comparing view ids.
			if (v.getId() == R.id.btnLeft) {
				onBackPressed();
			} else if (v.getId() == R.id.btnLocation) {
				if (newPoint != null) {
					aMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(newPoint));
				}
			} else if (v.getId() == R.id.btnCaer) {
				openActivity(OffLineMapActivity.class);
			} else if (v.getId() == R.id.btnZoomUp) {
				// Zoom steps are 0.5 and stop half a level from the limit: at 18.0 with a maximum
				// of 19 the map goes to 18.5, but at 18.6 nothing happens.
				if (aMap.getMapStatus().zoom < aMap.getMaxZoomLevel() - 0.5) {
					float zoom=ObjectHelper.Convert2Float(aMap.getMapStatus().zoom + 0.5+"");
					aMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
				}
			} else if (v.getId() == R.id.btnZoomIn) {
				if (aMap.getMapStatus().zoom > aMap.getMinZoomLevel() + 0.5) {
					float zoom=ObjectHelper.Convert2Float(aMap.getMapStatus().zoom - 0.5+"");
					aMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
				}
			} else if (v.getId() == R.id.ivSearch) {
				ivSearch.setEnabled(false);
				String keyword = etSearch.getText().toString();
				if(TextUtils.isEmpty(keyword)) {
					ivSearch.setEnabled(true);
					showShortToast("请输入搜索关键词");
				} else {
					searchByCity(keyword);
				}
			} else if (v.getId() == R.id.ivVolume) {
				playVoice();
			} else if (v.getId() == R.id.btnmoni) {
				if (ismoni) {
					ismoni = false;
					btnmoni.setText("模拟");
					roadold = 0;
					s1 = 0;
					s2 = 0;
					dir = -1;
					lvHighway.setVisibility(View.GONE);
					if (moNiThread != null) {
						moNiThread.exitmoni();
						moNiThread = null;
					}
					if (routeOverlay != null) {
						routeOverlay.removeFromMap();
					}
					com.belrero.util.DialogHelper.showTost(RoadMapActivity.this,"退出模拟模式");
				} else {
					btnmoni.setText("停止");
					ismoni = true;
					com.belrero.util.DialogHelper.showTost(RoadMapActivity.this,"进入模拟模式");
				}
			}
		}
	};
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Toll markers hang on btn_mapmenu_team, service areas on btn_mapmenu_pay and
			// interchanges on btn_mapmenu_park; the other menu buttons have no branch here.
			if (buttonView.getId() == R.id.btnMenu) {
				toggleMenu();
			} else if (buttonView.getId() == R.id.btn_mapmenu_cctv) {
				ToggleCCTV();
			} else if (buttonView.getId() == R.id.btn_mapmenu_event) {
				ToggleEvent();
			} else if (buttonView.getId() == R.id.btn_mapmenu_team) {
				ToggleToll();
			} else if (buttonView.getId() == R.id.btn_mapmenu_pay) {
				ToggleService();
			} else if (buttonView.getId() == R.id.btn_mapmenu_park) {
				ToggleHubs();
			}
		}
	};

	private void toggleMenu() {
		if (popMenu.isShowing()) {
			popMenu.dismiss();
		} else
			showMenu();
	}

	/**
	 * The popup sits at the left edge, offset vertically by half the screen height minus a layout
	 * dimension.
	 */
	private void showMenu() {
		popMenu.setAnimationStyle(R.style.baseCustomDialog);
		int h=DensityHelper.getScreenHeight(this)/2-getResources().getDimensionPixelSize(R.dimen.space_size_for_highwaynavi_pop_y);
		popMenu.showAtLocation(btnMenu, Gravity.LEFT, 0, h);
	}
	
	/**
	 * Holds the time of the previous upload, used only to log the seconds between uploads.
	 */
	long testMills = 0;
	TCPSocketCallback tcpcallbak = new TCPSocketCallback() {

		@Override
		public void tcp_connected() {

		}

		@Override
		public void tcp_disconnect() {

		}

		// Decodes the bytes as UTF-8, joins all lines without separators, splits on '#' and
		// handles each piece that parses as JSON with status "ok" in any case.
		@Override
		public void tcp_receive(byte[] bt) {
			try {
				StringBuffer sb = new StringBuffer();
				InputStream is = new ByteArrayInputStream(bt);
				BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
				String data;
				while((data = br.readLine()) != null){
					sb.append(data);
				}
				String result = sb.toString();
				Log.e("result", result);

				if (result.trim() == "")
					return;

				String singleresult;
				// A payload "#{...}#{...}" splits into an empty piece and two objects; the empty
				// piece fails to parse and is only logged.
				String[] mulidata = result.split("#");
				JSONObject json;
				for (int i = 0; i < mulidata.length; i++) {
					singleresult = mulidata[i];
					try {
						json = new JSONObject(singleresult.trim());
						if (JsonUtil.GetString(json, "status").toLowerCase()
								.equals("ok")) {
							handleCommand(json);
						}
					} catch (JSONException e) {
						Log.e("tcp", "invalid message: " + singleresult, e);
					}
				}
			} catch (IOException e) {
			}
		}
	};
	
	/**
	 * Takes the road id and direction as params[0] and params[1], fetches that road's stations
	 * from the web service and rebuilds the station list.
	 */
	class loadRoadDataTask extends AsyncTask<String, Object, List<RoadStationSiteMDL>> {

		String direction = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<RoadStationSiteMDL> doInBackground(String... params) {
			int roadoldid = ObjectHelper.Convert2Int(params[0]);
			direction = params[1];
			JSONObject result = new PoiWs().getLinePoi(roadoldid+"",direction+"");
			List<RoadStationSiteMDL> roadStation = (List<RoadStationSiteMDL>) JsonTransfer.fromJson(
					result,	new TypeToken<List<RoadStationSiteMDL>>(){}.getType());
			return roadStation;
		}

		@Override
		protected void onPostExecute(List<RoadStationSiteMDL> result) {
			super.onPostExecute(result);
			
			// roadstations is replaced even when the fetch returns null, leaving it empty so the
			// next drawHighway call loads again.
			roadstations = new ArrayList<RoadStationSiteMDL>();
			if (result != null) {
				roadstations.addAll(result);
				mylist.clear();
				// Rows are built from last station to first: stations A, B, C give rows C, B, A,
				// and A, the first station, gets arrawup "1".
				for (int i = roadstations.size() - 1; i >= 0; i--) {
					RoadStationSiteMDL station = roadstations.get(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("stationname", station.getStationName());
					map.put("pointtype", station.getPointtype());
					map.put("mile", station.getMiles() + "");
					map.put("startstation", s1 + "");
					map.put("poiid", station.getPoiId() + "");
					if (i == 0) {
						map.put("arrawup", "1");
					} else {
						map.put("arrawup", "0");
					}
					mylist.add(map);
				}
				adapter.notifyDataSetChanged();
				lvHighway.setVisibility(View.VISIBLE);
				// Station i sits at row size - 1 - i, so with 10 stations a start station at i = 3
				// scrolls to row 6.
				for (int i = 0; i < roadstations.size(); i++) {
					RoadStationSiteMDL station = roadstations.get(i);
					if ((s1 + "").equalsIgnoreCase(station.getPoiId() + "")) {
						setListViewPos(roadstations.size() - 1 - i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 播放中则停止，暂停中则继续播放
	 */
	public void playVoice() {
		if (helper.playState() == 2) {
			stop();
		} else if (helper.playState() == 3) {
			helper.resume();
		}
	}
	
	/**
	 * Replays the planned route as fake positions every 500 ms, moving the map and feeding pois as
	 * if real fixes arrived.
	 */
	private class MoNiThread extends Thread {
		private int currindex=0;
		
		private void restart() {
			currindex = 0;
			ismoni = true;
		}
		
		private void exitmoni() {
			synchronized (listpoints) {
				listpoints.clear();
			}
			ismoni = false;
		}
		
		@Override
		public void run() {
			// The outer loop spins without sleeping while the route is empty or finished, until
			// restart resets the index or exitmoni clears ismoni.
			while (ismoni) {
				if (listpoints != null && listpoints.size() > 0) {
					BDLocation bLocation;
					int direction = 0;
					BDLocation locData = new BDLocation();
					LatLng currPoint, prePoint;
					int step=0;
					while (currindex < listpoints.size() && ismoni) {
						synchronized (listpoints) {
							// The list can be cleared between the loop test and taking the lock,
							// so the index is checked again; continue goes back to the loop test,
							// which then fails.
							if (currindex >= listpoints.size()) {
								continue;
							}
							currPoint = listpoints.get(currindex);
							locData.setLatitude(currPoint.latitude);
							locData.setLongitude(currPoint.longitude);
							
							if (currindex > 0) {
								prePoint = listpoints.get(currindex - 1);
								// Heading comes from the previous point; negative angles are moved
								// into 0..360, so a point due west gives -90 and then 270.
								direction = (int) getAngle(prePoint, currPoint);
								if (direction < 0) {
									direction = 360 + direction;
								}
							}
						}
						
						locData.setDirection(direction);
						MyLocationData loc = new MyLocationData.Builder()
				            .accuracy(locData.getRadius())
						    .direction(locData.getDirection())
						    .latitude(locData.getLatitude())
						    .longitude(locData.getLongitude())
				            .build();
						aMap.setMyLocationData(loc);
                        // Following mode keeps the map tracking the simulated marker.
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.FOLLOWING,true, null);
                        aMap.setMyLocationConfigeration(config);
                        aMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currPoint));

						// Simulated fixes carry direction 0 and speed 0, so uploads from
						// simulation always send 0 for both.
						bLocation = new BDLocation();
						bLocation.setLatitude(currPoint.latitude);
						bLocation.setLongitude(currPoint.longitude);
						bLocation.setDirection(0);
						bLocation.setSpeed(0);
						pois.add(bLocation);
						// step starts at 0, so uploads are tried at steps 0, 5, 10 and so on,
						// every 2.5 seconds at 500 ms per step.
						if (step % 5 == 0) {
							searchPoi();
						}
						++currindex;
						++step;

						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Draws the planned route with the app's own start and end icons.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_start_marker);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_end_marker);
		}
	}

	/**
	 * what 1 plays the next queued message if the player reports state 1, 2 and 5 show and hide
	 * the news strip, 3 and 4 show and hide the station list, and 6 shows a camera image from
	 * msg.obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what == 1) {
				// 播放器空闲时播报下一条
				if (helper.playState() == 1) {
					if(broadcastContents.size() > 0 && broadcastIndex < broadcastContents.size() - 1) {
						// The index is advanced before reading, so an empty content is skipped
						// without being played and is not tried again.
						final String content = broadcastContents.get(++broadcastIndex).get("content");
						if (!TextUtils.isEmpty(content)) {
							helper.play(content);
							DialogHelper.showNotification(RoadMapActivity.this,content);
							tvNews.setText(content);
						}
					}
				}
				
			} else if (what == 2) {
				llTitle.setVisibility(View.VISIBLE);
			} else if (what == 3) {
				lvHighway.setVisibility(View.VISIBLE);
			} else if (what == 4) {
				lvHighway.setVisibility(View.GONE);
			} else if (what == 5) {
				llTitle.setVisibility(View.GONE);
			} else if (what == 6) {
				String url = msg.obj.toString();
				showCCTV(url);
			}
		}
	};

	/**
	 * Leaving the screen silences speech and pauses recentering until onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stop();
		isMoveTo = false;
	}

	public void stop() {
		helper.stop();
	}
	
	/**
	 * Measures the angle from the latitude axis: x is the latitude change and y the longitude
	 * change, so a move from (30, 120) to (30, 120.01) gives cos 0, 90 degrees, and a move toward
	 * smaller longitude gives a negative angle.
	 */
	private float getAngle(LatLng g1, LatLng g2) {
        double px2 = g2.latitude;  
        double px1 = g1.latitude;  
        double py2 = g2.longitude;  
        double py1 = g1.longitude;
        // a^2+b^2=c^2
        double x = px2 - px1;
        double y = py2 - py1;
        // 求得斜边的长度
        double hypotenuse = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        // 求余弦
        double cos = x / hypotenuse;
        // 求弧度
        double radian = Math.acos(cos);
        // 将弧度通过180/PI转换为角度
        float angle = (float) (180 / (Math.PI / radian));
        // When y is exactly 0 and x is negative, acos already gives 180, so this branch returns
        // the same value.
        if (y < 0) {
	         angle = -angle;
	    }
	    else if ((y == 0) && (x < 0)) {
	         angle = 180;
	    }
        return angle;
    }
	
	/**
	 * Only one image dialog exists at a time; the previous one is dismissed before the new one is
	 * built.
	 */
	private void showCCTV(String url) {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		}

		dialog = new Dialog(this, R.style.baseCustomDialogNobg);
		BelreroImageView uimg = new BelreroImageView(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		uimg.setLayoutParams(lp);
		uimg.setImageUrl(url);
		dialog.setContentView(uimg);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The window is sized as a square three quarters of the screen width on each side.
		params.width =DensityHelper.getScreenWidth(this)*3/4;
		params.height = params.width;
		dialog.show();
	}
	
	/**
	 * params[0] and params[1] go to the favourite web call, and params[1] is the camera id added
	 * to the local favourites on success.
	 */
	class focusCCtVTask extends AsyncTask<String, String, JSONObject> {
		String cctvid = "1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showIOSProgressDialog("正在收藏");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			cctvid = params[1];
			return new PoiWs().focusCCTV(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				CommonMethed.addFavCCTV(cctvid);
				showLongToast("收藏成功");
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * Mirror of the favourite task; on success the camera id is removed from the local favourites
	 * instead.
	 */
	class hateCCtVTask extends AsyncTask<String, String, JSONObject> {
		String cctvid = "1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showIOSProgressDialog("正在取消收藏");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			cctvid = params[1];
			return new PoiWs().notLikeCCTV(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				CommonMethed.cutFavCCTV(cctvid);
				showLongToast("取消收藏成功");
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}
	
	/**
	 * Reads cameras from the local device table, then adds a marker per camera with both
	 * coordinates, skipping the rest in both lists so indices stay aligned.
	 */
	class loadCCTVTask extends
			AsyncTask<String, String, List<DevicePoiMDL>> {
		@Override
		protected List<DevicePoiMDL> doInBackground(String... params) {
			List<DevicePoiMDL> cctvs = new DevicePoiDAL(RoadMapActivity.this)
					.SelectByType(DeviceTypeEnum.CCTV.getCode());
			return cctvs;
		}

		@Override
		protected void onPostExecute(List<DevicePoiMDL> result) {
			super.onPostExecute(result);
			progressBar1.setVisibility(View.GONE);
			btn_mapmenu_cctv.setVisibility(View.VISIBLE);
			// The model list is cleared but the marker list is not; this task only runs from
			// ToggleCCTV when the marker list is empty, so both start empty.
			if (result != null) {
				cctvs.clear();
				for (DevicePoiMDL devicePoiMDL : result) {
					if (TextUtils.isEmpty(devicePoiMDL.getCoor_y()) || TextUtils.isEmpty(devicePoiMDL.getCoor_x()))
						continue;
					LatLng point = ObjectHelper.Convert2LatLng(devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
					BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_sm_cctv);
					OverlayOptions option = new MarkerOptions().position(point).icon(bm);
					cctvMarkers.add((Marker)(aMap.addOverlay(option)));
					cctvs.add(devicePoiMDL);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar1.setVisibility(View.VISIBLE);
			btn_mapmenu_cctv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Events come from the web service; an empty result only shows a toast and adds no markers, so
	 * the next toggle fetches again.
	 */
	class loadEventTask extends AsyncTask<String, String, List<EventMDL>> {
		@Override
		protected List<EventMDL> doInBackground(String... params) {
			JSONObject object = new PoiWs().getRoadEvent("0",EventTypeEnum.重大事件.getCode(), "0");
			List<EventMDL> events = (List<EventMDL>) JsonTransfer.fromJson(object,new TypeToken<List<EventMDL>>(){}.getType());
			return events;
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			progressBar2.setVisibility(View.GONE);
			btn_mapmenu_event.setVisibility(View.VISIBLE);
			if (result != null) {
				if (result.size() == 0) {
					showLongToast("暂无事件信息");
				} else {
					events.clear();
					for (EventMDL eventMDL : result) {
						if (TextUtils.isEmpty(eventMDL.getCoor_y()) ||TextUtils.isEmpty(eventMDL.getCoor_x()))
							continue;
						LatLng point = ObjectHelper.Convert2LatLng(eventMDL.getCoor_y(), eventMDL.getCoor_x());
						BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_sm_event);
						OverlayOptions option = new MarkerOptions().position(point).icon(bm);
						eventMarkers.add((Marker)(aMap.addOverlay(option)));
						events.add(eventMDL);
					}
				}
			} else {
				showLongToast("获取事件信息出错");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar2.setVisibility(View.VISIBLE);
			btn_mapmenu_event.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Tolls come from the local POI table, with progressBar8 and the team button showing the
	 * loading state.
	 */
	class loadTollTask extends AsyncTask<String, String, List<RoadPoiMDL>> {
		@Override
		protected List<RoadPoiMDL> doInBackground(String... params) {
			List<RoadPoiMDL> tolls = new RoadPoiDAL(RoadMapActivity.this).SelectBytype(PoiTypeEnum.收费站.getCode());
			return tolls;
		}

		@Override
		protected void onPostExecute(List<RoadPoiMDL> result) {
			super.onPostExecute(result);
			progressBar8.setVisibility(View.GONE);
			btn_mapmenu_team.setVisibility(View.VISIBLE);
			if (result != null) {
				tolls.clear();
				for (RoadPoiMDL devicePoiMDL : result) {
					if (TextUtils.isEmpty(devicePoiMDL.getCoor_y()) ||TextUtils.isEmpty(devicePoiMDL.getCoor_x()))
						continue;
					LatLng point = ObjectHelper.Convert2LatLng(devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
					BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_sm_toll);
					OverlayOptions option = new MarkerOptions().position(point).icon(bm);
					tollMarkers.add((Marker)(aMap.addOverlay(option)));
					tolls.add(devicePoiMDL);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar8.setVisibility(View.VISIBLE);
			btn_mapmenu_team.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Concatenates four service-area POI types in a fixed order, skipping any type whose query
	 * returns null.
	 */
	class loadServiceTask extends AsyncTask<String, String, List<RoadPoiMDL>> {
		@Override
		protected List<RoadPoiMDL> doInBackground(String... params) {
			List<RoadPoiMDL> services = new ArrayList<RoadPoiMDL>();
			
			List<RoadPoiMDL> pois = null;
			pois = new RoadPoiDAL(RoadMapActivity.this).SelectBytype(PoiTypeEnum.全部服务区.getCode());
			if(pois!=null){
				services.addAll(pois);
			}
			pois = new RoadPoiDAL(RoadMapActivity.this).SelectBytype(PoiTypeEnum.停车服务区.getCode());
			if(pois!=null){
				services.addAll(pois);
			}
			pois = new RoadPoiDAL(RoadMapActivity.this).SelectBytype(PoiTypeEnum.只有加油站服务区.getCode());
			if(pois!=null){
				services.addAll(pois);
			}
			pois = new RoadPoiDAL(RoadMapActivity.this).SelectBytype(PoiTypeEnum.只有吃饭服务区.getCode());
			if(pois!=null){
				services.addAll(pois);
			}
			
			return services;
		}

		@Override
		protected void onPostExecute(List<RoadPoiMDL> result) {
			super.onPostExecute(result);
			progressBar5.setVisibility(View.GONE);
			btn_mapmenu_pay.setVisibility(View.VISIBLE);
			if (result != null) {
				services.clear();
				for (RoadPoiMDL devicePoiMDL : result) {
					if (TextUtils.isEmpty(devicePoiMDL.getCoor_y()) ||TextUtils.isEmpty(devicePoiMDL.getCoor_x()))
						continue;
					LatLng point = ObjectHelper.Convert2LatLng(devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
					BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_sm_service);
					OverlayOptions option = new MarkerOptions().position(point).icon(bm);
					serviceMarkers.add((Marker)(aMap.addOverlay(option)));
					services.add(devicePoiMDL);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar5.setVisibility(View.VISIBLE);
			btn_mapmenu_pay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Interchanges come from the local POI table, with progressBar6 and the park button showing
	 * the loading state.
	 */
	class loadHubTask extends AsyncTask<String, String, List<RoadPoiMDL>> {
		@Override
		protected List<RoadPoiMDL> doInBackground(String... params) {
			List<RoadPoiMDL> hubs = new RoadPoiDAL(RoadMapActivity.this)
					.SelectBytype(PoiTypeEnum.互通立交.getCode());
			return hubs;
		}

		@Override
		protected void onPostExecute(List<RoadPoiMDL> result) {
			super.onPostExecute(result);
			progressBar6.setVisibility(View.GONE);
			btn_mapmenu_park.setVisibility(View.VISIBLE);
			if (result != null) {
				hubs.clear();
				for (RoadPoiMDL devicePoiMDL : result) {
					if (TextUtils.isEmpty(devicePoiMDL.getCoor_y()) ||TextUtils.isEmpty(devicePoiMDL.getCoor_x()))
						continue;
					LatLng point = ObjectHelper.Convert2LatLng(devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
					BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_sm_center);
					OverlayOptions option = new MarkerOptions().position(point).icon(bm);
					hubMarkers.add((Marker)(aMap.addOverlay(option)));
					hubs.add(devicePoiMDL);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar6.setVisibility(View.VISIBLE);
			btn_mapmenu_park.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Asks the web service for this device's socket address, and on success builds the connection
	 * and runs it on its own thread; any failure leaves tcp null.
	 */
	private class loadSocketsTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// Only the first entry of the data array is used.
					JSONObject object = result.getJSONArray("data")
							.getJSONObject(0);
					String socketip = JsonUtil.GetString(object, "socketip");
					int socketport = ObjectHelper.Convert2Int(JsonUtil
							.GetString(object, "socketport"));
					tcp = new TCPSocketConnect(tcpcallbak);
					tcp.setAddress(socketip, socketport);
					tcpThread = new Thread(tcp);
					tcpThread.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String deviceid = params[0];
			JSONObject result = new LocationWS().getSockets(deviceid);
			return result;
		}
	}
	
	/**
	 * A new ConnDialog is created each time. Picking a number places the call and closes it.
	 */
	private void showSelectNumber(final String[] numbers){
		// Lists the numbers in an adapter backed by the array itself, so row positions are array
		// indices.
		View view=LayoutInflater.from(RoadMapActivity.this).inflate(R.layout.view_item_select_phonenumber, null,false);
		ListView lvPhoneNumber=(ListView) view.findViewById(R.id.lvPhoneNumber);
		
		BaseAdapter adapter=new BaseAdapter() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Each row is inflated fresh with no view reuse, which the short number lists
				// shown here allow.
				View view=LayoutInflater.from(RoadMapActivity.this).inflate(R.layout.view_item_textview,null,false);
				TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
				tvRoadName.setText(numbers[position]);
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return numbers[position];
			}
			
			@Override
			public int getCount() {
				return numbers.length;
			}
		};
		lvPhoneNumber.setAdapter(adapter);
		lvPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SystemUtil.CallPhone(RoadMapActivity.this, numbers[position]);
				ConnDialog.dismiss();
			}
		});
		
		ConnDialog = new AlertDialog.Builder(RoadMapActivity.this).create();
		ConnDialog.setView(view, 0, 0, 0, 0);
		ConnDialog.show();
	}
	/**
	 * Counts one-second ticks while recentering is paused and sets isMoveTo back to true after 2 ×
	 * time seconds; exitMove or onResume setting it to true ends the loop early.
	 */
	private class MoveThread extends Thread{
		int count=0;
		
		private void restart(){
			isMoveTo=false;
			count=0;
		}
		private void exitMove(){
			isMoveTo=true;
		}
		@Override
		public void run() {
			try {
				Log.e("MoveThread", "isMoveTo=" + isMoveTo);
				// count starts at 0 and is tested before each sleep, so the flag flips after 30
				// sleeps, about 30 seconds.
				while (!isMoveTo) {
					if (count==time*2) {
						count = 0;
						isMoveTo = true;
						Log.e("MoveThread", "finishcount="+count);
					}
					Log.e("MoveThread", "count="+count);
					Thread.sleep(1000);
					count++;
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 按seq从小到大排序
	 */
	public class SortComparator implements Comparator {
		/**
		 * Orders maps by the integer value of "seq", so "2" sorts before "10"; a missing or
		 * non-numeric seq throws.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			Map<String, String> one = (Map<String, String>) o1;
			Map<String, String> two = (Map<String, String>) o2;
			
			int first = Integer.parseInt(one.get("seq").toString());//转换成int型才是真实按照大小排序
			int second =Integer.parseInt(two.get("seq").toString());
			return first - second;
		}
	}
	
}
