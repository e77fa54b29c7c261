/*
 * Feeds a list view with hot-line rows. Each row shows a rank image chosen from the line's index,
 * plus either a road name or a city pair with its two station names. Which text appears is fixed
 * per adapter by the constructor used: the two-argument form keeps mode 0 and the three-argument
 * form sets mode 3. In mode 0 each bind looks up both stations through RoadPoiDAL, so every row
 * costs two database reads each time it is shown.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gst.model.HotLine;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.zhgs.R;
import com.belrero.zhgs.util.ObjectHelper;

import java.util.List;

public class HotLineAdapter extends BaseAdapter{
	private Context mContext;
	private List<HotLine> dataLines;
	/**
	 * Mode 0 shows the cities and the stations, and mode 3 shows only the road name; no other
	 * value is ever assigned.
	 */
	private int mode=0;

	public HotLineAdapter(Context context, List<HotLine> lines) {
		this.mContext = context;
		this.dataLines = lines;
	}
	
	/**
	 * The value passed as the third argument has no effect; choosing this constructor is what
	 * switches the adapter to mode 3.
	 */
	public HotLineAdapter(Context context, List<HotLine> lines,int old) {
		this.mContext = context;
		this.dataLines = lines;
		this.mode=3;
	}

	@Override
	public int getCount() {
		return dataLines.size();
	}

	@Override
	public Object getItem(int position) {
		return dataLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotLine hotLine = dataLines.get(position);
		ViewHolder holder;
		// The row is inflated once and its three views are cached in a ViewHolder tag, so a
		// recycled row skips the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_hotline, null);
			holder = new ViewHolder();
			holder.ivNum=(ImageView) convertView.findViewById(R.id.ivNum);
			holder.tvFromTo=(TextView) convertView.findViewById(R.id.tvFromTo);
			holder.tvToTo=(TextView) convertView.findViewById(R.id.tvToTo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Indices 0 to 9 map to ic_rect1 through ic_rect10, and 10 and 11 map to ic_num11 and
		// ic_num12. Any other index, such as 12 or a negative value, falls back to ic_rect1; for
		// example, index 4 shows ic_rect5.
		if(hotLine.getIndex()==0){
			holder.ivNum.setImageResource(R.drawable.ic_rect1);
		}
		else if(hotLine.getIndex()==1){
			holder.ivNum.setImageResource(R.drawable.ic_rect2);
		}
		else if(hotLine.getIndex()==2){
			holder.ivNum.setImageResource(R.drawable.ic_rect3);
		}
		else if(hotLine.getIndex()==3){
			holder.ivNum.setImageResource(R.drawable.ic_rect4);
		}
		else if(hotLine.getIndex()==4){
			holder.ivNum.setImageResource(R.drawable.ic_rect5);
		}
		else if(hotLine.getIndex()==5){
			holder.ivNum.setImageResource(R.drawable.ic_rect6);
		}
		else if(hotLine.getIndex()==6){
			holder.ivNum.setImageResource(R.drawable.ic_rect7);
		}
		else if(hotLine.getIndex()==7){
			holder.ivNum.setImageResource(R.drawable.ic_rect8);
		}
		else if(hotLine.getIndex()==8){
			holder.ivNum.setImageResource(R.drawable.ic_rect9);
		}
		else if(hotLine.getIndex()==9){
			holder.ivNum.setImageResource(R.drawable.ic_rect10);
		}
		else if(hotLine.getIndex()==10){
			holder.ivNum.setImageResource(R.drawable.ic_num11);
		}
		else if(hotLine.getIndex()==11){
			holder.ivNum.setImageResource(R.drawable.ic_num12);
		}
		else{
			holder.ivNum.setImageResource(R.drawable.ic_rect1);
		}
		// In mode 3 tvToTo is never set, so it keeps whatever text the inflated layout holds.
		if(mode==3){
			holder.tvFromTo.setText(hotLine.getRoadname());
			
		}else{
		// String.valueOf prints a null fromcity as null rather than failing, and append does the
		// same for tocity.
		holder.tvFromTo.setText(new StringBuilder(String.valueOf(hotLine
				.getFromcity())).append(" - ").append(hotLine.getTocity())
				.toString());
				// The poi ids are converted to int before lookup, and a fresh RoadPoiDAL is
				// created for each of the two selects.
				int frompoiid=ObjectHelper.Convert2Int(hotLine
						.getFrompoiid());
				int topoiid=ObjectHelper.Convert2Int(hotLine
						.getTopoiid());
				RoadPoiMDL fromstation=new RoadPoiDAL(
						this.mContext).Select(frompoiid);
				RoadPoiMDL tostation=new RoadPoiDAL(
						this.mContext).Select(topoiid);
				// tvToTo shows both station names when both stations are found. Otherwise it is
				// cleared.
				if(fromstation!=null&&tostation!=null)
				holder.tvToTo.setText(new StringBuilder(String.valueOf(fromstation.getName()))
				.append(" 至  ").append(tostation.getName())
				.toString());
				else
				holder.tvToTo.setText("");
		
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivNum;
		TextView tvFromTo;
		TextView tvToTo;
	}
}
