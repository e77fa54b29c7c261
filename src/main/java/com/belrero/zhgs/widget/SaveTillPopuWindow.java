/*
 * Bottom popup for looking up a toll charge: the user picks a vehicle category from a fixed
 * two-item list, then a vehicle class loaded from ChargestandardDAL for that category and the
 * current charge type. Each category change reloads the classes, resets the class selection to the
 * first entry and rebuilds the class dialog. The query button passes the chosen standard's money
 * and notice, with the type and class label, to ChargestDetailActivity. setType must be called
 * first, because it supplies the charge type, the first class load and the background view that
 * dismiss hides.
 */
package com.belrero.zhgs.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.gst.model.ChargestandardMDL;
import com.belrero.gst.sqlservice.ChargestandardDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.ChargestDetailActivity;
import com.belrero.zhgs.R;

import java.util.List;

public class SaveTillPopuWindow extends PopupWindow {
	private Context mContext;
	private LinearLayout llP1, llP2;
	private TextView tvF1, tvF2, tvTitle;
	private Button btnQuery, btnCancel;
	private CheckBox cbWX, cbHZW;
	
	/**
	 * Choices shown in tvF1; the chosen index is kept in indexCar.
	 */
	private String []carTypes = new String[] { "客车", "货车" };
	private AlertDialog.Builder cartypeDialog;
	
	/**
	 * Labels for the class dialog, in the same order as data, so a dialog index also indexes data.
	 */
	private String []carClasses;
	private AlertDialog.Builder typeDialog;
	
	private String typeString = "拖车";
	/**
	 * Index of the chosen class in data and carClasses; every reload resets it to 0.
	 */
	private int idex = 0;
	private int indexCar = 0;
	
	private List<ChargestandardMDL> data;
	
	/**
	 * Dimming view supplied by setType and hidden on every dismiss.
	 */
	View ivBackground;

	View view = null;
	public SaveTillPopuWindow(Context context) {
		super(context);
		this.mContext = context;
		view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popu_save, null);
		llP1 = (LinearLayout) view.findViewById(R.id.llP1);
		llP2 = (LinearLayout) view.findViewById(R.id.llP2);
		tvF1 = (TextView) view.findViewById(R.id.tvF1);
		tvF2 = (TextView) view.findViewById(R.id.tvF2);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		
		btnQuery = (Button) view.findViewById(R.id.btnQuery);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		cbWX = (CheckBox) view.findViewById(R.id.cbWX);
		cbHZW = (CheckBox) view.findViewById(R.id.cbHZW);
		
		btnQuery.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
		llP1.setOnClickListener(clickListener); 
		llP2.setOnClickListener(clickListener);
		
		cbWX.setOnCheckedChangeListener(changeListener);
		cbHZW.setOnCheckedChangeListener(changeListener);
		
		cartypeDialog = new AlertDialog.Builder(context);
		cartypeDialog.setTitle("请选择车辆类型");
		// Picking a category shows it in tvF1 and reloads the classes for it, which resets the
		// class selection.
		cartypeDialog.setSingleChoiceItems(carTypes, indexCar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvF1.setText(carTypes[which]);
				indexCar  = which;
				loadTypeClas(tvF1.getText().toString());
				dialog.dismiss();
			}
		});
		cartypeDialog.setCancelable(false);
		
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setClippingEnabled(true);
		setAnimationStyle(R.style.base_AnimBottom); 
	}
	
	/**
	 * Reloads the classes for the category text now in tvF1 under the new charge type, then sets
	 * the title from the type.
	 */
	public void setType(String t,ImageView ivBackground){
		this.typeString = t;
		loadTypeClas(tvF1.getText().toString().trim());
		tvTitle.setText(t+"资费自助查询");
		this.ivBackground = ivBackground;
	}
	
	// 按车辆类型和收费类型加载车型等级，并重建选择对话框
	private void loadTypeClas(String carType){
		// If Select returns null, the previous data, labels and dialog are kept. typeDialog stays
		// null until one load succeeds, and tapping the class row needs it.
		data = new ChargestandardDAL(mContext).Select(carType, typeString);
		if (data!=null) {
			carClasses = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				// Each label is the class followed by the weight with no separator; for example,
				// class "A" and weight "2t" give "A2t".
				carClasses[i] = data.get(i).getCarclass()+data.get(i).getCarweight();
				if (i==0) {
					tvF2.setText(data.get(i).getCarclass()+data.get(i).getCarweight());
				}
			}
			
			// With an empty list, tvF2 keeps its old text and the class dialog has no items.
			if (carClasses.length > 0) {
				tvF2.setText(carClasses[0]);
			}
			idex = 0;
			typeDialog = new AlertDialog.Builder(mContext);
			typeDialog.setTitle("请选择车辆类型");
			typeDialog.setSingleChoiceItems(carClasses, idex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvF2.setText(carClasses[which]);
					idex = which;
					dialog.dismiss();
				}
			});
			typeDialog.setCancelable(false);
		}
	}

	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		}
	};

	/**
	 * Dispatches by view id: cancel closes, the two rows open the category and class dialogs, and
	 * the query button opens the details screen.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnCancel) {
				dismiss();
				ivBackground.setVisibility(View.GONE);
			}else if (v.getId()==R.id.llP1) {
				cartypeDialog.create().show();
			}else if (v.getId()==R.id.llP2) {
				typeDialog.create().show();
			} else if (v.getId() == R.id.btnQuery) {
				query();
			}
		}
	};
	
	/**
	 * Returns at once on an empty list, but data must already be loaded. idex picks the matching
	 * standard, and the bundle keys type to type4 carry the charge type, class label, money and
	 * notice.
	 */
	private void query(){
		if (data.isEmpty()) {
			return;
		}
		ChargestandardMDL chargest = data.get(idex);
		Bundle bundle = new Bundle();
		bundle.putString("type", typeString);
		bundle.putString("type2", tvF2.getText().toString());
		bundle.putString("type3", chargest.getMoney());
		bundle.putString("type4", chargest.getNotice());
		ActivityUtil.openActivity((Activity)mContext, ChargestDetailActivity.class, bundle);
	}
	
	/**
	 * Also hides the dimming view, so ivBackground must be set through setType before the popup is
	 * dismissed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		ivBackground.setVisibility(View.GONE);
	}
}
