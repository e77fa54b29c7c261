/*
 * Shows one CCTV's snapshots in a pager inside a dialog. setData may come before or after show():
 * it stores the data, binds at once if onCreate has already built the views, and otherwise leaves
 * the binding to onCreate. bindData refills the urls and views lists in place, and the pager's
 * BasePageAdapter holds that same views list, so notifyDataSetChanged replaces the pages. The
 * favourite switch and the refresh button report to the optional ICCTVDialogInfaterface.
 */
package com.belrero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.belrero_ctllib.R;
import com.belrero.entity.CCTV;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个摄像头的快照对话框：标题、快照（有几张就可左右翻几页）、收藏开关和刷新按钮
 */
public class CCTVDialog extends Dialog {

	/**
	 * onLeftClick：收藏开关被点击，isChecked为点击后的状态；onRightClick：刷新当前快照，index为当前页；
	 * delFav：取消收藏
	 */
	public interface ICCTVDialogInfaterface {
		void onLeftClick(CCTV data, CompoundButton button, boolean isChecked);

		void onRightClick(CCTV data, int index);

		void delFav(String cctvId);
	}

	private Context mContext;
	private CCTV data;
	private ICCTVDialogInfaterface face;
	private TextView tvTitle;
	private TextView tvIndex;
	private ViewPager pager;
	private ToggleButton tbFav;
	private Button btnRefresh;
	private List<View> views = new ArrayList<View>();
	private List<String> urls = new ArrayList<String>();
	private BasePageAdapter adapter;

	public CCTVDialog(Context context) {
		super(context, R.style.base_cctvdialog_style);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_cctvdialog);
		setCanceledOnTouchOutside(true);
		tvTitle = (TextView) findViewById(R.id.lib_tvCCTVTitle);
		tvIndex = (TextView) findViewById(R.id.lib_tvCCTVIndex);
		pager = (ViewPager) findViewById(R.id.lib_vpCCTV);
		tbFav = (ToggleButton) findViewById(R.id.lib_tbCCTVFav);
		btnRefresh = (Button) findViewById(R.id.lib_btnCCTVRefresh);
		// The adapter shares views by reference, so bindData must clear and refill this same list
		// rather than assign a new one.
		adapter = new BasePageAdapter(mContext, views);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		tbFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data == null)
					return;
				boolean isChecked = tbFav.isChecked();
				if (face != null) {
					face.onLeftClick(data, tbFav, isChecked);
					// Unchecking reports the click and also asks for the favourite to be removed,
					// by poiId.
					if (!isChecked)
						face.delFav(data.getPoiId());
				}
				// 回调可能把开关改回去，以开关最后的状态为准
				data.setIsfav(tbFav.isChecked());
			}
		});
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is nothing to refresh before data is set or when no address passed the
				// filter.
				if (data == null || urls.size() == 0)
					return;
				// The pager index also indexes urls and views, because bindData fills both lists
				// in the same order.
				int index = pager.getCurrentItem();
				((BelreroImageView) views.get(index)).setImageUrlNotCache(urls.get(index));
				if (face != null)
					face.onRightClick(data, index);
			}
		});
		if (data != null)
			bindData();
	}

	public void setData(CCTV data) {
		this.data = data;
		if (pager != null)
			bindData();
	}

	public void setInterface(ICCTVDialogInfaterface face) {
		this.face = face;
	}

	private void bindData() {
		tvTitle.setText(data.getPoiName());
		tbFav.setChecked(data.getIsfav());
		urls.clear();
		views.clear();
		// 快照地址依次为imageurl、imageurl2、imageurl3；imageurl2也可能是视频编号而不是图片地址
		addUrl(data.getImageurl());
		addUrl(data.getImageurl2());
		addUrl(data.getImageurl3());
		if (urls.size() == 0 && !TextUtils.isEmpty(data.getImageurl()))
			urls.add(data.getImageurl());
		for (String url : urls) {
			BelreroImageView img = new BelreroImageView(mContext);
			img.setImageUrlNotCache(url);
			views.add(img);
		}
		adapter.notifyDataSetChanged();
		// Each bind starts on the first page without animation. showIndex is called directly so
		// the counter is right even when no page-change event fires.
		pager.setCurrentItem(0, false);
		showIndex(0);
	}

	private void addUrl(String url) {
		if (TextUtils.isEmpty(url) || urls.contains(url))
			return;
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://"))
			urls.add(url);
	}

	private void showIndex(int position) {
		// Example: with 3 addresses, the second page shows "2/3"; a single address shows no
		// counter.
		if (urls.size() > 1)
			tvIndex.setText((position + 1) + "/" + urls.size());
		else
			tvIndex.setText("");
	}
}
