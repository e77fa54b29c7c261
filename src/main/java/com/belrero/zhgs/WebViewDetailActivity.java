package com.belrero.zhgs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.webservice.WebServiceBase;

/**
 * Shows the web page whose address the caller passes as "url", under the caller's "title". Links
 * open in the same view.
 */
public class WebViewDetailActivity extends BaseActivity {
	protected WebView webView;
	private ProgressBar pbLoading;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.scr_activity_webview);
		setTitle(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webView);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pbLoading.setProgress(newProgress);
				pbLoading.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(getUrl());
	}

	/**
	 * The address to show (a fixed host goes through the zhgs.server setting).
	 */
	protected String getUrl() {
		return WebServiceBase.ServerURL(getIntent().getStringExtra("url"));
	}
}
