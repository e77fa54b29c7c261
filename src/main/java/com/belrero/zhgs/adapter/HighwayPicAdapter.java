package com.belrero.zhgs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.R;

import java.util.List;

/**
 * Banner pages, one picture per URL of the caller's list. The list is read live, so the caller
 * adds URLs and then calls notifyDataSetChanged. A tap on a page goes to the listener with the
 * page's position.
 */
public class HighwayPicAdapter extends PagerAdapter {

	public interface UVOnItemClickListener {
		void onClick(View view, int position);
	}

	private Context mContext;
	private List<String> jpgUrls;
	private UVOnItemClickListener listener;

	public HighwayPicAdapter(Context context, List<String> jpgUrls, UVOnItemClickListener listener) {
		this.mContext = context;
		this.jpgUrls = jpgUrls;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return jpgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		BelreroImageView img = new BelreroImageView(mContext);
		img.setBaseScaleType(ImageView.ScaleType.FIT_XY);
		img.setScaleEnable(false);
		img.setScaleEnabled(false);
		img.setImageUrl(jpgUrls.get(position), R.drawable.base_nodata);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v, position);
			}
		});
		container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after the list changes.
		return POSITION_NONE;
	}
}
