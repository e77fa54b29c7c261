/*
 * Backs a list of highway stations where each row's data is a map of string fields. getView reuses
 * row views through a ViewHolder kept in the view's tag, then fills the station name. It picks
 * which of two name views to show from the point type. It shows the mile distance to the previous
 * row and a location marker when the row's startstation matches its poiid.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.util.ObjectHelper;
import com.belrero.zhgs.R;
import com.belrero.zhgs.util.NumberUtil;

import java.util.HashMap;
import java.util.List;

public class RoadPicAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> mylist;

	public RoadPicAdapter(Context mCon, List<HashMap<String, String>> data) {
		this.mContext = mCon;
		this.mylist = data;
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		HashMap<String, String> map = mylist.get(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_highway_station, null);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvName1 = (TextView) view.findViewById(R.id.tvName1);
			holder.tvStack = (TextView) view.findViewById(R.id.tvStack);
			holder.imgDirection = (ImageView) view
					.findViewById(R.id.imgDirection);
			holder.imgLoc = (ImageView) view.findViewById(R.id.imgLoc);
			holder.viewLeft = view.findViewById(R.id.viewLeft);
			holder.llTTop = (LinearLayout) view.findViewById(R.id.llTTop);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every occurrence of "站" is stripped from the station name, and both name views get the
		// same text, so the point-type check below only decides which one is visible.
		holder.tvName.setText(map.get("stationname").replace("站", ""));
		holder.tvName1.setText(map.get("stationname").replace("站", ""));
		LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) holder.llTTop
				.getLayoutParams();
		// The width is set in pixels on the existing layout params object and is the same for
		// every row.
		linParams.width = 170;

		// The comparison ignores case; a row whose pointtype matches the 互通立交 code shows tvName1
		// instead of tvName.
		if (!map.get("pointtype").equalsIgnoreCase(PoiTypeEnum.互通立交.getCode())) {
			holder.tvName1.setVisibility(View.GONE);
			holder.tvName.setVisibility(View.VISIBLE);
		} else {
			holder.tvName1.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.GONE);

		}

		// A recycled row still holds the previous item's distance, so the text is cleared before
		// any exception or a zero distance can leave it untouched.
		holder.tvStack.setText("");
		// Distance to the previous station; the first row has none and is skipped by the catch
		try {
			double disM = ObjectHelper.Convert2Double(map.get("mile"));
			double disP = ObjectHelper.Convert2Double(mylist.get(position - 1)
					.get("mile"));
			double dis = 0;
			// This takes the absolute difference of the two mile values; for example, 15.0 and
			// 12.3 give about 2.7 before rounding to one place, shown as "2.7km".
			if (disP > disM)
				dis = NumberUtil.round(disP - disM, 1);
			else
				dis = NumberUtil.round(disM - disP, 1);
			// Two stations at the same mile give zero, which leaves the distance blank.
			if (dis != 0)
				holder.tvStack.setText(dis + "km");
		} catch (Exception e) {
		}
		if (map.get("startstation").equalsIgnoreCase(
				map.get("poiid") + "")) {
			// INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or
			// not they show it.
			holder.imgLoc.setVisibility(View.VISIBLE);
		} else {
			holder.imgLoc.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvName1;
		TextView tvStack;
		ImageView imgDirection;
		ImageView imgLoc;
		View viewLeft;
		LinearLayout llTTop;
	}
}
