/*
 * Lists user reports, showing each one's author, relative time, event type and remark, address, an
 * optional photo and an avatar. The photo is sized to 68% of the screen width, with a height of
 * 68% of that width. Tapping the photo toggles a full-screen view and records that image in the
 * img field. hideFullScreen reads that field, so it either closes the full-screen image or, if no
 * photo was ever tapped, finishes the hosting Activity.
 */
package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gst.model.ReportMDL;
import com.belrero.util.DensityHelper;
import com.belrero.util.TimeUtil;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.ZHGSApplication;

import java.util.List;

public class UserReportAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReportMDL> list;
	/**
	 * This is the last photo view the user tapped; it stays null until any photo is tapped and is
	 * only read by hideFullScreen.
	 */
	BelreroImageView img;

	public UserReportAdapter(Context context, List<ReportMDL> data) {
		this.mContext = context;
		this.list = data;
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
	public View getView(int position, View view, ViewGroup parent) {
		ReportMDL item = list.get(position);
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_userreport, null);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			holder.ivType = (BelreroImageView) view.findViewById(R.id.ivType);
			holder.ivType.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			holder.ivType.setScaleEnable(false);
			holder.ivType.getImageView().setImageResource(R.drawable.ic_use_r);
			holder.cImageView1 = (BelreroImageView) view
					.findViewById(R.id.cImageView1);
			holder.cImageView1.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			holder.cImageView1.setScaleEnable(false);
			holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
			// On a 1080-pixel-wide screen this gives w = 734 and h = 499, and the display config
			// carries the same size as the view.
			int w = (int) (DensityHelper.getScreenWidth(mContext) * 0.68);
			int h = (int) (w * 0.68);
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
					w, h);
			holder.cImageView1.setLayoutParams(layParams);
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setBitmapWidth(w);
			config.setBitmapHeight(h);
			holder.cImageView1.setConfig(config);
			holder.cImageView1.setTag(item.getFilename());

			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		holder.tvTitle.setText(item.getUsername());
		holder.tvTime.setText(TimeUtil.timeAgo(item.getOcctime()));
		// The event type and remark are joined with the "。" separator into one text line.
		holder.tvContent.setText(item.getEventtype() + "。" + item.getRemark());
		// A row with no file name hides the photo entirely, and its tag is left as it was.
		if (!TextUtils.isEmpty(item.getFilename())) {
			ZHGSApplication.getInstance_2();
			ZHGSApplication.loader.DisplayImage(item.getFilename(),
					holder.cImageView1.getImageView(), R.drawable.base_nodata,
					true);
			holder.cImageView1.setVisibility(View.VISIBLE);
			// The tag is rewritten on every bind so that the click handler's v.getTag() gives the
			// file name of the item the recycled row now shows.
			holder.cImageView1.setTag(item.getFilename());
		} else {
			holder.cImageView1.setVisibility(View.GONE);
		}
		// An empty icon file shows the default drawable; otherwise the avatar is loaded as a 200
		// by 200 circle.
		if (TextUtils.isEmpty(item.getIconfile())) {
			holder.ivType.getImageView().setImageResource(R.drawable.ic_use_r);
		} else {
			holder.ivType.setCircle(true);
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setBitmapHeight(200);
			config.setBitmapWidth(200);
			holder.ivType.setImageUrlCus(item.getIconfile(), config);
		}
		holder.tvAddress.setText(item.getOccplace());
		final ViewHolder holder1 = holder;
		holder.cImageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped view is remembered before toggling so that hideFullScreen knows which
				// image to close.
				img = holder1.cImageView1;
				holder1.cImageView1.toggleFillScreen(v.getTag().toString());
			}
		});
		return view;
	}

	// Closes the full-screen image if one was opened, otherwise finishes the activity
	public void hideFullScreen() {
		// When img is null, mContext is cast to Activity and finished, so the adapter must be
		// given an Activity context.
		if (img != null)
			img.hideFullScreen(mContext);
		else
			((Activity) mContext).finish();
	}

	/**
	 * Holds the row's views in its tag so that a recycled row skips the findViewById calls and the
	 * size setup done at inflation.
	 */
	class ViewHolder {
		TextView tvTitle;
		BelreroImageView ivType;
		TextView tvTime;
		TextView tvContent;
		BelreroImageView cImageView1;
		TextView tvAddress;
	}
}
