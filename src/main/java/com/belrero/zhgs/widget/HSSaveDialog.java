/*
 * A dialog with a name label, a call button that dials a fixed number through SystemUtil, and a
 * cancel button that closes it.
 */
package com.belrero.zhgs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.util.SystemUtil;
import com.belrero.zhgs.R;

/**
 * 高速救援dialog
 *
 */
public class HSSaveDialog extends Dialog {
	private Context mContext;
	private Button btnCall;
	private Button btnCancel;
	private TextView tvName;

	public HSSaveDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_hssave, null);
		btnCall = (Button) view.findViewById(R.id.btnCall);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		tvName = (TextView) view.findViewById(R.id.tvName);
		
		btnCall.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
		
		setContentView(view);
		// Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the dialog spans the window
		// and fits its content vertically.
		getWindow().setLayout(-1, -2);
	}

	public HSSaveDialog(Context context) {
		// Theme 0 lets Dialog use its default dialog theme.
		this(context, 0);
	}
	
	public void setName(String name){
		tvName.setText(name);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnCancel) {
				dismiss();
			}else if(v.getId() == R.id.btnCall){
				// Places the call without dismissing the dialog, so it stays open until cancel is
				// pressed.
				SystemUtil.CallPhone2(mContext, "12122");
			}
		}
	};
}
