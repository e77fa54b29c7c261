package com.belrero.zhgs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrero.zhgs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nearby toll stations, in the rows of the nearby gas stations (title, distance, detail and
 * navigation buttons). A station with no address shows its road and stake there.
 */
public class StationAdapter extends NearGasAdapter {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public StationAdapter(Context context, List<Map<String, String>> data) {
		// The callers fill the list with HashMaps.
		super(context, (List) data);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		HashMap<String, String> map = mylist.get(position);
		if (TextUtils.isEmpty(map.get("address")) && !TextUtils.isEmpty(map.get("roadname"))) {
			((TextView) view.findViewById(R.id.tvAddress)).setText(map.get("roadname") + "  " + map.get("stack"));
		}
		return view;
	}
}
