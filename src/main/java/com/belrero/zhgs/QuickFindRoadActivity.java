/*
 * Road quick-lookup screen with four pager tabs kept in step with a radio group. The tabs are hot
 * lines, highways with per-road event counts, user reports and old roads. Selecting tabs 1 to 3
 * runs that tab's loader. Each AsyncTask fetches JSON, drives the fragment's loading state and
 * pushes parsed lists into the fragment taken from the OptimalFragmentAdapter by index. Highway
 * rows come from the local RoadOldDAL table merged with counts from RoadWS, and the search box
 * filters that cached list as the user types. Reports are paged through reportIndex and
 * isLoadMore, which the report fragment's refresh and load-more callbacks reset or advance.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.HotLine;
import com.belrero.gst.model.ReportMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.fragment.CopyOfUserReportFragment;
import com.belrero.zhgs.fragment.HighRoadFragment;
import com.belrero.zhgs.fragment.HotLineFragment;
import com.belrero.zhgs.fragment.OldGBFragment;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.webservice.RoadWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickFindRoadActivity extends BaseActivity {

	private ViewPager pager;
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine;
	private RadioButton rbTrafficEvent;
	private RadioButton rbConstruction;
	private RadioButton rbBroadcast;
	private Button btnRight;
	private LinearLayout llsearch;
	private EditText etSearch;
	private Button btnSearch;
	/**
	 * Tab to open first, from the "index" extra; it stays 0 when no extras are passed or the key
	 * is absent.
	 */
	int tabIndex = 0;
	/**
	 * Zero-based report page sent to PoiWs.fetchReport as a string; page 0 clears the accumulated
	 * reports before adding.
	 */
	int reportIndex = 0;
	/**
	 * Stays true while each report page has at least 10 entries; a shorter or null page sets it
	 * false and blocks load-more until a refresh or a new visit to tab 2.
	 */
	boolean isLoadMore = true;
	private OptimalFragmentAdapter adapter;

	/**
	 * Each button moves the pager to its page, and onPageSelected checks the matching button, so
	 * tapping and swiping both leave pager and group in agreement.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbOutLine)
				pager.setCurrentItem(0);
			else if (checkedId == R.id.rbTrafficEvent)
				pager.setCurrentItem(1);
			else if (checkedId == R.id.rbConstruction)
				pager.setCurrentItem(2);
			else if (checkedId == R.id.rbBroadcast)
				pager.setCurrentItem(3);
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				rbOutLine.setChecked(true);
				btnRight.setVisibility(View.GONE);
			} else if (arg0 == 1) {
				rbTrafficEvent.setChecked(true);
				// Only the highway tab shows the right button, because the search bar it opens
				// filters that tab's road list.
				btnRight.setVisibility(View.VISIBLE);
				// Roads are fetched once and cached. Reports are refetched from their first page
				// every time page 2 is selected, and old roads are fetched until a load succeeds.
				loadRoad();
			} else if (arg0 == 2) {
				rbConstruction.setChecked(true);
				btnRight.setVisibility(View.GONE);
				// isLoadMore must be reset too, since a short last page from an earlier visit
				// leaves it false and would block paging on the fresh list.
				isLoadMore = true;
				reportIndex = 0;
				loadReport();
			} else if (arg0 == 3) {
				rbBroadcast.setChecked(true);
				btnRight.setVisibility(View.GONE);
				loadOld();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.e("viewpager", "arg0=" + arg0 + ",arg1=" + arg1 + ",arg2="
					+ arg2);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.e("change", "" + arg0);
		}
	};
	private loadOldTask task3;
	/**
	 * Stays null until an old-road load succeeds; loadOld fetches only while it is null, and the
	 * refresh callback nulls it to force a refetch.
	 */
	private List<HotLine> olds;
	/**
	 * Accumulates report pages across load-more calls.
	 */
	private List<ReportMDL> reports;
	private loadDataTask task2;
	private List<FragmentInfo> infos;
	private loadRoadListTask task;
	/**
	 * Stays null until loadRoadListTask succeeds; after that loadRoad does nothing and the search
	 * filter reads from this list.
	 */
	private List<RoadOldMDL> roads;
	/**
	 * Result list of the search filter, cleared and refilled on every text change.
	 */
	private List<RoadOldMDL> searchRoads;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setBaseContentLayout(R.layout.activity_quickfindroad);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			tabIndex = bundle.getInt("index");
		}
		init();
	}

	private void init() {
		this.setTitle("道路速查");
		this.setRightBtn("", R.drawable.btn_search_selector, true);
		btnRight = this.getRightButton();
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btnRight
				.getLayoutParams();
		// The right button is sized to a 30dp square and kept invisible until tab 1 is selected.
		lParams.width = DensityHelper.dip2px(this, 30);
		lParams.height = DensityHelper.dip2px(this, 30);
		btnRight.setVisibility(View.INVISIBLE);
		pager = (ViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) findViewById(R.id.rbConstruction);
		rbBroadcast = (RadioButton) findViewById(R.id.rbBroadcast);
		llsearch = (LinearLayout) this.findViewById(R.id.llsearch);
		etSearch = (EditText) this.findViewById(R.id.etSearch);
		btnSearch = (Button) this.findViewById(R.id.btnSearch);
		// The order in which infos are added fixes page indexes 0 to 3, which the listeners and
		// tasks use with getFragment.
		infos = new ArrayList<FragmentInfo>();
		reports = new ArrayList<ReportMDL>();
		searchRoads = new ArrayList<RoadOldMDL>();
		FragmentInfo info1 = new FragmentInfo(HotLineFragment.class,
				new Bundle());
		infos.add(info1);
		FragmentInfo info2 = new FragmentInfo(HighRoadFragment.class,
				new Bundle());
		infos.add(info2);
		FragmentInfo info3 = new FragmentInfo(CopyOfUserReportFragment.class,
				new Bundle());
		infos.add(info3);
		FragmentInfo info4 = new FragmentInfo(OldGBFragment.class, new Bundle());
		infos.add(info4);
		adapter = new OptimalFragmentAdapter(this, getSupportFragmentManager(),
				infos);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		rbgEventType.setOnCheckedChangeListener(changeListener);
		// The search button stays hidden because filtering runs on every text change.
		btnSearch.setVisibility(View.GONE);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A road matches when the query and its short name contain one another, or the
				// query and its new code do, ignoring case; e.g. query g15 matches new codes G15
				// and G1523. An empty query matches every road, since every string contains the
				// empty string.
				String name = etSearch.getText().toString().trim();
				searchRoads.clear();
				// Before roads are loaded, searchRoads is emptied but the fragment is not updated.
				if (roads == null || roads.size() <= 0)
					return;
				for (RoadOldMDL road : roads) {
					if (name.contains(road.getShortName())
							|| road.getShortName().contains(name)
							|| road.getNewCode().toLowerCase()
									.contains(name.toLowerCase())
							|| name.toLowerCase().contains(
									road.getNewCode().toLowerCase())
							|| road.getShortName().contains(
									name.toLowerCase())) {
						searchRoads.add(road);
					}
				}
				// The highway fragment may not exist yet, so the filtered list is pushed only when
				// getFragment(1) returns one.
				if (adapter != null
						&& adapter.getFragment(1) != null) {
					((HighRoadFragment) adapter
							.getFragment(1)).loadData(searchRoads);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Sends an analytics event with the same code that onResume stores in
		// GlobalData.FeedBackCode.
		MobclickAgent.onEvent(this, "1020006");
		// Posting delays the tab switch until the pager has taken its adapter. Selecting page 0
		// while it is already current raises no onPageSelected, so the first button is checked
		// here directly.
		pager.post(new Runnable() {

			@Override
			public void run() {
				pager.setCurrentItem(tabIndex);
				if (tabIndex == 0)
					rbOutLine.setChecked(true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.FeedBackCode = "1020006";
	}

	private void loadRoad() {
		if (roads == null) {
			task = new loadRoadListTask();
			task.execute("");
		}
	}

	private void loadReport() {

		// task2 holds only the most recently started report task, and that is the one onDestroy
		// can cancel.
		task2 = new loadDataTask();
		task2.execute(reportIndex + "");
	}

	private void loadOld() {
		if (olds == null) {
			task3 = new loadOldTask();
			task3.execute("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only tasks still RUNNING are cancelled; a cancelled AsyncTask skips onPostExecute, so no
		// fragment of the destroyed activity is touched.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
		if (task2 != null && task2.getStatus() == AsyncTask.Status.RUNNING) {
			task2.cancel(true);
			task2 = null;
		}
		if (task3 != null && task3.getStatus() == AsyncTask.Status.RUNNING) {
			task3.cancel(true);
			task3 = null;
		}
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Bound when the task is constructed, so the page 2 fragment must already exist when
		 * loadReport runs.
		 */
		CopyOfUserReportFragment fragment = ((CopyOfUserReportFragment) adapter
				.getFragment(2));

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return new PoiWs().fetchReport(arg0[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				List<ReportMDL> rts = (List<ReportMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<ReportMDL>>() {
						}.getType());
				// Both callbacks are installed again after each successful load. Refresh restarts
				// from page 0, and load-more advances one page only while isLoadMore is true.
				fragment
						.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {

							@Override
							public void load(int list) {
								isLoadMore = true;
								reports.clear();
								reportIndex = 0;
								loadReport();
							}

						});
				fragment
						.setLoadMore(new CopyOfUserReportFragment.OnLoadMoreInterface() {

							@Override
							public void loadmore() {
								if (isLoadMore) {
									reportIndex++;
									loadReport();
								}
							}
						});
				// Page 0 replaces the list and later pages append; a page with fewer than 10
				// entries, e.g. 7, counts as the last one.
				if (reportIndex == 0)
					reports.clear();
				if (rts == null || rts.size() < 10)
					isLoadMore = false;
				if (rts != null) {
					reports.addAll(rts);
					fragment.loadData(reports);
				}
			} else {
				DialogHelper.showTost(QuickFindRoadActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		if (isShow) {
			llsearch.setVisibility(View.GONE);
			rbgEventType.setVisibility(View.VISIBLE);
			isShow = false;
		} else {
			llsearch.setVisibility(View.VISIBLE);
			rbgEventType.setVisibility(View.GONE);
			isShow = true;
		}
	}

	class loadOldTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Bound at construction; setLoading and setEndLoading bracket every fetch, whether it
		 * succeeds or fails.
		 */
		OldGBFragment fragment = (OldGBFragment) adapter.getFragment(3);

		@Override
		protected JSONObject doInBackground(String... params) {
			return new RoadWS().getOld();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				olds = (List<HotLine>) JsonTransfer.fromJson(result,
						new TypeToken<List<HotLine>>() {
						}.getType());
				fragment.loadData(olds);
				fragment
						.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {

							@Override
							public void load(int list) {
								// Clearing olds is what lets loadOld start a new fetch.
								olds = null;
								loadOld();

							}

						});
			} else {
				DialogHelper.showTost(QuickFindRoadActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}

	}

	private class loadRoadListTask extends AsyncTask<String, Integer, JSONObject> {

		HighRoadFragment fragment = ((HighRoadFragment) adapter.getFragment(1));

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				// The rows come from the local table, and the server response only adds counts
				// keyed by road old id.
				roads = new RoadOldDAL(QuickFindRoadActivity.this).Select();
				try {
					// 数据 道路事件
					JSONArray jsonArray = result.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.opt(i);

						// type1 goes to the event count, type2 to setConCount and type3 to the
						// notice count.
						int roadOldId = ObjectHelper.Convert2Int(JsonUtil
								.GetString(object, "roadoldid"));
						int eventCount = ObjectHelper.Convert2Int(JsonUtil
								.GetString(object, "type1"));
						int conCount = ObjectHelper.Convert2Int(JsonUtil
								.GetString(object, "type2"));
						int noticeCount = ObjectHelper.Convert2Int(JsonUtil
								.GetString(object, "type3"));

						// Each entry is matched by a linear scan, so every road with that id gets
						// the counts; null rows are skipped, and roads with no entry keep the
						// counts the table gave them.
						for (RoadOldMDL roadOldMDL : roads) {
							if (roadOldMDL != null
									&& roadOldMDL.getRoadOldId() == roadOldId) {
								roadOldMDL.setConCount(conCount);
								roadOldMDL.setEventCount(eventCount);
								roadOldMDL.setNoticeCount(noticeCount);
							}
						}
					}
					// The merged list, not searchRoads, is shown, so any filter text entered
					// before the load is not applied here.
					if (adapter != null && adapter.getFragment(1) != null) {
						((HighRoadFragment) adapter.getFragment(1))
								.loadData(roads);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DialogHelper.showTost(QuickFindRoadActivity.this,
						JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return new RoadWS().getRoadEventCount();
		}

	}

	/**
	 * false means the tabs are visible and the search bar is hidden, matching the initial layout
	 * state.
	 */
	private boolean isShow = false;

	@Override
	public void onBackPressed() {
		// On the reports page, back goes to that fragment's backPress, and the activity finishes
		// only when the fragment is absent; an exception from that path is caught and the activity
		// stays open.
		if (pager != null && pager.getCurrentItem() == 2) {
			try {
				CopyOfUserReportFragment fragment = (CopyOfUserReportFragment) adapter
						.getFragment(2);
				if (fragment != null) {
					fragment.backPress();
				} else {
					finish();
				}
			} catch (Exception e) {

			}
		} else {
			finish();
		}
	}
}
