package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.belrero.entity.CCTV;

import java.util.List;

/**
 * Grid of a service area's pictures (dishes, surroundings, price lists): the price, carried in
 * roadName, follows the name when there is one.
 */
public class FoodPicAdapter extends CCTVGridViewAdapter {

	public FoodPicAdapter(Activity activity, List<CCTV> list) {
		super(activity, list);
	}

	@Override
	protected String getText(CCTV cctv) {
		if (TextUtils.isEmpty(cctv.getRoadName()))
			return cctv.getPoiName();
		return cctv.getPoiName() + "  " + cctv.getRoadName();
	}
}
