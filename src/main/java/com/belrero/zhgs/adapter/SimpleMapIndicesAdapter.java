package com.belrero.zhgs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.zhgs.R;

import java.util.List;
import java.util.Map;

/**
 * The congestion-index table: three columns per row ("indices1" road, "indices2" events,
 * "indices3" planned works). The row with "tag" "1" is the header and is shown bold on a grey
 * band. The row is the layout passed in; the columns are bound here.
 */
public class SimpleMapIndicesAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> mylist;

	public SimpleMapIndicesAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mylist = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Map<String, ?> map = mylist.get(position);
		boolean header = "1".equals(map.get("tag"));
		int[] ids = { R.id.tvIndices1, R.id.tvIndices2, R.id.tvIndices3 };
		for (int i = 0; i < ids.length; i++) {
			TextView tv = (TextView) view.findViewById(ids[i]);
			Object value = map.get("indices" + (i + 1));
			tv.setText(value == null ? "" : value.toString());
			tv.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
		}
		view.setBackgroundColor(header ? 0xFFE8E8E8 : 0x00000000);
		return view;
	}
}
