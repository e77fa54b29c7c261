/*
 * Full-screen popup that shows a name with call and cancel buttons over a dimmed background. The
 * constructor inflates the layout, wires both buttons to one shared listener and configures the
 * window. setName fills the name label. The listener either dismisses the popup or starts a call
 * to a fixed number through SystemUtil.
 */
package com.belrero.zhgs.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.util.SystemUtil;
import com.belrero.zhgs.R;

/**
 * 高速客服里面的popu
 */
public class HSSavePopuWindow extends PopupWindow {
	private Context mContext;
	private TextView tvName;
	private Button btnCancel, btnCall;

	public HSSavePopuWindow(Context context) {

		super(context);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		View mMenuView = (View) inflater.inflate(R.layout.popu_hssave, null);
		btnCall = (Button) mMenuView.findViewById(R.id.btnCall);
		btnCancel = (Button) mMenuView.findViewById(R.id.btnCancel);

		tvName = (TextView) mMenuView.findViewById(R.id.tvName);


		// clickListener is a field initialiser, which runs before the constructor body, so it is
		// already non-null here.
		btnCall.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setClippingEnabled(true);
		this.setAnimationStyle(R.style.base_AnimBottom);
		// 设置弹出窗体的半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// An alpha of 0xb0 over black lets the content behind show through dimmed across the
		// full-screen window.
		this.setBackgroundDrawable(dw);
	}

	public void setName(String name) {
		tvName.setText(name);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both buttons share this listener, so the view id picks the action, and any other id
			// does nothing.
			if (v.getId() == R.id.btnCancel) {
				dismiss();
			} else if (v.getId() == R.id.btnCall) {
				SystemUtil.CallPhone2(mContext, "12122");
			}
		}
	};
}
