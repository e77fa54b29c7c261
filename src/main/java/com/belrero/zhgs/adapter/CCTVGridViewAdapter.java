package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.entity.CCTV;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.R;

import java.util.List;

/**
 * Grid cells of pictures held in CCTV beans: the picture (imageurl) over its name (poiName).
 */
public class CCTVGridViewAdapter extends BaseAdapter {

	/**
	 * Called when a camera is tapped, before the grid shows it itself; mView is the tapped
	 * cell's BelreroImageView.
	 */
	public interface iBeforeItemClick {
		void beforeLoad(CCTV cctv, View mView);
	}

	protected Context mContext;
	protected List<CCTV> mylist;

	public CCTVGridViewAdapter(Context context, List<CCTV> list) {
		this.mContext = context;
		this.mylist = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lib_item_cctv, parent, false);
			holder = new ViewHolder();
			holder.ivPic = (BelreroImageView) convertView.findViewById(R.id.lib_ivCCTV);
			holder.tvName = (TextView) convertView.findViewById(R.id.lib_tvCCTVName);
			holder.ivPic.setBaseScaleType(ImageView.ScaleType.CENTER_CROP);
			// The grid's item click handles taps, not the picture's own zoom.
			holder.ivPic.setScaleEnable(false);
			holder.ivPic.setScaleEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CCTV cctv = mylist.get(position);
		holder.ivPic.setImageUrl(cctv.getImageurl(), R.drawable.base_nodata);
		holder.tvName.setText(getText(cctv));
		return convertView;
	}

	/**
	 * The text under the picture.
	 */
	protected String getText(CCTV cctv) {
		return cctv.getPoiName();
	}

	class ViewHolder {
		BelreroImageView ivPic;
		TextView tvName;
	}
}
