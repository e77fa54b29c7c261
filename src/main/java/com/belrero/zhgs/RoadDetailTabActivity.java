/*
 * Shows the details of one road, chosen by the "roadoldid" intent extra, across three pager pages:
 * an event list, a CCTV grid and a picture page. A radio group and the pager are kept in step in
 * both directions. A slide-in list of all roads is filled by a background task and lets the user
 * switch roads. Switching resets the per-page load flags so that parseData reloads each page when
 * it is next shown. The title-bar right button adds the road to or removes it from favourites
 * through web service tasks, which update the shared GlobalData.favRoadId list on success.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.entity.FragmentInfo;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.DeviceTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.HighwaySelectAdapter;
import com.belrero.zhgs.common.AllEntitiesOperater;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.fragment.CCTVGridViewFragment;
import com.belrero.zhgs.fragment.DoubleEventFragment;
import com.belrero.zhgs.fragment.RoadTPicFragment;
import com.belrero.zhgs.util.DataTrasferUtil;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.UserWS;
import com.belrero.zhgs.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoadDetailTabActivity extends BaseActivity {
	private OptimalFragmentAdapter adapter;
	private List<FragmentInfo> infos;
	private CustomViewPager pager;
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine, rbTrafficEvent, rbConstruction;
	private RelativeLayout rlContent;
	private Button btnOK;
	private ListView lvPullList;
	private RelativeLayout llLeftMenu;
	RelativeLayout rlBottom;
	private HighwaySelectAdapter listAdapter;
	private ArrayList<String> strs;
	private List<RoadOldMDL> roads;
	private ArrayList<Integer> pics;
	private String roadoldid;

	/**
	 * True while the road list is open; openList and closeList check it, so a repeated call does
	 * nothing.
	 */
	private boolean isOn = false;
	/**
	 * Index in roads, strs and pics of the selected road; the item click handler clears the mark
	 * at this index before moving it.
	 */
	private int current = 0;
	/**
	 * Mirrors whether roadoldid is in the favourites; onRightClick uses it to choose between the
	 * add and delete tasks.
	 */
	private boolean blnFav = false;
	private List<DevicePoiMDL> cctvPois;

	/**
	 * Reload flags, numbered against the pages in reverse: isf3load guards page 0, isf2load page 1
	 * and isf1load page 2. True means parseData must load that page the next time it is asked to.
	 */
	private boolean isf1load = true;
	private boolean isf2load = true;
	private boolean isf3load = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_roadetail);
		init();
	}

	private void init() {
		roadoldid = getIntent().getStringExtra("roadoldid");
		setRoadTitle(roadoldid);
		setFav(roadoldid);
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		pager = (CustomViewPager) findViewById(R.id.pager);
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) findViewById(R.id.rbConstruction);
		infos = new ArrayList<FragmentInfo>();

		// The order of infos fixes the page indexes (0 events, 1 CCTV, 2 pictures) that parseData,
		// both listeners and adapter.getFragment rely on. Only the first page gets roadoldid in
		// its arguments; the others receive it through loadData.
		Class<DoubleEventFragment> class1 = DoubleEventFragment.class;
		Bundle bundle1 = new Bundle();
		bundle1.putString("roadoldid", roadoldid);
		FragmentInfo info1 = new FragmentInfo(class1, bundle1);
		infos.add(info1);

		Class<CCTVGridViewFragment> class2 = CCTVGridViewFragment.class;
		Bundle bundle2 = new Bundle();
		FragmentInfo info2 = new FragmentInfo(class2, bundle2);
		infos.add(info2);

		Class<RoadTPicFragment> class3 = RoadTPicFragment.class;
		Bundle bundle3 = new Bundle();
		FragmentInfo info3 = new FragmentInfo(class3, bundle3);
		infos.add(info3);

		adapter = new OptimalFragmentAdapter(this,
				getSupportFragmentManager(), infos);
		pager.setAdapter(adapter);
		// A limit of 2 with three pages means no page is destroyed while the user moves between
		// them.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(pageChangeListener);
		rbgEventType.setOnCheckedChangeListener(changeListener);

		// The road list panel is inflated without a parent. The params give it wrap_content width
		// (-2) and match_parent height (-1), above the radio group and aligned right; -1 in
		// addRule is RelativeLayout.TRUE.
		llLeftMenu = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_base_highway, null);

		btnOK = (Button) llLeftMenu.findViewById(R.id.btnOK);
		lvPullList = (ListView) llLeftMenu.findViewById(R.id.lvPullList);
		rlBottom = (RelativeLayout) llLeftMenu.findViewById(R.id.rlBottom);

		// Backing lists shared with the list adapter and filled later by setAdapterData. pics
		// holds 1 for the selected road and 0 for every other road.
		strs = new ArrayList<String>();
		pics = new ArrayList<Integer>();
		listAdapter = new HighwaySelectAdapter(this, strs, pics);
		lvPullList.setAdapter(listAdapter);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(-2, -1);
		lParams.addRule(RelativeLayout.ABOVE, R.id.rbgEventType);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		rlContent.addView(llLeftMenu, lParams);

		btnOK.setOnClickListener(clickListener);
		lvPullList.setOnItemClickListener(itemClickListener);
		cctvPois = new ArrayList<DevicePoiMDL>();
		// The roads field is assigned inside doInBackground, and the list stays empty until
		// onPostExecute fills it.
		new loadAllRoadTask().execute("");
		
		if (getIntent() != null) {
			String from = getIntent().getStringExtra("from");
			if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("simplemap")) {
				// When opened from "simplemap", the pager moves to the picture page (index 2)
				// after 1000 ms.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pager.setCurrentItem(2, true);
					}
				}, 1000);
			}
		}
		addMask(R.drawable.event_mask, "event_mask");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnOK) {
				if (!isOn) {
					openList();
				} else {
					closeList();
				}
			}
		}
	};

	private void openList() {
		if (!isOn) {
			lvPullList.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.base_push_left_in);
			llLeftMenu.startAnimation(anim);
			btnOK.setBackgroundResource(R.drawable.btn_list_close);
			isOn = true;
		}
	}

	private void closeList() {
		if (isOn) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.base_push_right_out);
			llLeftMenu.startAnimation(anim);
			btnOK.setBackgroundResource(R.drawable.btn_list_open);
			// The list view is hidden only after 300 ms so that the slide-out animation can play
			// first, but isOn is cleared at once.
			llLeftMenu.postDelayed(new Runnable() {

				@Override
				public void run() {
					lvPullList.setVisibility(View.GONE);
				}
			}, 300);
			isOn = false;
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Moves the selection mark. For example, with current 2 and a click on row 5, pics[2]
			// becomes 0 and pics[5] becomes 1, and roadoldid is taken from roads[5].
			pics.set(current, 0);
			current = position;
			pics.set(position, 1);
			roadoldid = roads.get(position).getRoadOldId() + "";
			listAdapter.notifyDataSetChanged();
			closeList();
			
			// All three flags are re-armed for the new road. Only the visible page reloads now;
			// the others reload through onPageSelected when they are shown.
			isf1load = true;
			isf2load = true;
			isf3load = true;
			parseData(pager.getCurrentItem());
			setFav(roadoldid);
			setRoadTitle(roadoldid);
		}
	};

	/**
	 * Rebuilds the labels as new code followed by short name, with every mark at 0 except
	 * selectedIndex. selectedIndex must be a valid index into oldRoads.
	 */
	private void setAdapterData(List<RoadOldMDL> oldRoads, int selectedIndex) {
		strs.clear();
		pics.clear();
		for (int i = 0; i < oldRoads.size(); i++) {
			strs.add(oldRoads.get(i).getNewCode() + ""
					+ oldRoads.get(i).getShortName());
			pics.add(0);
		}
		pics.set(selectedIndex, 1);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		if (ZHGSApplication.getInstance_2().user == null) {
			openActivity(LoginActivity.class);
			showLongToast("请先登录");
		} else {
			if (blnFav) {
				// The user id travels as params[0]; the road id is read from the roadoldid field
				// when doInBackground runs.
				new deleteFavRoadTask().execute(ZHGSApplication.getInstance_2().user
						.getUserid());
			} else {
				new addFavRoadTask().execute(ZHGSApplication.getInstance_2().user
						.getUserid());
			}
		}
	}

	/**
	 * Shows a progress dialog before the call and closes it afterwards. On a success status it
	 * adds roadoldid to GlobalData.favRoadId when that list exists, switches the icon to the
	 * filled one and sets blnFav. Otherwise it toasts the response's "msg" field.
	 */
	private class addFavRoadTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS().addUserHighWayFav(params[0], roadoldid);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(RoadDetailTabActivity.this, "收藏成功");
				if (GlobalData.favRoadId != null) {
					GlobalData.favRoadId.add(roadoldid);
				}
				getRightButton().setBackgroundResource(R.drawable.highway_fav_f2);
				blnFav = true;
			} else {
				DialogHelper.showTost(RoadDetailTabActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(RoadDetailTabActivity.this,
					"正在收藏...");
		}
	}

	/**
	 * Mirror of addFavRoadTask: on success it removes roadoldid from the shared favourites,
	 * restores the empty icon and clears blnFav.
	 */
	private class deleteFavRoadTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS().deleteUserHighWayFav(params[0], roadoldid);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(RoadDetailTabActivity.this, "取消收藏成功");
				if (GlobalData.favRoadId != null) {
					GlobalData.favRoadId.remove(roadoldid);
				}
				getRightButton().setBackgroundResource(R.drawable.highway_fav_f1);
				blnFav = false;
			} else {
				DialogHelper.showTost(RoadDetailTabActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
		}

		/**
		 * Runs on the UI thread before {@link #doInBackground}.
		 * 
		 * @see #onPostExecute
		 * @see #doInBackground
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(RoadDetailTabActivity.this,
					"正在取消收藏...");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only while the event page is showing. After 500 ms it shows the road list panel and
		// re-arms isf3load, so page 0 reloads on every resume.
		if (pager.getCurrentItem() == 0) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					llLeftMenu.setVisibility(View.VISIBLE);
					isf3load = true;
					parseData(0);
				}
			}, 500);
		}
	}


	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Closes any popup open on the event fragment before the page changes.
			DoubleEventFragment fragment=(DoubleEventFragment) adapter.getFragment(0);
			if (fragment!=null) {
				fragment.closePOP();
			}
			// The outline button selects page 2, disables the pager and makes rlBottom invisible.
			// The other two buttons select pages 1 and 0 and re-enable the pager. When the page
			// changes, setCurrentItem fires onPageSelected, which calls parseData.
			if (checkedId == R.id.rbOutLine) {
				pager.setCurrentItem(2);
				pager.setEnabled(false);
				rlBottom.setVisibility(View.INVISIBLE);
				closeList();
			} else if (checkedId == R.id.rbTrafficEvent) {
				pager.setCurrentItem(1);
				pager.setEnabled(true);
				rlBottom.setVisibility(View.GONE);
				closeList();
			} else if (checkedId == R.id.rbConstruction) {
				pager.setCurrentItem(0);
				pager.setEnabled(true);
				rlBottom.setVisibility(View.GONE);
				closeList();
			}
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Checks the matching radio button. This fires changeListener, which asks for the page
			// that is already showing.
			if (position == 0) {
				rbConstruction.setChecked(true);
			} else if (position == 1) {
				rbTrafficEvent.setChecked(true);
			} else if (position == 2) {
				rbOutLine.setChecked(true);
			}
			parseData(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * Latest CCTV load, kept so that a running load can be cancelled before a new one starts.
	 */
	private loadCCTVTask cctvTask;

	/**
	 * Each page loads only while its flag is true, and the flag is cleared first so that repeated
	 * selections do not reload the page. Page 0 loads after 500 ms and is skipped if the fragment
	 * is null or roadoldid is empty.
	 */
	private void parseData(int pageIndex) {
		if (pageIndex == 0) {
			if (isf3load) {
				isf3load=false;
				final DoubleEventFragment fragment = (DoubleEventFragment) adapter
						.getFragment(0);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (fragment != null&&!TextUtils.isEmpty(roadoldid)) {
							fragment.loadData(roadoldid);
						}
					}
				}, 500);		
			}
		} else if (pageIndex == 1) {
			if (isf2load) {
				isf2load=false;
				if (cctvTask != null
						&& cctvTask.getStatus() == AsyncTask.Status.RUNNING) {
					// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old
					// result never reaches the fragment.
					cctvTask.cancel(true);
					cctvTask = null;
				}
				cctvTask = new loadCCTVTask();
				cctvTask.execute(roadoldid);
			}
		} else if (pageIndex == 2) {
			if (isf1load) {
				isf1load=false;
				RoadTPicFragment fragment = (RoadTPicFragment) adapter
						.getFragment(2);
				fragment.loadData(roadoldid);
			}
		}
	}

	private void setRoadTitle(String roadoldid) {
		// Looks up the road by its numeric id in the local store. The title is left unchanged when
		// the road is not found.
		RoadOldMDL road = new RoadOldDAL(this).Select(ObjectHelper
				.Convert2Int(roadoldid));
		if (road != null) {
			String title = road.getNewCode() + road.getShortName();
			setTitle(title);
		}
	}

	private void setFav(String roadoldid) {
		// The icon is reset to the empty one before the case-insensitive search, so a road that is
		// not found shows as not a favourite. When favList is null, blnFav keeps its previous
		// value.
		getRightButton().setVisibility(View.VISIBLE);
		List<String> favList = GlobalData.favRoadId;
		getRightButton().setBackgroundResource(R.drawable.highway_fav_f1);
		if (favList != null) {
			blnFav = false;
			for (String s : favList) {
				if (s.equalsIgnoreCase(roadoldid)) {
					getRightButton().setBackgroundResource(R.drawable.highway_fav_f2);
					blnFav = true;
				}
			}
		}
		getRightButton().setTag("allhighway");
	}

	class loadAllRoadTask extends AsyncTask<String, String, List<RoadOldMDL>> {

		@Override
		protected List<RoadOldMDL> doInBackground(String... params) {
			roads = new RoadOldDAL(RoadDetailTabActivity.this).Select();
			return roads;
		}

		@Override
		protected void onPostExecute(List<RoadOldMDL> result) {
			super.onPostExecute(result);
			// Finds the position of the current road in the loaded list. A negative result falls
			// back to the first road at index 0.
			current = DataTrasferUtil.GetIndexByRoadOldId(roadoldid, result);
			if (current >= 0) {
				setAdapterData(result, current);
			} else {
				current = 0;
				setAdapterData(result, 0);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Runs on the loadCCTVTask background thread. cctvPois is cleared even when no POIs come back,
	 * so a road without cameras shows an empty grid.
	 */
	private void getCCTVs(String roadoldid) {
		List<DevicePoiMDL> pois = AllEntitiesOperater.getDevicePoiMDLByRoadOldId(
				ObjectHelper.Convert2Int(roadoldid), new DevicePoiDAL(this).Select());
		cctvPois.clear();
		if (pois != null && pois.size() > 0) {
			for (DevicePoiMDL poi : pois) {
				if (poi.getDeviceType() == DeviceTypeEnum.CCTV) {
					cctvPois.add(poi);
				}
			}
		}
	}

	class loadCCTVTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Captured when the task is constructed in parseData on the UI thread, so pre- and
		 * post-execute use the same fragment.
		 */
		CCTVGridViewFragment fragment = (CCTVGridViewFragment) adapter
				.getFragment(1);

		@Override
		protected JSONObject doInBackground(String... params) {
			// The result is handed over through the cctvPois field; the returned JSON is always
			// null and is not used.
			getCCTVs(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndRefreshing();
			// Turns the POIs into display items. The refresh callback re-arms isf2load and reruns
			// parseData(1), so a pull-to-refresh reloads the CCTV page. The dialog callbacks do
			// nothing.
			List<CCTV> showcctvs = DataTrasferUtil.getFavCCTV1(cctvPois,
					RoadDetailTabActivity.this);
			fragment.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {

				@Override
				public void load(int pageIndex) {
					isf2load=true;
					parseData(1);
				}
			});
			fragment.setInterface(new CCTVDialog.ICCTVDialogInfaterface() {

				@Override
				public void onRightClick(CCTV data, int index) {

				}

				@Override
				public void onLeftClick(CCTV data, CompoundButton buttonView,
						boolean isCheck) {

				}

				@Override
				public void delFav(String cctvId) {

				}
			});
			fragment.loadData(showcctvs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Starts the fragment's refreshing indicator, which onPostExecute ends with
			// setEndRefreshing.
			fragment.setRefreshing();
		}
	}

}
