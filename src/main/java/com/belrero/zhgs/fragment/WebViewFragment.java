/*
 * Shows one service area's page in a WebView. onCreate reads the int id from the arguments, builds
 * the address with getServiceUrl and loads it with JavaScript on. It keeps followed links inside
 * the view and shows a progress bar until loading completes.
 */
package com.belrero.zhgs.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrero.fragments.BaseFragment;
import com.belrero.zhgs.R;
import com.belrero.zhgs.webservice.WebServiceBase;

/**
 * A service area's web introduction: the page of the service whose int "id" the arguments carry.
 */
public class WebViewFragment extends BaseFragment {

	private WebView webView;

	ProgressBar pbLoading;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this.setBaseContentLayout(R.layout.base_webview);
		webView = (WebView) view.findViewById(R.id.webtrafficnews);
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden only at full progress (100) and shown again whenever a new
				// load reports less.
				pbLoading.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
		// The fragment must be created with arguments; a missing "id" reads as 0.
		int id = getArguments().getInt("id");
		webView.loadUrl(getServiceUrl(id));
	}

	/**
	 * The introduction page of a service area.
	 */
	public static String getServiceUrl(int id) {
		return WebServiceBase.ServerURL("http://" + WebServiceBase.serverIp + "/service/" + id + ".html");
	}
}
