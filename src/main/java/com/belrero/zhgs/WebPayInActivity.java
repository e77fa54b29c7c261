/*
 * Shows the online-payment screen: a text view holds a tappable HTML link, and a button opens
 * IllegalWebViewActivity with the screen title passed as the "title" extra.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.zhgs.common.BaseActivity;

public class WebPayInActivity extends BaseActivity {
	private Button btnKadian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_webpayin);
		init();
	}

	private void init() {

		setTitle("网上缴款");
		String str1 = "<html><head></head><body><span>浙江省公安厅网上办事大厅  ---“高速公路违法处理系统”</span><a href=\"http://www.zjsgat.gov.cn\"> <font color='#FF771D'>http://www.zjsgat.gov.cn</font></a></body></html>";
		TextView tvDDDi = (TextView) findViewById(R.id.tvDDDi);
		// Html.fromHtml turns the markup into styled text with a URL span for the anchor, and
		// LinkMovementMethod makes that span respond to taps so it opens its link.
		CharSequence charSequence = Html.fromHtml(str1);
		tvDDDi.setText(charSequence);
		tvDDDi.setAutoLinkMask(Linkify.ALL);
		tvDDDi.setMovementMethod(LinkMovementMethod.getInstance());
		btnKadian = (Button) findViewById(R.id.btnKadian);
		btnKadian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("title", "网上缴款");
				openActivity(IllegalWebViewActivity.class, extras);
			}
		});
	}
}
