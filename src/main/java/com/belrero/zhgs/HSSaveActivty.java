/*
 * Shows the rescue-fee screen: four option buttons and a call button all go through one shared
 * click listener. The first three give the single reusable popup a type label and the background
 * image, then fade in the background and show the popup. The fourth opens a separate activity, and
 * the call button fills in and shows a dialog. init must run before any click, because the popup
 * and dialog are created there.
 */
package com.belrero.zhgs;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.widget.HSSaveDialog;
import com.belrero.zhgs.widget.SaveTillPopuWindow;

public class HSSaveActivty extends BaseActivity {
	private Button btnP1, btnP2, btnP3, btnP4, btnSave;
	ImageView ivBackground;
	private SaveTillPopuWindow stWin;
	private HSSaveDialog saveDialog;

	/**
	 * Dispatches on view id; an id that matches none of the five buttons does nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnP1) {
				stWin.setType("拖车", ivBackground);
				animShow();
			} else if (v.getId() == R.id.btnP2) {
				stWin.setType("吊车", ivBackground);
				animShow();
			} else if (v.getId() == R.id.btnP3) {
				stWin.setType("轮胎抢修", ivBackground);
				animShow();
			} else if (v.getId() == R.id.btnP4) {
				openActivity(HSSaveOtherActivity.class);
			} else if (v.getId() == R.id.btnSave) {
				saveDialog.setName("拨打12122救援");
				saveDialog.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_hssave);
		init();
	}

	private void init() {
		setTitle("救援资费");
		btnP1 = (Button) findViewById(R.id.btnP1);
		btnP2 = (Button) findViewById(R.id.btnP2);
		btnP3 = (Button) findViewById(R.id.btnP3);
		btnP4 = (Button) findViewById(R.id.btnP4);
		btnSave = (Button) findViewById(R.id.btnSave);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		btnP1.setOnClickListener(clickListener);
		btnP2.setOnClickListener(clickListener);
		btnP3.setOnClickListener(clickListener);
		btnP4.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);
		stWin = new SaveTillPopuWindow(this);
		stWin.setOutsideTouchable(false);
		saveDialog = new HSSaveDialog(this, R.style.baseCustomDialog);
	}

	/**
	 * Makes the background visible and animates its alpha from 0 to 1 over 500 ms. The popup is
	 * shown at the same moment rather than after the fade, anchored at the bottom with no offset.
	 */
	private void animShow() {
		ivBackground.setVisibility(View.VISIBLE);
		ObjectAnimator aa2 = ObjectAnimator
				.ofFloat(ivBackground, "alpha", 0, 1);
		aa2.setDuration(500).start();
		stWin.showAtLocation(ivBackground, Gravity.BOTTOM, 0, 0);
	}

}
