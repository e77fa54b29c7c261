/*
 * Shows the CCTV cameras of one road in a CCTVGridViewFragment and lets the user open each camera
 * as a video or as an enlarged image. init reads the road id and a fav flag from the intent, looks
 * up the road's short name, and attaches the fragment, whose refresh callback reloads the
 * pictures. On every resume, and whenever the base activity reports a selected road, loadCCTV
 * compares the shared GlobalData.Highway_SelectedRaod with roadOldid. It reloads only when the
 * road changed or on the first pass. loadPic narrows the road's device POIs to cameras, feeds them
 * to the fragment, and installs a tap hook that uses SearchCustomDialog to ask which view to show.
 */
package com.belrero.zhgs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.CctvMDL;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.DeviceTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.adapter.CCTVGridViewAdapter;
import com.belrero.zhgs.adapter.SnapShotFavAdapter;
import com.belrero.zhgs.common.AllEntitiesOperater;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.fragment.CCTVGridViewFragment;
import com.belrero.zhgs.util.DataTrasferUtil;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.widget.SearchCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavRoadSnapShotActivity extends BaseHighwayActivity {

	CCTVGridViewFragment cctv;
	/**
	 * Cleared after the first load in loadCCTV, so later resumes reload only when the road
	 * changes.
	 */
	boolean isFirst = true;
	String ShortName;
	/**
	 * getCCTVs clears and refills this list on every call, so it holds only the cameras of the
	 * last road loaded.
	 */
	List<DevicePoiMDL> cctvPois;
	ArrayList<HashMap<String, String>> favCctvList;
	SnapShotFavAdapter adapter;
	RoadOldMDL oldRoad;
	/**
	 * The road currently shown, kept as a string and compared with the selected road's id
	 * converted to a string.
	 */
	String roadOldid;
	boolean isFav;

	CompoundButton tempButton;
	/**
	 * Read by the dialog's right button: MODE_THREE_IMG opens a CCTVDialog, and MODE_ONE_IMG
	 * toggles full screen on the tapped image view.
	 */
	int mode = CCTVGridViewFragment.MODE_ONE_IMG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseHighwayContentView(R.layout.frame_content);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calling this on each resume picks up a road that was selected elsewhere while this
		// screen was in the background.
		loadCCTV();
		Log.e("FavRoadSnapShotActivity", "loadCCTV()");
	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras feed this screen: the id selects the road record, and together with the flag
		// it is passed to loadFav and later to loadData.
		roadOldid = bundle.getString("roadoldid");
		isFav = bundle.getBoolean("isFav");
		RoadOldMDL road = new RoadOldDAL(this).Select(ObjectHelper
				.Convert2Int(roadOldid));
		// ShortName stays null when no road record matches the id.
		if (null != road) {
			ShortName = road.getShortName();
		}

		cctvPois = new ArrayList<DevicePoiMDL>();

		favCctvList = new ArrayList<HashMap<String, String>>();

		loadFav(roadOldid, isFav);

		// The fragment starts in single-image mode, which matches the initial value of mode.
		cctv = new CCTVGridViewFragment(this);
		cctv.setMode(CCTVGridViewFragment.MODE_ONE_IMG);
		cctv.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {

			@Override
			public void load(int pageIndex) {
				// pageIndex is ignored; each refresh reloads every camera of the road that
				// roadOldid names at that moment.
				loadPic(roadOldid);
			}
		});

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, cctv).commit();
		setBottom(false);

	}

	private void loadCCTV() {
		// The fav button is updated from the shared flag on every call, even when no reload
		// follows.
		setFavButton(GlobalData.Highway_IsAlreadyFav);
		// Reload only when another road was selected, or on the first load
		if (GlobalData.Highway_SelectedRaod != null
				&& !roadOldid.equals(GlobalData.Highway_SelectedRaod
						.getRoadOldId() + "")) {
			// After this assignment, a later call with the same selection matches roadOldid and
			// skips the reload; for example, selected id 12 becomes "12" and then equals
			// roadOldid.
			roadOldid = GlobalData.Highway_SelectedRaod.getRoadOldId() + "";
			ShortName = GlobalData.Highway_SelectedRaod.getShortName();
			loadData(roadOldid, isFav);
			setTitle(ShortName);
			loadPic(roadOldid);
		} else if (isFirst) {
			loadData(roadOldid, isFav);
			setTitle(ShortName);
			isFirst = false;
			loadPic(roadOldid);
		}

	}

	private void loadPic(String roadoldid) {
		// getCCTVs must run first, because it refills cctvPois, which getFavCCTV1 then converts
		// into grid items.
		getCCTVs(roadoldid);

		List<CCTV> showcctvs = DataTrasferUtil.getFavCCTV1(cctvPois,
				FavRoadSnapShotActivity.this);
		cctv.setInterface(new CCTVDialog.ICCTVDialogInfaterface() {

			@Override
			public void onRightClick(CCTV data, int index) {

			}

			@Override
			public void onLeftClick(CCTV data, CompoundButton button,
					boolean isFav) {

			}

			@Override
			public void delFav(String cctvId) {

			}
		});
		cctv.loadData(showcctvs);
		// Before a camera item is opened, ask whether to play the video or show the image
		cctv.setBeforeInterface(new CCTVGridViewAdapter.iBeforeItemClick() {
			@Override
			public void beforeLoad(CCTV cctv, View mView) {
				// searchdialog is a field, so each tap replaces the reference that the left and
				// right handlers later dismiss.
				searchdialog = new SearchCustomDialog(
						FavRoadSnapShotActivity.this, R.style.MyDialog,
						new SearchCustomDialog.OnCustomDialogListener() {

							@Override
							public void left(SearchCustomDialog dialog) {
								// The video screen opens only when imageurl is non-empty; it then
								// receives imageurl2 under "uuid" and the POI name under "name".
								if (cctv.getImageurl() != null
										&& !"".equals(cctv.getImageurl())) {
									Intent intent = new Intent(
											FavRoadSnapShotActivity.this,
											CCTVVideoActivity.class);
									intent.putExtra("uuid",
											cctv.getImageurl2());
									intent.putExtra("name",
											cctv.getPoiName());
									FavRoadSnapShotActivity.this
											.startActivity(intent);
								} else {
									DialogHelper.showTost(
											FavRoadSnapShotActivity.this,
											"\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b5");
								}

								searchdialog.dismiss();
							}

							@Override
							public void right(SearchCustomDialog s) {
								// In single-image mode the tapped view is cast to
								// BelreroImageView, so the grid must pass views of that type.
								if (mode == CCTVGridViewFragment.MODE_THREE_IMG) {
									// The dialog is created and sized once, then reused on later
									// taps. Width is screen width minus 10 dp and height is screen
									// width plus 60 dp; if dip2px scales by density 3, a 1080 px
									// wide screen gives 1050 by 1260 px.
									if (dialog == null) {
										dialog = new CCTVDialog(
												FavRoadSnapShotActivity.this);
										WindowManager.LayoutParams params = dialog
												.getWindow().getAttributes();
										params.width = DensityHelper
												.getScreenWidth(FavRoadSnapShotActivity.this)
												- DensityHelper.dip2px(
														FavRoadSnapShotActivity.this,
														10);
										params.height = DensityHelper
												.getScreenWidth(FavRoadSnapShotActivity.this)
												+ DensityHelper.dip2px(
														FavRoadSnapShotActivity.this,
														60);
										dialog.getWindow().setAttributes(params);
									}
									dialog.getWindow()
											.setWindowAnimations(
													R.style.base_cctvdialog_style);
									dialog.show();
									dialog.setData(cctv);
									dialog.setInterface(icctvdialoginfaterface);
								} else if (mode == CCTVGridViewFragment.MODE_ONE_IMG) {
									((BelreroImageView) mView)
											.toggleFillScreen();
								}
								s.dismiss();
							}
						});
				searchdialog.show();
			}
		});
	}

	/**
	 * Attached to the CCTVDialog each time it is shown from this screen; all three of its
	 * callbacks are empty.
	 */
	CCTVDialog.ICCTVDialogInfaterface icctvdialoginfaterface = new CCTVDialog.ICCTVDialogInfaterface() {

		@Override
		public void onRightClick(CCTV data, int index) {
		}

		@Override
		public void onLeftClick(CCTV data, CompoundButton button,
				boolean isFav) {
		}

		@Override
		public void delFav(String cctvId) {
		}
	};
	/**
	 * Created on the first right-button choice in three-image mode and kept for later taps.
	 */
	CCTVDialog dialog;

	private void getCCTVs(String roadoldid) {
		// Every device POI is read from the database on each call, then filtered by road id.
		List<DevicePoiMDL> pois = AllEntitiesOperater
				.getDevicePoiMDLByRoadOldId(ObjectHelper.Convert2Int(roadoldid),
						new DevicePoiDAL(this).Select());
		cctvPois.clear();
		// Only devices of type CCTV are kept; when no POIs come back, cctvPois stays empty after
		// the clear above.
		if (pois != null && pois.size() > 0) {
			for (DevicePoiMDL poi : pois) {
				if (poi.getDeviceType() == DeviceTypeEnum.CCTV) {
					cctvPois.add(poi);
				}
			}
			return;
		}

	}

	@Override
	public void listSelected(RoadOldMDL road) {
		loadCCTV();
	}

	@Override
	public void roadFav() {
		setFavButton(GlobalData.Highway_IsAlreadyFav);
	}

	private class setPicTask extends AsyncTask<String, Integer, List<CctvMDL>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<CctvMDL> doInBackground(String... params) {
			try {
				if (ZHGSApplication.getInstance_2().user != null) {
					ZHGSApplication.getInstance_2().user.getUserid();
				}
				List<CctvMDL> list = new ArrayList<CctvMDL>();
				for (DevicePoiMDL mdl : cctvPois) {
				}
				return list;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<CctvMDL> result) {
			super.onPostExecute(result);
			if (result == null) {
				cctv.setLoadFail();
			} else if (result.size() == 0) {
				cctv.setLoadingNOdata();
			} else {
				final List<CCTV> showcctvs = DataTrasferUtil.getFavCCTV(result,
						FavRoadSnapShotActivity.this);
				cctv.setInterface(new CCTVDialog.ICCTVDialogInfaterface() {

					@Override
					public void onRightClick(CCTV data, int index) {

					}

					@Override
					public void onLeftClick(CCTV data, CompoundButton button,
							boolean isFav) {

					}

					@Override
					public void delFav(String cctvId) {

					}
				});
				cctv.loadData(showcctvs);

				cctv.setBeforeInterface(new CCTVGridViewAdapter.iBeforeItemClick() {
					
					@Override
					public void beforeLoad(final CCTV cctv,View mView) {
						searchdialog = new SearchCustomDialog(
								FavRoadSnapShotActivity.this,
								new SearchCustomDialog.OnCustomDialogListener() {

									@Override
									public void left(SearchCustomDialog dialog) {
										if (cctv.getImageurl() != null
												&& !"".equals(cctv.getImageurl())) {
											Intent intent = new Intent(
													FavRoadSnapShotActivity.this,
													CCTVVideoActivity.class);
											intent.putExtra("uuid",
													cctv.getImageurl2());
											intent.putExtra("name",
													cctv.getPoiName());
											FavRoadSnapShotActivity.this
													.startActivity(intent);
										} else {
											DialogHelper.showTost(
													FavRoadSnapShotActivity.this,
													"\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b5");
										}

										searchdialog.dismiss();
									}

									@Override
									public void right(SearchCustomDialog s) {
										if (mode == CCTVGridViewFragment.MODE_THREE_IMG) {
											if (dialog == null) {
												dialog = new CCTVDialog(
														FavRoadSnapShotActivity.this);
												WindowManager.LayoutParams params = dialog
														.getWindow().getAttributes();
												params.width = DensityHelper
														.getScreenWidth(FavRoadSnapShotActivity.this)
														- DensityHelper.dip2px(
																FavRoadSnapShotActivity.this,
																10);
												params.height = DensityHelper
														.getScreenWidth(FavRoadSnapShotActivity.this)
														+ DensityHelper.dip2px(
																FavRoadSnapShotActivity.this,
																60);
												dialog.getWindow().setAttributes(params);
											}
											dialog.getWindow()
													.setWindowAnimations(
															R.style.base_cctvdialog_style);
											dialog.show();
											dialog.setData(cctv);
											dialog.setInterface(icctvdialoginfaterface);
										} else if (mode == CCTVGridViewFragment.MODE_ONE_IMG) {
											((BelreroImageView) mView)
													.toggleFillScreen();
										}
										s.dismiss();
									}
								});
						searchdialog.show();
					}
				});
			}
			DialogHelper.closeIOSProgressDialog();
		}
	}

	/**
	 * Shared by the tap hook and the dialog's button handlers, so each handler can dismiss the
	 * dialog it belongs to.
	 */
	SearchCustomDialog searchdialog = null;

}
