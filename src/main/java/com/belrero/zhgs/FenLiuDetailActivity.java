/*
 * Shows one image from a url passed in the starting intent, together with a title and a footer
 * text taken from the same intent.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.common.BaseActivity;

public class FenLiuDetailActivity extends BaseActivity {
	private TextView tvTitle,tvFooter;
	private BelreroImageView cImageView1;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_fenliudetail);
		init();
	}
	private void init()
	{
		// These three extras are set by the grid screen's item click, and a missing extra comes
		// back null.
		String title=getIntent().getStringExtra("title");
		String footer=getIntent().getStringExtra("footer");
		String url = getIntent().getStringExtra("url");
		setTitle(title);
		cImageView1=(BelreroImageView) findViewById(R.id.cImageView1);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvFooter=(TextView) findViewById(R.id.tvFooter);
		// The title appears both in the bar and in its own text view.
		tvTitle.setText(title);
		tvFooter.setText(footer);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// 显示的图片大小
		config.setScale(2);
		cImageView1.setConfig(config);
		cImageView1.setImageUrlNotCache(url);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image view is disposed when the activity is destroyed, after the base class
		// teardown.
		cImageView1.dispose(true);
	}

}
