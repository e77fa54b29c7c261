/*
 * Binds EventMDL items to road-event rows showing place, remark, stake and node ranges, time, a
 * type icon and an optional first image, and lets the user follow an event from its focus button.
 * A tap calls focus, which needs a logged-in user, and then a background task sends the request
 * through PoiWs and reports the result in a toast. The eventMDL field is shared: getView sets it
 * for each row, and the click listener overwrites it with the tapped row's item before focus reads
 * it.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.widget.FocusToast;

import java.util.List;

import org.json.JSONObject;

public class EventAdapter extends BaseAdapter {
	private Context mContext;
	private EventMDL eventMDL;
	private List<EventMDL> data;

	public EventAdapter(List<EventMDL> data, Context context) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_event, null);
			
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvZD = (TextView) convertView.findViewById(R.id.tvZD);
			holder.tvZH = (TextView) convertView.findViewById(R.id.tvZH);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
			holder.cImageView1 = (BelreroImageView) convertView.findViewById(R.id.cImageView1);
			holder.cImageView1.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			holder.cImageView1.setScaleEnable(false);
			
			// The image spans the screen width minus 20dp and is 60% as tall: with a 1080 px
			// screen and a 40 px margin, the width is 1040 and the height (int)(1040*0.6) = 624.
			int imgViewWidth = DensityHelper.getScreenWidth(mContext)-DensityHelper.dip2px(mContext, 20);
			int imgViewHeight = (int) (imgViewWidth*0.6);
			
			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(imgViewWidth, imgViewHeight);
			holder.cImageView1.setLayoutParams(layParams);

			holder.btnCCTV = (Button) convertView.findViewById(R.id.btnCCTV);
			holder.btnDetail = (Button) convertView.findViewById(R.id.btnDetail);
			holder.btnFocus = (Button) convertView.findViewById(R.id.btnFocus);
			holder.btnLocation = (Button) convertView.findViewById(R.id.btnLocation);
			holder.btnShare = (Button) convertView.findViewById(R.id.btnShare);
			holder.rlImgCon = (RelativeLayout) convertView.findViewById(R.id.rlImgCon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvContent.setText(eventMDL.getRemark());
		holder.tvTitle.setText(eventMDL.getOccPlace());
		holder.tvZH.setText(eventMDL.getStartStake() + "~" + eventMDL.getEndStake());
		holder.tvZD.setText(eventMDL.getStartnodename() + "~" + eventMDL.getEndNodeName());
		holder.tvTime.setText(StringUtils.friendly_time_2(eventMDL.getStrOccTime()));
		// The URL field is comma-separated and only the first entry is shown. An empty first entry
		// hides the image container.
		if(!TextUtils.isEmpty(eventMDL.getImgUrl())){
			holder.rlImgCon.setVisibility(View.VISIBLE);
			String[] urlArr = eventMDL.getImgUrl().split(",");
			if(!TextUtils.isEmpty(urlArr[0])){
				holder.cImageView1.setImageUrl(urlArr[0]);
			}else{
				holder.rlImgCon.setVisibility(View.GONE);
			}
		}else{
			holder.rlImgCon.setVisibility(View.GONE);
		}
		
		// The event type code is compared with the two enum codes, ignoring case, and any other
		// code gets the default icon.
		if (eventMDL.getEventtype().equalsIgnoreCase(
				EventTypeEnum.重大事件.getCode())) {
			holder.ivType.setImageResource(R.drawable.ic_mi_event);
		} else if (eventMDL.getEventtype().equalsIgnoreCase(
				EventTypeEnum.计划施工.getCode())) {
			holder.ivType.setImageResource(R.drawable.ic_mi_plan);
		} else {
			holder.ivType.setImageResource(R.drawable.ic_mi_inport);
		}
		
		// The tag carries this row's item so the shared listener can tell which event was tapped;
		// a recycled button is given a new tag on each call.
		holder.btnFocus.setTag(eventMDL);
		holder.btnFocus.setOnClickListener(clickListener);
		return convertView;
	}

	class ViewHolder {
		TextView tvContent, tvTitle, tvTime, tvZD,tvZH;
		ImageView ivType;
		Button btnCCTV,btnLocation,btnShare,btnFocus,btnDetail;
		BelreroImageView cImageView1;
		RelativeLayout rlImgCon;
	}
	
	/**
	 * A single listener instance serves all rows and acts only on the focus button's id.
	 */
	View.OnClickListener clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.btnFocus){
				eventMDL = (EventMDL) v.getTag();
				focus();
			}
		}
		
	};
	
	private void focus() {
		UserMDL userMDL=null;
    	// With no logged-in user, a login prompt toast is shown and no request is sent.
    	if (ZHGSApplication.getInstance_2().user!=null){
    		userMDL = ZHGSApplication.getInstance_2().user;
		}else {
			DialogHelper.showTost(mContext, "请先登录");
			return;
		}
        // The arguments are passed by position as event id, user id and "1", and doInBackground
        // reads them as params[0] to params[2].
        new focusTask().execute(eventMDL.getEventId(),userMDL.getUserid(),"1");
	}
	
	class focusTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// This runs on a worker thread, so the PoiWs call stays off the main thread.
			JSONObject json = new PoiWs().focusEvent(params[0],params[1],params[2]);	
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				FocusToast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			} else {
				DialogHelper.showTost(mContext, JsonUtil.GetString(result, "msg"));
			}
		}
	}
}
