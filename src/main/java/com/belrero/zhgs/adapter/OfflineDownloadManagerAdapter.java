package com.belrero.zhgs.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Cities being downloaded or downloaded: the same rows, where "km" holds the progress
 * ("45%") or "等待下载".
 */
public class OfflineDownloadManagerAdapter extends OfflineAdapter {

	public OfflineDownloadManagerAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}
}
