/*
 * Gathers the camera devices referenced by road line details and hands them to the inherited grid
 * loader. onCreate registers click and refresh callbacks whose bodies are empty, so paging and
 * item taps do nothing here. parseData splits each line's camera id string and looks up each id in
 * the local device table through DevicePoiDAL. It converts the devices it finds with
 * DataTrasfer.DevicesTOCCTVs and passes the result to loadData.
 */
package com.belrero.zhgs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.fragments.OptimalCCTVGridViewFragment;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.LineDetail;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.zhgs.util.DataTrasfer;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class ZhgsCCTVFragment extends OptimalCCTVGridViewFragment{
	

	
	BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {

		@Override
		public void load(int pageIndex) {
			
		};
	};
	
	BaseFragment.IFragmentOnItemClickInterface itemClickInterface = new BaseFragment.IFragmentOnItemClickInterface() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id, Object object) {
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setItemClickInterface(itemClickInterface);
		setRefreshInterface(refreshInterface);
	}

	// 按路段上以“/”分隔的摄像头编号查出设备并加载
	public void parseData(List<LineDetail> details){
		// A null list returns before loadData is called, so the grid keeps what it already shows.
		if(details==null) return;
		List<DevicePoiMDL> data = new ArrayList<DevicePoiMDL>();
		for (LineDetail lineDetail : details) {
			if(TextUtils.isEmpty(lineDetail.getSidecctvids()))continue;
			// For example, "12/15" splits into "12" and "15", which Convert2Int turns into ids 12
			// and 15; trim removes only outer whitespace.
			String[] serArr=lineDetail.getSidecctvids().trim().split("/");
			for (int i = 0; i < serArr.length; i++) {
				int id=ObjectHelper.Convert2Int(serArr[i]);
				DevicePoiDAL devicePoiDAL = new DevicePoiDAL(getActivity());
				DevicePoiMDL devicePoiMDL = devicePoiDAL.Select(id);
				// Ids with no matching device row are skipped. An id listed on two lines is added
				// twice, because nothing removes duplicates.
				if(devicePoiMDL!=null) data.add(devicePoiMDL);
			}
		}
		// loadData is called even when no device was found, with an empty list.
		List<CCTV> list = DataTrasfer.DevicesTOCCTVs(data);
		loadData(list);
		
	}
	
	
}
