/*
 * Shows a station map picture in a TileView and lets the user pick a start and an end station on
 * it, then fetches route prices for that pair and draws the result. loadPicTask loads the picture
 * from the local table or downloads it, and builds the TileView on the main thread. A tap goes
 * through getStation and shows popView over the chosen station; its buttons call setStart or
 * setEnd. Each of these stores a price station code and calls getRoute, which runs getRouteTask
 * only when both codes are set; its result fills list and showRoute. Stored picture coordinates
 * are halved everywhere because the picture is decoded at half size.
 */
package com.belrero.zhgs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.qozix.tileview.TileView;
import com.qozix.tileview.markers.MarkerEventListener;
import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.model.LoadPageSettingMDL;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.sqlservice.LoadPageSettingDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BitmapCache;
import com.belrero.widget.image.ImageViewFactory;
import com.belrero.widget.image.SimpleHttpDownloader;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.CommonMethed;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.NumberUtil;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.FileWS;
import com.belrero.zhgs.webservice.NearWs;
import com.belrero.zhgs.webservice.PriceWs;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPriceMapActivity_1 extends BaseActivity {
	Button btnLocation, btnzdown, btnzup, btnLeft, btnStart, btnEnd, btnClear,
			btnToMap;
	LinearLayout llPic, llResult, llPrice1, llRoute2, llSelect;
	HorizontalScrollView scroll2;
	TextView tvSearch, tvInfo, tvName, tvRoad, tvDetail;
	ImageView ivPopClose, imgOpen, startMarker, endMarker;
	TileView tileview;
	/**
	 * Every tappable station, filled once in init from two POI types; getStation searches it in
	 * list order.
	 */
	List<RoadPoiMDL> stations;
	/**
	 * Route dots added by addPoint; clearRoute removes each from the map and then empties this
	 * list.
	 */
	List<ImageView> points;
	View popView, viewDetail;
	/**
	 * The popup currently on the map, or null; only popView is ever put here, and closePop removes
	 * it.
	 */
	View marker = null;
	ToggleButton tg1, tg2;
	/**
	 * Last route query; getRoute cancels it when unfinished before starting a new one.
	 */
	getRouteTask task;
	/**
	 * Decoded picture width and height, set in loadPicTask and used as the TileView size.
	 */
	int w, h;
	TextView tvMiles1, tvMiles2, tvPrice1_1, tvPrice1_2, tvPrice1_3,
			tvPrice1_4, tvPrice1_5, tvPrice1_6, tvPrice1_7, tvPrice2_1,
			tvPrice2_2, tvPrice2_3, tvPrice2_4, tvPrice2_5, tvPrice2_6,
			tvPrice2_7;

	BitmapCache bitmapCache;
	/**
	 * Key of the stored record that holds the map picture bytes and its address.
	 */
	String mapid = "mapid2";
	/**
	 * Station under the popup; read by the start, end and info handlers, null after clear.
	 */
	RoadPoiMDL selectStation = null;
	/**
	 * Last location fix, used only to show a distance on the info screen.
	 */
	BDLocation mLocation = null;
	/**
	 * Set by the location button so that onLocation acts on just the first fix after each press.
	 */
	boolean isLocation = false;

	/**
	 * Price station codes; a route is queried only when both are non-empty and differ.
	 */
	String startCode, endCode;
	/**
	 * Routes from the last query; element 0 is the one drawn and the one passed on by llPrice1 and
	 * tvDetail.
	 */
	List<HashMap<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initPopView and initDetail attach listeners to views bound in init,
		// and tileview stays null until the task started by loadData finishes.
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_trafficprice_map_1);
		init();
		initPopView();
		initDetail();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity resumes, start and end are rebuilt from GlobalData once the map
		// has loaded. An id that matches no stored station is ignored.
		if (tileview != null && !TextUtils.isEmpty(GlobalData.Price_StartPoiid)) {
			RoadPoiMDL poi = new RoadPoiDAL(this)
					.Select(ObjectHelper.Convert2Int(GlobalData.Price_StartPoiid));
			if (poi != null) {
				setStart(poi);
			}
		}
		if (tileview != null && !TextUtils.isEmpty(GlobalData.Price_EndPoiid)) {
			RoadPoiMDL poi = new RoadPoiDAL(this)
					.Select(ObjectHelper.Convert2Int(GlobalData.Price_EndPoiid));
			if (poi != null) {
				setEnd(poi);
			}
		}
	}

	/**
	 * Binds the main layout's views, collects the stations, and points the buttons at the shared
	 * listener.
	 */
	private void init() {
		llPic = (LinearLayout) findViewById(R.id.llPic);
		llResult = (LinearLayout) findViewById(R.id.llResult);
		llPrice1 = (LinearLayout) findViewById(R.id.llPrice1);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		imgOpen = (ImageView) findViewById(R.id.imgOpen);
		viewDetail = findViewById(R.id.viewDetail);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnzup = (Button) findViewById(R.id.btnzup);
		btnzdown = (Button) findViewById(R.id.btnzdown);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnClear = (Button) findViewById(R.id.btnClear);
		bitmapCache = ImageViewFactory.create(this).getBitmapCache();
		stations = new ArrayList<RoadPoiMDL>();
		list = new ArrayList<HashMap<String, String>>();
		// Stations of type 收费站 come first, then 虚拟站; a null result for either type is skipped.
		List<RoadPoiMDL> pois = new RoadPoiDAL(this)
				.SelectBytype(PoiTypeEnum.收费站.getCode());
		if (pois != null) {
			stations.addAll(pois);
		}
		pois = new RoadPoiDAL(this).SelectBytype(PoiTypeEnum.虚拟站.getCode());
		if (pois != null) {
			stations.addAll(pois);
		}
		points = new ArrayList<ImageView>();

		btnLeft.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		btnzdown.setOnClickListener(clickListener);
		btnzup.setOnClickListener(clickListener);
		btnClear.setOnClickListener(clickListener);
	}

	/**
	 * The popup is inflated once and the same view is added again as a marker on each tap.
	 */
	private void initPopView() {
		popView = LayoutInflater.from(this).inflate(
				R.layout.pop_price_startend_1, null);
		tvInfo = (TextView) popView.findViewById(R.id.tvInfo);
		tvName = (TextView) popView.findViewById(R.id.tvName);
		tvRoad = (TextView) popView.findViewById(R.id.tvRoad);
		ivPopClose = (ImageView) popView.findViewById(R.id.ivPopClose);
		btnStart = (Button) popView.findViewById(R.id.btnStart);
		btnEnd = (Button) popView.findViewById(R.id.btnEnd);

		btnStart.setOnClickListener(clickListener);
		btnEnd.setOnClickListener(clickListener);
		ivPopClose.setOnClickListener(clickListener);
		tvSearch.setOnClickListener(clickListener);
		tvInfo.setOnClickListener(clickListener);
	}

	/**
	 * Binds the result panel; llResult, viewDetail and imgOpen are bound again to the same ids,
	 * and list is replaced with a new empty list.
	 */
	private void initDetail() {
		llResult = (LinearLayout) findViewById(R.id.llResult);
		viewDetail = findViewById(R.id.viewDetail);
		tvDetail = (TextView) findViewById(R.id.tvDetail);
		tg1 = (ToggleButton) findViewById(R.id.tg1);
		tg2 = (ToggleButton) findViewById(R.id.tg2);
		imgOpen = (ImageView) findViewById(R.id.imgOpen);
		tvMiles1 = (TextView) findViewById(R.id.tvMiles1);
		tvMiles2 = (TextView) findViewById(R.id.tvMiles2);
		tvPrice1_1 = (TextView) findViewById(R.id.tvPrice1_1);
		tvPrice1_2 = (TextView) findViewById(R.id.tvPrice1_2);
		tvPrice1_3 = (TextView) findViewById(R.id.tvPrice1_3);
		tvPrice1_4 = (TextView) findViewById(R.id.tvPrice1_4);
		tvPrice1_5 = (TextView) findViewById(R.id.tvPrice1_5);
		tvPrice1_6 = (TextView) findViewById(R.id.tvPrice1_6);
		tvPrice1_7 = (TextView) findViewById(R.id.tvPrice1_7);
		tvPrice2_1 = (TextView) findViewById(R.id.tvPrice2_1);
		tvPrice2_2 = (TextView) findViewById(R.id.tvPrice2_2);
		tvPrice2_3 = (TextView) findViewById(R.id.tvPrice2_3);
		tvPrice2_4 = (TextView) findViewById(R.id.tvPrice2_4);
		tvPrice2_5 = (TextView) findViewById(R.id.tvPrice2_5);
		tvPrice2_6 = (TextView) findViewById(R.id.tvPrice2_6);
		tvPrice2_7 = (TextView) findViewById(R.id.tvPrice2_7);
		llRoute2 = (LinearLayout) findViewById(R.id.llRoute2);
		scroll2 = (HorizontalScrollView) findViewById(R.id.scroll2);
		list = new ArrayList<HashMap<String, String>>();

		imgOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewDetail.getVisibility() == View.VISIBLE) {
					viewDetail.setVisibility(View.GONE);
				} else {
					viewDetail.setVisibility(View.VISIBLE);
				}
			}
		});
		// Returning true consumes every touch on the detail panel, so touches on it are not passed
		// on to views beneath.
		viewDetail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		llPrice1.setOnClickListener(clickListener);
		tvDetail.setOnClickListener(clickListener);
	}

	/**
	 * If no road row is found, tvRoad keeps the text of the previously shown station.
	 */
	private void setInfo(RoadPoiMDL station) {
		RoadOldMDL road = new RoadOldDAL(this).Select(station
				.getRoadOldId());
		tvName.setText(station.getName());
		if (road != null) {
			tvRoad.setText(road.getShortName());
		}
	}

	@Override
	protected void onLocation(BDLocation location) {
		if (location != null) {
			if (isLocation == true) {
				isLocation = false;
				mLocation = location;
				new loadNearTask().execute(new String[] {
						new StringBuilder(String.valueOf(location.getLatitude()))
								.toString(),
						new StringBuilder(String.valueOf(location
								.getLongitude())).toString() });
				stopLocation();
			}
		}
	}

	/**
	 * One listener for every clickable view, dispatched by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnStart) {
				if (selectStation != null) {
					setStart(selectStation);
				} else {
					showShortToast("暂无该收费站信息");
				}
			} else if (v.getId() == R.id.btnEnd) {
				if (selectStation != null) {
					setEnd(selectStation);
				} else {
					showShortToast("暂无该收费站信息");
				}
			} else if (v.getId() == R.id.ivPopClose) {
				closePop();
			} else if (v.getId() == R.id.tvSearch) {
				// The ids are cleared so that onResume only applies ids set by the selection
				// screen.
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				openActivity(TrafficPriceSelectStartEndActivity.class);
			} else if (v.getId() == R.id.btnLeft) {
				finish();
			} else if (v.getId() == R.id.btnzup && tileview != null) {
				// Zoom buttons step the scale by 0.2, so 1.0 becomes 1.2 on zoom in and 0.8 on
				// zoom out.
				double scale = tileview.getScale() + 0.2;
				tileview.setScale(scale);
			} else if (v.getId() == R.id.btnzdown && tileview != null) {
				double scale = tileview.getScale() - 0.2;
				tileview.setScale(scale);
			} else if (v.getId() == R.id.btnLocation) {
				isLocation = true;
				DialogHelper.showProgressDialog(TrafficPriceMapActivity_1.this,
						"搜索最近收费站");
				startLocation();
			} else if (v.getId() == R.id.llPrice1 || v.getId() == R.id.tvDetail) {
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				Bundle bundle = new Bundle();
				// Sends the first route's raw JSON text as content, path number 1 and both codes;
				// this needs list to hold at least one route.
				bundle.putString("content", list.get(0).get("content"));
				bundle.putString("pathno", "1");
				bundle.putString("instationcode", startCode);
				bundle.putString("outstationcode", endCode);
				openActivity(TrafficPriceActivity.class, bundle);
			} else if (v.getId() == R.id.btnClear) {
				// Clear removes the route dots, both markers and the popup, resets all selection
				// state and hides the result panel and this button.
				clearRoute();
				clearView(startMarker);
				clearView(endMarker);
				closePop();
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				startCode = "";
				endCode = "";
				tvSearch.setText("");
				selectStation = null;
				llResult.setVisibility(View.GONE);
				btnClear.setVisibility(View.GONE);
			} else if (v.getId() == R.id.tvInfo) {
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				if (selectStation != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", selectStation.getName());
					map.put("stack", CommonMethed.Convert2Miles(selectStation
							.getMiles()));
					String dis = "";
					double lat = ObjectHelper.Convert2Double(selectStation
							.getCoor_y());
					double lon = ObjectHelper.Convert2Double(selectStation
							.getCoor_x());
					// A distance is shown only with a location fix and positive coordinates;
					// Coor_y is read as latitude and Coor_x as longitude.
					if (mLocation != null && lon > 0 && lat > 0) {
						LatLng start = ObjectHelper.Convert2LatLng(lat, lon);
						LatLng end = ObjectHelper.Convert2LatLng(
								mLocation.getLatitude(),
								mLocation.getLongitude());
						// DistanceUtil gives metres; dividing by 1000 and formatting "0.00" turns
						// 12345.6 into "12.35", and the string stays empty without a fix.
						double distance = DistanceUtil.getDistance(start, end) / 1000;
						DecimalFormat df = new DecimalFormat("0.00");
						dis = new StringBuilder(String.valueOf(df
								.format(distance))).toString();
					}
					map.put("distance", dis);
					map.put("lat", selectStation.getCoor_y());
					map.put("lon", selectStation.getCoor_x());
					map.put("stationid", new StringBuilder(String
							.valueOf(selectStation.getPoiId())).toString());
					map.put("address", "");
					map.put("phone", "");
					map.put("poitype", selectStation.getPointType());
					map.put("exit", "出口车道数："
							+ selectStation.getExportlanes() + "    出口ETC车道数："
							+ selectStation.getExportetclanes());
					map.put("entrance", "入口车道数："
							+ selectStation.getEntralanes() + "    入口ETC车道数："
							+ selectStation.getEntraetclanes());
					RoadOldMDL road = new RoadOldDAL(TrafficPriceMapActivity_1.this)
							.Select(selectStation.getRoadOldId());
					if (road != null) {
						map.put(
								"roadname",
								new StringBuilder(String.valueOf(road
										.getNewCode())).append(
										road.getShortName()).toString());
					}

					List<Map<String, String>> select = new ArrayList<Map<String, String>>();
					select.add(map);
					Bundle bundle = new Bundle();
					// ArrayList is Serializable, so the list can go into the Bundle as is.
					bundle.putSerializable("info", (Serializable) select);
					openActivity(HSFixDetailActivity_1.class, bundle);
				}
			}
		}
	};

	/**
	 * If the new start code equals the end code, ignoring case, the end is cleared first so no
	 * query is made from a station to itself; for example start "a01" with end "A01" empties
	 * endCode.
	 */
	private void setStart(RoadPoiMDL start) {
		startCode = start.getPrice_stationcode();
		if (!TextUtils.isEmpty(startCode)) {
			if (startCode.equalsIgnoreCase(endCode)) {
				endCode = "";
				clearView(endMarker);
				clearRoute();
			}
		}

		if (startMarker != null) {
			clearView(startMarker);
		}
		// The marker goes at the station's picture coordinates, which addMarker halves.
		int x = ObjectHelper.Convert2Int(start.getPicx());
		int y = ObjectHelper.Convert2Int(start.getPicy());
		startMarker = new ImageView(this);
		startMarker.setImageResource(R.drawable.img_start);
		addMarker(startMarker, x, y);
		closePop();
		tileview.sampleManagerUpdate();
		// getRoute does nothing until both codes are set, so choosing only one end just places its
		// marker.
		getRoute();
	}

	/**
	 * Mirrors setStart for the end; a matching start code, ignoring case, is cleared together with
	 * its marker and the route dots.
	 */
	private void setEnd(RoadPoiMDL start) {
		endCode = start.getPrice_stationcode();
		if (!TextUtils.isEmpty(endCode)) {
			if (endCode.equalsIgnoreCase(startCode)) {
				startCode = "";
				clearView(startMarker);
				clearRoute();
			}
		}

		if (endMarker != null) {
			clearView(endMarker);
		}
		int x = ObjectHelper.Convert2Int(start.getPicx());
		int y = ObjectHelper.Convert2Int(start.getPicy());
		endMarker = new ImageView(this);
		endMarker.setImageResource(R.drawable.img_end);
		addMarker(endMarker, x, y);
		closePop();
		tileview.sampleManagerUpdate();
		getRoute();
	}

	private void clearView(View view) {
		if (view != null) {
			tileview.removeMarker(view);
		}
	}

	// Map image is decoded at half size, so picture coordinates are halved
	private void addMarker(ImageView iv, int x, int y) {
		// Offsets of -0.5 and -1 put the image's bottom centre on the point, so the pin tip marks
		// the station.
		tileview.addMarker(iv, x / 2, y / 2, (float) -0.5, (float) -1);
	}

	private void addPoint(ImageView iv, int x, int y) {
		// Route dots use -0.5 and -0.5, which centres the dot on the station.
		tileview.addMarker(iv, x / 2, y / 2, (float) -0.5, (float) -0.5);
		points.add(iv);
	}

	/**
	 * Start and end markers are not touched here; only route dots are removed.
	 */
	private void clearRoute() {
		for (ImageView iv : points) {
			clearView(iv);
		}
		tileview.sampleManagerUpdate();
		points.clear();
	}

	/**
	 * Called only with a non-empty list, and draws route 0: distance, seven money fields, a dot
	 * per station code, and new start and end markers.
	 */
	private void showRoute(List<HashMap<String, String>> data) {
		clearRoute();
		clearView(startMarker);
		clearView(endMarker);
		btnClear.setVisibility(View.VISIBLE);

		RoadPoiMDL start = null;
		RoadPoiMDL end = null;
		llResult.setVisibility(View.VISIBLE);
		viewDetail.setVisibility(View.VISIBLE);

		// 选中的路线
		HashMap<String, String> map1 = data.get(0);
		if (!TextUtils.isEmpty(map1.get("long"))) {
			tvMiles1.setVisibility(View.VISIBLE);
			tvMiles1.setText("全程" + map1.get("long") + "公里");
		} else {
			tvMiles1.setVisibility(View.GONE);
		}
		tvPrice1_1.setText(map1.get("money1"));
		tvPrice1_2.setText(map1.get("money2"));
		tvPrice1_3.setText(map1.get("money3"));
		tvPrice1_4.setText(map1.get("money4"));
		tvPrice1_5.setText(map1.get("money5"));
		tvPrice1_6.setText(map1.get("money6"));
		tvPrice1_7.setText(map1.get("money7"));
		// Codes are comma-separated; "A,B,C" gives dots at A, B and C, the start marker at A and
		// the end marker at C. A code with no local station gets no dot, and if it is first or
		// last that marker is not drawn.
		String[] stationcodes = data.get(0).get("splitroadstationcomb")
				.split(",");
		for (int i = 0; i < stationcodes.length; i++) {
			RoadPoiMDL station = new RoadPoiDAL(this)
					.SelectByPriceCode(stationcodes[i]);
			if (station != null) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.img_route);
				int x = ObjectHelper.Convert2Int(station.getPicx());
				int y = ObjectHelper.Convert2Int(station.getPicy());
				addPoint(iv, x, y);
			}
			if (i == 0) {
				start = station;
			}
			if (i == stationcodes.length - 1) {
				end = station;
			}
		}

		if (start != null) {
			int x = ObjectHelper.Convert2Int(start.getPicx());
			int y = ObjectHelper.Convert2Int(start.getPicy());
			startMarker = new ImageView(this);
			startMarker.setImageResource(R.drawable.img_start);
			addMarker(startMarker, x, y);
		}
		if (end != null) {
			int x = ObjectHelper.Convert2Int(end.getPicx());
			int y = ObjectHelper.Convert2Int(end.getPicy());
			endMarker = new ImageView(this);
			endMarker.setImageResource(R.drawable.img_end);
			addMarker(endMarker, x, y);
		}
		tileview.sampleManagerUpdate();
	}

	/**
	 * Queries prices for the start and end codes passed as the two parameters.
	 */
	private class getRouteTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(TrafficPriceMapActivity_1.this,
					"查询中，请稍候 ……");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object = null;
			try {
				String instationid = params[0];
				String outstationid = params[1];
				object = new PriceWs().getPriceByStationCode(instationid,
						outstationid);
			} catch (Exception e) {
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// list is shared with the activity and is emptied here, on the main thread,
			// before the new result is filled in.
			list.clear();
			// With no result the panel is hidden and both codes are reset, so a later choice of
			// one end does not query with the old other end.
			if (result == null) {
				llResult.setVisibility(View.GONE);
				startCode = "";
				endCode = "";
			} else {
				JSONArray array = null;
				try {
					array = result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("line", new StringBuilder(String.valueOf(i + 1))
								.toString());
						// Miles arrive in metres; 12345 becomes 12.345 before NumberUtil.round is
						// called with 1.
						double mile = NumberUtil.round(Double
								.parseDouble(array.getJSONObject(i)
										.get("miles").toString()) / 1000, 1);
						map.put("long",
								new StringBuilder(String.valueOf(mile))
										.toString());
						// The element's whole JSON text is kept so the price screen can show the
						// route again.
						String content = array.getString(i);
						map.put("content", content);
						map.put("money1", array.getJSONObject(i).get("money1")
								.toString());
						map.put("money2", array.getJSONObject(i).get("money2")
								.toString());
						map.put("money3", array.getJSONObject(i).get("money3")
								.toString());
						map.put("money4", array.getJSONObject(i).get("money4")
								.toString());
						map.put("money5", array.getJSONObject(i).get("money5")
								.toString());
						map.put("money6", array.getJSONObject(i).get("money6")
								.toString());
						map.put("money7", array.getJSONObject(i).get("money7")
								.toString());
						map.put("splitroadstationcomb", array.getJSONObject(i)
								.getString("splitroadstationcomb"));
						list.add(map);
					}
					if (list.size() > 0) {
						showRoute(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An array that is null or empty hides the panel, removes the dots and shows a
				// toast.
				if (array == null || array.length() == 0
						|| TextUtils.isEmpty(array.toString())) {
					llResult.setVisibility(View.GONE);
					clearRoute();
					showShortToast("暂无路费信息");
				}
			}
		}
	}

	private void getRoute() {
		// Both stations must also exist locally before the query runs; tvSearch shows "start/end"
		// with both names.
		if (!TextUtils.isEmpty(startCode) && !TextUtils.isEmpty(endCode)
				&& !startCode.equals("") && !endCode.equals("")) {
			RoadPoiMDL start = new RoadPoiDAL(this)
					.SelectByPriceCode(startCode);
			RoadPoiMDL end = new RoadPoiDAL(this)
					.SelectByPriceCode(endCode);
			if (start != null && end != null) {
				tvSearch.setText(new StringBuilder(String.valueOf(start
						.getName())).append("/").append(end.getName())
						.toString());
				if (task != null
						&& task.getStatus() != AsyncTask.Status.FINISHED) {
					// Cancelling with true means a cancelled task's onPostExecute is not run, so
					// an older reply cannot replace the newer query's result.
					task.cancel(true);
				}
				task = new getRouteTask();
				task.execute(new String[] { startCode, endCode });
			}
		}
	}

	private void loadData() {
		loadPicTask task = new loadPicTask();
		task.execute("");
	}

	/**
	 * Loads the map picture in the background and builds the TileView on the main thread.
	 */
	private class loadPicTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(TrafficPriceMapActivity_1.this,
					"加载中...");
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result == null) {
				showShortToast("图片加载失败");
			} else {
				llPic.removeAllViews();
				tileview = new TileView(TrafficPriceMapActivity_1.this);
				tileview.setSampleManagerBitmap(result);
				// Width and height are read back from the decoded bitmap, so they are already half
				// the stored picture size.
				int[] wh = getBitmapWH(result);
				w = wh[0];
				h = wh[1];
				tileview.setSize(w, h);
				tileview.addDetailLevel((float) 1, "", "");
				tileview.setScale(1);
				// Starts scrolled right by a tenth of the width, e.g. 200 for a 2000-pixel-wide
				// picture.
				tileview.moveTo((wh[0] * 1 / 10), 0);
				tileview.setScaleLimits(0.5, 5);
				llPic.addView(tileview);
				tileview.addTileViewEventListener(new TileView.TileViewEventListener() {
					@Override
					public void onScrollChanged(int x, int y) {
					}

					@Override
					public void onScaleChanged(double scale) {
					}

					@Override
					public void onRenderStart() {
					}

					@Override
					public void onRenderComplete() {
					}

					@Override
					public void onPinchStart(int x, int y) {
					}

					@Override
					public void onPinchComplete(int x, int y) {
					}

					@Override
					public void onPinch(int x, int y) {
					}

					@Override
					public void onFlingComplete(int x, int y) {
					}

					@Override
					public void onFling(int sx, int sy, int dx, int dy) {
					}

					@Override
					public void onFingerUp(int x, int y) {
					}

					@Override
					public void onFingerDown(int x, int y) {
					}

					@Override
					public void onDrag(int x, int y) {
					}

					@Override
					public void onDoubleTap(int x, int y) {
					}

					@Override
					public void onDetailLevelChanged() {
					}

					@Override
					public void onTap(int x, int y) {
						closePop();
						// The tap is divided by the current scale to get bitmap pixels, then
						// doubled to stored picture coordinates; a tap at x 300 with scale 1.5
						// gives 200 and then 400.
						int mapX = (int) (x / tileview.getScale());
						int mapY = (int) (y / tileview.getScale());
						selectStation = getStation(mapX * 2, mapY * 2);
						if (selectStation != null) {
							int locx = ObjectHelper
									.Convert2Int(selectStation.getPicx()) / 2;
							int locy = ObjectHelper
									.Convert2Int(selectStation.getPicy()) / 2;
							marker = popView;
							// The popup is anchored like a pin, bottom centre on the station.
							tileview.addMarker(marker, locx, locy, -0.5f, -1.0f);
							setInfo(selectStation);
						}
					}

					@Override
					public void onZoomStart(double scale) {
					}

					@Override
					public void onZoomComplete(double scale) {
					}
				});
				tileview.addMarkerEventListener(new MarkerEventListener() {
					@Override
					public void onMarkerTap(View view, int x, int y) {
					}
				});
				tileview.sampleManagerUpdate();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Reads the stored record first; its bytes are decoded at half size.
			LoadPageSettingDAL picdal = new LoadPageSettingDAL(
					TrafficPriceMapActivity_1.this);
			LoadPageSettingMDL pager = picdal.Select(mapid);
			Bitmap bitmap = pager != null ? bitmapCache
					.getBitmapFromDiskCache(pager.getName()) : null;
			if (pager != null) {
				byte[] data = pager.getImageStreamString();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						getBitmapOptions(2));
				System.gc();
			}
			// With no usable bitmap, the address comes from the stored record or else from the
			// file version list, from the first entry named "simplemap".
			if (bitmap == null) {
				String simplepicurl = null;
				if (pager != null) {
					simplepicurl = pager.getName();
				}
				if (TextUtils.isEmpty(simplepicurl)) {
					FileWS fileWS = new FileWS();
					JSONObject versionInfo = fileWS.getFileVersion();
					List<FileVersionMDL> version = (List<FileVersionMDL>) JsonTransfer
							.fromJson(
									versionInfo,
									new TypeToken<List<FileVersionMDL>>() {
									}.getType());
					// No list when the request fails; the address stays null then.
					if (version != null)
						for (FileVersionMDL item : version) {
							if (item.getFileName().equals("simplemap")) {
								simplepicurl = item.getRemark();
								break;
							}
						}
				}
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
				simpleHttpDownloader.downloadToLocalStreamByUrl(simplepicurl,
						byteStream);
				byte[] imgdata = byteStream.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(imgdata, 0,
						imgdata.length, getBitmapOptions(2));
				// Only a non-empty download is stored under mapid together with its address, so a
				// later run can decode it from the table.
				if (imgdata.length > 0) {
					LoadPageSettingMDL mdl = new LoadPageSettingMDL();
					mdl.setId(mapid);
					mdl.setName(simplepicurl);
					mdl.setText("路径路费");
					mdl.setImageStreamString(imgdata);
					LoadPageSettingDAL loaddal = new LoadPageSettingDAL(
							TrafficPriceMapActivity_1.this);
					loaddal.Insert(mdl);
				}
				if (pager != null) {
					bitmapCache.addBitmapToDiskCacheByPng(pager.getName(), bitmap);
				}
				System.gc();
			}
			return bitmap;
		}
	}

	/**
	 * Removes the popup if shown; safe to call repeatedly because marker is reset to null.
	 */
	private void closePop() {
		if (marker != null) {
			tileview.removeMarker(marker);
			marker = null;
		}
	}

	/**
	 * An inSampleSize of 2 halves both width and height, which is why every picture coordinate in
	 * this class is divided by 2.
	 */
	public BitmapFactory.Options getBitmapOptions(int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = scale;
		return options;
	}

	/**
	 * The bitmap is encoded to bytes and decoded with inJustDecodeBounds set, which fills only
	 * outWidth and outHeight.
	 */
	private int[] getBitmapWH(Bitmap bitmap) {
		byte[] datas = ImageUtil.Bitmap2Bytes(bitmap);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
		int[] wh = { options.outWidth, options.outHeight };
		return wh;
	}

	// Nearest station whose squared picture distance is below 900
	private RoadPoiMDL getStation(int x, int y) {
		RoadPoiMDL station = null;
		int minDis = 900;
		for (RoadPoiMDL poi : stations) {
			int difx = ObjectHelper.Convert2Int(poi.getPicx()) - x;
			int dify = ObjectHelper.Convert2Int(poi.getPicy()) - y;
			// With differences 20 and 20 the sum is 800 and the station is chosen; 30 and 0 gives
			// 900, which fails the strict test, so the pick radius is under 30 picture units. On
			// equal distances the earlier station in the list wins.
			int dis = difx * difx + dify * dify;
			if (dis < minDis) {
				minDis = dis;
				station = poi;
			}
		}
		return station;
	}

	/**
	 * Asks the web service for the station nearest a location; the parameters are latitude then
	 * longitude.
	 */
	class loadNearTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String lat = params[0];
			String lon = params[1];
			// The service is called with longitude first.
			return new NearWs().getNearByXY(lon, lat);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// On success the first entry of the stationid array under data is looked up locally
			// and shown in the popup like a tap; it is not set as start or end. On failure the
			// reply's msg is shown.
			if (JsonUtil.GetJsonStatu(result)) {
				JSONArray arr = JsonUtil.GetArr(
						JsonUtil.GetJsonObject(result, "data"), "stationid");
				if (arr != null && arr.length() > 0) {
					JSONObject stationObj = arr.optJSONObject(0);
					String poiId = JsonUtil.GetString(stationObj, "stationid");
					RoadPoiMDL station = new RoadPoiDAL(TrafficPriceMapActivity_1.this)
							.Select(ObjectHelper.Convert2Int(poiId));
					closePop();
					if (station != null && tileview != null) {
						selectStation = station;
						int locx = ObjectHelper.Convert2Int(selectStation
								.getPicx()) / 2;
						int locy = ObjectHelper.Convert2Int(selectStation
								.getPicy()) / 2;
						marker = popView;
						tileview.addMarker(marker, locx, locy, -0.5f, -1.0f);
						double scaledX = locx / tileview.getScale();
						double scaledY = locy / tileview.getScale();
						setInfo(selectStation);
					}
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

}
