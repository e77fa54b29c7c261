/*
 * Hosts a two-page ViewPager of EventFragment_1 pages. Page 0 shows major events that EventTask
 * fetches through PoiWs. Page 1 shows construction events that ConTask fetches through RoadWS and
 * splits into three lists, one of which is shown according to selectIndex, chosen from a popup.
 * The RadioGroup and the ViewPager keep each other in step through their listeners. Fetched lists
 * are cached in fields and are cleared by loadData(roadoldid), so the next page selection or the
 * current page fetches them again.
 */
package com.belrero.zhgs.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.BaoLiaoActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.webservice.RoadWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DoubleEventFragment extends BaseFragment {
	private List<FragmentInfo> infos;
	private ViewPager pager;
	private OptimalFragmentAdapter adapter;

	/**
	 * Kept so that a new load can cancel the one still running and onDestroy can stop unfinished
	 * work.
	 */
	private EventTask eventTipTask = null;
	private ConTask conTipTask = null;

	/**
	 * Filled from the "eventnow", "eventomorrow" and "eventother" keys. conList being null is the
	 * sign that construction data still has to be fetched.
	 */
	private List<EventMDL> conList;
	private List<EventMDL> conList2;
	private List<EventMDL> conList3;
	private List<EventMDL> conListAll;

	/**
	 * Written on the background thread by EventTask. Null means page 0 still has to be fetched.
	 */
	private List<EventMDL> eventList;
	private String roadoldid = "";
	/**
	 * Adapter position of the construction page. ConTask and loadConData read the fragment at this
	 * position, and page 1 selection sets it to 1.
	 */
	private int conIndex = 0;
	private RadioGroup rbgEventType;
	private RadioButton rbOutLine;
	private RadioButton rbTrafficEvent;
	private RadioButton rbTrafficEvent2;
	private RadioButton rbTrafficEvent3;
	ImageView imgBg;
	LinearLayout llMore;
	/**
	 * Popup labels. Index 0, 1 and 2 match selectIndex and conList, conList2 and conList3.
	 */
	String[] cons = { "今日施工", "明日施工", "其他施工" };
	int selectIndex = 0;
	PopupWindow pop = null;
	
	boolean isChecked = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.activity_neweventinfo);
		pager = (ViewPager) view.findViewById(R.id.pager);
		rbgEventType = (RadioGroup) view.findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) view.findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) view.findViewById(R.id.rbTrafficEvent);
		rbTrafficEvent2 = (RadioButton) view.findViewById(R.id.rbTrafficEvent2);
		rbTrafficEvent3 = (RadioButton) view.findViewById(R.id.rbTrafficEvent3);
		imgBg = (ImageView) view.findViewById(R.id.imgBg);
		llMore = (LinearLayout) view.findViewById(R.id.llMore);
		infos = new ArrayList<FragmentInfo>();
		// The fragment must be created with an arguments Bundle, or this call throws.
		roadoldid = getArguments().getString("roadoldid");
		// Both pages use the same fragment class with empty arguments. What they show depends only
		// on which task fills them.
		FragmentInfo info = new FragmentInfo(EventFragment_1.class,
				new Bundle());
		infos.add(info);
		info = new FragmentInfo(EventFragment_1.class, new Bundle());
		infos.add(info);
		ViewGroup.LayoutParams lp = llMore.getLayoutParams();
		// The "more" area takes a quarter of the screen width, for example 1080 px gives 270 px.
		lp.width = DensityHelper.getScreenWidth(getActivity())/4;
		adapter = new OptimalFragmentAdapter(getActivity(),
				getChildFragmentManager(), infos);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		rbgEventType.setOnCheckedChangeListener(changeListener);

		llMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is only offered while the construction tab is checked. A second click
				// closes it and removes the dim background.
				if (rbTrafficEvent.isChecked()) {
					if (pop != null && pop.isShowing()) {
						if (pop.isShowing()) {
							imgBg.setVisibility(View.GONE);
							pop.dismiss();
						}
					} else {
						showConSelect(selectIndex);
						imgBg.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			 // Only two buttons move the pager. The other two radio buttons leave the page
			 // unchanged.
			 if (checkedId == R.id.rbOutLine) {
				 pager.setCurrentItem(0);
			 }else if (checkedId == R.id.rbTrafficEvent) {
				 pager.setCurrentItem(1);
			 }
		}
	};
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				rbOutLine.setChecked(true);
				isChecked = false;
				// Events are fetched only on the first visit after a reset. Later visits keep what
				// the fragment already shows.
				if (eventList == null) {
					loadEvent();
				}
				if (pop != null && pop.isShowing()) {
					imgBg.setVisibility(View.GONE);
					pop.dismiss();
				}
			} else if (position == 1) {
				rbTrafficEvent.setChecked(true);
				isChecked = true;
				conIndex = 1;
				// The first visit fetches the lists. Later visits redisplay the cached list for
				// the current popup choice without a network call.
				if (conList == null) {
					loadCon();
				} else {
					List<EventMDL> data = null;
					if (selectIndex == 0) {
						data = conList;
					} else if (selectIndex == 1) {
						data = conList2;
					} else if (selectIndex == 2) {
						data = conList3;
					}
					loadConData(data);
				}
			} 

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};
	private void loadConData(List<EventMDL> data) {
		EventFragment_1 conFragment = (EventFragment_1) adapter.getFragment(conIndex);
		// Null gives a placeholder linking to BaoLiaoActivity, with the footer hidden; an empty
		// list clears the rows and loadData shows the same placeholder. The fragment at conIndex
		// must exist.
		if (data != null) {
			conFragment.setEndLoading();
			// For example, 7 rows hide the list footer, while 10 or more leave the footer as it
			// was.
			if (data.size()<10) {
				conFragment.setHideListFoot(true);
			}
			conFragment.loadData(data);
		}else {
			conFragment.setLoadingNOdata(R.drawable.ic_carton,"目前通行正常，\n如遇拥堵就赶紧告诉大家吧！", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtil.openActivity(getActivity(), BaoLiaoActivity.class);
				}
			},true);
			conFragment.setHideListFoot(true);
		}
	}

	private void loadEvent() {
		if (eventTipTask != null) {
			eventTipTask.cancel(true);
		}
		eventTipTask = new EventTask();
		// Only the first and third arguments, road id and page "0", are read by the task.
		eventTipTask.execute(roadoldid,
				EventTypeEnum.重大事件.getCode(), "0");
	}
	
	private void loadCon(){
		if (conTipTask != null) {
			conTipTask.cancel(true);
		}
		conTipTask = new ConTask();
		conTipTask.execute(roadoldid,EventTypeEnum.计划施工.getCode(), "0");
	}
	
	private void loadCon2(){
		// Unlike loadCon, this does not cancel a running task, so the earlier reference in
		// conTipTask is overwritten.
		conTipTask = new ConTask();
		conTipTask.execute(roadoldid,EventTypeEnum.计划施工.getCode(), "0");
	}
	
	private void loadCon3(){
		conTipTask = new ConTask();
		conTipTask.execute(roadoldid,EventTypeEnum.计划施工.getCode(), "0");
	}

	public void loadData(String roadoldid) {
		this.roadoldid = roadoldid;
		// Clearing both caches makes later page selections fetch again for the new road. conList2
		// and conList3 are overwritten together with conList on the next fetch.
		eventList = null;
		conList = null;
		if (pager.getCurrentItem() == 0) {
			EventFragment_1 eventFragment = (EventFragment_1) adapter
					.getFragment(0);
			// getFragment can return null before the page exists. In that case nothing is fetched
			// now, and the null cache triggers the fetch when the page is selected.
			if (eventFragment != null) {
				loadEvent();
			}
		} else if (pager.getCurrentItem() == 1) {
			EventFragment_1 conFragment = (EventFragment_1) adapter
					.getFragment(conIndex);
			if (conFragment != null) {
				loadCon();
			}
		} else if (pager.getCurrentItem() == 2) {
			loadCon2();
		}else if (pager.getCurrentItem() == 3) {
			loadCon3();
		}
	}

	/**
	 * Delivers its data through the eventList field and always returns null. The target fragment
	 * is looked up when the task is constructed, so position 0 must already exist.
	 */
	private class EventTask extends AsyncTask<String, Integer, List<EventMDL>> {
		EventFragment_1 eventFragment = (EventFragment_1) DoubleEventFragment.this.adapter
				.getFragment(0);
		boolean failed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			eventFragment.setLoading();
		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadoldid = params[0];
			String pageindex = params[2];
			
			try {
				JSONObject evntResult = new PoiWs().getRoadEvent(
						roadoldid, EventTypeEnum.重大事件.getCode(), pageindex);
				// When the status check fails, eventList keeps its earlier value, which is null
				// after a reset, and the placeholder is shown.
				if (JsonUtil.GetJsonStatu(evntResult)) {
					eventList = JsonTransfer.fromJson(evntResult,
							new TypeToken<List<EventMDL>>() {
							}.getType());
				}
			} catch (Exception e) {
				Log.e("Exception", "" + e);
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			eventFragment.setEndLoading();
			// On failure the loading state is ended and a toast is shown, but the fragment gets no
			// placeholder.
			if (failed) {
				DialogHelper.showTost(getActivity(), "加载失败，请稍后重试");
				return;
			}
			// A null or empty list takes the placeholder branch and also hides the footer.
			if (eventList != null && eventList.size() != 0) {
				if (eventList.size()<10) {
					eventFragment.setHideListFoot(true);
				}
				eventFragment.loadData(eventList);
			}else {
				eventFragment.setLoadingNOdata(R.drawable.ic_carton,"目前通行正常，\n如遇拥堵就赶紧告诉大家吧！", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtil.openActivity(getActivity(), BaoLiaoActivity.class);
					}
				},true);
				eventFragment.setHideListFoot(true);
			}
		}
	}

	/**
	 * Returns an empty string on success, otherwise the message to show. The lists themselves are
	 * written into the enclosing fragment's fields.
	 */
	private class ConTask extends AsyncTask<String, Integer, String> {
		EventFragment_1 conFragment = (EventFragment_1) DoubleEventFragment.this.adapter
				.getFragment(conIndex);
		List<EventMDL> list =null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			conFragment.setLoading();
		}

		@Override
		protected String doInBackground(String... params) {
			// Only the road id is used. The type code and page arguments are ignored by this
			// request.
			String roadoldid = params[0];
			String msg = "";
			try {
				JSONObject conResult = new RoadWS()
						.fetchDayChat(roadoldid);
				// Rebuilt on every run, so it holds only the latest three lists joined together.
				conListAll = new ArrayList<EventMDL>();
				if (JsonUtil.GetJsonStatu(conResult)) {
					JSONObject result = conResult.getJSONObject("data");
					if (JsonUtil.GetJsonStatu(conResult)) {
						conList = JsonTransfer.fromJson(result,
								new TypeToken<List<EventMDL>>() {
								}.getType(), "eventnow");
						conList2 = JsonTransfer.fromJson(result,
								new TypeToken<List<EventMDL>>() {
								}.getType(), "eventomorrow");
						conList3 = JsonTransfer.fromJson(result,
								new TypeToken<List<EventMDL>>() {
								}.getType(), "eventother");
						conListAll.addAll(conList);
						conListAll.addAll(conList2);
						conListAll.addAll(conList3);
					}
				}else {
					// A non-empty msg is shown as a toast and the lists are not displayed. An
					// exception also sets msg.
					msg = JsonUtil.GetString(conResult,"msg");
				}
			} catch (Exception e) {
				Log.e("Exception", "" + e);
				msg = "加载失败，请稍后重试";
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			conFragment.setEndLoading();
			// When a message is present, nothing is displayed in the list. Otherwise the list
			// matching the popup choice is shown, for example selectIndex 1 shows conList2.
			if (!TextUtils.isEmpty(result)) {
				DialogHelper.showTost(getActivity(), result);
			}else {
				if (selectIndex == 0) {
					list = conList;
				} else if (selectIndex == 1) {
					list = conList2;
				} else if (selectIndex == 2) {
					list = conList3;
				}
				loadConData(list);
			}
		}
	}

	/**
	 * A new PopupWindow is built on every call, with one row per entry in cons. The row at index
	 * is highlighted, and the popup opens below rbOutLine.
	 */
	private void showConSelect(int index) {
		LinearLayout llContent = new LinearLayout(getActivity());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llContent.setLayoutParams(lp);
		llContent.setOrientation(LinearLayout.VERTICAL);
		pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < cons.length; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_item_event_select, null, false);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			ImageView imgArr = (ImageView) view.findViewById(R.id.imgArr);
			tvName.setText(cons[i]);
			if (i == index) {
				view.setBackgroundColor(Color.WHITE);
				tvName.setTextColor(getResources().getColor(R.color.lightblue));
				imgArr.setImageResource(R.drawable.ic_toright_blue);
			}
			// The tag carries the row position to the shared click handler.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectIndex = (Integer) v.getTag();
					rbTrafficEvent.setText(cons[selectIndex]);
					// If nothing has been fetched yet, only the selection and the tab label
					// change. The next ConTask result then uses the new selectIndex.
					if (conList != null) {
						List<EventMDL> data = null;
						if (selectIndex == 0) {
							data = conList;
						} else if (selectIndex == 1) {
							data = conList2;
						} else if (selectIndex == 2) {
							data = conList3;
						}
						loadConData(data);
					}
					imgBg.setVisibility(View.GONE);
					pop.dismiss();
				}
			});
			llContent.addView(view);
		}
		pop.setContentView(llContent);
		pop.showAsDropDown(rbOutLine);
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) on an unfinished task makes AsyncTask skip onPostExecute, so no result is
		// applied to fragments after this one is destroyed.
		if (eventTipTask != null
				&& eventTipTask.getStatus() != AsyncTask.Status.FINISHED)
			eventTipTask.cancel(true);

		if (conTipTask != null
				&& conTipTask.getStatus() != AsyncTask.Status.FINISHED)
			conTipTask.cancel(true);

	}
	/**
	 * Lets a caller close the popup and its dim background. It does nothing when no popup is
	 * showing.
	 */
	public void closePOP(){
		if (pop != null && pop.isShowing()) {
			imgBg.setVisibility(View.GONE);
			pop.dismiss();
		}
	}

}
