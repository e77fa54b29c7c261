package com.belrero.zhgs.adapter;

import android.content.Context;

import com.belrero.entity.CCTV;

import java.util.List;

/**
 * Grid of a road's camera snapshots.
 */
public class SnapShotFavAdapter extends CCTVGridViewAdapter {

	public SnapShotFavAdapter(Context context, List<CCTV> list) {
		super(context, list);
	}
}
