/*
 * Shows a toll quote passed in as a JSON string under the intent extra "content". The JSON holds
 * seven money fields, a distance, entry and exit station codes, and a comma-separated list of
 * station codes along the route. onCreate runs init before loadData, because loadData writes into
 * the views that init looks up. loadData parses the JSON and finds station names through
 * RoadPoiDAL by price code, then sets the title and distance. setRouteAndPrice then fills the
 * seven price views and builds one route row per station that is found. A JSONException is
 * printed, and anything not yet filled stays empty.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidwheel.widget.WheelView;
import com.belrero.gst.model.AreaMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.TrafficPriceMDL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.util.NumberUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPriceActivity extends BaseActivity {

	TextView tvMiles, tvselect, tvPrice1, tvPrice2, tvPrice3, tvPrice4,
			tvPrice5, tvPrice6, tvPrice7;
	Button btnType, btncanel, btnconfirm;
	LinearLayout llRoute;
	WheelView wheelview;
	RoadPoiMDL startStation, endStation;
	List<AreaMDL> areaMDLs;
	String pathno = "", miles = "";

	String[] types = { "一型车", "二型车", "三型车", "四型车", "五型车" };
	int selectIndex = 0;
	PopupWindow popselect = null;

	String searchtext = "";
	List<HashMap<String, String>> dataMap;

	Integer[] money1s, money2s, money3s, money4s, money5s, roadnos, roadmiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseContentLayout(R.layout.activity_trafficprice);

		init();
		loadData();
	}

	private void init() {

		tvMiles = (TextView) findViewById(R.id.tvMiles);
		tvPrice1 = (TextView) findViewById(R.id.tvPrice1);
		tvPrice2 = (TextView) findViewById(R.id.tvPrice2);
		tvPrice3 = (TextView) findViewById(R.id.tvPrice3);
		tvPrice4 = (TextView) findViewById(R.id.tvPrice4);
		tvPrice5 = (TextView) findViewById(R.id.tvPrice5);
		tvPrice6 = (TextView) findViewById(R.id.tvPrice6);
		tvPrice7 = (TextView) findViewById(R.id.tvPrice7);
		llRoute = (LinearLayout) findViewById(R.id.llRoute);
	}

	private void loadData() {

		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		bundle.getString("pathno");
		try {
			JSONObject object = new JSONObject(content);

			TrafficPriceMDL item = new TrafficPriceMDL();
			// Each amount is read with getString and then parsed, so the JSON may give it as a
			// quoted string or as a number.
			double moneytemp = Double.parseDouble(object.getString("money1"));
			item.setMoney1(moneytemp);
			moneytemp = Double.parseDouble(object.getString("money2"));
			item.setMoney2(moneytemp);
			moneytemp = Double.parseDouble(object.getString("money3"));
			item.setMoney3(moneytemp);
			moneytemp = Double.parseDouble(object.getString("money4"));
			item.setMoney4(moneytemp);
			moneytemp = Double.parseDouble(object.getString("money5"));
			item.setMoney5(moneytemp);
			moneytemp = Double.parseDouble(object.getString("money6"));
			item.setMoney6(moneytemp);
			moneytemp = Double.parseDouble(object.getString("money7"));
			item.setMoney7(moneytemp);
			miles = Double.parseDouble(object.getString("miles")) + "";
			// The raw distance is divided by 1000 before rounding to one place, so 12345 becomes
			// 12.345 before the call. The result is shown with a kilometre suffix.
			item.setMiles(NumberUtil.round(
					Double.parseDouble(object.getString("miles")) / 1000, 1));

			String startStationcode = object.getString("instationcode");
			String endStationcode = object.getString("outstationcode");
			startStation = new RoadPoiDAL(this)
					.SelectByPriceCode(startStationcode);
			endStation = new RoadPoiDAL(this).SelectByPriceCode(endStationcode);
			item.setSplitRoadStationComb(object.getString("splitroadstationcomb"));
			tvMiles.setText(item.getMiles() + "公里");

			// If no station matches a code, the raw code is shown in its place in the title.
			setTitle((startStation != null ? startStation.getName() : startStationcode) + " 至 "
					+ (endStation != null ? endStation.getName() : endStationcode));

			setRouteAndPrice(item);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setRouteAndPrice(TrafficPriceMDL item) {

		initSplitStation(item.getSplitRoadStationComb());
		tvPrice1.setText(String.valueOf(item.getMoney1()));
		tvPrice2.setText(String.valueOf(item.getMoney2()));
		tvPrice3.setText(String.valueOf(item.getMoney3()));
		tvPrice4.setText(String.valueOf(item.getMoney4()));
		tvPrice5.setText(String.valueOf(item.getMoney5()));
		tvPrice6.setText(String.valueOf(item.getMoney6()));
		tvPrice7.setText(String.valueOf(item.getMoney7()));
	}

	/**
	 * An empty string leaves llRoute unchanged. A string of only commas, such as ",", splits to an
	 * empty array and is caught by the length check. Codes that match no station are skipped.
	 */
	private void initSplitStation(String spiltstation) {
		if (!TextUtils.isEmpty(spiltstation)) {
			String[] stations = spiltstation.split(",");
			if (stations != null && stations.length > 0) {
				llRoute.removeAllViews();
				RoadPoiMDL poi = new RoadPoiDAL(this)
						.SelectByPriceCode(stations[0]);
				if (poi != null) {
					// The first row hides its top line. It shows a bottom line only if more codes
					// follow, so a single station gets neither line.
					View view = routeItem(poi.getName(), stations.length > 1, true);
					llRoute.addView(view);
				}
				for (int i = 1; i < stations.length; i++) {
					poi = new RoadPoiDAL(this).SelectByPriceCode(stations[i]);
					if (poi != null) {
						// For "A,B,C", row B shows both lines and row C hides its bottom line, so
						// the connectors join rows into one route.
						View view = routeItem(poi.getName(), i != stations.length - 1, false);
						llRoute.addView(view);
					}
				}
			}
		}
	}

	/**
	 * GONE removes the bottom line together with its space. INVISIBLE hides the first row's top
	 * line but keeps its space, so that row's name stays aligned with the names in the other rows.
	 */
	private View routeItem(String name, boolean isshowLine, boolean isFirst) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_item_trafficprice_route, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvLine = (TextView) view.findViewById(R.id.tvLine);
		TextView tvLine1 = (TextView) view.findViewById(R.id.tvLine1);
		tvName.setText(name);
		if (!isshowLine) {
			tvLine.setVisibility(View.GONE);
		}
		if (isFirst) {
			tvLine1.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
