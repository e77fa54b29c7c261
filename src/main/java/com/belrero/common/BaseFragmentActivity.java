/*
 * Gives every screen one frame from base_activity. It holds a title bar whose left button goes
 * back and whose right button calls onRightClick, a content FrameLayout that subclasses fill
 * through setBaseContentLayout, and loading and no-data layers shown over that content. onCreate
 * must run before the layout setters or page-state methods, because it looks up every view they
 * touch. setPageLoading, setPageEndLoading and setPageLoadingNOdata switch the two layers, and
 * toFront raises the one being shown.
 */
package com.belrero.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.belrero_ctllib.R;
import com.belrero.util.DialogHelper;

/**
 * 所有页面的基类：标题栏（返回、标题、右侧按钮）、内容容器、加载中和无数据页
 */
public class BaseFragmentActivity extends FragmentActivity {
	/** 内容容器（base_content），setBaseContentLayout的内容放在这里 */
	protected FrameLayout llContent;
	private RelativeLayout rlMain;
	private View rlTitle;
	private Button btnLeft;
	private Button btnRight;
	private TextView tvTitle;
	private View llPageLoading;
	private View llPageNodata;
	private ImageView ivPageNodata;
	private TextView tvPageNodata;
	private Button btnPageNodata;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.base_activity);
		rlMain = (RelativeLayout) findViewById(R.id.base_main_relative);
		rlTitle = findViewById(R.id.base_titlelayout);
		llContent = (FrameLayout) findViewById(R.id.base_content);
		btnLeft = (Button) findViewById(R.id.btnBaseLeft);
		btnRight = (Button) findViewById(R.id.btnBaseRight);
		tvTitle = (TextView) findViewById(R.id.tvBaseTitle);
		llPageLoading = findViewById(R.id.lib_llPageLoading);
		llPageNodata = findViewById(R.id.lib_llPageNodata);
		ivPageNodata = (ImageView) findViewById(R.id.lib_ivPageNodata);
		tvPageNodata = (TextView) findViewById(R.id.lib_tvPageNodata);
		btnPageNodata = (Button) findViewById(R.id.lib_btnPageNodata);
		// Shows the title the activity already has before any setTitle call.
		tvTitle.setText(getTitle());
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick(v);
			}
		});
	}

	/**
	 * setTitle(CharSequence)和setTitle(int)都经过这里，标题显示在标题栏上
	 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// tvTitle is null until onCreate looks it up; a title set before then is still shown,
		// because onCreate copies getTitle() into tvTitle.
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	/**
	 * Both overloads append to llContent and keep what is already there, so two calls leave two
	 * stacked children in the FrameLayout.
	 */
	public void setBaseContentLayout(int layoutResId) {
		LayoutInflater.from(this).inflate(layoutResId, llContent, true);
	}

	public void setBaseContentLayout(View v) {
		llContent.addView(v);
	}

	/**
	 * 不显示标题栏，内容占满整个页面
	 */
	public void setBaseContentLayoutWithoutTitle(int layoutResId) {
		rlTitle.setVisibility(View.GONE);
		setBaseContentLayout(layoutResId);
	}

	public void setBaseContentLayoutWithoutTitle(View v) {
		rlTitle.setVisibility(View.GONE);
		setBaseContentLayout(v);
	}

	/**
	 * 页面的根布局（base_main_relative）
	 */
	public RelativeLayout getMainContainer() {
		return rlMain;
	}

	public Button getLeftButton() {
		return btnLeft;
	}

	public Button getRightButton() {
		return btnRight;
	}

	public void setRightBtn(String text, int backgroundRes) {
		setRightBtn(text, backgroundRes, true);
	}

	/**
	 * 设置右侧按钮的文字和背景，isShow决定按钮是否显示
	 */
	public void setRightBtn(String text, int backgroundRes, boolean isShow) {
		btnRight.setText(text);
		// A backgroundRes of 0 keeps the button's current background and only changes its text and
		// visibility.
		if (backgroundRes != 0)
			btnRight.setBackgroundResource(backgroundRes);
		btnRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 右侧按钮的点击，由子类处理
	 */
	protected void onRightClick(View v) {
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null)
			intent.putExtras(pBundle);
		startActivity(intent);
		// overridePendingTransition applies to the activity start just made, so it has to follow
		// startActivity.
		pendingTransition_start();
	}

	/**
	 * 打开新页面时的切换动画
	 */
	protected void pendingTransition_start() {
		overridePendingTransition(R.anim.base_push_left_in, R.anim.base_push_right_out);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showIOSProgressDialog(String msg) {
		DialogHelper.showIOSProgressDialog(msg, this);
	}

	public void closeIOSProgressDialog() {
		DialogHelper.closeIOSProgressDialog();
	}

	/**
	 * 在内容上显示加载中
	 */
	public void setPageLoading() {
		// The no-data layer is hidden first, so only one of the two layers shows at a time.
		llPageNodata.setVisibility(View.GONE);
		llPageLoading.setVisibility(View.VISIBLE);
		toFront(llPageLoading);
	}

	/**
	 * 结束加载，显示内容
	 */
	public void setPageEndLoading() {
		llPageLoading.setVisibility(View.GONE);
		llPageNodata.setVisibility(View.GONE);
	}

	/**
	 * 显示无数据页：图片、提示，btnText不为空时显示按钮，点击执行listener；否则点击整页执行listener
	 */
	public void setPageLoadingNOdata(int imageRes, String tip, View.OnClickListener listener, String btnText) {
		llPageLoading.setVisibility(View.GONE);
		ivPageNodata.setImageResource(imageRes);
		tvPageNodata.setText(tip);
		// A null or empty tip hides the text view instead of leaving a blank line.
		tvPageNodata.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(btnText)) {
			btnPageNodata.setText(btnText);
			btnPageNodata.setVisibility(View.VISIBLE);
			btnPageNodata.setOnClickListener(listener);
			// Clearing the layer's own listener stops a listener left from an earlier call without
			// button text from firing on taps outside the button.
			llPageNodata.setOnClickListener(null);
		} else {
			btnPageNodata.setVisibility(View.GONE);
			llPageNodata.setOnClickListener(listener);
		}
		// The layer is made clickable even when listener is null, so it takes touches and taps do
		// not reach the content under it.
		llPageNodata.setClickable(true);
		llPageNodata.setVisibility(View.VISIBLE);
		toFront(llPageNodata);
	}

	/**
	 * 把加载/无数据页放到内容之上，浮动菜单仍在最上面
	 */
	private void toFront(View v) {
		// bringToFront only reorders v among its own parent's children.
		v.bringToFront();
		// rlcontent is looked up on every call and may be absent from a screen's layout; in that
		// case only v is raised.
		View floatLayer = findViewById(R.id.rlcontent);
		if (floatLayer != null)
			floatLayer.bringToFront();
	}
}
