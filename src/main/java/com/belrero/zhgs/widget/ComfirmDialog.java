/*
 * A confirm dialog with a message and up to two buttons. The setters only record settings;
 * showDialog applies them to the views and then shows the dialog, so call them first. A button
 * with no callback simply hides the dialog, and enter and exit animations play on start, stop and
 * hide.
 */
package com.belrero.zhgs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.util.DensityHelper;
import com.belrero.util.OptAnimationLoader;
import com.belrero.zhgs.R;

public class ComfirmDialog extends Dialog{
	Context mContext;
	
	View view;
	TextView tvContent;
	Button btnCancel;
	Button btnOK;
	/**
	 * Divider between the two buttons; it is hidden whenever either button is hidden.
	 */
	View view2;
	String cancelText="取消";
	String okText="确定";
	DialogOnclick dialogOkClick = null;
	DialogOnclick dialogCancelClick = null;
	boolean hasOK = true;
	boolean hasCancel = true;
	
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	int gravity =Gravity.CENTER;

	public ComfirmDialog(Context context) {
		super(context, R.style.comfirmDialog);
		mContext=context;
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null,false);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnOK=(Button) view.findViewById(R.id.btnOK);
		view2=view.findViewById(R.id.view2);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		mModalInAnim = (AnimationSet)OptAnimationLoader.loadAnimation(getContext(), R.anim.base_confirmdialog_modal_in);
		mModalOutAnim = (AnimationSet)OptAnimationLoader.loadAnimation(getContext(), R.anim.base_confirmdialog_modal_out);
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is 60 less than the screen width DensityHelper reports, and the dialog is centred.
		params.width = (int)(DensityHelper.getScreenWidth(mContext) - 60);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
	
	public void setContentGravity(int gravity){
		this.gravity=gravity;
	}
	
	
	/**
	 * content must not be null, since it is trimmed. Blank content leaves the previous text and
	 * gravity in place.
	 */
	public void showDialog(String content){
		if (!"".equalsIgnoreCase(content.trim())) {
			tvContent.setText(content);
			tvContent.setGravity(gravity);
		}
		if(!hasCancel){
			btnCancel.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}else {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialogCancelClick!=null){
						dialogCancelClick.PerDialogclick(ComfirmDialog.this);
					}else {
						hideDialog();
					}
				}
			});
			btnCancel.setText(cancelText);
			btnCancel.setVisibility(View.VISIBLE);
		}
		if(!hasOK){
			btnOK.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		} else {
			btnOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialogOkClick!=null){
						dialogOkClick.PerDialogclick(ComfirmDialog.this);
					}else {
						hideDialog();
					}
				}
			});
			btnOK.setText(okText);
			btnOK.setVisibility(View.VISIBLE);
		}
		// Shows the divider again only when both callbacks are set, after the hide steps above
		// have run.
		if(dialogCancelClick!=null&&dialogOkClick!=null){
			view2.setVisibility(View.VISIBLE);
		}
		show();
	}


	protected void onStart() {
		super.onStart();
		view.startAnimation(mModalInAnim);
	}


	protected void onStop() {
		super.onStop();
		view.startAnimation(mModalOutAnim);
	}
	
	public void setperClick(DialogOnclick dialogOkClick,DialogOnclick dialogCancelClick){
		this.dialogOkClick=dialogOkClick;
		this.dialogCancelClick=dialogCancelClick;
	}
	
	/**
	 * Neither argument may be null. A blank label keeps the current one, by default 取消 for cancel
	 * and 确定 for OK.
	 */
	public void setButtonText(String cancelText,String okText){
		if (!"".equalsIgnoreCase(cancelText.trim())) {
			this.cancelText = cancelText;
		}
		if (!"".equalsIgnoreCase(okText.trim())) {
			this.okText = okText;
		}
	}
	
	public void setshowButton(boolean showOK,boolean showCancel){
		this.hasOK=showOK;
		this.hasCancel=showCancel;
	}

	/**
	 * Starts the exit animation on the content view, then dismisses at once.
	 */
	public void hideDialog(){
		view.startAnimation(mModalOutAnim);
		dismiss();
	}
	
	public interface DialogOnclick{
		public void PerDialogclick(ComfirmDialog myDialog);
	}
}
