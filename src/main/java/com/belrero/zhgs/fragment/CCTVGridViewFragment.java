package com.belrero.zhgs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.OptimalCCTVGridViewFragment;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.R;
import com.belrero.zhgs.adapter.CCTVGridViewAdapter;
import com.belrero.zhgs.dialog.ShowCCTVsDialog;
import com.belrero.zhgs.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera-snapshot grid of a road, a line or the user's favourites. A tapped camera goes first
 * to the before-click hook when one is set. Otherwise, when a favourite-change listener is set,
 * all cameras open in a pager whose favourite toggle reports back through it; else the camera
 * opens by mode: MODE_THREE_IMG in the camera dialog (its snapshots, with the dialog interface),
 * MODE_ONE_IMG by showing the tapped snapshot full screen.
 */
public class CCTVGridViewFragment extends OptimalCCTVGridViewFragment {

	public static final int MODE_ONE_IMG = 1;
	public static final int MODE_THREE_IMG = 3;

	public interface onCCTVChangeListener {
		void onChange(ShowCCTVsDialog dialog, boolean isFav);
	}

	private Context mContext;
	private int mode = MODE_THREE_IMG;
	private List<CCTV> cctvs = new ArrayList<CCTV>();
	private CCTVDialog.ICCTVDialogInfaterface dialogInterface;
	private CCTVGridViewAdapter.iBeforeItemClick beforeInterface;
	private onCCTVChangeListener onCCTVChange;

	public CCTVGridViewFragment() {
	}

	public CCTVGridViewFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		setItemClickInterface(itemClickInterface);
	}

	@Override
	public void loadData(List<CCTV> list) {
		cctvs.clear();
		if (list != null)
			cctvs.addAll(list);
		super.loadData(list);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setInterface(CCTVDialog.ICCTVDialogInfaterface dialogInterface) {
		this.dialogInterface = dialogInterface;
	}

	public void setBeforeInterface(CCTVGridViewAdapter.iBeforeItemClick beforeInterface) {
		this.beforeInterface = beforeInterface;
	}

	public void setOnCCTVChange(onCCTVChangeListener onCCTVChange) {
		this.onCCTVChange = onCCTVChange;
	}

	IFragmentOnItemClickInterface itemClickInterface = new IFragmentOnItemClickInterface() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id, Object object) {
			CCTV cctv = (CCTV) object;
			BelreroImageView image = (BelreroImageView) view.findViewById(R.id.lib_ivCCTV);
			if (beforeInterface != null) {
				beforeInterface.beforeLoad(cctv, image);
			} else if (onCCTVChange != null) {
				final ShowCCTVsDialog dialog = DialogHelper.showCCTVsDialog(mContext);
				dialog.show();
				dialog.setData(cctvs);
				dialog.setItemIndex(position);
				dialog.setOnButtonClick(new ShowCCTVsDialog.onDialogButtonClick() {
					@Override
					public void onFavClick(ShowCCTVsDialog d, boolean isFav) {
						onCCTVChange.onChange(d, isFav);
					}
				});
			} else if (mode == MODE_ONE_IMG) {
				image.toggleFillScreen();
			} else {
				DialogHelper.showCCTVDialog(mContext, cctv, dialogInterface);
			}
		}
	};
}
