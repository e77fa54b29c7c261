/*
 * Lists service areas, showing each one's name, road, a type icon, a star rating and remote
 * facility icons. It also shows the distance in kilometres from a fixed reference point given at
 * construction. Rows are recycled through a ViewHolder in the view tag, so every bind resets the
 * distance text, the icon strip and the click handler. Tapping the icon strip opens
 * ServiceDetailActivity with the service id and name, which requires the context to be an
 * Activity.
 */
package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrero.gst.model.ServiceMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.ServiceDetailActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.ObjectHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	private Context mContext;
	private List<ServiceMDL> list;
	/**
	 * The reference point every row's distance is measured from; it is fixed for the adapter's
	 * lifetime.
	 */
	private double lon,lat;

	public ServiceAdapter(List<ServiceMDL> data,Context context,double lat,double lon) {
		this.list = data;
		this.mContext = context;
		this.lat=lat;
		this.lon=lon;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ServiceMDL item = list.get(position);
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_service,
					null);
			holder.ivType = (ImageView) view.findViewById(R.id.ivType);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.iv1 = (ImageView) view.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) view.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) view.findViewById(R.id.iv3);
			holder.iv4 = (ImageView) view.findViewById(R.id.iv4);
			holder.iv5 = (ImageView) view.findViewById(R.id.iv5);
			holder.llSet = (LinearLayout) view.findViewById(R.id.llSet);
			holder.tvService = (TextView) view.findViewById(R.id.tvService);
			holder.tvKm = (TextView) view.findViewById(R.id.tvKm);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		holder.tvName.setText(item.getName());
		holder.tvService.setText(item.getRoadname());
		// Type 0 and type 1 each have their own icon, and any other value falls back to a third
		// one.
		if (item.getType() == 0) {
			holder.ivType.setImageResource(R.drawable.ic_ptgs);
		} else if (item.getType() == 1) {
			holder.ivType.setImageResource(R.drawable.ic_bailiting);
		} else {
			holder.ivType.setImageResource(R.drawable.ic_gsyw);
		}
		// A zero latitude or longitude counts as no position, and the distance text is cleared.
		if(item.getLatitude()!=0&&item.getLongitude()!=0){
			LatLng locLatLng =ObjectHelper.Convert2LatLng(
					item.getLatitude(), item.getLongitude());
			LatLng locLatLng2 =ObjectHelper.Convert2LatLng(
					lat, lon);
			// The distance is in metres, so it is divided by 1000; 1500 m becomes 1.5 and is shown
			// as "1.50km" by the two-decimal format.
			double dis=DistanceUtil.getDistance(locLatLng2, locLatLng)/1000;
			DecimalFormat df=new DecimalFormat("0.00");
			holder.tvKm.setText(df.format(dis)+"km");
		}else{
			holder.tvKm.setText("");
		}
		List<ServiceMDL.ICons> cons=item.getIcons();
		// A recycled row keeps the icons of whatever item it showed before, so the strip is
		// emptied before this item's icons are added.
		holder.llSet.removeAllViews();
		if(cons!=null){
			for (ServiceMDL.ICons iCons : cons) {
				// Entries with no icon address are skipped, so the strip may hold fewer images
				// than the list has entries.
				if(iCons.getIcon()!=null&&!TextUtils.isEmpty(iCons.getIcon())){
					final ImageView uv =new ImageView(mContext);
					uv.setScaleType(ImageView.ScaleType.FIT_XY);
					ZHGSApplication.loader.DisplayImage(iCons.getIcon(), uv, R.drawable.base_nodata, true);
					// Each facility icon is 74 by 44 pixels with a 10-pixel gap on its right.
					LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(74, 44);
					lParams.setMargins(0, 0, 10, 0);
					uv.setLayoutParams(lParams);
					holder.llSet.addView(uv);
				}
			}
		}
		// The position is stored on the strip itself, so the click handler reads the row's current
		// position at click time rather than one captured when the row was first built.
		holder.llSet.setTag(position);
		final ViewHolder holder1 =holder;
		holder.llSet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int postion1=(Integer) holder1.llSet.getTag();
				int poiid=list.get(postion1).getServiceid();
				String name=list.get(postion1).getName();
				Bundle bundle=new Bundle();
				bundle.putInt("id", poiid);
				bundle.putString("name", name);
				// mContext is cast to Activity here, so an adapter built with a non-Activity
				// context throws ClassCastException on the first tap.
				ActivityUtil.openActivity((Activity) mContext, ServiceDetailActivity.class, bundle);
			}
		});
		// This runs on every bind because all five star images are reassigned each time, which
		// overwrites what a recycled row last showed.
		setStar(item.getStar(), holder);
		return view;
	}

	// Fills the five star icons; values outside 1..5 show all stars filled
	private void setStar(int level, ViewHolder holder1) {
		if (level == 5) {
			holder1.iv1.setImageResource(R.drawable.ic_star_f1);
			holder1.iv2.setImageResource(R.drawable.ic_star_f1);
			holder1.iv3.setImageResource(R.drawable.ic_star_f1);
			holder1.iv4.setImageResource(R.drawable.ic_star_f1);
			holder1.iv5.setImageResource(R.drawable.ic_star_f1);
		} else if (level == 4) {
			holder1.iv1.setImageResource(R.drawable.ic_star_f1);
			holder1.iv2.setImageResource(R.drawable.ic_star_f1);
			holder1.iv3.setImageResource(R.drawable.ic_star_f1);
			holder1.iv4.setImageResource(R.drawable.ic_star_f1);
			holder1.iv5.setImageResource(R.drawable.ic_star_f2);
		} else if (level == 3) {
			holder1.iv1.setImageResource(R.drawable.ic_star_f1);
			holder1.iv2.setImageResource(R.drawable.ic_star_f1);
			holder1.iv3.setImageResource(R.drawable.ic_star_f1);
			holder1.iv4.setImageResource(R.drawable.ic_star_f2);
			holder1.iv5.setImageResource(R.drawable.ic_star_f2);
		} else if (level == 2) {
			holder1.iv1.setImageResource(R.drawable.ic_star_f1);
			holder1.iv2.setImageResource(R.drawable.ic_star_f1);
			holder1.iv3.setImageResource(R.drawable.ic_star_f2);
			holder1.iv4.setImageResource(R.drawable.ic_star_f2);
			holder1.iv5.setImageResource(R.drawable.ic_star_f2);
		} else if (level == 1) {
			holder1.iv1.setImageResource(R.drawable.ic_star_f1);
			holder1.iv2.setImageResource(R.drawable.ic_star_f2);
			holder1.iv3.setImageResource(R.drawable.ic_star_f2);
			holder1.iv4.setImageResource(R.drawable.ic_star_f2);
			holder1.iv5.setImageResource(R.drawable.ic_star_f2);
		}else{
			holder1.iv1.setImageResource(R.drawable.ic_star_f1);
			holder1.iv2.setImageResource(R.drawable.ic_star_f1);
			holder1.iv3.setImageResource(R.drawable.ic_star_f1);
			holder1.iv4.setImageResource(R.drawable.ic_star_f1);
			holder1.iv5.setImageResource(R.drawable.ic_star_f1);
		}
	}

	/**
	 * One holder is created per inflated row and kept in its tag, so findViewById runs only once
	 * per row view.
	 */
	class ViewHolder {
		ImageView ivType;
		TextView tvName;
		ImageView iv1, iv2, iv3, iv4, iv5;
		TextView tvService,tvKm;
		LinearLayout llSet;
	}
}
