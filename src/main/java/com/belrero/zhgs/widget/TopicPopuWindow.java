/*
 * Displays a bottom popup with a swipeable pager of topic cards, a row of dot indicators and a
 * close icon, and auto-advances the pages every three seconds while shown. parseData rebuilds the
 * page views and one dot per page in matching order, so page i and dot i stay aligned for
 * switchTo. showAtLocation starts a loop: autoSwitch posts a delayed runnable that queues message
 * 1, and the handler for that message calls autoSwitch again. dismiss sets turnOff, so the next
 * pending runnable stops the loop.
 */
package com.belrero.zhgs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.gst.model.ServiceInfoMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.WebViewActivity;
import com.belrero.zhgs.common.ZHGSApplication;

import java.util.ArrayList;
import java.util.List;

public class TopicPopuWindow extends PopupWindow {
	private Context mContext;
	private ViewPager pager;
	private LinearLayout llCon;
	private ImageView ivXXX;
	/**
	 * Shared with the adapter, so clearing or adding here changes the pager's pages once
	 * notifyDataSetChanged runs.
	 */
	private List<View> list;
	private BasePageAdapter adapter;

	public TopicPopuWindow(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_homeitem, null);
		pager = (ViewPager) view.findViewById(R.id.pager);
		llCon = (LinearLayout) view.findViewById(R.id.llCon);
		ivXXX = (ImageView) view.findViewById(R.id.ivXXX);
		list = new ArrayList<View>();
		adapter = new BasePageAdapter(context, list);
		pager.setAdapter(adapter);
		ivXXX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// Keeps the highlighted dot in step with manual swipes as well as automatic switching.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				switchTo(i);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		setClippingEnabled(true);
		setAnimationStyle(R.style.base_AnimBottom);

		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
	}

	public boolean isHasData() {
		return list.size() > 0;
	}

	public void parseData(List<ServiceInfoMDL> data) {

		// A null list leaves the old pages and dots in place but still refreshes the adapter and
		// highlights the first dot.
		if (data != null) {
			list.clear();
			llCon.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				final ServiceInfoMDL info = data.get(i);
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_travel, null);
				ImageView uv = (ImageView) view.findViewById(R.id.cImageView1);
				uv.setScaleType(ImageView.ScaleType.FIT_XY);
				ZHGSApplication.loader.DisplayImage(info.getJpgurl(), uv,
						R.drawable.base_nodata, true);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(info.getTitle());
				RelativeLayout layout = (RelativeLayout) view
						.findViewById(R.id.rlUV);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("title", info.getTitle());
						bundle.putString("id", info.getId());
						bundle.putInt("mode", 0);
						// Casts the construction context to Activity, so tapping a card requires
						// the popup to have been built with an Activity.
						ActivityUtil.openActivity((Activity) mContext,WebViewActivity.class, bundle);

					}
				});
				list.add(view);

				ImageView iView = new ImageView(mContext);
				iView.setImageResource(R.drawable.ic_white_point);
				llCon.addView(iView);
			}
		}
		adapter.notifyDataSetChanged();
		switchTo(0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		turnOff = true;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		autoSwitch();
	}

	/**
	 * Page the next autoSwitch moves to; turnOff is set on dismiss and cleared when the loop
	 * restarts.
	 */
	private int index = 0;
	private boolean turnOff = false;

	public void autoSwitch() {
		turnOff = false;
		pager.setCurrentItem(index);
		// Dropping pending callbacks and messages first keeps repeated calls, such as showing
		// twice, from running parallel timers.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!turnOff) {
					// Wraps after the last page, e.g. with three pages and page 2 current the
					// index becomes 3, equals the size and resets to 0.
					index = pager.getCurrentItem() + 1;
					if (index == list.size()) {
						index = 0;
					}
					handler.sendEmptyMessage(1);
				}
			}
		}, 3000);

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what)

			{
			case 1:
				autoSwitch();
				break;

			default:
				break;
			}
		};
	};

	private void switchTo(int i) {
		if (llCon == null) {
			return;
		}
		// Every child is cast to ImageView, so llCon must hold only the dots that parseData adds;
		// an index past the last dot highlights none.
		int count = llCon.getChildCount();
		for (int j = 0; j < count; j++) {
			if (i == j) {
				((ImageView) llCon.getChildAt(j))
						.setImageResource(R.drawable.ic_green_point);
			} else {
				((ImageView) llCon.getChildAt(j))
						.setImageResource(R.drawable.ic_white_point);
			}
		}
	}

}
