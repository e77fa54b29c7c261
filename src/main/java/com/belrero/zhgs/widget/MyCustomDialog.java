/*
 * Dialog with a text field and two buttons that hands either the typed text or the cancellation to
 * a listener supplied by the caller.
 */
package com.belrero.zhgs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.zhgs.R;

public class MyCustomDialog extends Dialog {
	EditText etName;
	Button btncacel,btnconfirm;
	String name = "";
	private OnCustomDialogListener customDialogListener;

	/**
	 * This constructor applies a theme and leaves name at its default; the other uses the default
	 * theme and stores the given name.
	 */
	public MyCustomDialog(Context context,int theme,OnCustomDialogListener customDialogListener) {
		super(context,theme);
		this.customDialogListener=customDialogListener;
	}

	public MyCustomDialog(Context context,String uname,OnCustomDialogListener customDialogListener) {
		super(context);
		name = uname;
		this.customDialogListener=customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_dialoglayout);
		// These views exist only after onCreate, which runs when the dialog is first shown, so
		// etName is null before then.
		etName = (EditText) findViewById(R.id.et1320_1);
		btncacel=(Button) findViewById(R.id.btn1323_1);
		btnconfirm=(Button) findViewById(R.id.btn1323_2);
		btncacel.setOnClickListener(onclick);
		btnconfirm.setOnClickListener(onclick);
	}
	
	private View.OnClickListener onclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel closes the dialog before notifying the listener; confirm leaves it open, so
			// the listener must dismiss it. Both branches call the listener directly, so it must
			// be non-null.
			if(v.getId()==R.id.btn1323_1){
				cancel();
				customDialogListener.cancel(MyCustomDialog.this);
			}else if(v.getId()==R.id.btn1323_2){
				customDialogListener.confirm(etName.getText().toString());
			}
		}
	};
	
	public interface OnCustomDialogListener {
		void confirm(String name);
		void cancel(MyCustomDialog dialog);
	}
}
