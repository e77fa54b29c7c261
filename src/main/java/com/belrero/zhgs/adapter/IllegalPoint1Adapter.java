/*
 * Groups illegal-point records by zone for an expandable list and binds each child row with its
 * distance from a fixed start point, a navigation button and a detail button. The constructor does
 * all grouping once. A first pass collects distinct zones in first-seen order, ignoring case, and
 * a second pass fills one child list per zone, so groups and data stay index-aligned. Child views
 * compute the distance on each bind. The buttons either start navigation from start to the point
 * or open HSFixDetailActivity_1 with the record's fields.
 */
package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrero.gst.model.IllegalPointMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.HSFixDetailActivity_1;
import com.belrero.zhgs.R;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.ObjectHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IllegalPoint1Adapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> groups;
	private List<List<IllegalPointMDL>> data;
	/**
	 * Origin for every distance and navigation route; it is set once in the constructor and never
	 * changed.
	 */
	private LatLng start;

	public IllegalPoint1Adapter(Context context,
			List<IllegalPointMDL> listData, LatLng startPoint) {
		mContext = context;
		start = startPoint;
		// 遍历所有数据找出分组信息
		groups = new ArrayList<String>();
		data = new ArrayList<List<IllegalPointMDL>>();
		// Zones that differ only in case share one group, named by the first spelling met; for
		// example, zones A, b, a give the groups [A, b].
		for (IllegalPointMDL msg : listData) {
			if (!isIn(msg.getZone())) {
				groups.add(msg.getZone());
			}
		}
		// 填充分组和子项数据
		for (int i = 0; i < groups.size(); i++) {
			List<IllegalPointMDL> ill = new ArrayList<IllegalPointMDL>();
			for (IllegalPointMDL msg : listData) {
				if (groups.get(i) == null || msg == null)
					continue;
				if (groups.get(i).equalsIgnoreCase(msg.getZone())) {
					ill.add(msg);
				}
			}
			data.add(ill);
		}
	}

	/**
	 * Linear, case-insensitive search of the zones collected so far; zone must be non-null because
	 * equalsIgnoreCase is called on it.
	 */
	private boolean isIn(String zone) {
		boolean ret = false;
		for (int i = 0; i < groups.size(); i++) {
			if (zone.equalsIgnoreCase(groups.get(i).toString())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Children are addressed by the same index pair in data, so groupPosition must be below
		// the group count and childPosition below that group's size.
		final IllegalPointMDL info = data.get(groupPosition).get(childPosition);

		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_illegal_item, null);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvKm = (TextView) convertView.findViewById(R.id.tvKm);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.btnNavi = (Button) convertView.findViewById(R.id.btnNavi);
			holder.btnDetail = (Button) convertView
					.findViewById(R.id.btnDetail);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// The end point and a new Navi are built on every bind, so the listeners below capture
		// this row's values and not those of the record a recycled view last showed.
		final LatLng end = ObjectHelper.Convert2LatLng(info.getLatitude(),
				info.getLongitude());
		final Navi navi = new Navi(mContext);

		// DistanceUtil returns metres; dividing by 1000 and formatting with two decimals turns,
		// for example, 1234.5 m into 1.23km.
		double dist = DistanceUtil.getDistance(start, end) / 1000; // 端点A,B的之间的距离
		DecimalFormat df = new DecimalFormat("0.00");
		String dis = String.valueOf(df.format(dist)) + "km";
		holder.tvKm.setText(dis);
		// Listeners are replaced on each bind, so a recycled view always acts on its current
		// record.
		holder.btnNavi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navi.launchNavigator(true, start, end);
			}
		});
		holder.btnDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The detail screen receives a one-element list holding a string map under the key
				// info, with type set to illegalpoint; the cast below requires mContext to be an
				// Activity.
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", info.getName());
				map.put("address", info.getAddress());
				map.put("phone", info.getPhone());
				map.put("lat", info.getLatitude());
				map.put("lon", info.getLongitude());
				map.put("work", info.getWork());
				map.put("content", info.getContent());

				map.put("type", "illegalpoint");
				list.add(map);
				Bundle bundle = new Bundle();
				bundle
				.putSerializable(
						"info",
						(Serializable)list);
				ActivityUtil.openActivity((Activity)mContext, HSFixDetailActivity_1.class, bundle);
			}
		});
		holder.tvTitle.setText(info.getName());
		holder.tvAddress.setText(info.getAddress());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_illegal_group, null);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tvGroupName);
			holder.ivTod = (ImageView) convertView.findViewById(R.id.ivToD);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// The group view shows only the zone name, read from groups at the same index used for
		// data.
		String group = groups.get(groupPosition);
		holder.tvGroupName.setText(group);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift whenever the data changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true; // 必须为true，否则onItemChildCilck不会被触发
	}

	class GroupViewHolder {
		TextView tvGroupName;
		ImageView ivTod;
	}

	class ItemViewHolder {
		TextView tvTitle, tvKm, tvAddress;
		Button btnNavi, btnDetail;
	}
}
