/*
 * Shows a two-wheel picker: the left wheel lists roads (new code plus short name) or areas, chosen
 * by a radio group, and the right wheel lists the stations of the left wheel's current entry. In
 * road mode the stations are the passed RoadPoiMDL items whose road old id matches, and in area
 * mode they come from RoadPoiDAL by city name and the 收费站 POI type code. Station labels come from
 * StationDAL where a station record exists, otherwise from the POI items themselves. OK copies the
 * current station's name, code and id into public fields, and both buttons dismiss, so callers
 * read those fields once the dialog is gone.
 */
package com.belrero.zhgs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.androidwheel.widget.ArrayWheelAdapter;
import com.androidwheel.widget.OnWheelChangedListener;
import com.androidwheel.widget.WheelView;
import com.belrero.gst.model.AreaMDL;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.StationMDL;
import com.belrero.gst.sqlservice.AreaDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.gst.sqlservice.StationDAL;
import com.belrero.util.DensityHelper;
import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectStationDialog extends Dialog implements
		OnWheelChangedListener, View.OnClickListener {
	WheelView roadWheelView, stationWheelView;
	LinearLayout linearLayout1;
	Button btnOK, btncancel;
	Context ct;
	RadioGroup rgSelect;

	List<RoadOldMDL> roadMDLs;
	List<RoadPoiMDL> stationMDLs;
	List<AreaMDL> areaMDLs;

	/**
	 * Left wheel labels; in area mode it holds area names while roadNos keeps the ids of the road
	 * list.
	 */
	String[] roads;
	/**
	 * Parallel to roads in road mode: roadNos[i] is the roadOldId shown at roads[i].
	 */
	int[] roadNos;
	String title = "";

	/**
	 * Picks the station source in setStationWheelView; the radio group switches it.
	 */
	boolean isSelectByRoad = true;

	public SelectStationDialog(Context context, List<RoadOldMDL> roadMDLs,
			List<RoadPoiMDL> stationMDLs, int theme) {
		super(context, theme);
		this.ct = context;
		this.roadMDLs = roadMDLs;
		this.stationMDLs = stationMDLs;
		// Same fill as GetRoadNameArray; this constructor leaves title as "".
		this.roads = new String[roadMDLs.size()];
		this.roadNos = new int[roadMDLs.size()];
		for (int i = 0; i < roadMDLs.size(); i++) {
			this.roads[i] = roadMDLs.get(i).getNewCode()
					+ roadMDLs.get(i).getShortName();
			this.roadNos[i] = roadMDLs.get(i).getRoadOldId();
		}
		// requestWindowFeature has to run before setContentView, which onCreate calls, so it is
		// done here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public SelectStationDialog(Context context, List<RoadOldMDL> roadMDLs,
			List<RoadPoiMDL> stationMDLs, int theme, String title) {
		super(context, theme);
		this.ct = context;
		this.roadMDLs = roadMDLs;
		this.stationMDLs = stationMDLs;
		this.title = title;
		GetRoadNameArray();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_showselectstation);

		roadWheelView = (WheelView) findViewById(R.id.roadWheelView);
		stationWheelView = (WheelView) findViewById(R.id.stationWheelView);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		btnOK = (Button) findViewById(R.id.btnOK);
		btncancel = (Button) findViewById(R.id.btncancel);
		rgSelect = (RadioGroup) findViewById(R.id.rgSelect);
		btnOK.setOnClickListener(this);
		btncancel.setOnClickListener(this);
		roadWheelView.addChangingListener(this);
		roadWheelView.setCyclic(false);
		stationWheelView.setCyclic(false);
		ArrayWheelAdapter<String> roadwheeladapter = new ArrayWheelAdapter<String>(
				ct, this.roads);
		roadwheeladapter.setTextSize(20);
		roadwheeladapter.setGravity(Gravity.CENTER);
		roadWheelView.setViewAdapter(roadwheeladapter);
		// Fills the station wheel for the first road, since no wheel change event fires at start.
		setStationWheelView(0);

		// Width becomes the full screen width and height a quarter of the screen height, e.g.
		// 1080x1920 gives 1080x480.
		ViewGroup.LayoutParams params = linearLayout1.getLayoutParams();
		params.width = DensityHelper.getScreenWidth(ct);
		params.height = DensityHelper.getScreenHeight(ct) / 4;

		rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A mode switch rebuilds the left wheel and resets both wheels to index 0.
				if (checkedId == R.id.rbRoad) {
					isSelectByRoad = true;
					GetRoadNameArray();
				} else if (checkedId == R.id.rbArea) {
					isSelectByRoad = false;
					GetAreaNameArray();
				}
				ArrayWheelAdapter<String> roadwheeladapter = new ArrayWheelAdapter<String>(
						ct, roads);
				roadwheeladapter.setTextSize(20);
				roadwheeladapter.setGravity(Gravity.CENTER);
				roadWheelView.setViewAdapter(roadwheeladapter);
				roadWheelView.setCurrentItem(0);
				setStationWheelView(0);
			}
		});
	}

	private void GetRoadNameArray() {
		this.roads = new String[roadMDLs.size()];
		this.roadNos = new int[roadMDLs.size()];
		for (int i = 0; i < roadMDLs.size(); i++) {
			this.roads[i] = roadMDLs.get(i).getNewCode()
					+ roadMDLs.get(i).getShortName();
			this.roadNos[i] = roadMDLs.get(i).getRoadOldId();
		}
	}

	private void GetAreaNameArray() {
		isSelectByRoad = false;
		// Areas are read from the database again on every switch to area mode; roadNos is left
		// untouched.
		this.areaMDLs = new AreaDAL(this.ct).Select();
		this.roads = new String[areaMDLs.size()];
		for (int i = 0; i < areaMDLs.size(); i++) {
			this.roads[i] = areaMDLs.get(i).getAreaName();
		}
	}

	String[] stations;
	String[] stationCode;
	String[] stationID;

	/**
	 * Stations with a StationDAL record win: for three POIs with two records the wheel shows two
	 * entries; with no records it shows all three POI names, codes and ids. The three arrays stay
	 * index-aligned.
	 */
	private void GetStationNameArray(List<RoadPoiMDL> datas) {
		List<StationMDL> temps = new ArrayList<StationMDL>();
		for (int i = 0; i < datas.size(); i++) {
			StationMDL station = new StationDAL(this.ct).Select(datas.get(i)
					.getPoiId());
			if (station != null) {
				temps.add(station);
			}
		}
		if (temps.size() > 0) {
			this.stations = new String[temps.size()];
			this.stationCode = new String[temps.size()];
			this.stationID = new String[temps.size()];
			for (int i = 0; i < temps.size(); i++) {
				this.stations[i] = temps.get(i).getStationName();
				this.stationCode[i] = temps.get(i).getStationCode();
				this.stationID[i] = temps.get(i).getStationid() + "";
			}
		} else {
			this.stations = new String[datas.size()];
			this.stationCode = new String[datas.size()];
			this.stationID = new String[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				this.stations[i] = datas.get(i).getName();
				this.stationCode[i] = datas.get(i).getStationCode();
				this.stationID[i] = datas.get(i).getPoiId() + "";
			}
		}
	}

	/**
	 * newValue indexes roads (and roadNos in road mode); in area mode the label itself is used as
	 * the city name.
	 */
	private void setStationWheelView(int newValue) {
		List<RoadPoiMDL> roadstationlist = new LinkedList<RoadPoiMDL>();
		if (isSelectByRoad) {
			// With no roads the method returns early, so the station arrays and wheel keep their
			// previous content.
			if (roadNos == null || roadNos.length <= 0) {
				return;
			}
			this.selectRoadNo = this.roadNos[newValue];

			for (RoadPoiMDL stationMDL : stationMDLs) {
				if (stationMDL.getRoadOldId() == selectRoadNo) {
					roadstationlist.add(stationMDL);
				}
			}
		} else {
			String city = roads[newValue];
			roadstationlist = new RoadPoiDAL(ct).SelectStationByCity(city,
					PoiTypeEnum.收费站.getCode());
		}
		// On an exception the station arrays keep their previous values, or stay null on the first
		// call, and the wheel is built from them.
		try {
			GetStationNameArray(roadstationlist);
		} catch (Exception ex) {
		}
		ArrayWheelAdapter<String> stationadapter = new ArrayWheelAdapter<String>(
				ct, stations);
		stationadapter.setTextSize(20);
		stationadapter.setGravity(Gravity.CENTER);
		stationWheelView.setViewAdapter(stationadapter);
		if (stations != null && stations.length > 0) {
			stationWheelView.setCurrentItem(0);
		}
	}

	/**
	 * Results read by the caller; selectRoadNo is updated on every station refresh in road mode,
	 * the station fields only when OK takes a selection.
	 */
	public int selectRoadNo;
	public String selectStationName;
	public String selectStationCode;
	public String selectStationID;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only roadWheelView registers this listener, so the switch filters on its id.
		switch (wheel.getId()) {
		case R.id.roadWheelView:
			setStationWheelView(newValue);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// only take a selection when the station wheel actually has an item
		if (v.getId() == R.id.btnOK && stations != null
				&& stationWheelView.getCurrentItem() < stations.length) {
			this.selectStationName = stations[stationWheelView
					.getCurrentItem()];
			this.selectStationCode = stationCode[stationWheelView
					.getCurrentItem()];
			this.selectStationID = stationID[stationWheelView.getCurrentItem()];
		}
		// Cancel also lands here, leaving the result fields as they were.
		this.dismiss();
	}
}
