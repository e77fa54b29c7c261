/*
 * Shows a remote page in a WebView with JavaScript enabled, keeps link navigation inside the view
 * and shows a progress bar while pages load. The page address is passed through
 * WebServiceBase.ServerURL before loading.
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

public class IllegalWebViewFragment extends BaseFragment {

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
		// Loading the url here and returning true keeps followed links in this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(WebServiceBase.ServerURL("http://www.zjsgat.gov.cn:8080/was/phone/carIllegalQuery.jsp"));
		webView.setWebChromeClient(new WebChromeClient());
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hides the bar at 100 and shows it for any lower value, changing visibility only when
			// it differs; nothing happens before the bar is bound.
			if (pbLoading != null) {
				if (newProgress == 100) {
					if (pbLoading.getVisibility() == View.VISIBLE) {
						pbLoading.setVisibility(View.GONE);
					}
				} else {
					if (pbLoading.getVisibility() != View.VISIBLE) {
						pbLoading.setVisibility(View.VISIBLE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

		}
	}
}
