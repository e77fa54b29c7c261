/*
 * Hosts a server web page in a WebView and adds native controls around it. init loads the main
 * page with JavaScript enabled and exposes an object named zjactivity whose autoclick opens
 * MyFindBugActivity. A chrome client shows a loading gif until progress reaches 100 and copies
 * each page title into the bar. Both the bar's left button and the device back key walk the
 * WebView history before finishing the activity. On every resume a background task fetches the
 * current user's reward count for a badge. The bar's right button opens the user's prize page, or
 * the login screen when there is no user.
 */
package com.belrero.zhgs;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.FindBugWs;
import com.belrero.zhgs.webservice.WebServiceBase;

import org.json.JSONObject;

public class FindBugMainActivity extends BaseActivity {
	WebView webView;
	LinearLayout llBottom;
	GifView img;
	View view;
	Button btn1,btn2,btn3;
	TextView tvNum;
	@Override	
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.base_webview);
		this.setTitle("");
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadRewardCount();
	}

	private void init()
	{
		webView =(WebView) findViewById(R.id.webtrafficnews);
		llBottom=(LinearLayout) findViewById(R.id.llBottom);
		img=(GifView)findViewById(R.id.img);
		view=findViewById(R.id.view);
		btn1=(Button) findViewById(R.id.btn1);
		btn2=(Button) findViewById(R.id.btn2);
		btn3=(Button) findViewById(R.id.btn3);
		tvNum=(TextView) findViewById(R.id.tvNum);
		img.setGifImage(R.drawable.img_findbug_loading);
		img.setGifImageType(com.ant.liao.GifView.GifImageType.WAIT_FINISH);  
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(WebServiceBase.ServerURL("http://gstapi.example/APIServer/bussiness/mainpage/android"));
		webView.addJavascriptInterface(new JavascriptInterface(),"zjactivity");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are swallowed, everything else stays in this WebView
				if(url.indexOf("tel:")<0)
					view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setBackgroundResource(R.drawable.icon_findbug_award);
		getRightButton().setOnClickListener(clickListener);
		getLeftButton().setOnClickListener(clickListener);
	}
	private void loadRewardCount()
	{
		// user is re-read from the application on each resume, so a login made on another screen
		// is picked up; with no user the badge is left as it is.
		user =ZHGSApplication.getInstance_2().user;
		if(user!=null)
		{
			new loadNumTask().execute(user.getUserid());
		}
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnBaseRight)
			{
				user =ZHGSApplication.getInstance_2().user;
				if(user!=null)
				{
					// The prize page path ends with the user id, so id 42 gives a path ending in
					// myprizepage/42.
					webView.loadUrl(WebServiceBase.ServerURL("http://gstapi.example/APIServer/bussiness/myprizepage/"+user.getUserid()));
				}else {
					openActivity(LoginActivity.class);
				}
			}else if(v.getId()==R.id.btnBaseLeft) {
				if(webView.canGoBack())
					webView.goBack();
				else
					finish();
			}
		}
	};
	public class WebChromeClient extends android.webkit.WebChromeClient {  
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Any progress below 100 brings the gif back, so each new page load shows it again.
			if (newProgress == 100) {
				img.setVisibility(View.GONE);
			}else{
				img.setVisibility(View.VISIBLE);
			}  
			super.onProgressChanged(view, newProgress);

		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			setTitle(title);
			super.onReceivedTitle(view, title);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack())
				webView.goBack();
			else
				this.finish();
			// Returning true consumes the back key even when it only steps back in the page
			// history.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shared by loadRewardCount and the click listener, and each of them refreshes it from the
	 * application before use.
	 */
	UserMDL user=null;
	private class loadNumTask extends AsyncTask<String, Integer, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			String userid=params[0];
			return new FindBugWs().GetAWardNum(userid);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result hides the badge before the status check is reached.
			if(result==null)
			{
				tvNum.setVisibility(View.GONE);
			}
			else{
				if(JsonUtil.GetJsonStatu(result))
				{
					// The count arrives as the data string: for example "3" shows 3 on the badge,
					// while 0 or a negative value hides it.
					int num=ObjectHelper.Convert2Int(JsonUtil.GetString(result, "data"));
					if(num>0)
					{
						tvNum.setVisibility(View.VISIBLE);
						tvNum.setText(num+"");
					}
					else
					tvNum.setVisibility(View.GONE);
				}else {
					tvNum.setVisibility(View.GONE);
				}	
			}
					
		}
	}
	@SuppressLint("JavascriptInterface")
	public class JavascriptInterface 
	{ 
	    /**
	     * Called from page JavaScript as zjactivity.autoclick(); this annotation is what makes the
	     * method visible to scripts on newer Android versions.
	     */
	    @android.webkit.JavascriptInterface
	    public void autoclick(){
			openActivity(MyFindBugActivity.class);
	    } 
	}

}
