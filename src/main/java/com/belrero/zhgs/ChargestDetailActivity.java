/*
 * Shows a rescue-fee detail page built entirely from four string intent extras: type names the
 * title and the fee label, type2 prefixes that label, type3 fills the second field and type4 the
 * notice.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.zhgs.common.BaseActivity;

public class ChargestDetailActivity extends BaseActivity {
	
	private String type;
	private String type2;
	private String type3;
	private String type4;
	private TextView tvF1;
	private TextView tvF2;
	private TextView tvNotice;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_chargestdetail);
		init();
	}
	
	private void init(){
		type=getIntent().getStringExtra("type");
		type2=getIntent().getStringExtra("type2");
		type3=getIntent().getStringExtra("type3");
		type4=getIntent().getStringExtra("type4");
		tvF1=(TextView)findViewById(R.id.tvF1);
		tvF2=(TextView)findViewById(R.id.tvF2);
		tvNotice=(TextView)findViewById(R.id.tvNotice);
		// A missing extra is concatenated as the text "null".
		tvF1.setText(type2+"，"+type+"救援费用：");
		tvF2.setText(type3);
		tvNotice.setText(type4);
		setTitle(type+"资费");
	}
	
}
