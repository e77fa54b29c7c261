package com.belrero.zhgs;

import android.os.Bundle;

import com.belrero.zhgs.webservice.WebServiceBase;

/**
 * Shows a news or topic item by its "id" (mode 0) or the web shop (mode 1), under the caller's
 * "title".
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
	}

	@Override
	protected String getUrl() {
		if (mode == MODE_SHOP)
			return WebServiceBase.ServerURL("http://" + WebServiceBase.serverIp + "/shop.html");
		return WebServiceBase.ServerURL("http://" + WebServiceBase.serverIp + "/news/" + id + ".html");
	}
}
