/*
 * Shows three payment options and sends each button to its own screen through one shared click
 * listener. The first two buttons pass a "type" code in a Bundle, and the third opens its screen
 * with no extras. init looks up the buttons, so it must run after setBaseContentLayout has set the
 * layout.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.zhgs.common.BaseActivity;

public class GiveIllegalMoneyActivity extends BaseActivity{
	private Button btnKadian,btnDaijiao,btnWangshang;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_giveillegalmoney);
		init();
	}
	
	private void init(){
		setTitle("罚款缴纳点");
		btnKadian = (Button)findViewById(R.id.btnKadian);
		btnDaijiao = (Button)findViewById(R.id.btnDaijiao);
		btnWangshang = (Button)findViewById(R.id.btnWangshang);
		btnKadian.setOnClickListener(clickListener);
		btnDaijiao.setOnClickListener(clickListener);
		btnWangshang.setOnClickListener(clickListener);
		
	}
	
	/**
	 * One listener serves all three buttons and branches on the clicked view's id. A click from
	 * any other view matches no branch and does nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnKadian){
				Bundle bundle = new Bundle();
				// Both Bundle branches use the same "type" key and differ only in the code value
				// and the target activity.
				bundle.putString("type", "1013001");
				openActivity(IllegalPointTipActivity.class,bundle);
			}
			else if(v.getId()==R.id.btnDaijiao){
				Bundle bundle = new Bundle();
				bundle.putString("type", "1013002");
				openActivity(IllegalProccessPointActivity.class,bundle);
			}
			else if(v.getId()==R.id.btnWangshang){
				openActivity(WebPayInActivity.class);
			}
		}
	};

}
