/*
 * Shows camera snapshots as pages of a ViewPager with a row of dot indicators and a favourite
 * toggle. setData builds one page per camera that has a non-empty image url and keeps myCCTVs,
 * dataList, favs, images and splots index-aligned, so a pager position picks the same camera in
 * each list. The toggle starts a background task that adds or removes the favourite through
 * CctvWS; on success it updates favs and tells the registered listener, and without a logged-in
 * user it restores the toggle and opens the login screen. setData and setItemIndex use views found
 * in onCreate, so the dialog has to be created first.
 */
package com.belrero.zhgs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.entity.CCTV;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.LoginActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.CctvWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowCCTVsDialog extends Dialog {
	ViewPager pager;
	List<CCTV> myCCTVs;
	CCTV cctv;
	List<View> dataList;
	/**
	 * Favourite state per page, read to set the toggle and to choose like or unlike.
	 */
	List<Boolean> favs;
	BasePageAdapter adapter;
	LinearLayout llSplots;
	List<ImageView> splots;
	ToggleButton tbFav;
	List<BelreroImageView> images;
	CCTVLikeOrUnLikeTask cctvFavTask;
	Button btnRefresh;
	ProgressBar pbLoading;
	TextView title;

	public ShowCCTVsDialog(Context context) {
		super(context, R.style.base_cctvdialog_style);
		this.mcContext = context;
	}

	Context mcContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cctv);
		pager = (ViewPager) findViewById(R.id.pager);
		llSplots = (LinearLayout) findViewById(R.id.llSplots);
		tbFav = (ToggleButton) findViewById(R.id.tbFav);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		this.images = new ArrayList<BelreroImageView>();
		// A touch outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelectSplot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		splots = new ArrayList<ImageView>();
		favs = new ArrayList<Boolean>();
		dataList = new ArrayList<View>();
		// The adapter holds dataList itself; setData refills that list and then notifies the
		// adapter.
		adapter = new BasePageAdapter(mcContext, dataList);
		pager.setAdapter(adapter);
		// Width is screen width minus 20 px; height comes from a dimension resource.
		getWindow().setLayout(
				DensityHelper.getScreenWidth(mcContext) - 20,
				mcContext.getResources().getDimensionPixelSize(
						R.dimen.space_size_340));
		tbFav.setOnClickListener(clickListener);
		btnRefresh.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tbFav) {
				try {
					// The toggle has already flipped on click, so the stored state decides: true
					// means the camera is a favourite and the request is unlike.
					boolean isChecked = favs.get(pager.getCurrentItem());
					if (ZHGSApplication.getInstance_2().user != null) {
						String userid = ZHGSApplication.getInstance_2().user
								.getUserid();
						String cctvid = myCCTVs.get(pager.getCurrentItem())
								.getPoiId();
						cctvFavTask = new CCTVLikeOrUnLikeTask();
						if (isChecked) {
							cctvFavTask.execute(userid, cctvid, "unlike");
						} else {
							cctvFavTask.execute(userid, cctvid, "like");
						}
					} else {
						// Puts the toggle back to the stored state, undoing the flip from the
						// click.
						tbFav.setChecked(isChecked);
						ActivityUtil.openActivity((Activity) mcContext,
								LoginActivity.class);
					}
				} catch (Exception ex) {
				}
			} else if (v.getId() == R.id.btnRefresh) {
				refreash(pager.getCurrentItem());
			}
		}
	};

	/**
	 * For index 1 of three pages, dots 0 and 2 get f1 and dot 1 gets f2; favs must have an entry
	 * at index.
	 */
	private void setSelectSplot(int index) {
		for (int i = 0; i < splots.size(); i++) {
			if (i != index) {
				splots.get(i).setBackgroundResource(
						R.drawable.base_ic_pager_index_f1);
			} else {
				splots.get(i).setBackgroundResource(
						R.drawable.base_ic_pager_index_f2);
			}
		}
		tbFav.setChecked(favs.get(index));
	}

	/**
	 * A null list leaves the previous pages and the loading bar as they were.
	 */
	public void setData(List<CCTV> datas) {
		if (datas != null) {
			pbLoading.setVisibility(View.GONE);
			myCCTVs = new ArrayList<CCTV>();
			dataList.clear();
			favs.clear();
			images.clear();
			splots.clear();
			llSplots.removeAllViews();
			for (CCTV cctv : datas) {
				// getCCTVView appends to favs and images itself and returns null for cameras
				// without an image url, so pages map to the filtered list.
				View view = getCCTVView(cctv);
				if (view != null) {
					myCCTVs.add(cctv);
					dataList.add(view);
					ImageView splot = new ImageView(mcContext);
					splots.add(splot);
					llSplots.addView(splot, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
			// favs.get(0) is read, so only a list with a camera picture selects its first page.
			if (!favs.isEmpty())
				setSelectSplot(0);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * An index at or past the page count is ignored.
	 */
	public void setItemIndex(int index) {
		if (index < dataList.size()) {
			setSelectSplot(index);
			pager.setCurrentItem(index);
		}
	}

	private View getCCTVView(CCTV data) {
		View view = null;
		if (data.getImageurl() != null && !"".equals(data.getImageurl())) {
			view = LayoutInflater.from(mcContext).inflate(
					R.layout.view_item_cctv, null);
			TextView title = (TextView) view
					.findViewById(R.id.base_tvcctvdialogTitle);
			BelreroImageView img = (BelreroImageView) view
					.findViewById(R.id.belreroImageview);
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setBitmapHeight(DensityHelper.getScreenWidth(mcContext)
					- mcContext.getResources().getDimensionPixelSize(
							R.dimen.space_size_default));
			config.setBitmapWidth(DensityHelper.getScreenWidth(mcContext)
					- mcContext.getResources().getDimensionPixelSize(
							R.dimen.space_size_60));
			config.setHasAnimation(false);
			String imgUrl = data.getImageurl();
			// Loaded without caching so that a refresh fetches a fresh snapshot.
			img.setImageUrlNotCache(imgUrl);
			title.setText(data.getPoiName());
			images.add(img);
			favs.add(Boolean.valueOf(data.getIsfav()));
		}
		return view;
	}

	/**
	 * If the lookup throws, e.g. for an index past the list, url stays empty and nothing is
	 * reloaded.
	 */
	private void refreash(int index) {
		String url = "";
		try {
			url = myCCTVs.get(index).getImageurl();
		} catch (Exception ex) {
		}
		if (url != null && !url.equals("")) {
			images.get(index).setImageUrlNotCache(url);
		}
	}

	/**
	 * Told of each successful like or unlike with the new state.
	 */
	onDialogButtonClick onButtonClick = null;

	public interface onDialogButtonClick {
		public void onFavClick(ShowCCTVsDialog dialog, boolean isFav);
	}

	public void setOnButtonClick(onDialogButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	// 摄像头收藏
	class CCTVLikeOrUnLikeTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Set in doInBackground and read in onPostExecute to tell like from unlike.
		 */
		String modeString = "";
		/** Page the request was made for, taken when the task is created. */
		int index = pager.getCurrentItem();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// On failure the server msg is shown and the toggle is reset from favs for the page
			// now on screen.
			if (JsonUtil.GetJsonStatu(result)) {
				if (modeString.equalsIgnoreCase("like")) {
					DialogHelper.showTost(mcContext, "收藏成功！");
					favs.set(index, true);
					if (onButtonClick != null) {
						onButtonClick.onFavClick(ShowCCTVsDialog.this, true);
					}
				} else {
					DialogHelper.showTost(mcContext, "取消收藏成功！");
					favs.set(index, false);
					if (onButtonClick != null) {
						onButtonClick.onFavClick(ShowCCTVsDialog.this, false);
					}
				}
			} else {
				DialogHelper.showTost(mcContext,
						JsonUtil.GetString(result, "msg"));
				tbFav.setChecked(favs.get(pager.getCurrentItem()));
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			CctvWS cctvWS = new CctvWS();
			// Parameters are user id, camera id and mode, in the order the click listener passes
			// them.
			modeString = params[2];
			JSONObject object = null;
			if (params[2].equalsIgnoreCase("like")) {
				object = cctvWS.addFavouriteCCTV(params[0], params[1]);
			} else {
				object = cctvWS.deleteFavouriteCCTV(params[0], params[1]);
			}
			return object;
		}
	}
}
