/*
 * Shows details for one road line on two fixed pages: events (page 0) and CCTV cameras (page 1),
 * switched by radio buttons. `loadLineDataTask` fetches the line's detail list for a direction
 * into `details`, then `parseData` fills whichever page is current. The event page starts
 * `loadDataTask` only when the direction has changed or no events are cached yet. The right button
 * toggles the direction between "1" and "2" and reloads.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.entity.FragmentInfo;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.LineDetail;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.CCTVGridViewFragment;
import com.belrero.zhgs.fragment.EventFragment_1;
import com.belrero.zhgs.util.DataTrasfer;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OldRoadDetailActivity extends BaseActivity {
	private List<FragmentInfo> infos;
	private OptimalFragmentAdapter adapter;
	private CustomViewPager pager;
	private TextView tvTitle;
	private RadioGroup rbgEventType;
	private RadioButton rbConstruction, rbTrafficEvent;
	private Button btnLeft, btnRight;
	private String roadlineid;
	private loadLineDataTask task;
	private List<EventMDL> eventList;
	/**
	 * Current direction, "1" or "2"; `loadDataTask` reads it when it builds its request.
	 */
	private String direct = "1";
	/**
	 * Set when the direction toggles so the next event-page render refetches events; cleared when
	 * that fetch finishes.
	 */
	private boolean isChangeDirect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayoutWithoutTitle(R.layout.activity_oldroaddetail);
		init();
	}

	private void init() {
		roadlineid = getIntent().getStringExtra("roadlineid");
		pager = (CustomViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) findViewById(R.id.rbConstruction);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(clickListener);
		btnRight.setOnClickListener(clickListener);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		infos = new ArrayList<FragmentInfo>();
		infos.add(new FragmentInfo(EventFragment_1.class, new Bundle()));
		infos.add(new FragmentInfo(CCTVGridViewFragment.class, new Bundle()));
		adapter = new OptimalFragmentAdapter(this, getSupportFragmentManager(),
				infos);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setScrollable(false);
		rbgEventType.setOnCheckedChangeListener(changeListener);

		// Initial load uses direction "1", matching the default of `direct`.
		loadData("1");
	}

	/**
	 * The title runs from the first detail's name to the last one's. An empty list leaves it as it
	 * was.
	 */
	private void setTitle() {
		if (details != null && !details.isEmpty()) {
			LineDetail model = details.get(0);
			LineDetail model2 = details.get(details.size() - 1);
			tvTitle.setText(model.getName() + " 至 " + model2.getName());
		}
	}

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbTrafficEvent) {
				pager.setCurrentItem(1);
				pager.setEnabled(true);
			} else if (checkedId == R.id.rbConstruction) {
				pager.setCurrentItem(0);
				pager.setEnabled(false);
			}
		}
	};
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				rbConstruction.setChecked(true);
			} else if (arg0 == 1) {
				rbTrafficEvent.setChecked(true);
			}
			// Every page change re-renders that page from the cached `details`.
			parseData(pager.getCurrentItem());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnLeft) {
				onBackPressed();
			} else if (v.getId() == R.id.btnRight) {
				// The line fetch gets the new direction as its argument; `direct` is updated right
				// after, on the UI thread.
				isChangeDirect = true;
				if (direct.equals("1")) {
					loadData("2");
					direct = "2";
				} else {
					loadData("1");
					direct = "1";
				}
			}
		}
	};

	class loadLineDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... strings) {
			// `strings[0]` is the direction id passed to `execute`.
			return new PoiWs().getLinePoi(roadlineid, strings[0]);
		}

		@Override
		protected void onPostExecute(JSONObject s) {
			super.onPostExecute(s);
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(s)) {
				// On success `details` is replaced and the current page re-rendered; on failure
				// the server "msg" is shown and the previous `details` stay.
				details = (List<LineDetail>) JsonTransfer.fromJson(s,
						new TypeToken<List<LineDetail>>() {
						}.getType());
				parseData(pager.getCurrentItem());
			} else {
				DialogHelper.showTost(OldRoadDetailActivity.this,
						JsonUtil.GetString(s, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Refresh requests from the CCTV fragment refetch line details for the current direction.
	 */
	BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {
		@Override
		public void load(int pageIndex) {
			loadData(direct);
		}
	};

	public void loadData(String directionid) {
		task = new loadLineDataTask();
		task.execute(directionid);
	}

	@Override
	protected void onDestroy() {
		// Only a task still running is cancelled.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
		super.onDestroy();
	}

	/**
	 * Does nothing until line details have loaded; page 1 rebuilds the camera list, page 0 may
	 * fetch events.
	 */
	private void parseData(int idx) {
		if (details == null)
			return;

		if (idx == 1) {
			setTitle();
			CCTVGridViewFragment fragment = (CCTVGridViewFragment) adapter
					.getFragment(1);
			List<DevicePoiMDL> dlist = new ArrayList<DevicePoiMDL>();
			for (LineDetail m : details) {
				if (!TextUtils.isEmpty(m.getSidecctvids())) {
					// Camera ids are slash-separated, e.g. "12/34" gives 12 and 34; each is looked
					// up locally and ids with no stored device are skipped.
					String[] serArr = m.getSidecctvids().trim().split("/");
					for (int i = 0; i < serArr.length; i++) {
						int id = ObjectHelper.Convert2Int(serArr[i]);
						DevicePoiDAL poiDAL = new DevicePoiDAL(this);
						DevicePoiMDL model = poiDAL.Select(id);
						if (model != null) {
							dlist.add(model);
						}
					}
				}
			}
			

			List<CCTV> cctvLst = DataTrasfer.DevicesTOCCTVs(dlist);
			fragment.setRefreshInterface(refreshInterface);
			// The dialog callbacks are left empty on this screen.
			fragment.setInterface(new CCTVDialog.ICCTVDialogInfaterface() {

				@Override
				public void onRightClick(CCTV data, int position) {

				}

				@Override
				public void onLeftClick(CCTV data, CompoundButton btnView,
						boolean isChecked) {

				}

				@Override
				public void delFav(String cctvId) {

				}
			});
			fragment.loadData(cctvLst);
		} else if (idx == 0) {
			setTitle();
			loadEvent();
		}
	}

	/**
	 * Takes the event fragment when constructed; the request uses `direct`, not the `execute`
	 * argument.
	 */
	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		EventFragment_1 fragment;

		public loadDataTask() {
			fragment = (EventFragment_1) adapter.getFragment(0);
		}

		@Override
		protected JSONObject doInBackground(String... strings) {
			return new PoiWs().getRoadEvent(roadlineid, "", direct);
		}

		@Override
		protected void onPostExecute(JSONObject s) {
			super.onPostExecute(s);
			fragment.setEndLoading();
			// The direction-change flag is cleared whether or not the fetch succeeded.
			isChangeDirect = false;
			if (JsonUtil.GetJsonStatu(s)) {
				eventList = (List<EventMDL>) JsonTransfer.fromJson(s,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				fragment.loadData(eventList);
				fragment.setHideListFoot(true);
			} else {
				DialogHelper.showTost(OldRoadDetailActivity.this,
						JsonUtil.GetString(s, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}
	}

	private void loadEvent() {
		// Cached events are reused unless the direction changed or none have loaded yet.
		if (isChangeDirect || eventList == null)
			new loadDataTask().execute("");
	}

	/**
	 * Detail list of the line for the current direction; null until the first fetch succeeds.
	 */
	private List<LineDetail> details;
}
