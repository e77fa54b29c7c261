/*
 * Lets the user pick an entry and an exit toll station, either from a selection dialog on the two
 * text fields or by tapping a station on an HTML map shown in a WebView, then queries the price
 * web service and shows distance and seven fee values for up to two routes. The map page and its
 * image are read from local storage; if either is absent, a background task finds the zip URL in a
 * file-version list, downloads it and unzips it before loading the page. The page calls back
 * through the "index" JavaScript interface, which posts to mHandler, which opens a popup with
 * start and end buttons. startPoi and endPoi are the shared state: setStart and setEnd fill them,
 * getRoute queries only once both are set, and a failed or empty query clears both.
 */
package com.belrero.zhgs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.StationMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.gst.sqlservice.StationDAL;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.FileUtils;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.dialog.SelectStationDialog;
import com.belrero.zhgs.util.NumberUtil;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.FileWS;
import com.belrero.zhgs.webservice.PriceWs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 路径路费
 */
public class TrafficPriceMapActivity extends BaseActivity implements View.OnTouchListener{

	EditText etPriceFromCity = null;
	EditText etPriceToCity = null;
	WebView webview;
	ProgressBar pbLoading;
	
	LinearLayout llPrice1;
	
	LinearLayout llResult;
	View viewDetail;
	TextView tvDetail;
	ToggleButton tg1;
	ToggleButton tg2;
	ImageView imgOpen;
	
	TextView tvMiles1;
	TextView tvPrice1_1;
	TextView tvPrice1_2;
	TextView tvPrice1_3;
	TextView tvPrice1_4;
	TextView tvPrice1_5;
	TextView tvPrice1_6;
	TextView tvPrice1_7;
	
	TextView tvMiles2;
	TextView tvPrice2_1;
	TextView tvPrice2_2;
	TextView tvPrice2_3;
	TextView tvPrice2_4;
	TextView tvPrice2_5;
	TextView tvPrice2_6;
	TextView tvPrice2_7;
	
	HorizontalScrollView scroll2;
	LinearLayout llRoute2;
	
	ListView lvPlan;
	TextView tvMenuTittle;
	
	//pop
	PopupWindow pop;
	TextView tvName;
	Button btnStart;
	Button btnEnd;
	
	/**
	 * One map per route, filled in getRouteTask.onPostExecute with keys line, long, content,
	 * money1 to money7 and splitroadstationcomb; clickListener reads entry 0 for the detail
	 * screen.
	 */
	ArrayList<HashMap<String, String>> list;
	
	/**
	 * Loaded once in init; onTouch opens the picker only when both this list and stationMDLs are
	 * non-empty.
	 */
	List<RoadOldMDL> roadMDLs;
	List<RoadPoiMDL> stationMDLs = new ArrayList<RoadPoiMDL>();
	
	String startCode = "";
	String endCode = "";
	String typeCode = "";
	
	int index = 0;
	
	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * Directory for the downloaded price.zip and its unzipped files, the same base init checks for
	 * the page and image.
	 */
	String path = MainActivity.path;
	String htmlPath;
	
	View servicedetail;
	/**
	 * Last station picked from the dialog or tapped on the map; setStart, setEnd and openPopMenu
	 * all read it, first as a number and, in setStart and setEnd, then as a code.
	 */
	String stationCode;
	TextView tvTips;
	TextView tvType;
	
	/**
	 * Station codes sent to the price service as entry and exit; they are cleared whenever a query
	 * fails, returns no routes, or both sides name the same station.
	 */
	String startPoi;
	String endPoi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init and its helpers look up every view by
		// id.
		setBaseContentLayout(R.layout.activity_trafficprice_map);
		init();
	}
	
	private void init(){
		setTitle("路径路费");
		
		etPriceFromCity = (EditText)findViewById(R.id.etPriceFromCity);
		etPriceToCity = (EditText)findViewById(R.id.etPriceToCity);
		
		webview = (WebView)findViewById(R.id.webview);
		pbLoading = (ProgressBar)findViewById(R.id.pbLoading);
		
		// Found before initDetail runs, since initDetail attaches clickListener to this view.
		llPrice1 = (LinearLayout)findViewById(R.id.llPrice1);
		
		initDetail();
		initPopView();
		
		etPriceFromCity.setOnTouchListener(this);
		etPriceToCity.setOnTouchListener(this);
		
		RoadOldDAL roadOldDal = new RoadOldDAL(this);
		roadMDLs = roadOldDal.Select();
		
		RoadPoiDAL roadPoiDAL = new RoadPoiDAL(this);
		// Only toll-station POIs are offered in the picker.
		stationMDLs = roadPoiDAL.SelectBytype(PoiTypeEnum.收费站.getCode());
		
		// JavaScript is needed both for the page's calls into JSObject and for the loadImage,
		// setFromStation, setToStation, showStationRoute and clearMenu calls made from here.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setInitialScale(50);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setBuiltInZoomControls(true);
		/** 隐藏放大放小按钮 */
		webview.getSettings().setDisplayZoomControls(false);
		
		// The page reaches JSObject.showMenu under the name "index".
		webview.addJavascriptInterface(new JSObject(), "index");
		
		final String imgPath = MainActivity.path+"/pic_02.png";
		htmlPath = MainActivity.path+"/index.html";
		// Both the image and the page must exist locally; otherwise downLoadHTMLTask fetches them
		// and loads the page itself after a successful unzip.
		if(FileUtils.fileIsExists(imgPath) && FileUtils.fileIsExists(htmlPath)){
			webview.loadUrl("file:///"+htmlPath);
		}else{
			new downLoadHTMLTask().execute("");
		}
		
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				int width = DensityHelper.getScreenWidth(TrafficPriceMapActivity.this);
				int height = DensityHelper.getScreenHeight(TrafficPriceMapActivity.this);
				// Scrolls right by one screen width and down by a third of the screen height, e.g.
				// to (1080, 640) on a 1080x1920 screen, then has the page load the map image from
				// its local path.
				webview.scrollTo(width, height/3);
				webview.loadUrl("javascript:loadImage('"+imgPath+"')");
			}
		});
		
		MobclickAgent.onEvent(this, "1020003");
		
		DialogHelper.showComfrimDialog(this, "温馨提示", "本模块为体验版，更多功能即将推出，敬请期待", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, null);
	}

	/**
	 * Opens the station picker when the finger lifts on either field; returning false lets the
	 * EditText still handle the touch normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(roadMDLs.size()>0 && stationMDLs.size()>0 && event.getAction() == MotionEvent.ACTION_UP){
			final EditText editText = (EditText)v;
			final SelectStationDialog selectStationDialog = new SelectStationDialog(this,roadMDLs,stationMDLs,R.style.baseCustomDialog);
			if(v.getId()==R.id.etPriceFromCity){
				selectStationDialog.setTitle("请选择起始站");
			}else{
				selectStationDialog.setTitle("请选择终点站");
			}
			selectStationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The dialog's chosen name and id are read on dismiss; setStart or setEnd then
					// looks the station up again and may overwrite the text with the stored name.
					String stationName = selectStationDialog.selectStationName;
					editText.setText(stationName);
					switch(editText.getId()){
					case R.id.etPriceFromCity://起点
						stationCode = selectStationDialog.selectStationID;
						setStart();
						break;
					case R.id.etPriceToCity://终点
						stationCode = selectStationDialog.selectStationID;
						setEnd();
						break;
					}
				}
			});
			Window win = selectStationDialog.getWindow();
			int width = DensityHelper.getScreenWidth(this);
			int height = DensityHelper.getScreenHeight(this);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.x=0;
			// Places the dialog at the bottom: with a 1920 screen and a window height of 800, y is
			// 1120; the width spans the whole screen.
			params.y=height-selectStationDialog.getWindow().getAttributes().height;
			params.width=width;
			win.setAttributes(params);
			selectStationDialog.show();
		}
		return false;
	}
	
	private void initDetail(){
		llResult = (LinearLayout)findViewById(R.id.llResult);
		viewDetail = (View)findViewById(R.id.viewDetail);
		tvDetail = (TextView)findViewById(R.id.tvDetail);
		tg1 = (ToggleButton)findViewById(R.id.tg1);
		tg2 = (ToggleButton)findViewById(R.id.tg2);
		imgOpen = (ImageView)findViewById(R.id.imgOpen);
		
		tvMiles1 = (TextView)findViewById(R.id.tvMiles1);
		tvPrice1_1 = (TextView)findViewById(R.id.tvPrice1_1);
		tvPrice1_2 = (TextView)findViewById(R.id.tvPrice1_2);
		tvPrice1_3 = (TextView)findViewById(R.id.tvPrice1_3);
		tvPrice1_4 = (TextView)findViewById(R.id.tvPrice1_4);
		tvPrice1_5 = (TextView)findViewById(R.id.tvPrice1_5);
		tvPrice1_6 = (TextView)findViewById(R.id.tvPrice1_6);
		tvPrice1_7 = (TextView)findViewById(R.id.tvPrice1_7);
		
		tvPrice2_1 = (TextView)findViewById(R.id.tvPrice2_1);
		tvPrice2_2 = (TextView)findViewById(R.id.tvPrice2_2);
		tvPrice2_3 = (TextView)findViewById(R.id.tvPrice2_3);
		tvPrice2_4 = (TextView)findViewById(R.id.tvPrice2_4);
		tvPrice2_5 = (TextView)findViewById(R.id.tvPrice2_5);
		tvPrice2_6 = (TextView)findViewById(R.id.tvPrice2_6);
		tvPrice2_7 = (TextView)findViewById(R.id.tvPrice2_7);
		tvMiles2 = (TextView)findViewById(R.id.tvMiles2);
		llRoute2 = (LinearLayout)findViewById(R.id.llRoute2);
		scroll2 = (HorizontalScrollView)findViewById(R.id.scroll2);
		
		list = new ArrayList<HashMap<String,String>>();
		
		// Both route toggles share changeListener, which swaps their backgrounds.
		tg1.setOnCheckedChangeListener(changeListener);
		tg2.setOnCheckedChangeListener(changeListener);
		
		imgOpen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(viewDetail.getVisibility() == View.VISIBLE)
					viewDetail.setVisibility(View.GONE);
				else{
					viewDetail.setVisibility(View.VISIBLE);
				}
			}
		});
		// Consumes every touch so taps on the detail panel do not reach the views beneath it.
		viewDetail.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		llPrice1.setOnClickListener(clickListener);
		// Tapping the first route or the detail text opens the detail screen for route 1.
		tvDetail.setOnClickListener(clickListener);
	}
	
	private void initPopView(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View v = inflater.inflate(R.layout.pop_price_startend, null);
		pop = new PopupWindow(this);
		pop.setContentView(v);
		btnStart = (Button)v.findViewById(R.id.btnStart);
		btnEnd = (Button)v.findViewById(R.id.btnEnd);
		tvName = (TextView)v.findViewById(R.id.tvName);
		
		// These buttons act on the station last tapped on the map, which mHandler stored in
		// stationCode.
		btnStart.setOnClickListener(clickListener);
		btnEnd.setOnClickListener(clickListener);
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = DensityHelper.getScreenWidth(this);
		// The LayoutParams object only carries the screen width; the popup spans the full width
		// and wraps its content height.
		pop.setWidth(lp.width);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Marks the chosen station as the entry: it tries a lookup by numeric id, falls back to a
	 * lookup by code string, then highlights it on the map with setFromStation.
	 */
	private void setStart(){
		if(TextUtils.isEmpty(stationCode))  return ;
		StationMDL station = new StationDAL(this).Select(ObjectHelper.Convert2Int(stationCode));
		if(station == null){
			station = new StationDAL(this).SelectByCode(stationCode);
		}
		if(station!=null){
			startPoi = station.getStationCode();
			etPriceFromCity.setText(station.getStationName());
			webview.loadUrl("javascript:setFromStation('"+ObjectHelper.Convert2Int(stationCode)+"')");
		}
		// Entry and exit may not be the same station: if startPoi is "G1" and endPoi is "g1", the
		// case-insensitive match clears the exit and the map menu, so getRoute below does nothing.
		if(!TextUtils.isEmpty(startPoi) && startPoi.equalsIgnoreCase(endPoi)){
			endPoi = "";
			etPriceToCity.setText("");
			webview.loadUrl("javascript:clearMenu()");
		}
		// If no station was found, startPoi keeps its previous value and getRoute may still query
		// with it.
		closePopMenu();
		
		getRoute();
	}
	
	/**
	 * Mirror of setStart for the exit station, using setToStation on the map and clearing the
	 * entry when the two codes match.
	 */
	private void setEnd(){
		if(TextUtils.isEmpty(stationCode))  return ;
		StationMDL station = new StationDAL(this).Select(ObjectHelper.Convert2Int(stationCode));
		if(station == null){
			station = new StationDAL(this).SelectByCode(stationCode);
		}
		if(station!=null){
			endPoi = station.getStationCode();
			etPriceToCity.setText(station.getStationName());
			webview.loadUrl("javascript:setToStation('"+ObjectHelper.Convert2Int(stationCode)+"')");
		}
		if(!TextUtils.isEmpty(endPoi) && endPoi.equalsIgnoreCase(startPoi)){
			startPoi = "";
			etPriceFromCity.setText("");
			webview.loadUrl("javascript:clearMenu()");
		}
		closePopMenu();
		
		getRoute();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnStart){
				setStart();
			}else if(v.getId()==R.id.btnEnd){
				setEnd();
			}else if(v.getId()==R.id.llPrice1 || v.getId()==R.id.tvDetail){
				// The detail screen gets route 1's whole JSON object as text, the path number "1"
				// and both station codes.
				Bundle bundle = new Bundle();
				bundle.putString("content", list.get(0).get("content"));
				bundle.putString("pathno", "1");
				bundle.putString("instationcode", startPoi);
				bundle.putString("outstationcode", endPoi);
				
				openActivity(TrafficPriceActivity.class, bundle);
			}
		}
	};
	
	/**
	 * Queries only when both codes are set; they arrive in the task as params[0] and params[1].
	 */
	private void getRoute(){
		if(!TextUtils.isEmpty(startPoi) && !TextUtils.isEmpty(endPoi)){
			new getRouteTask().execute(startPoi,endPoi);
		}
	}
	
	private void showRoute(List<HashMap<String,String>> data){
		llResult.setVisibility(View.VISIBLE);
		// Collapses the detail panel; getRouteTask shows it again right after this returns.
		viewDetail.setVisibility(View.GONE);
		
		HashMap<String, String> map1 = data.get(0);
		// An empty distance hides the mileage label for route 1 instead of showing a blank value.
		if(!TextUtils.isEmpty(map1.get("long"))){
			tvMiles1.setText("全程"+map1.get("long")+"公里");
		}else{
			tvMiles1.setVisibility(View.GONE);
		}
		
		tvPrice1_1.setText(map1.get("money1"));
		tvPrice1_2.setText(map1.get("money2"));
		tvPrice1_3.setText(map1.get("money3"));
		tvPrice1_4.setText(map1.get("money4"));
		tvPrice1_5.setText(map1.get("money5"));
		tvPrice1_6.setText(map1.get("money6"));
		tvPrice1_7.setText(map1.get("money7"));
		
		// Turns route 1's comma-separated price codes into map POI ids; codes with no matching POI
		// are skipped, so "A,B,C" with no POI for B draws only A and C.
		String[] stationcodes = data.get(0).get("splitroadstationcomb").split(",");
		String routes = "";
		for (int i = 0; i < stationcodes.length; i++) {
			RoadPoiDAL roadPoiDAL = new RoadPoiDAL(this);
			RoadPoiMDL poiMDL = roadPoiDAL.SelectByPriceCode(stationcodes[i]);
			if(poiMDL!=null){
				routes+= poiMDL.getPoiId()+",";
			}
		}
		// Drops the trailing comma, e.g. "12,15," becomes "12,15"; with no ids found the map is
		// not redrawn.
		if(routes!=null && routes.length()>1){
			routes = routes.substring(0,routes.length()-1);
			webview.loadUrl("javascript:showStationRoute('"+routes+"')");
		}
	
		// Only the first two routes are shown; any further entries in data are ignored here.
		if(data.size()>1){
			llRoute2.setVisibility(View.VISIBLE);
			scroll2.setVisibility(View.VISIBLE);
			tg2.setVisibility(View.VISIBLE);
			
			HashMap<String, String> map2 = data.get(1);
			tvMiles2.setText("全程"+map2.get("long")+"公里");
			tvPrice2_1.setText(map2.get("money1"));
			tvPrice2_2.setText(map2.get("money2"));
			tvPrice2_3.setText(map2.get("money3"));
			tvPrice2_4.setText(map2.get("money4"));
			tvPrice2_5.setText(map2.get("money5"));
			tvPrice2_6.setText(map2.get("money6"));
			tvPrice2_7.setText(map2.get("money7"));
		}else{
			llRoute2.setVisibility(View.GONE);
			scroll2.setVisibility(View.GONE);
			tg2.setVisibility(View.GONE);
		}
	}
	
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(R.id.tg1 == buttonView.getId()){
				tg1.setBackgroundResource(R.drawable.rb_price_route_1_f2);
				tg2.setBackgroundResource(R.drawable.rb_price_route_2_f1);
			}else if(R.id.tg2 == buttonView.getId()){
				tg1.setBackgroundResource(R.drawable.rb_price_route_1_f1);
				tg2.setBackgroundResource(R.drawable.rb_price_route_2_f2);
			}
		}
	};
	
	/*
	 * JS调用android的方法
	 */
	class JSObject {
		@JavascriptInterface
		public void showMenu(String sid){
			Message message = new Message();
			Log.e("id:",sid);
			message.what = 1;
			message.obj = sid;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs where views
	 * may be changed.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 carries the tapped station's id; it becomes the current station for
				// the popup's start and end buttons.
				stationCode = msg.obj.toString();
				Log.e("点击地图",stationCode);
				openPopMenu();
				break;
			}
		}
	};
	
	private void closePopMenu(){
		if(pop!=null && pop.isShowing())
			pop.dismiss();
	}
	
	private void openPopMenu(){
		// Looks up by numeric id only; when nothing matches, the name label is blanked but the
		// popup still opens.
		StationMDL station = new StationDAL(this).Select(ObjectHelper.Convert2Int(stationCode));
		if(station!=null){
			tvName.setText(station.getStationName());
		}else{
			tvName.setText("");
		}
		
		pop.setAnimationStyle(R.style.popup_animation);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Black at alpha 0xb0; a background drawable is set together with outside-touchable and
		// focusable so a tap outside dismisses the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		pop.update();
		
		// tvDetail only supplies the window token; the popup sits at the bottom of the screen.
		pop.showAtLocation(tvDetail, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Shows the progress bar while the page loads and hides it at 100 percent; it does nothing if
	 * pbLoading is null.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pbLoading != null ) {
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
	
	/**
	 * Downloads urlStr into path/price.zip, returning true only after the whole body of an HTTP
	 * 200 response is written; any other status or any exception returns false.
	 */
	private boolean downloadHTML(String urlStr){
		File file = new File(path);
		try {
			if (!file.exists()) {//判断path文件夹是否存在
				file.mkdirs();//创建文件夹
			}
			
			// Any old zip is deleted and recreated empty, so a failed download leaves no stale
			// archive to unzip.
			File dirFile = new File(path,"price.zip");
			if(dirFile.exists())
				dirFile.delete();
			dirFile.createNewFile();//创建压缩包文件
			 
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			try {
			// Only the connect step is limited to 5 seconds; reading the body has no timeout set
			// here.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			 
			if(conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(dirFile);
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies in 1024-byte chunks until read returns -1; the nested finally blocks
					// close the input, then the output, and the outer one disconnects.
					while((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} finally {
					try {
						is.close();
					} finally {
						if (fos != null)
							fos.close();
					}
				}
				return true;
			}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("loadImage", String.valueOf(e.getMessage()));
		}
		return false;
	}
	
	/**
	 * Fetches the map page bundle in the background while a progress dialog is shown, and loads
	 * the page only when a download and unzip succeeded.
	 */
	private class downLoadHTMLTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(TrafficPriceMapActivity.this, "");
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result) {
				webview.loadUrl("file:///"+htmlPath);
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			JSONObject fileJson = new FileWS().getFileVersion();
	    	List<FileVersionMDL> mdls = (List<FileVersionMDL>) JsonTransfer.fromJson(fileJson, new TypeToken<List<FileVersionMDL>>() {}.getType());
			try {
				boolean ok = false;
				// Only the entry named "roadpathandroidhtml" is used; its remark field holds the
				// zip URL, and the loop stops after the first successful download and unzip.
				for (FileVersionMDL fileVersionMDL : mdls) {
		    		if(!fileVersionMDL.getFileName().equals("roadpathandroidhtml"))
		    			continue;
			    	String simpleandroidurl = fileVersionMDL.getRemark();
					if(downloadHTML(simpleandroidurl)){
						FileUtils.Unzip(path+"/price.zip", path+"/");
						ok = true;
						break;
					}
		    	}
				return ok;
			} catch (Exception e) {
				return false;
			}
		}
	}
	
	/**
	 * Runs the price query off the UI thread and builds the result rows on it; onPreExecute opens
	 * the progress dialog that onPostExecute closes.
	 */
	private class getRouteTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				String instationcode = params[0];
				String outstationcode = params[1];
				PriceWs priceWs = new PriceWs();
				JSONObject jsonObject = priceWs.getPriceByStationCode(instationcode, outstationcode);
				// A response is kept only when JsonUtil's status check passes; otherwise, or on
				// any exception, null is returned.
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					return jsonObject;
				}
				return null;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A failed query clears both codes, so the next query needs both stations chosen
			// again.
			if(result ==null){
				llResult.setVisibility(View.GONE);
				
				startPoi = "";
				endPoi = "";
			}else{
				JSONArray array = null;
				try {
					list.clear();
					array = result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("line", i+1+"");
						
						// Distance arrives in metres: 123456 becomes 123.456 before
						// NumberUtil.round with 1 decimal place.
						double mile = Double.parseDouble(String.valueOf(array.getJSONObject(i).get("miles"))) / 1000;
						mile = NumberUtil.round(mile, 1);
						map.put("long", mile+"");
						// The whole route object is stored as JSON text so the detail screen can
						// receive it in clickListener.
						map.put("content", array.getString(i));
						map.put("money1", String.valueOf(array.getJSONObject(i).get("money1")));
						map.put("money2", String.valueOf(array.getJSONObject(i).get("money2")));
						map.put("money3", String.valueOf(array.getJSONObject(i).get("money3")));
						map.put("money4", String.valueOf(array.getJSONObject(i).get("money4")));
						map.put("money5", String.valueOf(array.getJSONObject(i).get("money5")));
						map.put("money6", String.valueOf(array.getJSONObject(i).get("money6")));
						map.put("money7", String.valueOf(array.getJSONObject(i).get("money7")));
						map.put("splitroadstationcomb", array.getJSONObject(i).getString("splitroadstationcomb"));
						list.add(map);
					}
					if(list.size()>0){
						showRoute(list);
						
						llResult.setVisibility(View.VISIBLE);
						// Opens the detail panel that showRoute had just collapsed.
						viewDetail.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// array stays null when "data" is missing; that and an empty array are both
				// treated as no data, clearing the codes and hiding the results.
				if(array == null || array.length() == 0){

					startPoi = "";
					endPoi = "";
					
					llResult.setVisibility(View.GONE);
					showShortToast("暂无数据");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(TrafficPriceMapActivity.this, "查询中，请稍候 ……");
		}
		
	}
}
