/*
 * Shows one highway as a vertical strip of stations, pairing each station of the direction "1"
 * list with a station of the direction "2" list in reverse order, and opens details when parts of
 * a row are tapped. onCreate reads a road id from the arguments; loadData looks the road up in the
 * local database and starts loadDataTask, which fetches both station lists from PoiWs and then
 * calls renderView on the UI thread. renderView builds one row per left station through
 * genenalView, which fills the row layout with renderLeft and renderRight. Every tappable view
 * carries its station as a tag, and the single clickListener dispatches on the view id to road,
 * station, service, event and camera screens. ConnPoi, cctvPois and dialog are fields shared
 * between the row builder, the click handler and the camera task.
 */
package com.belrero.zhgs.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.RoadStationSiteMDL;
import com.belrero.gst.model.TrafficColorEnum;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.EventDetailActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.RoadDetailTabActivity;
import com.belrero.zhgs.ServiceDetailActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.dialog.ShowCCTVsDialog;
import com.belrero.zhgs.dialog.ShowStationsDetailDialog;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.CctvWS;
import com.belrero.zhgs.webservice.PoiWs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadTPicFragment extends BaseFragment {

	/**
	 * Stations of direction "1", drawn top to bottom; null until the first load in which both
	 * directions arrive, which renderView checks.
	 */
	List<RoadStationSiteMDL> roadLeftStation;

	/**
	 * Stations of direction "2", read from the end backwards so they line up with the left list;
	 * genenalView calls get on it for every row, so it must not be empty when rows are built.
	 */
	List<RoadStationSiteMDL> roadRightStation;

	/**
	 * Looked up synchronously in loadData(String) before the network task starts, so its direction
	 * names are ready when renderView runs.
	 */
	RoadOldMDL roadOldMDL;
	RoadOldMDL roadMDL = null;
	// 引用控件
	TextView tvRoadName;
	RelativeLayout rlRoadCenter;
	TextView tvStartCity;
	TextView tvEndCity;
	ImageView imgRoadLeft;
	ImageView imgRoadRight;
	ImageView imgLeftControl1;
	ImageView imgLeftControl2;
	ImageView imgRightControl1;
	ImageView imgRightControl2;

	ScrollView mPullRefreshScrollView;

	LinearLayout llMainPanle;

	String EventCount = null;

	String ReportCount = null;

	String coor_x = null;
	String coor_y = null;

	/**
	 * Built once in onCreate and reused by showSelectConn, which swaps in new content each time it
	 * opens.
	 */
	AlertDialog ConnDialog;

	/**
	 * The most recent load, kept so that a newer load and onDestroy can cancel it.
	 */
	loadDataTask task;

	String roadoldid;

	boolean isConnRoad = false;

	/**
	 * Views are looked up here from the layout returned by setBaseContentLayout; the load starts
	 * only when arguments are present, otherwise nothing shows until a caller invokes
	 * loadData(String).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = setBaseContentLayout(R.layout.activity_simpleroadsite_new);
		tvStartCity = (TextView)view.findViewById(R.id.tvStartCity);
		tvEndCity = (TextView)view.findViewById(R.id.tvEndCity);
		mPullRefreshScrollView = (ScrollView)view.findViewById(R.id.scrollView1);
		llMainPanle = (LinearLayout)view.findViewById(R.id.llMainPanle);
		
		ConnDialog = new AlertDialog.Builder(getActivity()).create();

		Bundle bundle = getArguments();
		if (null != bundle) {
			roadoldid = bundle.getString("roadoldid");
			loadData(roadoldid);
		}

		
	}
	
	/**
	 * The id string is converted to an int for the local lookup, and the same string is sent to
	 * the web service; calling this again while a load runs cancels the earlier load.
	 */
	public void loadData(String roadOldID) {
		roadoldid = roadOldID;
		roadOldMDL = new RoadOldDAL(getActivity())
		.Select(ObjectHelper.Convert2Int(roadOldID));
		loadData();
	}

	public void loadEventCount(String eventCount) {
		EventCount = eventCount;
	}

	public void loadGeoPoint(String coor_x, String coor_y) {
		this.coor_x = coor_x;
		this.coor_y = coor_y;
	}

	private void loadData() {

		// An AsyncTask can execute only once, so each load makes a new one; a cancelled task gets
		// onCancelled instead of onPostExecute, so only the newest load renders.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		task = new loadDataTask();

		task.execute(roadoldid);
	}

	private void renderView() {

		// Nothing to draw before the first successful load.
		if (roadLeftStation == null) {
			return;
		}

		tvStartCity.setText(roadOldMDL.getDirection1());
		tvEndCity.setText(roadOldMDL.getDirection2());

		// Clearing first lets a reload replace the rows instead of appending a second set.
		llMainPanle.removeAllViews();
		for (int i = 0; i < roadLeftStation.size(); i++) {
			View view = genenalView(i);
			if (view != null) {
				llMainPanle.addView(view);
			}
		}

	}

	/**
	 * Fills the left half of a row and returns how many indicators it showed, counting once per
	 * matching event, so two major-event ids on one station show one button but add 2. index is
	 * the row number, used to find the right-hand station whose control images are also set here.
	 */
	private int renderLeft(View view, RoadStationSiteMDL stationLeftMDL, int index) {
		int btnCount = 0;
		Button btn_service_left = (Button) view.findViewById(R.id.btn_service_left);
		LinearLayout llServiceLeft = (LinearLayout) view
				.findViewById(R.id.llServiceLeft);
		TextView tvService_left = (TextView) view
				.findViewById(R.id.tvService_left);
		btn_service_left.setTag(stationLeftMDL);
		btn_service_left.setOnClickListener(clickListener);
		// Only the first service POI id is used; its local record gives the label, the first two
		// characters of its name.
		if (stationLeftMDL.getServicePoiIds().size() <= 0) {
			llServiceLeft.setVisibility(View.GONE);
		} else {
			// 添加服务区
			RoadPoiMDL poi = new RoadPoiDAL(getActivity())
					.Select(ObjectHelper.Convert2Int(stationLeftMDL
							.getServicePoiIds().get(0)));
			tvService_left.setText(poi.getName().subSequence(0, 2));
			llServiceLeft.setVisibility(View.VISIBLE);
			btnCount++;
		}

		Button btn_event_left = (Button) view.findViewById(R.id.btn_event_left);
		Button btn_com_left = (Button) view.findViewById(R.id.btn_com_left);
		btn_event_left.setTag(stationLeftMDL);
		btn_com_left.setTag(stationLeftMDL);
		if (stationLeftMDL.getEventIds().size() <= 0) {
			btn_event_left.setVisibility(View.GONE);
			btn_com_left.setVisibility(View.GONE);
		} else {
			// 分析事件
			for (String eventid : stationLeftMDL.getEventIds()) {

				// Each event id has the form "id/type"; an id that throws while being parsed is
				// skipped and leaves the buttons as they are.
				try {
					String typeString = eventid.split("\\/")[1];
					EventTypeEnum eventTypeEnum = EventTypeEnum
							.getEventTypeEnum(typeString);
					if (eventTypeEnum == EventTypeEnum.重大事件) {
						btn_event_left.setVisibility(View.VISIBLE);
						btn_event_left.setOnClickListener(clickListener);
						btnCount++;
					} else if (eventTypeEnum == EventTypeEnum.计划施工) {
						btn_com_left.setVisibility(View.VISIBLE);
						btn_com_left.setOnClickListener(clickListener);
						btnCount++;
					}
				} catch (Exception e) {
				}

			}
		}

		Button btn_vms_left = (Button) view.findViewById(R.id.btn_vms_left);
		btn_vms_left.setTag(stationLeftMDL);
		btn_vms_left.setOnClickListener(clickListener);
		if (stationLeftMDL.getVMSIds().size() <= 0) {
			btn_vms_left.setVisibility(View.GONE);
		} else {
			// 添加vms
			btn_vms_left.setVisibility(View.VISIBLE);
			btnCount++;
		}

		Button btn_camera_left = (Button) view.findViewById(R.id.btn_camera_left);
		btn_camera_left.setTag(stationLeftMDL);
		btn_camera_left.setOnClickListener(clickListener);
		if (stationLeftMDL.getSideCCTVIds().size() <= 0) {
			btn_camera_left.setVisibility(View.GONE);
		} else {
			btn_camera_left.setVisibility(View.VISIBLE);
			btnCount++;
		}

		// These four fields are overwritten each time a row passes through here, so afterwards
		// they refer to the images of the most recent such row.
		imgLeftControl1 = (ImageView) view.findViewById(R.id.imgLeftControl1);
		imgLeftControl2 = (ImageView) view.findViewById(R.id.imgLeftControl2);
		imgRightControl1 = (ImageView) view.findViewById(R.id.imgRightControl1);
		imgRightControl2 = (ImageView) view.findViewById(R.id.imgRightControl2);
		// checkControl keeps the text after the first slash; its first character drives the first
		// image and its second character the second. Example: "x/12" gives "12", so image 1 uses
		// code 1 and image 2 uses code 2. That text must hold at least two characters.
		if(stationLeftMDL.getStationevendids() != null && !"".equals(stationLeftMDL.getStationevendids())){
			String  contrStr = checkControl(stationLeftMDL.getStationevendids());
			String control1 = contrStr.charAt(0) + "";
			String control2 = contrStr.charAt(1) + "";
			imgLeftControl1.setOnClickListener(clickListener);
			imgLeftControl2.setOnClickListener(clickListener);
			imgLeftControl1.setTag(stationLeftMDL);
			imgLeftControl2.setTag(stationLeftMDL);
			// Code 1 and code 2 each pick a drawable; any other character hides the image.
			if("1".equals(control1)){
				imgLeftControl1.setVisibility(View.VISIBLE);
				imgLeftControl1.setBackgroundResource(R.drawable.control_10);
			}else if("2".equals(control1)){
				imgLeftControl1.setVisibility(View.VISIBLE);
				imgLeftControl1.setBackgroundResource(R.drawable.control_02_left);
			}else{
				imgLeftControl1.setVisibility(View.GONE);
			}
			
			if("1".equals(control2)){
				imgLeftControl2.setVisibility(View.VISIBLE);
				imgLeftControl2.setBackgroundResource(R.drawable.control_01);
			}else if("2".equals(control2)){
				imgLeftControl2.setVisibility(View.VISIBLE);
				imgLeftControl2.setBackgroundResource(R.drawable.control_02_left);
			}else{
				imgLeftControl2.setVisibility(View.GONE);
			}
		}
		// The station for the right control images is taken from the end at size - index - 1: with
		// 5 right stations, row 0 uses entry 4 and row 4 uses entry 0; when the left list is
		// longer, later rows skip this block.
		if (roadRightStation.size() - index - 1 >= 0) {
			RoadStationSiteMDL	stationRightMDL = roadRightStation.get(roadRightStation.size()
					- index - 1);
			if(stationRightMDL.getStationevendids() != null && !"".equals(stationRightMDL.getStationevendids())){
				String  contrStr = checkControl(stationRightMDL.getStationevendids());
				String control1 = contrStr.charAt(0) + "";
				String control2 = contrStr.charAt(1) + "";
				imgRightControl1.setOnClickListener(clickListener);
				imgRightControl2.setOnClickListener(clickListener);
				imgRightControl1.setTag(stationRightMDL);
				imgRightControl2.setTag(stationRightMDL);
				// The right side uses control_01 for code 1 on the first image and control_10 on
				// the second, the reverse of the left side, and code 2 uses the right-facing
				// drawable.
				if("1".equals(control1)){
					imgRightControl1.setVisibility(View.VISIBLE);
					imgRightControl1.setBackgroundResource(R.drawable.control_01);
				}else if("2".equals(control1)){
					imgRightControl1.setVisibility(View.VISIBLE);
					imgRightControl1.setBackgroundResource(R.drawable.control_02_right);
				}else{
					imgRightControl1.setVisibility(View.GONE);
				}
				
				if("1".equals(control2)){
					imgRightControl2.setVisibility(View.VISIBLE);
					imgRightControl2.setBackgroundResource(R.drawable.control_10);
				}else if("2".equals(control2)){
					imgRightControl2.setVisibility(View.VISIBLE);
					imgRightControl2.setBackgroundResource(R.drawable.control_02_right);
				}else{
					imgRightControl2.setVisibility(View.GONE);
				}
			}
		}

		return btnCount;

	}

	/**
	 * Same indicators as renderLeft for the paired right station, without the control images, and
	 * the same kind of count.
	 */
	private int renderRight(View view, RoadStationSiteMDL stationRightMDL) {
		int btnCount = 0;
		Button btn_service_right = (Button) view.findViewById(R.id.btn_service_right);
		LinearLayout llServiceRight = (LinearLayout) view
				.findViewById(R.id.llServiceRight);
		TextView tvService_right = (TextView) view
				.findViewById(R.id.tvService_right);
		btn_service_right.setTag(stationRightMDL);
		btn_service_right.setOnClickListener(clickListener);
		if (stationRightMDL.getServicePoiIds().size() <= 0) {
			llServiceRight.setVisibility(View.GONE);
		} else {
			// 添加服务区
			llServiceRight.setVisibility(View.VISIBLE);
			RoadPoiMDL poi = new RoadPoiDAL(getActivity())
					.Select(ObjectHelper.Convert2Int(stationRightMDL
							.getServicePoiIds().get(0)));
			tvService_right.setText(poi.getName().subSequence(0, 2));
			btnCount++;
		}

		Button btn_event_right = (Button) view.findViewById(R.id.btn_event_right);
		Button btn_com_right = (Button) view.findViewById(R.id.btn_com_right);
		btn_event_right.setTag(stationRightMDL);
		btn_com_right.setTag(stationRightMDL);
		if (stationRightMDL.getEventIds().size() <= 0) {
			btn_event_right.setVisibility(View.GONE);
			btn_com_right.setVisibility(View.GONE);
		} else {
			// Both event buttons are hidden before the scan, so only types found in this station's
			// ids become visible.
			btn_event_right.setVisibility(View.GONE);
			btn_com_right.setVisibility(View.GONE);
			// 分析事件
			for (String s : stationRightMDL.getEventIds()) {
				try {
					String typeString = s.split("\\/")[1];
					EventTypeEnum eventTypeEnum = EventTypeEnum
							.getEventTypeEnum(typeString);
					if (eventTypeEnum == EventTypeEnum.重大事件) {
						btn_event_right.setVisibility(View.VISIBLE);
						btn_event_right.setOnClickListener(clickListener);
						btnCount++;
					} else if (eventTypeEnum == EventTypeEnum.计划施工) {
						btn_com_right.setVisibility(View.VISIBLE);
						btn_com_right.setOnClickListener(clickListener);
						btnCount++;
					}
				} catch (Exception e) {
				}

			}
		}

		Button btn_vms_right = (Button) view.findViewById(R.id.btn_vms_right);
		btn_vms_right.setTag(stationRightMDL);
		btn_vms_right.setOnClickListener(clickListener);
		if (stationRightMDL.getVMSIds().size() <= 0) {
			btn_vms_right.setVisibility(View.GONE);
		} else {
			// 添加vms
			btn_vms_right.setVisibility(View.VISIBLE);
			btnCount++;
		}

		Button btn_camera_right = (Button) view.findViewById(R.id.btn_camera_right);
		btn_camera_right.setTag(stationRightMDL);
		btn_camera_right.setOnClickListener(clickListener);
		if (stationRightMDL.getSideCCTVIds().size() <= 0) {
			btn_camera_right.setVisibility(View.GONE);
		} else {
			btn_camera_right.setVisibility(View.VISIBLE);
			btnCount++;
		}

		return btnCount;

	}
	//确定管制信息
	private String checkControl(String control){
		// With no slash indexOf gives -1, so the whole trimmed string is returned.
		String str = control.substring(control.indexOf("/") + 1).trim();
		
		return str;
	}
	// 生成视图
	private View genenalView(int i) {
		// Builds the row for left station i. The right station for the paired buttons and road
		// colour is chosen from the end: rightIndex = size - i - 2 while i < size - 1, else 0.
		// With 5 right stations, row 0 uses entry 3, row 3 uses entry 0, and row 4 and beyond also
		// use entry 0.
		RoadStationSiteMDL stationLeftMDL = roadLeftStation.get(i);
		int maxCount = roadRightStation.size();
		int rightIndex = 0;
		if (i < roadRightStation.size() - 1) {
			rightIndex = roadRightStation.size() - i - 2;
		}
		RoadStationSiteMDL stationRightMDL = roadRightStation.get(rightIndex);

		View view;
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_item_simplesite, null);

		// Decides only whether tvStationName gets the station name; the row is built either way.
		RoadPoiMDL roadPoiMDL = new RoadPoiDAL(getActivity())
				.Select(stationLeftMDL.getPoiId());
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.mainLayout);
		TextView tvStationName1 = (TextView) view
				.findViewById(R.id.tvStationName1);
		TextView tvStationName2 = (TextView) view
				.findViewById(R.id.tvStationName2);
		String names = stationLeftMDL.getStationName();
		ImageView imgInvLeft = (ImageView) view.findViewById(R.id.imgInvLeft);
		ImageView imgInvRight = (ImageView) view
				.findViewById(R.id.imgInvRight);
		ImageView imgInvLeft1 = (ImageView) view.findViewById(R.id.imgInvLeft1);
		ImageView imgInvRight1 = (ImageView) view
				.findViewById(R.id.imgInvRight1);
		LinearLayout llroadLeft = (LinearLayout) view
				.findViewById(R.id.llroadLeft);
		LinearLayout llroadRight = (LinearLayout) view
				.findViewById(R.id.llroadRight);
		LinearLayout llLeftBtns = (LinearLayout) view
				.findViewById(R.id.llLeftBtns);
		LinearLayout llRightBtns = (LinearLayout) view
				.findViewById(R.id.llRightBtns);
		RelativeLayout rlMiles = (RelativeLayout) view
				.findViewById(R.id.rlMiles);
		TextView tvMiles = (TextView) view.findViewById(R.id.tvMiles);

		if (roadPoiMDL != null) {
			TextView tvStationName = (TextView) view
					.findViewById(R.id.tvStationName);
			tvStationName.setText(stationLeftMDL.getStationName());
		}

		RelativeLayout rlTitlePanel = (RelativeLayout) view
				.findViewById(R.id.rlTitlePanel);

		RelativeLayout rlTitlePanel_1 = (RelativeLayout) view
				.findViewById(R.id.rlTitlePanel_1);

		// Zero or negative mileage leaves the text as the layout defines it.
		if (stationLeftMDL.getMiles() > 0) {
			tvMiles.setText(stationLeftMDL.getMiles() + "\n" + "km");
		}

		rlTitlePanel.setTag(stationLeftMDL);
		rlTitlePanel.setOnClickListener(clickListener);

		// The last row is the end of the road: it gets no buttons, and the block before the return
		// hides its road strips, button bars and mileage.
		if (i == roadLeftStation.size() - 1) {

		} else {

			int leftBtn, righBtn;

			leftBtn = renderLeft(view, stationLeftMDL, i);
			righBtn = renderRight(view, stationRightMDL);

			int max = Math.max(leftBtn, righBtn);

		}

		int poiid = stationLeftMDL.getPoiId();

		// ConnPoi is a shared field; each row overwrites it, and clickListener overwrites it again
		// on tap.
		ConnPoi = new RoadPoiDAL(getActivity()).Select(poiid);

		// Interchange stations show the clickable title panel; other stations show the two name
		// labels instead, with the imgInv images swapped between INVISIBLE and GONE.
		if (ConnPoi != null
				&& PoiTypeEnum.互通立交.getCode().equals(
						ConnPoi.getPointType())) {
			rlTitlePanel.setVisibility(View.VISIBLE);
			rlTitlePanel_1.setVisibility(View.GONE);

			imgInvLeft.setVisibility(View.INVISIBLE);
			imgInvLeft1.setVisibility(View.GONE);
			imgInvRight.setVisibility(View.INVISIBLE);
			imgInvRight1.setVisibility(View.GONE);

			String roadoldid = ConnPoi.getRemark();

			String roadnames = "";

			// 获取互通名称描述
			RoadOldMDL road = new RoadOldDAL(getActivity())
					.Select(ObjectHelper.Convert2Int(roadoldid));
			if (road != null) {
				roadnames = roadnames + road.getNewCode();
			}

			// The flag is set on the list element itself, so it stays on the objects held in
			// roadLeftStation.
			stationLeftMDL.setConnRoad(true);

			if (i == roadLeftStation.size() - 1) {
				tvMiles.setVisibility(View.GONE);
			}
		} else {

			tvStationName1.setText(names);
			tvStationName2.setText(names);

			rlTitlePanel.setVisibility(View.GONE);
			rlTitlePanel_1.setVisibility(View.VISIBLE);

			imgInvLeft.setVisibility(View.GONE);
			imgInvLeft1.setVisibility(View.INVISIBLE);
			imgInvRight.setVisibility(View.GONE);
			imgInvRight1.setVisibility(View.INVISIBLE);

			stationLeftMDL.setConnRoad(false);

		}

		// Set in both branches because clickListener reads the station back from each tapped
		// view's tag.
		rlTitlePanel.setTag(stationLeftMDL);
		tvStationName1.setTag(stationLeftMDL);
		tvStationName2.setTag(stationLeftMDL);
		rlTitlePanel.setOnClickListener(clickListener);
		tvStationName1.setOnClickListener(clickListener);
		tvStationName2.setOnClickListener(clickListener);

		// Each half's background comes from the traffic colour code, compared ignoring case with
		// the enum codes: the jam and slow codes get their own drawables, anything else the normal
		// road; the code must not be null.
		if (stationLeftMDL.getTrafficColorCode().equalsIgnoreCase(
				TrafficColorEnum.阻塞.getCode())) {
			llroadLeft.setBackgroundResource(R.drawable.bg_road_event_4);
		} else if (stationLeftMDL.getTrafficColorCode().equalsIgnoreCase(
				TrafficColorEnum.缓慢.getCode())) {
			llroadLeft.setBackgroundResource(R.drawable.bg_road_slow_4);
		} else {
			llroadLeft.setBackgroundResource(R.drawable.bg_road_4);
		}

		if (stationRightMDL.getTrafficColorCode().equalsIgnoreCase(
				TrafficColorEnum.阻塞.getCode())) {
			llroadRight.setBackgroundResource(R.drawable.bg_road_event_4);
		} else if (stationRightMDL.getTrafficColorCode().equalsIgnoreCase(
				TrafficColorEnum.缓慢.getCode())) {
			llroadRight.setBackgroundResource(R.drawable.bg_road_slow_4);
		} else {
			llroadRight.setBackgroundResource(R.drawable.bg_road_4);
		}

		// Must run after the colour choice, since it overrides those backgrounds for the final
		// row.
		if (i == roadLeftStation.size() - 1) {
			llroadLeft.setBackgroundResource(R.drawable.bg_road_2);
			llroadRight.setBackgroundResource(R.drawable.bg_road_2);

			llroadRight.setVisibility(View.INVISIBLE);
			llroadLeft.setVisibility(View.INVISIBLE);

			llLeftBtns.setVisibility(View.GONE);
			llRightBtns.setVisibility(View.GONE);

			rlMiles.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * One listener for every row; it dispatches on the view id and reads the RoadStationSiteMDL
	 * back from the view's tag.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			// 互通立交
			if (id == R.id.rlTitlePanel) {
				// The POI is looked up again on tap; its remark holds comma-separated road ids, so
				// "12" opens that road directly and "12,34" opens a chooser with two entries.
				RoadStationSiteMDL roadsite = (RoadStationSiteMDL) v.getTag();
				if (null != roadsite) {
					int poiid = roadsite.getPoiId();
					ConnPoi = new RoadPoiDAL(getActivity()).Select(poiid);

					if (ConnPoi != null
							&& !TextUtils.isEmpty(ConnPoi.getRemark())) {
						String roadoldids[] = ConnPoi.getRemark().split(",");

						// 单一路线进入路线详情
						if (roadoldids.length == 1) {
							// The chosen road is published through GlobalData before the detail
							// screen starts, and the current activity is finished so it is
							// replaced rather than stacked.
							GlobalData.Highway_SelectedRaod = new RoadOldDAL(
									getActivity()).Select(ObjectHelper
									.Convert2Int(roadoldids[0]));
							Intent intent = new Intent(getActivity(),
									RoadDetailTabActivity.class);
							intent.putExtra("roadoldid", roadoldids[0]);
							intent.putExtra("isFav", false);
							intent.putExtra("from", "simplemap");
							getActivity().startActivity(intent);
							getActivity().finish();
						}
						// 多选
						else {
							showSelectConn(roadoldids);
						}
					}
				}

			}
			// 站点详情
			else if (id == R.id.tvStationName1 || id == R.id.tvStationName2) {
				RoadStationSiteMDL roadsite = (RoadStationSiteMDL) v.getTag();

				// The dialog is shown first and then given the whole left list together with the
				// tapped station's POI id.
				FragmentManager fm = getFragmentManager();
				ShowStationsDetailDialog f = ShowStationsDetailDialog
						.newInstance();
				f.show(fm, "dialogfragment");
				f.loadData(roadLeftStation, roadsite.getPoiId(), false);

			}
			// 服务区

			else if (id == R.id.btn_service_left
					|| id == R.id.btn_service_right) {
				RoadStationSiteMDL roadsite = (RoadStationSiteMDL) v.getTag();

				// Only the first service id is opened, the same one whose name labels the row.
				String poiid = roadsite.getServicePoiIds().get(0);

				RoadPoiMDL service = new RoadPoiDAL(getActivity())
						.Select(ObjectHelper.Convert2Int(poiid));

				Bundle bundle = new Bundle();
				bundle.putInt("id", ObjectHelper.Convert2Int(poiid));
				bundle.putString("name", service.getName());
				ActivityUtil.openActivity(getActivity(),
						ServiceDetailActivity.class, bundle);
			}
			// 重大事件
			else if (id == R.id.btn_event_left || id == R.id.btn_event_right) {
				RoadStationSiteMDL roadsite = (RoadStationSiteMDL) v.getTag();
				Bundle bundle = new Bundle();
				// Opens the station's first major event, the kind that made the button visible.
				bundle.putString("eventid", firstEventId(roadsite, EventTypeEnum.重大事件));
				ActivityUtil.openActivity(getActivity(),
						EventDetailActivity.class, bundle);
			}

			// 施工
			else if (id == R.id.btn_com_left || id == R.id.btn_com_right) {

				RoadStationSiteMDL roadsite = (RoadStationSiteMDL) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putString("eventid", firstEventId(roadsite, EventTypeEnum.计划施工));
				ActivityUtil.openActivity(getActivity(),
						EventDetailActivity.class, bundle);
			}

			else if (id == R.id.btn_camera_left) {
				// Both sides go through the same task; the flag only changes which id is passed as
				// the first parameter.
				RoadStationSiteMDL roadsite = (RoadStationSiteMDL) v.getTag();
				showCCTVs(roadsite, true);
			} else if (id == R.id.btn_camera_right) {
				RoadStationSiteMDL roadsite = (RoadStationSiteMDL) v.getTag();
				showCCTVs(roadsite, false);
			}

		}

	};

	/**
	 * The id, the part before the slash, of the station's first event of the given type; null when
	 * it has none.
	 */
	private String firstEventId(RoadStationSiteMDL roadsite, EventTypeEnum type) {
		// Here ids without a slash are skipped by the length check rather than by a caught
		// exception. Example: "77/T" splits into "77" and "T", and "77" is returned when "T" maps
		// to the requested type.
		for (String eventid : roadsite.getEventIds()) {
			String[] parts = eventid.split("\\/");
			if (parts.length > 1 && EventTypeEnum.getEventTypeEnum(parts[1]) == type)
				return parts[0];
		}
		return null;
	}

	// 加载CCTV
	private void showCCTVs(RoadStationSiteMDL stationMDL, boolean isLeft) {
		// 获取所有的cctv

		cctvPois = stationMDL.getSideCCTVIds();

		// An empty user id is sent when no user is logged in.
		String userid = "";
		if (ZHGSApplication.getInstance_2().user != null) {
			userid = ZHGSApplication.getInstance_2().user.getUserid();
		}

		// cctvPois was stored above because GetCCTVPoiTask reads it from its background thread;
		// when the station has no cameras nothing happens and no dialog opens.
		if (cctvPois != null && cctvPois.size() > 0) {

			// The task reads only params[1], the user id, and walks the whole cctvPois list
			// whichever side was tapped.
			if (isLeft) {
				new GetCCTVPoiTask().execute(cctvPois.get(0), userid);
			} else {
				new GetCCTVPoiTask().execute(
						cctvPois.get(cctvPois.size() - 1), userid);
			}

		}

	}

	List<String> cctvPois;
	List<CCTV> cctvs;
	/**
	 * Created by each GetCCTVPoiTask constructor and shown, filled or dismissed by that task; a
	 * newer task replaces the reference.
	 */
	ShowCCTVsDialog dialog = null;

	/**
	 * Loads picture details for every camera id in cctvPois and hands the list to the dialog.
	 */
	private class GetCCTVPoiTask extends AsyncTask<String, Integer, List<CCTV>> {
		List<CCTV> cctvs;

		/**
		 * The constructor runs on the caller's thread, so the dialog exists before onPreExecute
		 * shows it.
		 */
		public GetCCTVPoiTask() {
			dialog = DialogHelper.showCCTVsDialog(getActivity());
			cctvs = new ArrayList<CCTV>();
		}

		@Override
		protected void onPostExecute(List<CCTV> result) {

			super.onPostExecute(result);
			// A null result closes the dialog; otherwise every collected camera, including ones
			// whose web call failed, is handed to it.
			if (result == null) {
				dialog.dismiss();
			} else {
				dialog.setData(result);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<CCTV> doInBackground(String... params) {

			String userid = params[1];
			for (String cctvid : cctvPois) {
				CctvWS cctvws = new CctvWS();
				JSONObject result = cctvws.GetCCTVPictureURL(cctvid,
						ObjectHelper.Convert2Int(userid));
				DevicePoiMDL devicePoiMDL = new DevicePoiDAL(getActivity())
						.Select(ObjectHelper.Convert2Int(cctvid));

				CCTV cctv = new CCTV();

				// On success the picture URLs, favourite flag and picture time come from the first
				// element of data; isfavorite "0" means not favourite, any other value favourite.
				// On failure or a JSONException the entry is still added with local data only.
				if (JsonUtil.GetJsonStatu(result)) {

					try {
						JSONObject objectCctv = (JSONObject) (result
								.getJSONArray("data").opt(0));
						cctv.setImageurl3(JsonUtil.GetString(objectCctv,
								"picturefile3"));
						cctv.setImageurl2(JsonUtil.GetString(objectCctv,
								"picturefile2"));
						if (JsonUtil.GetString(objectCctv, "isfavorite")
								.equalsIgnoreCase("0")) {
							cctv.setIsfav(false);
						} else {
							cctv.setIsfav(true);
						}
						cctv.setModified(JsonUtil.GetString(objectCctv,
								"picturetime"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Id, fallback image URL (the device remark) and name are filled for every camera
				// from the local device table.
				cctv.setPoiId(cctvid);
				cctv.setImageurl(devicePoiMDL.getRemark());
				cctv.setPoiName(devicePoiMDL.getName());
				cctvs.add(cctv);
			}

			return cctvs;

		}

	}

	RoadPoiMDL ConnPoi = null;

	double distance = 0;
	int y = 0;

	CCTVDialog.ICCTVDialogInfaterface face;

	// select conn road
	private void showSelectConn(final String[] roadoldids) {
		// Each entry is the road's new code followed by its short name, in the same order as
		// roadoldids, so a tapped position maps straight back to its id.
		String[] roadname = new String[roadoldids.length];

		for (int i = 0; i < roadoldids.length; i++) {
			RoadOldMDL road = new RoadOldDAL(getActivity())
					.Select(ObjectHelper.Convert2Int(roadoldids[i]));
			roadname[i] = road.getNewCode() + road.getShortName();
		}

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_item_conn, null, false);

		ListView lvRaodName = (ListView) view.findViewById(R.id.lvRoadName);

		BaseAdapter adapter = new RoadNameAdapter(roadname);

		lvRaodName.setAdapter(adapter);

		lvRaodName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// Same path as the single-road case: publish the road, open its detail, finish
				// this activity, then close the chooser.
				GlobalData.Highway_SelectedRaod = new RoadOldDAL(getActivity())
						.Select(ObjectHelper.Convert2Int(roadoldids[pos]));
				Intent intent = new Intent(getActivity(),
						RoadDetailTabActivity.class);
				intent.putExtra("roadoldid", roadoldids[pos]);
				intent.putExtra("isFav", false);
				intent.putExtra("from", "simplemap");
				getActivity().startActivity(intent);
				getActivity().finish();
				ConnDialog.dismiss();

			}
		});

		// setView replaces whatever content the reused dialog held from a previous chooser, with
		// zero spacing.
		ConnDialog.setView(view, 0, 0, 0, 0);
		ConnDialog.show();

	}

	/**
	 * Backs the chooser list with the road names; item ids are the positions.
	 */
	private class RoadNameAdapter extends BaseAdapter {
		String[] roadname;

		public RoadNameAdapter(String[] names) {
			this.roadname = names;
		}

		/**
		 * Every call inflates a fresh row and does not reuse convertView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_item_textview, null, false);
			TextView tvRoadName = (TextView) view
					.findViewById(R.id.tvRoadName);
			tvRoadName.setText(roadname[position]);

			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return roadname[position];
		}

		@Override
		public int getCount() {
			return roadname.length;
		}

	}

	/**
	 * Fetches both direction lists for one road id and renders them; the fragment keeps the latest
	 * instance in task.
	 */
	class loadDataTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Both directions are fetched, "1" for the left list and "2" for the right. The lists
			// are replaced only when both arrive; otherwise both stay as they were and false is
			// returned.
			try {
				// The two calls run one after the other on the background thread; the fields
				// written here are read on the UI thread in onPostExecute.
				JSONObject leftObject = new PoiWs().getLinePoi(params[0], "1");
				JSONObject rightObject = new PoiWs().getLinePoi(params[0], "2");
				List<RoadStationSiteMDL> left = (List<RoadStationSiteMDL>) JsonTransfer.fromJson(leftObject,
						new TypeToken<List<RoadStationSiteMDL>>() {
						}.getType());
				List<RoadStationSiteMDL> right = (List<RoadStationSiteMDL>) JsonTransfer.fromJson(rightObject,
						new TypeToken<List<RoadStationSiteMDL>>() {
						}.getType());
				if (left != null && right != null) {
					roadLeftStation = left;
					roadRightStation = right;
					return true;
				}
			} catch (Exception e) {
			}
			
			return false;
		}

		@Override
		protected void onPostExecute(Object result) {
			// setEndLoading runs first so the indicator from onPreExecute clears in both outcomes;
			// doInBackground always returns a Boolean, so the cast holds, and false shows a
			// failure toast.
			super.onPostExecute(result);
			setEndLoading();

			if ((Boolean) result)
				renderView();
			else
				DialogHelper.showTost(getActivity(), "加载失败，请稍后重试");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		// A load still running would otherwise draw its rows after the fragment has lost its
		// activity.
		if (task != null)
			task.cancel(true);
		super.onDestroy();
	}

}
