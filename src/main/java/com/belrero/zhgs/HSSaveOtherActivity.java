/*
 * Shows the other-rescue screen. It fills a notice from a local charge-standard lookup, and when
 * the next button is pressed it fades in the background image and shows a popup whose type is set
 * once in init.
 */
package com.belrero.zhgs;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gst.model.ChargestandardMDL;
import com.belrero.gst.sqlservice.ChargestandardDAL;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.widget.SaveTillPopuWindow;

public class HSSaveOtherActivity extends BaseActivity {
	private Button btnNext;
	private TextView tvNotice;
	ImageView ivBackground;
	private SaveTillPopuWindow stWin;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click on the next button lands here, and no view id is checked.
			animShow();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_hssaveother);
		init();
	}

	private void init() {
		setTitle("其他救援");
		tvNotice = (TextView) findViewById(R.id.tvNotice);
		// This reads row 106 of the local charge-standard table; the notice stays empty until the
		// row exists.
		ChargestandardMDL chargest = new ChargestandardDAL(this).Select(106);
		if (chargest != null)
			tvNotice.setText(chargest.getNotice());
		btnNext = (Button) findViewById(R.id.btnNext);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		btnNext.setOnClickListener(clickListener);
		stWin = new SaveTillPopuWindow(this);
		// The type is fixed once here, so each later click just shows the same popup content
		// again.
		stWin.setType("车辆停放收费标准", ivBackground);
	}

	/**
	 * Alpha goes from 0 to 1 over 500 ms while the popup opens at the bottom of the window holding
	 * the background image.
	 */
	private void animShow() {
		ivBackground.setVisibility(View.VISIBLE);
		ObjectAnimator aa2 = ObjectAnimator
				.ofFloat(ivBackground, "alpha", 0, 1);
		aa2.setDuration(500).start();
		stWin.showAtLocation(ivBackground, Gravity.BOTTOM, 0, 0);
	}

}
