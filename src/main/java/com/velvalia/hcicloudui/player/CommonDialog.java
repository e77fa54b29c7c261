/*
 * Hosts a single CommonView in a borderless, transparent dialog, sizes the window from the display
 * metrics and drives the view's lifecycle: show() calls onStart then onResume, and any real
 * dismissal reaches onStop through the dismiss listener. setContentView(CommonView) must run
 * before show(), because both show() and the dismiss listener use the stored view. The isShowing
 * guards in show() and dismiss() keep repeated calls from running the view's lifecycle methods
 * twice.
 */
package com.velvalia.hcicloudui.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

/**
 * 通用 Dialog 部分
 * 
 * <p> 此部分实现部分窗口的处理。
 * 窗口部分为模拟的对话框，它主要是保存了一个主视图成员 View ，并提供了
 * <br> * {@link android.app.Dialog#show() show()}
 * <br> * {@link android.app.Dialog#dismiss() dismiss()}
 * <br> 方法的调用，视图通过 setContentView(CommonView) 设置。</p>
 * 
 */
class CommonDialog extends Dialog {
	/** 内部保存的视图内容 */
	private CommonView commonView;

	/**
	 * 构造方法
	 * @param context 
	 */
	protected CommonDialog(Context context) {
		super(context, true, (DialogInterface.OnCancelListener) null);

		/** 去除 Title */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/** 设置 Dialog 为透明 */
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		/** 设置行为，当 Dialog 关闭时执行 CommonView 的 onStop() */
		final CommonDialog dialog = this;
		setOnDismissListener(new OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dlg) {
				// Fires only after a real dismissal, so this onStop pairs with the onStart and
				// onResume from show().
				dialog.commonView.onStop();
			}
		});
	}
	
	/** 用于添加视图到 Dialog 中 */
	public void setContentView(CommonView commonView) {
		this.commonView = commonView;
		super.setContentView(commonView);
		
		/** 适配不同分辨率 */
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		int width 	= displayMetrics.widthPixels;
		int height	= displayMetrics.heightPixels;
		int density = displayMetrics.densityDpi;
		
		// In landscape, heightPixels becomes the base width, so a 1920x1080 landscape screen gives
		// a window 1080*3/4 = 810 px wide.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = height;
		}
		
		/** 调整窗口大小 */
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		attributes.width = width * 3 / 4;
		// A fixed 226 dp height converted to pixels: at densityDpi 480 this is 226*480/160 = 678
		// px.
		attributes.height = 226 * density / 160;
		window.setAttributes(attributes);
	}

	/** 在关闭窗口时调用 */
	@Override
	public void dismiss() {
		CloudLog.i("CommonDialog", "dismiss invoke");
		if(isShowing()) {
			super.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 在显示窗口时调用 */
	@Override
	public void show() {
		if(!isShowing()) {
			super.show();
			commonView.onStart();
			commonView.onResume();
		}
	}
}
