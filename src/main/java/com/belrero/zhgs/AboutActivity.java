/*
 * Shows the about screen: one text view gets the app's version name, and tapping the link text
 * view opens it as an in-app web page. getVision reads the version from the package manager.
 */
package com.belrero.zhgs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrero.zhgs.common.BaseActivity;

public class AboutActivity extends BaseActivity{

	TextView tvLink;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_about);
		setTitle("关于我们");

		TextView textView6 = (TextView) findViewById(R.id.textView6);
		final TextView tvLink = (TextView) findViewById(R.id.tvLink);
		
		// If the version lookup fails, this shows empty text rather than throwing.
		textView6.setText(getVision());
		tvLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The URL is the text the link view holds at click time, so whatever text tvLink
				// displays is the page that opens.
				bundle.putString("url", tvLink.getText().toString());
				bundle.putString("title", "关于我们");
				openActivity(WebViewDetailActivity.class, bundle);
			}
		});
	}
	
	/**
	 * Asks the package manager for this app's own package info and returns its versionName, or an
	 * empty string when NameNotFoundException is thrown.
	 */
	private String getVision(){
		PackageManager pManager = this.getPackageManager();
		String versionName = "";
		try {
			PackageInfo pInfo = pManager.getPackageInfo(this.getPackageName(),0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
