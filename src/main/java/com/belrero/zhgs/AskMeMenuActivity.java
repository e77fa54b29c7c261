/*
 * A menu of preset question buttons that opens AskMeActivity with a "content" string built from
 * the button pressed. Every button shares clickListener. The call-phone button instead opens a
 * confirm dialog: its OK listener dials the hotline and its cancel listener dismisses the dialog.
 * GlobalData.Push_Num is reset to 0 before each launch.
 */
package com.belrero.zhgs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;

public class AskMeMenuActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.layout_askme);
		setTitle("小智问问");
		
		btnRoad = (Button) findViewById(R.id.btnRoad);
		btnRoute = (Button) findViewById(R.id.btnRoute);
		btnService = (Button) findViewById(R.id.btnService);
		btnPriceST = (Button) findViewById(R.id.btnPriceST);
		btnPolicy = (Button) findViewById(R.id.btnPolicy);
		btnAssistance = (Button) findViewById(R.id.btnAssistance);
		btnIlleagal = (Button) findViewById(R.id.btnIlleagal);
		btnOther = (Button) findViewById(R.id.btnOther);
		btnAsk = (Button) findViewById(R.id.btnAsk);
		btnInput = (Button) findViewById(R.id.btnInput);
		btnCallPhone = (Button) findViewById(R.id.btnCallPhone);
		btnWeather = (Button) findViewById(R.id.btnWeather);
		
		// Each button must be wired to clickListener, because that listener tells the buttons
		// apart by view id and label.
		btnRoad.setOnClickListener(clickListener);
		btnRoute.setOnClickListener(clickListener);
		btnService.setOnClickListener(clickListener);
		btnPriceST.setOnClickListener(clickListener);
		btnPolicy.setOnClickListener(clickListener);
		btnAssistance.setOnClickListener(clickListener);
		btnIlleagal.setOnClickListener(clickListener);
		btnOther.setOnClickListener(clickListener);
		btnAsk.setOnClickListener(clickListener);
		btnCallPhone.setOnClickListener(clickListener);
		btnInput.setOnClickListener(clickListener);
		btnWeather.setOnClickListener(clickListener);
	}
	
	String content = "";
	Button btnRoad;
	Button btnRoute;
	Button btnService;
	Button btnPriceST;
	Button btnPolicy;
	Button btnAssistance;
	Button btnIlleagal;
	Button btnOther;
	Button btnAsk;
	Button btnInput;
	Button btnCallPhone;
	Button btnWeather;
	/**
	 * content is cleared on each click and then built as follows. btnAsk sends an empty string and
	 * btnInput sends "input". The service-area button sends a fixed nearby-service-area question,
	 * and the other-queries button sends an empty string. Any other button sends its own label
	 * text unchanged.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			content = "";
			if(v.getId()==R.id.btnCallPhone){
				callPhoneDialog();
				// The early return means no AskMeActivity is opened for the phone button.
				return;
			}else if(v.getId()==R.id.btnAsk){
				content += "";
			}else if(v.getId()==R.id.btnInput){
				content += "input";
			}
			else{
				Button btn = (Button)v;
				// These checks compare the displayed label text. Renaming a button in the layout
				// therefore changes which branch it takes, and it would then send its new label as
				// the query.
				if(btn.getText().equals("服务区")){
					content += "附近有什么服务区";
				}else if(!btn.getText().equals("其他查询")){
					content += btn.getText().toString();
				}
			}
			
			// The counter is cleared before every launch, whichever question button was pressed.
			GlobalData.Push_Num = 0;
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			openActivity(AskMeActivity.class,bundle);
		}
	};
	
	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    	// This dials only after the user confirms the dialog.
	    	SystemUtil.CallPhone(AskMeMenuActivity.this, "12122");
	    }
	};
	
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    	dialog.dismiss();
	    }
	};
	
	/**
	 * The dialog has an empty title, and the two listener fields decide what each button does.
	 */
	private void callPhoneDialog(){
		DialogHelper.showComfrimDialog(this, "", "是否拨打12122热线电话?", okListener, cancelListener);
	}
	
}
