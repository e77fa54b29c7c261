/*
 * Binds a list of ServiceInfoMDL items to topic rows showing a title, an HTML body, an optional
 * thumbnail, a marker that appears while isShow is false, a relative update time and a comment
 * count. Rows are recycled through a ViewHolder kept in the view tag, so each call resets every
 * bound field.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gst.model.ServiceInfoMDL;
import com.belrero.util.DensityHelper;
import com.belrero.util.TimeUtil;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.R;

import java.util.List;

public class BigEventAdapter extends BaseAdapter {
	private Context mContext;
	private ServiceInfoMDL eventMDL;
	private List<ServiceInfoMDL> data;

	public BigEventAdapter(List<ServiceInfoMDL> data, Context context) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		eventMDL = data.get(position);
		// The thumbnail is 100dp wide, turned into pixels by DensityHelper, and 80% as tall: a
		// width of 200 px gives (int)(200*0.8) = 160 px.
		int imgViewWidth = DensityHelper.dip2px(mContext, 100);
		int imgViewHeight = (int) (imgViewWidth*0.8);
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_topic1, null);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
			holder.tvTip = (TextView) convertView.findViewById(R.id.tvTip);
			holder.ivNew=(ImageView)convertView.findViewById(R.id.ivNew);
			holder.cImageView1=(BelreroImageView)convertView.findViewById(R.id.cImageView1);
			holder.cImageView1.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			holder.cImageView1.setScaleEnable(false);
			// The size is set only when a row is inflated, and recycled rows keep it.
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(imgViewWidth, imgViewHeight);
			holder.cImageView1.setLayoutParams(layParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(eventMDL.getTitle());
		holder.tvContent.setText(Html.fromHtml(eventMDL.getHtml()));
		
		// Both branches set visibility, so a recycled row whose image was hidden for an empty URL
		// shows it again for the next item.
		if (TextUtils.isEmpty(eventMDL.getJpgurl())){
			holder.cImageView1.setVisibility(View.GONE);
		}else {
			holder.cImageView1.setVisibility(View.VISIBLE);
			holder.cImageView1.setImageUrl(eventMDL.getJpgurl());
		}
		//判断是否查看
		if (eventMDL.isShow()==true){
			// INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
			// between viewed and unviewed rows.
			holder.ivNew.setVisibility(View.INVISIBLE);
		}else {
			holder.ivNew.setVisibility(View.VISIBLE);
		}
		// TimeUtil.timeAgo formats the item's intime, and the suffix labels it as an update time.
		String time = TimeUtil.timeAgo(eventMDL.getIntime()) + "更新";
		if (time != null)
			holder.tvTime.setText(time);
		holder.tvTip.setText(eventMDL.getCommentcount() + "跟帖");
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvContent, tvTime, tvTip;
		ImageView ivType,ivNew;
		BelreroImageView cImageView1;
	}
}
