package com.belrero.zhgs;

import android.os.Bundle;
import android.view.View;

import com.belrero.zhgs.webservice.WebServiceBase;

/**
 * Shows a news or topic item by its "id" (mode 0) or the web shop (mode 1), under the caller's
 * "title". A news item's comments ("跟帖") open from the title bar's right button.
 */
public class WebViewActivity extends WebViewDetailActivity {
	public static final int MODE_NEWS = 0;
	public static final int MODE_SHOP = 1;

	private String id;
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		id = getIntent().getStringExtra("id");
		mode = getIntent().getIntExtra("mode", MODE_NEWS);
		super.onCreate(savedInstanceState);
		if (mode == MODE_NEWS)
			setRightBtn("跟帖", 0);
	}

	@Override
	protected String getUrl() {
		if (mode == MODE_SHOP)
			return WebServiceBase.ServerURL("http://" + WebServiceBase.serverIp + "/shop.html");
		return WebServiceBase.ServerURL("http://" + WebServiceBase.serverIp + "/news/" + id + ".html");
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Bundle bundle = new Bundle();
		bundle.putString("newsid", id);
		openActivity(Reply_1Activity.class, bundle);
	}
}
