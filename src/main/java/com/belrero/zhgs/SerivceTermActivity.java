/*
 * Shows the user agreement by loading a bundled HTML page into a WebView when the screen is
 * created.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.zhgs.common.BaseActivity;

public class SerivceTermActivity extends BaseActivity {

	WebView webTermView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_serviceterm);

		init();
	}

	private void init() {
		setTitle("用户协议");
		webTermView = (WebView) findViewById(R.id.webView1);
		getTerm();
	}

	/**
	 * 加载本地的用户协议页面
	 */
	public void getTerm() {
		webTermView.loadUrl("file:///android_asset/term.htm");
	}

}
