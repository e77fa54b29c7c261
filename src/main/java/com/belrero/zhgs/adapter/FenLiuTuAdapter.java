package com.belrero.zhgs.adapter;

import android.content.Context;

import com.belrero.entity.CCTV;

import java.util.List;

/**
 * Grid of traffic-diversion maps: each map's picture and name.
 */
public class FenLiuTuAdapter extends CCTVGridViewAdapter {

	public FenLiuTuAdapter(Context context, List<CCTV> list) {
		super(context, list);
	}
}
