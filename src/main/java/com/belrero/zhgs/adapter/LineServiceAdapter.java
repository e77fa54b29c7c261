/*
 * Backs a sticky-header station list built from rows of string maps, where consecutive rows that
 * share a roadoldid form one section. The constructor scans the rows once to record where each
 * section starts and which roadoldid it belongs to. getSections, getPositionForSection and
 * getSectionForPosition answer fast-scroll queries from those arrays, while getHeaderId and
 * getHeaderView group and label rows by roadoldid. Rows must arrive already ordered by road,
 * because a road that reappears after another road starts a new section.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.stickylistheaders.StickyListHeadersAdapter;
import com.belrero.util.ObjectHelper;
import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineServiceAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	private LayoutInflater inflater;
	private int[] sectionIndices;
	private String[] headers;
	private List<HashMap<String, String>> mylist;
	private Context context;

	public LineServiceAdapter(Context mCon, List<HashMap<String, String>> data) {

		context = mCon;
		mylist = data;

		inflater = LayoutInflater.from(context);
		// sectionIndices must be built before getHeaders runs, since getHeaders reads it.
		sectionIndices = getSectionIndices();
		headers = getHeaders();

	}

	/**
	 * Each section title is the roadoldid of that section's first row, so titles line up index for
	 * index with sectionIndices.
	 */
	private String[] getHeaders() {
		String[] titles = new String[sectionIndices.length];
		for (int i = 0; i < sectionIndices.length; i++) {
			String roadoldid = mylist.get(sectionIndices[i]).get("roadoldid")
					.toString();
			titles[i] = roadoldid;
		}
		return titles;
	}

	/**
	 * Needs at least one row, since row 0 always opens the first section, and the comparison
	 * ignores case. Example: roadoldid values 5, 5, 7, 7, 7, 5 give the starts {0, 2, 5}.
	 */
	private int[] getSectionIndices() {
		// 记录每个路段（roadoldid）第一次出现的位置
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastRoadNo = mylist.get(0).get("roadoldid").toString();
		sectionIndices.add(0);
		for (int i = 1; i < mylist.size(); i++) {
			if (!mylist.get(i).get("roadoldid").toString()
					.equalsIgnoreCase(lastRoadNo)) {
				lastRoadNo = mylist.get(i).get("roadoldid").toString();
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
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

	class ViewHolder {
		TextView tvStack, tvName;
		ImageView imgIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_item_station, null);
			holder.tvStack = (TextView) convertView.findViewById(R.id.tvStack);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(mylist.get(position).get("name"));
		holder.tvStack.setText(mylist.get(position).get("stack"));
		String pointtype = mylist.get(position).get("pointtype");
		// pointtype must be non-null. Toll stations and interchanges get their own icons, and
		// every other type shows the service icon.
		if (pointtype.equalsIgnoreCase(PoiTypeEnum.收费站.getCode()))
			holder.imgIcon.setImageResource(R.drawable.ic_hotline_station);
		else if (pointtype.equalsIgnoreCase(PoiTypeEnum.互通立交.getCode()))
			holder.imgIcon.setImageResource(R.drawable.ic_hotline_center);
		else
			holder.imgIcon.setImageResource(R.drawable.ic_hotline_service);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return headers;
	}

	/**
	 * Maps a section number to the position of its first row; section must lie between 0 and the
	 * section count minus one.
	 */
	@Override
	public int getPositionForSection(int section) {

		return sectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section before the first start that exceeds position. With starts {0, 3, 7},
		// position 5 stops at 7 and gives 1, and position 8 passes every start and gives the last
		// section, 2.
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	class HeaderViewHolder {
		TextView text1;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// header text is the road's code followed by its short name
		String roadoldid = mylist.get(position).get("roadoldid");
		// Every header bind reads the road from RoadOldDAL, and the road must exist, since its
		// fields are read without a null check.
		RoadOldMDL road = new RoadOldDAL(context).Select(ObjectHelper
				.Convert2Int(roadoldid));
		String headerText = new StringBuilder(
				String.valueOf(road.getNewCode())).append(
				road.getShortName()).toString();
		holder.text1.setText(headerText);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// headers are grouped by roadoldid
		return ObjectHelper.Convert2Int(mylist.get(position).get("roadoldid"));
	}
}
