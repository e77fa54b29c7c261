/*
 * Shows a paged list of road events and flattens each event into a string map for
 * EventListAdapter. loadData marks each event as a favourite by matching its eventId against
 * GlobalData.favEventList, looks up each event's road short name and icon through RoadOldDAL, and
 * replaces the list contents. Paging goes through the inherited refreshInterface: the footer row
 * asks for the next page, while a swipe or an adapter refresh asks for page 1. The footer is
 * hidden when a page returns fewer than pagesize events. A position set through setSelectedItem is
 * applied once after the next load and then reset.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.BaoLiaoActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.EventListAdapter;
import com.belrero.zhgs.common.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the inherited refreshInterface to fetch pages and on loadData being called back with
 * the events of the requested page.
 */
public class EventFragment_1 extends BaseFragment {
	private ListView lvEvent;
	private EventListAdapter adapter;
	private ArrayList<HashMap<String, String>> mylist;
	private List<EventMDL> eventList = null;
	private SwipeRefreshLayout swip;
	private RelativeLayout rlBottom;
	private ProgressBar pbMoreLoading;
	ImageView ivBackground;
	/**
	 * Page counter sent to refreshInterface; it starts at 1 and is reset to 1 on every refresh.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	private int position = 0;
	private View footView = null;
	private String from = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.view_listview);
		view.setId(1010);
		lvEvent = (ListView) view.findViewById(R.id.listView);
		swip = (SwipeRefreshLayout) view.findViewById(R.id.swip);
		// The footer is added before setAdapter below, so the ListView wraps the adapter in a
		// HeaderViewListAdapter, which setHideListFoot depends on.
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.view_listview_footview, null, false);
		pbMoreLoading = (ProgressBar) footView.findViewById(R.id.pbMoreLoading);
		rlBottom = (RelativeLayout) footView.findViewById(R.id.rlBottom);
		ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
		lvEvent.addFooterView(footView);
		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new EventListAdapter(getActivity(), mylist);
		adapter.setBackground(ivBackground);
		// Refresh requested by the adapter resets to page 1; with no refreshInterface it redraws
		// the events already held instead of fetching.
		adapter.setRefresh(new IFragmentRefreshInterface() {
			public void load(int pageIndex) {
				// Stops the swipe indicator at once; the page 1 request runs without it.
				swip.setRefreshing(false);
				pageindex = 1;
				if (refreshInterface != null)
					refreshInterface.load(1);
				else
					loadData(eventList);
			}
		});
		lvEvent.setAdapter(adapter);
		lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		rlBottom.setOnClickListener(clickListener);
		lvEvent.setSmoothScrollbarEnabled(true);
		swip.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_light, android.R.color.holo_green_light);
		// A swipe does nothing beyond resetting the page when no refreshInterface is set.
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swip.setRefreshing(false);
				pageindex = 1;
				if (refreshInterface != null)
					refreshInterface.load(1);
			}
		});
		// A "from" argument of "fav" changes the empty-list tip in loadData.
		if (getArguments() != null)
			from = getArguments().getString("from");
	}

	public void setSelectedItem(int pos) {
		position = pos;
	}

	/**
	 * A null list shows the no-data view and leaves the current rows untouched; an empty list
	 * clears the rows and shows a tip with a click-through.
	 */
	public void loadData(List<EventMDL> events) {
		if (events == null) {
			setLoadingNOdata(R.drawable.base_nodata, "", null);
		} else {
			// Each event is first reset to "0" and set to "1" on the first eventId match, so stale
			// flags are cleared; when favEventList is null the fav values are kept as received.
			if (GlobalData.favEventList != null) {
				List<EventMDL> favList = GlobalData.favEventList;
				for (EventMDL eventMDL : events) {
					eventMDL.setFav("0");
					for (EventMDL e : favList) {
						if (eventMDL.getEventId().equals(e.getEventId())) {
							eventMDL.setFav("1");
							break;
						}
					}
				}
			}
			if (mylist == null) {
				mylist = new ArrayList<HashMap<String, String>>();
			} else {
				// Cleared rather than appended to, so the list only ever holds the events of the
				// latest call, including page 2 and later.
				mylist.clear();
			}
			String roadName = "";
			String fileName = "";
			eventList = events;
			if (eventList != null) {
				for (EventMDL mdl : eventList) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("remark", mdl.getRemark());// 备注
					map.put("intime", mdl.getStrOccTime() + ""); // 上报时间
					map.put("eventtype", mdl.getEventtype()); // 事件类型
					map.put("startnodename", mdl.getStartnodename()); // 起点站点
					map.put("startstake", mdl.getStartStake()); // 起点桩号
					map.put("endnodename", mdl.getEndNodeName()); // 终点站点名
					map.put("endstake", mdl.getEndStake()); // 终点桩号
					map.put("roadoldid", mdl.getRoadOldId() + ""); // 高速Id
					// 起点终点处理
					String startName = mdl.getStartnodename();
					String endName = mdl.getEndNodeName();
					String startEnd = "";
					if (!TextUtils.isEmpty(startName) && !TextUtils.isEmpty(endName)) {
						// Drops the last character of each name before joining, e.g. "AB" and "CD"
						// give "A--C"; if either name is empty, startend stays "".
						startEnd = startName.substring(0, startName.length() - 1) + "--"
								+ endName.substring(0, endName.length() - 1);
					}
					map.put("startend", startEnd);
					// Reset for every event so a road name or icon from the previous row cannot
					// carry over.
					roadName = "";
					fileName = "";
					int roadid = mdl.getRoadOldId();
					// Only positive road ids are looked up; for other ids, or when Select returns
					// null, roadname and iconfile stay empty.
					if (roadid > 0) {
						RoadOldMDL roadOldMDL = new RoadOldDAL(getActivity())
								.Select(roadid);
						if (roadOldMDL != null) {
							roadName = roadOldMDL.getShortName();
							fileName = roadOldMDL.getIcoFile();
						}
					}
					map.put("roadname", roadName); // 高速简称
					map.put("directionname", mdl.getDirectionname()); // 方向
					map.put("goodpoint", mdl.getGoodpoint());// 顶
					map.put("badpoint", mdl.getBadpoint());// 踩
					map.put("iconfile", fileName);// 图标
					map.put("eventid", mdl.getEventId());// 事件id
					map.put("imgurl", mdl.getImgUrl());// 图片url
					map.put("title", mdl.getTitle());// 标题
					map.put("coor_x", mdl.getCoor_x());// x
					map.put("coor_y", mdl.getCoor_y());// y
					map.put("commentcount", mdl.getCommentcount());
					map.put("eventcausename", mdl.getEventCauseName());
					map.put("isshow", "1");
					map.put("fav", mdl.getFav());
					mylist.add(map);
				}
			}
			// setEventList also hands the adapter the original EventMDL objects, alongside the
			// maps it already shares through mylist.
			adapter.notifyDataSetChanged();
			adapter.setEventList(events);
			// Scrolls to the row stored by setSelectedItem, then resets it to 0 so later loads
			// start at the top.
			lvEvent.setSelection(position);
			position = 0;
			if (events.size() == 0) {
				String tip = "\u76ee\u524d\u901a\u884c\u6b63\u5e38\uff0c\n\u5982\u9047\u62e5\u5835\u5c31\u8d76\u7d27\u544a\u8bc9\u5927\u5bb6\u5427\uff01";
				if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("fav"))
					tip = "\u60a8\u8fd8\u6ca1\u6709\u5173\u6ce8";
				setLoadingNOdata(R.drawable.ic_carton, tip, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtil.openActivity(getActivity(), BaoLiaoActivity.class);
					}
				}, true);
			} else {
				// With pagesize 10, a page of 7 events hides the footer because no more pages are
				// expected, while exactly 10 shows it so the next page can be requested.
				if (events.size() < pagesize) {
					setHideListFoot(true);
				} else {
					setHideListFoot(false);
				}
			}
		}
	}

	/**
	 * Removes the footer only if one is present and adds it back only if none is, so repeated
	 * calls never stack duplicate footers.
	 */
	public void setHideListFoot(boolean isHide) {
		if (isHide) {
			if (lvEvent.getFooterViewsCount() > 0) {
				lvEvent.removeFooterView(footView);
			}
		} else {
			try {
				if (lvEvent.getFooterViewsCount() == 0) {
					@SuppressWarnings("deprecation")
					HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvEvent.getAdapter();
					// Unwraps the HeaderViewListAdapter to reach the EventListAdapter and notifies
					// it before the footer is re-added.
					EventListAdapter adapter = (EventListAdapter) listAdapter.getWrappedAdapter();
					adapter.notifyDataSetChanged();
					lvEvent.addFooterView(footView);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the footer's progress bar while a further page loads; setListFootEndLoad hides it
	 * again.
	 */
	public void setListFootLoading() {
		if (pbMoreLoading.getVisibility() == View.GONE) {
			pbMoreLoading.setVisibility(View.VISIBLE);
		}
	}

	public void setListFootEndLoad() {
		if (pbMoreLoading.getVisibility() == View.VISIBLE) {
			pbMoreLoading.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rlBottom:
					if (null != refreshInterface) {
						// The page counter only advances when there is a loader to send it to,
						// e.g. from 1 to 2 on the first tap.
						pageindex++;
						refreshInterface.load(pageindex);
					}
					break;
			}
		}
	};
}
