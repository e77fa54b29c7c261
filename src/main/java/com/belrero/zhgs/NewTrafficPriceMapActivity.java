/*
 * Shows a toll-road map in a WebView and lets the user pick an entry and an exit station, then
 * queries and shows the toll fares between them. The map page comes from local storage, or is
 * first downloaded as a zip and unpacked. The page reports a tapped station id through a
 * JavaScript bridge, and the Handler moves that id to the UI thread, where a popup offers it as
 * start or end. Once both ends resolve to price station codes from the local database, a
 * background task fetches up to two routes, fills the fare rows and draws the route on the map.
 * Start and end ids can also arrive through GlobalData from a selection screen; the first location
 * fix looks up the nearest station and offers it in the popup.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.DensityHelper;
import com.belrero.util.FileUtils;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.CommonMethed;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.util.NumberUtil;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.FileWS;
import com.belrero.zhgs.webservice.NearWs;
import com.belrero.zhgs.webservice.PriceWs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTrafficPriceMapActivity extends BaseActivity {
	WebView webView;
	Button btnToMap;
	TextView tvSearch;

	/**
	 * Lets only the first location fix after a request through; onLocation clears it and the
	 * location button sets it again.
	 */
	boolean isLocation = true;

	/**
	 * Price station codes for the chosen ends; getRoute does nothing while either is empty.
	 */
	String startCode = "", endCode = "";
	int index = 0, roadIndex = 0;

	LinearLayout llSelect, llResult, llPrices, llPrice1, llRoute2;
	View viewSelect, viewDetail, servicedetail;
	ImageView imgOpen, ivPopClose;
	Button btnStart, btnEnd, btnLeft, btnDetail, btnzup, btnzdown,
			btnLocation;
	TextView tvName, tvRoad, tvInfo, tvMenuTittle;
	TextView tvDetail;
	ToggleButton tg1, tg2;
	/**
	 * Parsed routes from the last fare query, in server order; element 0 feeds the first fare row
	 * and the detail screen. initDetail replaces the list that init creates.
	 */
	List<HashMap<String, String>> list;
	List<RoadOldMDL> roadMDLs;
	List<RoadPoiMDL> stationMDLs;
	TextView tvMiles, tvMiles1, tvMiles2;
	HorizontalScrollView scroll2;
	TextView tvPrice1_1, tvPrice1_2, tvPrice1_3, tvPrice1_4, tvPrice1_5,
			tvPrice1_6, tvPrice1_7;
	TextView tvPrice2_1, tvPrice2_2, tvPrice2_3, tvPrice2_4, tvPrice2_5,
			tvPrice2_6, tvPrice2_7;
	/**
	 * Storage folder for the map page, the map image and the downloaded zip, copied from
	 * MainActivity.path when the activity is constructed.
	 */
	String path = MainActivity.path;
	/**
	 * startPoi and endPoi are the station numbers chosen as ends. poiId is the station being acted
	 * on, set by the map bridge, the nearest-station search or onResume.
	 */
	String startPoi, endPoi, poiId;

	/**
	 * Last accepted location fix, used only to show the distance to a station in the info screen.
	 */
	BDLocation mLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_trafficpricemap);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The selection screen hands back station ids through GlobalData. When both are set, start
		// is applied first, so the getRoute call made by setEnd sees both codes.
		if (!TextUtils.isEmpty(GlobalData.Price_StartPoiid)) {
			poiId = GlobalData.Price_StartPoiid;
			setStart();
		}
		if (!TextUtils.isEmpty(GlobalData.Price_EndPoiid)) {
			poiId = GlobalData.Price_EndPoiid;
			setEnd();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the hand-off ids so a later instance of this screen does not apply stale choices.
		GlobalData.Price_StartPoiid = null;
		GlobalData.Price_EndPoiid = null;
	}

	/**
	 * Wires views and listeners before the map, popup and detail setup, and starts locating last.
	 * initDetail later replaces the imgOpen listener set here.
	 */
	private void init() {
		webView = (WebView) findViewById(R.id.webView);
		llPrices = (LinearLayout) findViewById(R.id.llPrices);
		imgOpen = (ImageView) findViewById(R.id.imgOpen);
		viewDetail = findViewById(R.id.viewDetail);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnzup = (Button) findViewById(R.id.btnzup);
		btnzdown = (Button) findViewById(R.id.btnzdown);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		llPrice1 = (LinearLayout) findViewById(R.id.llPrice1);
		llSelect = (LinearLayout) findViewById(R.id.llSelect);
		viewSelect = findViewById(R.id.viewSelect);

		webView.getSettings().setDisplayZoomControls(false);

		list = new ArrayList<>();

		imgOpen.setOnClickListener(clickListener);
		tvSearch.setOnClickListener(clickListener);
		btnLeft.setOnClickListener(clickListener);
		btnzdown.setOnClickListener(clickListener);
		btnzup.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		webView.setOnClickListener(clickListener);

		// Consumes every touch on the detail panel so it never reaches the map underneath.
		viewDetail.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		initWebView();
		initPopView();
		initDetail();
		startLocation();
	}
	
	
	/**
	 * The page can call back through the object exposed as "index". The page loads directly only
	 * when both the image and the HTML file exist; otherwise the download task loads it after
	 * unzipping.
	 */
	private void initWebView(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setInitialScale(50);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(new JSObject(), "index");
		String imgPath = MainActivity.path + "/pic_02.png";
		htmlPath = MainActivity.path + "/index.html";
		if (FileUtils.fileIsExists(imgPath) && FileUtils.fileIsExists(htmlPath)) {
			webView.loadUrl("file:///" + htmlPath);
		} else {
			// 本地没有地图页面文件时先下载
			new downLoadHTMLTask().execute("");
		}
		// Once a page finishes loading, scrolls right by one screen width and down by a third of
		// the screen height, then passes the local image path to the page's loadImage function.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				int initX = DensityHelper.getScreenWidth(NewTrafficPriceMapActivity.this);
				int initY = DensityHelper.getScreenHeight(NewTrafficPriceMapActivity.this);
				webView.scrollTo(initX, initY/3);
				webView.loadUrl("javascript:loadImage('" + imgPath + "')");
			}
		});
	}
	
	/**
	 * One listener shared by most controls; it branches on the clicked view's id.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btnStart) {
				setStart();
				llSelect.setVisibility(View.GONE);
			} else if (v.getId() == R.id.btnEnd) {
				setEnd();
				llSelect.setVisibility(View.GONE);
			} else if (v.getId() == R.id.ivPopClose) {
				llSelect.setVisibility(View.GONE);
			} else if (v.getId() == R.id.imgOpen) {
				if (llPrices.getVisibility() == View.VISIBLE) {
					llPrices.setVisibility(View.GONE);
					imgOpen.setImageResource(R.drawable.img_price_arr1);
				} else {
					llPrices.setVisibility(View.VISIBLE);
					imgOpen.setImageResource(R.drawable.img_price_arr);
				}
			} else if (v.getId() == R.id.tvSearch) {
				// Empties the hand-off ids before opening the selector, so onResume only acts on
				// values the selector sets.
				llSelect.setVisibility(View.GONE);
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				openActivity(TrafficPriceSelectStartEndActivity.class);
			} else if (v.getId() == R.id.btnLeft) {
				finish();
			} else if (v.getId() == R.id.btnzup) {
				webView.zoomIn();
			} else if (v.getId() == R.id.btnzdown) {
				webView.zoomOut();
			} else if (v.getId() == R.id.tvInfo) {
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				RoadPoiMDL station = new RoadPoiDAL(NewTrafficPriceMapActivity.this)
						.SelectByStationNo(poiId);
				if (station != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", station.getName());
					map.put("stack",
							CommonMethed.Convert2Miles(station.getMiles()));

					// coor_y is read as latitude and coor_x as longitude.
					double lat = ObjectHelper.Convert2Double(station
							.getCoor_y());
					double lon = ObjectHelper.Convert2Double(station
							.getCoor_x());
					String dis = "";
					// Distance is filled in only with a location fix and positive coordinates.
					// DistanceUtil returns metres, so for example 12345.6 m becomes 12.3456 and is
					// formatted as "12.35" km; otherwise the field is an empty string.
					if (mLocation != null && lon > 0 && lat > 0) {
						LatLng start = ObjectHelper.Convert2LatLng(lat, lon);
						LatLng end = ObjectHelper.Convert2LatLng(
								mLocation.getLatitude(),
								mLocation.getLongitude());
						double distance = DistanceUtil.getDistance(start, end);
						DecimalFormat df = new DecimalFormat("0.00");
						dis = df.format(distance / 1000);
					}
					map.put("distance", dis + "");
					map.put("lat", station.getCoor_y());

					map.put("lon", station.getCoor_x());

					map.put("stationid", station.getPoiId() + "");

					map.put("address", "");

					map.put("phone", "");

					map.put("poitype", station.getPointType());
					map.put("exit",
							"出口车道数：" + station.getExportlanes()
									+ "    出口ETC车道数："
									+ station.getExportetclanes());
					map.put("entrance",
							"入口车道数：" + station.getEntralanes()
									+ "    入口ETC车道数：" + station.getEntraetclanes());
					RoadOldMDL road = new RoadOldDAL(NewTrafficPriceMapActivity.this)
							.Select(station.getRoadOldId());
					if (road != null) {
						// Road label is the new road code followed by the short name, the same as
						// in the popup.
						map.put("roadname", road.getNewCode() + road.getShortName());
					}

					List<Map<String, String>> select = new ArrayList<Map<String, String>>();
					select.add(map);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", (Serializable) select);
					openActivity(HSFixDetailActivity_1.class, bundle);
				}
			} else if (v.getId() == R.id.llPrice1 || v.getId() == R.id.tvDetail) {
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				Bundle bundle = new Bundle();
				bundle.putString("content", list.get(0).get("content"));
				bundle.putString("pathno", "1");
				bundle.putString("instationcode", startPoi);
				bundle.putString("outstationcode", endPoi);
				openActivity(TrafficPriceActivity.class, bundle);
			} else if (v.getId() == R.id.btnLocation) {
				// Sets the gate again so the next fix repeats the nearest-station search.
				isLocation = true;
				startLocation();
			}
		}
	};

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

		// This listener replaces the one set in init, so imgOpen shows and hides viewDetail rather
		// than llPrices.
		imgOpen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewDetail.getVisibility() == View.VISIBLE) {
					viewDetail.setVisibility(View.GONE);
				} else {
					viewDetail.setVisibility(View.VISIBLE);
				}
			}
		});
		viewDetail.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		llPrice1.setOnClickListener(clickListener);
		tvDetail.setOnClickListener(clickListener);
	}

	private void initPopView() {

		btnStart = (Button) findViewById(R.id.btnStart);
		btnEnd = (Button) findViewById(R.id.btnEnd);
		tvName = (TextView) findViewById(R.id.tvName);
		tvRoad = (TextView) findViewById(R.id.tvRoad);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		ivPopClose = (ImageView) findViewById(R.id.ivPopClose);

		btnStart.setOnClickListener(clickListener);
		btnEnd.setOnClickListener(clickListener);

		tvInfo.setOnClickListener(clickListener);
		ivPopClose.setOnClickListener(clickListener);
	}

	/**
	 * Looks up poiId in the local database. If it is found, shows its name and road in the
	 * selection popup and hides the fare panel; otherwise clears the popup and hides both panels.
	 */
	private void openPopMenu() {
		RoadPoiMDL station = new RoadPoiDAL(this).SelectByStationNo(poiId);
		if (station != null) {
			tvName.setText(station.getName());
			RoadOldMDL road = new RoadOldDAL(this).Select(station
					.getRoadOldId());
			if (road != null) {
				tvRoad.setText(road.getNewCode() + road.getShortName());
			} else {
				tvRoad.setText("");
			}
			llSelect.setVisibility(View.VISIBLE);
			llResult.setVisibility(View.GONE);
		} else {
			tvName.setText("");
			tvRoad.setText("");
			llSelect.setVisibility(View.GONE);
			llResult.setVisibility(View.GONE);
		}
		
		// Both panels consume every touch so taps do not fall through to the map. The listeners
		// are set again on each call.
		llResult.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		llSelect.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
	}
	
	/**
	 * Bridge calls from the page do not run on the UI thread. Message what 1 carries a station id
	 * that is applied here on the thread that created the Handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				poiId = msg.obj.toString();
				openPopMenu();
				break;
			}
		}
	};
	
	/**
	 * Exposed to the page as "index". Only methods annotated with JavascriptInterface can be
	 * called from script.
	 */
	class JSObject {
        @JavascriptInterface
        public void showMenu(String sid) {
            Message message=new Message();
            Log.e("id:",sid);
            message.what=1;
            message.obj=sid;
            mHandler.sendMessage(message);
        }

    }

	/**
	 * Records poiId as the start and, if the station is known, stores its price code and marks it
	 * on the map with its id as an integer. If start now equals end, the end is cleared on both
	 * sides before a route is requested.
	 */
	private void setStart() {
		startPoi = poiId;
		RoadPoiMDL roadPoiMDL = new RoadPoiDAL(this)
				.SelectByStationNo(poiId);
		if (roadPoiMDL != null) {
			startCode = roadPoiMDL.getPrice_stationcode();
			webView.loadUrl("javascript:setFromStation('"+ObjectHelper.Convert2Int(startPoi)+"')");
		}
		if (!TextUtils.isEmpty(startPoi) && startPoi.equalsIgnoreCase(endPoi)) {
			endPoi = "";
			webView.loadUrl("javascript:clearMenu()");
		}
		getRoute();
	}

	/**
	 * Mirror of setStart for the exit station. A matching start is cleared instead of the end.
	 */
	private void setEnd() {
		endPoi = poiId;
		RoadPoiMDL roadPoiMDL = new RoadPoiDAL(this)
				.SelectByStationNo(poiId);
		if (roadPoiMDL != null) {
			endCode = roadPoiMDL.getPrice_stationcode();
			webView.loadUrl("javascript:setToStation('"+ObjectHelper.Convert2Int(endPoi)+"')");
		}
		if (!TextUtils.isEmpty(endPoi) && endPoi.equalsIgnoreCase(startPoi)) {
			startPoi = "";
			webView.loadUrl("javascript:clearMenu()");
		}
		getRoute();
	}

	/**
	 * Runs only when both price codes are set and both chosen station numbers still resolve to
	 * stations. It puts "start/end" names in the search bar, then queries fares with the entry
	 * code first.
	 */
	private void getRoute() {
		if (startCode == null || endCode == null || startCode.equals("")
				|| endCode.equals("")) {
			return;
		}
		RoadPoiMDL start = new RoadPoiDAL(this)
				.SelectByStationNo(startPoi);
		RoadPoiMDL end = new RoadPoiDAL(this)
				.SelectByStationNo(endPoi);
		if (start == null || end == null) {
			return;
		}

		tvSearch.setText(start.getName() + "/" + end.getName());
		new getRouteTask().execute(startCode, endCode);
	}

	/**
	 * Fetches fare routes off the UI thread. Any failure in the request becomes a null result.
	 */
	private class getRouteTask extends
			AsyncTask<String, Integer, JSONObject> {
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
			// No result hides the fare panel and forgets both chosen ends, so the next pick starts
			// over.
			if (result == null) {
				llResult.setVisibility(View.GONE);
				startPoi = "";
				endPoi = "";
			} else {
				JSONArray array = null;
				try {
					list.clear();
					array = result.getJSONArray("data");
					// Each route becomes one map. "long" is the distance in km rounded to one
					// place through NumberUtil.round, so 23456 m becomes 23.456 before rounding.
					// money1 to money7 are copied as text, "content" keeps the raw route JSON, and
					// "splitroadstationcomb" is a comma list of price codes.
					for (int i = 0; i < array.length(); i++) {

						HashMap<String, String> map = new HashMap<String, String>();

						map.put("line", (i + 1) + "");
						double mile = NumberUtil.round(
								Double.parseDouble(array.getJSONObject(i)
										.get("miles").toString()) / 1000, 1);
						map.put("long", mile + "");
						map.put("content", array.getString(i));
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
					// showRoute hides viewDetail, and the next lines show it again, so the detail
					// panel ends up visible after a successful query.
					if (list.size() > 0) {
						showRoute(list);
						llResult.setVisibility(View.VISIBLE);
						viewDetail.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A missing or empty "data" array is treated like no result: both ends are reset
				// and a "no fare information" message is shown.
				if (array == null || array.length() == 0) {
					startPoi = "";
					endPoi = "";
					llResult.setVisibility(View.GONE);
					showShortToast("暂无路费信息");
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewTrafficPriceMapActivity.this,
					"查询中，请稍候 ……");
		}
	}

	/**
	 * Fills fare row one from the first route and row two from the second route if there is one;
	 * routes after the second are not shown.
	 */
	private void showRoute(List<HashMap<String, String>> data) {
		llResult.setVisibility(View.VISIBLE);
		viewDetail.setVisibility(View.GONE);

		HashMap<String, String> map1 = data.get(0);
		if (!TextUtils.isEmpty(map1.get("long"))) {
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
		String routes = "";
		// Turns each price code on the route into a station number, skipping codes with no local
		// station. For example, codes "A,B,C" with B unknown give "nA,nC,", and the trailing comma
		// is cut before the list goes to showStationRoute.
		String[] stationcodes = data.get(0).get("splitroadstationcomb")
				.split(",");
		for (int i = 0; i < stationcodes.length; i++) {
			RoadPoiMDL station = new RoadPoiDAL(this)
					.SelectByPriceCode(stationcodes[i]);
			if (station != null) {
				routes += station.getStationno() + ",";
			}
		}
		if (routes != null && routes.length() > 1) {
			routes = routes.substring(0, routes.length() - 1);
			webView.loadUrl("javascript:showStationRoute('" + routes + "')");
		}

		if (data.size() > 1) {

			llRoute2.setVisibility(View.VISIBLE);
			scroll2.setVisibility(View.VISIBLE);
			tg2.setVisibility(View.VISIBLE);
			HashMap<String, String> map2 = data.get(1);
			// Row two shows the bare kilometre figure, without the wording used for row one.
			tvMiles2.setText(map2.get("long"));
			tvPrice2_1.setText(map2.get("money1"));
			tvPrice2_2.setText(map2.get("money2"));
			tvPrice2_3.setText(map2.get("money3"));
			tvPrice2_4.setText(map2.get("money4"));
			tvPrice2_5.setText(map2.get("money5"));
			tvPrice2_6.setText(map2.get("money6"));
			tvPrice2_7.setText(map2.get("money7"));
		} else {
			llRoute2.setVisibility(View.GONE);
			scroll2.setVisibility(View.GONE);
			tg2.setVisibility(View.GONE);
		}

	}
	/**
	 * Set in initWebView before any download starts, so the download task loads the same file that
	 * was checked.
	 */
	String htmlPath;
	/**
	 * Downloads the map page when it is missing. It asks the file service for version entries,
	 * takes the one named "roadpathandroidhtml", reads the zip URL from its remark, and unpacks
	 * price.zip into the storage folder. A null list or any exception yields false, and the page
	 * is then not loaded.
	 */
	private class downLoadHTMLTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewTrafficPriceMapActivity.this, "");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result) {
				webView.loadUrl("file:///" + htmlPath);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			JSONObject object = new FileWS().getFileVersion();
			List<FileVersionMDL> versionMDLs = JsonTransfer.fromJson(object,
					new TypeToken<List<FileVersionMDL>>() {
					}.getType());
			try {
				boolean ok = false;
				for (FileVersionMDL versionMDL : versionMDLs) {
					if (!versionMDL.getFileName().equals("roadpathandroidhtml")) {
						continue;
					}
					String simpleandroidurl = versionMDL.getRemark();
					if (downloadHTML(simpleandroidurl)) {
						FileUtils.Unzip(path + "/price.zip", path + "/");
						ok = true;
						break;
					}
				}
				return ok;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Replaces price.zip in the storage folder with the body of a GET request to urlStr. The local
	 * File named path shadows the field, so this.path is the folder string. It returns true only
	 * after a 200 response is fully copied in 1 KB chunks. Any other status or an exception
	 * returns false and can leave an empty or partial file.
	 */
	@SuppressWarnings("resource")
	private boolean downloadHTML(String urlStr) {
		boolean isOk = true;
		InputStream in = null;
		File strageFile = new File(path);
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		File path = null;
		try {
			if (!strageFile.exists()) {
				strageFile.mkdirs();
			}
			path = new File(this.path, "price.zip");
			if (path.exists()) {
				path.delete();
			}
			path.createNewFile();
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				fos = new FileOutputStream(path);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				in.close();
				fos.close();
				return isOk;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("loadImage", String.valueOf(e.getMessage()));
		} finally {
			// Streams and the connection are closed here whatever the outcome. A second close
			// after the success path is swallowed.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	@Override
	protected void onLocation(BDLocation location) {

		// Uses only the first non-null fix while the gate is set, and stops updates after it. The
		// fix is passed on as latitude, then longitude.
		if (location != null && isLocation) {
			isLocation = false;
			mLocation = location;
			new loadNearTask().execute(location.getLatitude() + "",
					location.getLongitude() + "");
			stopLocation();
		}

	}

	/**
	 * Finds the nearest toll station to the fix and opens the popup for it.
	 */
	class loadNearTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String Y = params[0];
			String X = params[1];
			// The service takes longitude as X first and latitude as Y second, the reverse of the
			// task's parameter order.
			return new NearWs().getNearByXY(X, Y);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// On success, takes the "stationid" of the first element of the "stationid" array
			// under "data". Otherwise the service's "msg" text is shown.
			if (JsonUtil.GetJsonStatu(result)) {
				JSONArray array = JsonUtil.GetArr(
						JsonUtil.GetJsonObject(result, "data"), "stationid");
				if (array != null && array.length() > 0) {
					JSONObject roadItem = array.optJSONObject(0);
					poiId = JsonUtil.GetString(roadItem, "stationid");
					openPopMenu();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewTrafficPriceMapActivity.this,
					"搜索最近收费站");
		}
	}
}
