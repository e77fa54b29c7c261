/*
 * Shows a single penalty-standard entry passed in through Intent extras. The title becomes the
 * screen title, and the behaviour text and handling method fill their own views. The fine amount,
 * point count and an optional extra note are joined into one penalty sentence.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.belrero.zhgs.common.BaseActivity;

public class PSDetailDetailActivity extends BaseActivity{
	private TextView tvRemark;
	private TextView tvBehair;
	private TextView tvPunish;
	private TextView tvfanshi;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setBaseContentLayout(R.layout.activity_psdetaildetail);
		init();
	}
	private void init(){
		String title=getIntent().getStringExtra("title");
		String remark=getIntent().getStringExtra("remark");
		String content=getIntent().getStringExtra("content");
		String moneny=getIntent().getStringExtra("moneny");
		String handle=getIntent().getStringExtra("handle"); 
		String num=getIntent().getStringExtra("num");
		String other=getIntent().getStringExtra("other");
		getIntent().getStringExtra("type");
		tvBehair=(TextView) findViewById(R.id.tvBehair);
		tvPunish=(TextView) findViewById(R.id.tvPunish);
		tvfanshi=(TextView) findViewById(R.id.tvfanshi);
		tvRemark=(TextView) findViewById(R.id.tvRemark);
		// The remark view is written only when a non-empty remark was passed; otherwise it keeps
		// its layout text.
		if(!TextUtils.isEmpty(remark)){
			tvRemark.setText("备注："+remark);
		}
		tvBehair.setText(content);
		// Without an "other" extra the sentence ends at the point count; otherwise the note is
		// appended directly after the count with no separator.
		if(TextUtils.isEmpty(other)){
			tvPunish.setText("将罚款"+moneny+",扣分"+num);
		}else{
		    tvPunish.setText("将罚款"+moneny+",扣分"+num+other);	
		}
		tvfanshi.setText(handle);
		this.setTitle(title);
	}
}
