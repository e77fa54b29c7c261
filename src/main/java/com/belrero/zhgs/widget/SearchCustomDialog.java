/*
 * Shows a two-button dialog and forwards each button press to the listener given at construction.
 * Both constructors store that listener, and onCreate wires the two buttons to one shared click
 * handler. The handler passes the dialog itself to the listener, since nothing here dismisses it.
 */
package com.belrero.zhgs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrero.util.DensityHelper;
import com.belrero.zhgs.R;

public class SearchCustomDialog extends Dialog {
	
	Button btnleft;
	Button btnright;
	LinearLayout lldialog;
	Context ct;
	public SearchCustomDialog(Context context,OnCustomDialogListener customDialogListener) {
		super(context);
		this.ct = context;
		this.customDialogListener=customDialogListener;
	}

	public SearchCustomDialog(Context context, int theme,OnCustomDialogListener customDialogListener) {
		super(context, theme);
		this.ct = context;
		this.customDialogListener=customDialogListener;
	}
	/**
	 * Called on every click without a null check, so both constructors need a non-null listener.
	 */
	private OnCustomDialogListener customDialogListener;
	public  interface OnCustomDialogListener{
		public void left(SearchCustomDialog dialog);
		public void right(SearchCustomDialog dialog);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchcustomdialoglayout);
		btnleft=(Button)findViewById(R.id.btnleft);
		btnright=(Button)findViewById(R.id.btnright);
		lldialog=(LinearLayout)findViewById(R.id.lldialog);
		// Width is the screen width less 100 and height a fifth of the screen height, e.g. a 1080
		// by 1920 screen gives 980 by 384.
		LinearLayout.LayoutParams layout=(LinearLayout.LayoutParams)lldialog.getLayoutParams();
		layout.width=DensityHelper.getScreenWidth(ct)-100;
		layout.height=DensityHelper.getScreenHeight(ct)/5;
		btnleft.setOnClickListener(onclick);
		btnright.setOnClickListener(onclick);
	}
	private android.view.View.OnClickListener onclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
				if(v.getId()==R.id.btnleft){
					customDialogListener.left(SearchCustomDialog.this);
				}else if(v.getId()==R.id.btnright){
					customDialogListener.right(SearchCustomDialog.this);
				}
			
		}
	};
	
}
