/*
 * Shows a simplified highway map whose road segments are recoloured by live traffic, with event
 * markers, an event-count badge and a horizontally paged strip of event cards. init starts
 * LoadPicTask to obtain the base image from the disk cache, the local table or a download, and
 * loadTotalTask for the badge; LoadPicTask then builds the TileView and starts loadSimpleMapTask,
 * which fills colorMaps and roadEvents from the traffic service. On success rendermapsthread
 * copies the base image into pixels, fills the gray (194,194,194) segment next to each base node
 * in its traffic colour, and posts the result to handler, which swaps it into the TileView and
 * adds hidden markers. width and height come from the base image in LoadPicTask and must be set
 * before the render; pixels and colorval are scratch state shared by clientLoadSimplePic and
 * setColor. setSelectEvent rebuilds the event cards, each one screen wide, and makes a marker
 * visible only if its tag equals selectId.
 */
package com.belrero.zhgs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qozix.tileview.TileView;
import com.qozix.tileview.markers.MarkerEventListener;
import com.umeng.analytics.MobclickAgent;
import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.model.LoadPageSettingMDL;
import com.belrero.gst.model.PubTrafficColorMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.SimpleMapsPubMDL;
import com.belrero.gst.sqlservice.AppConfigDAL;
import com.belrero.gst.sqlservice.LoadPageSettingDAL;
import com.belrero.gst.sqlservice.Min_SimpleMapPubDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BitmapCache;
import com.belrero.widget.image.ImageViewFactory;
import com.belrero.widget.image.SimpleHttpDownloader;
import com.belrero.zhgs.adapter.SimpleMapIndicesAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.util.UpdateDataHelper;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.FileWS;
import com.belrero.zhgs.webservice.SimpleMapWS;
import com.belrero.zhgs.webservice.WebServiceBase;
import com.belrero.zhgs.widget.ScrollViewCustom;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极简简图
 */
public class MinSimpleMapActivity extends BaseActivity {
	/**
	 * Id of the map row read from the LoadPageSetting table and the key whose cache entries finish
	 * clears.
	 */
	private String mapid = "1";
	private ListView lvIndices;
	/**
	 * One map per event with keys eventid, eventtype and pubcode; loadSimpleMapTask fills it, and
	 * setMarker and calcdis read it.
	 */
	private List<HashMap<String, String>> roadEvents = new ArrayList<HashMap<String, String>>();
	private List<Map<String, String>> indicesList;
	private SimpleMapIndicesAdapter adapter;
	private SimpleMapWS ws;
	private LinearLayout llIndiceContainer, llTile,llcontainer;
	private TileView tileview;
	private ImageView ivTofenliu;
	private TextView tvNum;
	private BitmapCache bitmapCache;
	private List<PubTrafficColorMDL> colors = null;
	/**
	 * Set from the decoded base image in LoadPicTask.onPostExecute; clientLoadSimplePic sizes
	 * pixels and indexes rows with them, so the render must run after that callback.
	 */
	private int width, height;
	/**
	 * Held for the whole body of rendermapsthread, so renders on this lock cannot overlap.
	 */
	private Object threadLock = new Object();
	/**
	 * Row count of g_array1 and g_array2 and the cap on the running total of points boundfill
	 * visits.
	 */
	private int size1 = 15000;
	/**
	 * Base nodes carrying a pubcode and x/y pixel coordinates; each is one fill seed in
	 * clientLoadSimplePic and a candidate in calcdis.
	 */
	List<SimpleMapsPubMDL> allList = new ArrayList<SimpleMapsPubMDL>();
	// 把所有的基础节点存后面比对缓存----只从数据库取出来一次
	private int[][] g_array1;
	private int[][] g_array2;

	/**
	 * Maps a pubcode to its traffic code string; clientLoadSimplePic turns "1", "2" and "3" into
	 * gray, yellow and red, and anything else into green.
	 */
	private Map<String, String> colorMaps;
	/**
	 * Marker views created by setMarker, each tagged with its eventid so setSelectEvent can find
	 * it.
	 */
	private ArrayList<ImageView> makers = new ArrayList<ImageView>();
	/**
	 * Event ids of the cards in display order; an id's index is its page number in the strip.
	 */
	List<String> eventids = new ArrayList<String>();
	/**
	 * Event whose marker stays visible and whose card is scrolled to; calcdis sets it to the
	 * nearest event.
	 */
	String selectId="";
	ScrollViewCustom cggallery;
	JSONArray lastArray=null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_simplemap);
		init();
	}

	/**
	 * Views and the adapter are bound before loadData, because the task callbacks write to llTile
	 * and tvNum; allList is read from the database here on the UI thread, before any render needs
	 * it.
	 */
	private void init() {
		setTitle("福建路况");
		lvIndices = (ListView) findViewById(R.id.lvIndices);
		indicesList = new ArrayList<Map<String, String>>();
		adapter = new SimpleMapIndicesAdapter(this, indicesList,R.layout.item_indices,
				new String[] { "content" }, new int[1]);
		lvIndices.setAdapter(adapter);
		llIndiceContainer = (LinearLayout) findViewById(R.id.llIndiceContainer);
		llTile = (LinearLayout) findViewById(R.id.llTile);
		llIndiceContainer.setOnClickListener(clickListener);
		ivTofenliu = (ImageView) findViewById(R.id.ivTofenliu);
		ivTofenliu.setOnClickListener(clickListener);
		ivTofenliu.setImageResource(R.drawable.ic_min_download);
		bitmapCache = ImageViewFactory.create(this).getBitmapCache();
		allList = new Min_SimpleMapPubDAL(this).SelectByMapid("1");
		// Two frontier buffers of size1 points each, x in column 0 and y in column 1.
		g_array1 = new int[size1][2];
		g_array2 = new int[size1][2];
		Button btnRight=getRightButton();
		tvNum=(TextView) findViewById(R.id.tvNum);
		btnRight.setBackgroundResource(R.drawable.ic_min_report);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(clickListener);
		ws = new SimpleMapWS();
		loadData();
		MobclickAgent.onEvent(this, "1020002");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Same code as the analytics event sent in init, set again each time the screen returns to
		// the foreground.
		GlobalData.FeedBackCode ="1020002";
	}
	/*
	 * 询问是否下载并打开下载地址
	 */
	private void showDownLoad(final String urlString) {
		// The confirm button opens the URL with ACTION_VIEW so the system picks the handler;
		// cancel only dismisses.
		DialogHelper.showComfrimDialog(this, "提示", "是否下载闽通宝？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(urlString);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
	}
	/**
	 * The two tasks are independent and may finish in either order.
	 */
	private void loadData() {
		new LoadPicTask().execute("");// 加载简图
		new loadTotalTask().execute("");// 加载事件总数
	}
	/**
	 * Rebuilds the card strip from the event array; each card is one screen wide, so card i starts
	 * at i × screen width, which the arrow buttons and the final scroll depend on.
	 */
	private void setSelectEvent(final JSONArray array){
		

		lastArray=array;
		llcontainer.removeAllViews();
		eventids.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = null;
			try {
				object = array.getJSONObject(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			View view = LayoutInflater.from(this).inflate(R.layout.item_simplemap, null);
			final TextView tvstatus = (TextView) view.findViewById(R.id.tvstatus);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvTie = (TextView) view.findViewById(R.id.tvTie);
			TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
			LinearLayout llLeft=(LinearLayout) view.findViewById(R.id.llLeft);
			LinearLayout llRight=(LinearLayout)view.findViewById(R.id.llRight);
			ImageView ivLeft=(ImageView) view.findViewById(R.id.ivLeft);
			ImageView ivRight=(ImageView) view.findViewById(R.id.ivRight);
			Button btnDetail = (Button) view.findViewById(R.id.btnDetail);
			Button btnLan = (Button) view.findViewById(R.id.btnLan);
			tvstatus.setText(JsonUtil.GetString(object, "eventcausename"));
			tvTitle.setText(JsonUtil.GetString(object, "title"));
			tvTie.setText(JsonUtil.GetString(object, "commentcount") + "人跟贴");
			final String eventid=JsonUtil.GetString(object, "eventid");
			final String roadoldid=JsonUtil.GetString(object, "roadoldid");
			tvstatus.setVisibility(View.VISIBLE);
			String casename=JsonUtil.GetString(object, "eventcausename");
			// The cause name picks the badge background: 管制 gray, 公告 blue, 缓行/拥堵/事故 the event
			// style, anything else the default.
			if (casename.equalsIgnoreCase("管制")) {
				tvstatus.setBackgroundResource(R.drawable.bg_event_gray);
			} else if (casename.equalsIgnoreCase("公告")) {
				tvstatus.setBackgroundResource(R.drawable.bg_event_blue);
			} else if (casename.equalsIgnoreCase("缓行") || casename.equalsIgnoreCase("拥堵")
					|| casename.equalsIgnoreCase("事故")) {
				tvstatus.setBackgroundResource(R.drawable.bg_event_title);
			} else {
				tvstatus.setBackgroundResource(R.drawable.bg_con_title);
			}
			
			// For each card, markers tagged with that card's eventid get the icon for its cause,
			// and every marker's visibility is reset so only the one tagged selectId stays shown.
			for(int n=0;n<makers.size();n++){
				String id=makers.get(n).getTag().toString();
				if(id.equalsIgnoreCase(JsonUtil.GetString(object, "eventid"))){
					if (casename.equalsIgnoreCase("管制")) {
						makers.get(n).setImageResource(R.drawable.ic_sm_control_1);
					} else if (casename.equalsIgnoreCase("公告")) {
						makers.get(n).setImageResource(R.drawable.ic_sm_notice_1);
					} else if (casename.equalsIgnoreCase("缓行") || casename.equalsIgnoreCase("拥堵")
							|| casename.equalsIgnoreCase("事故")) {
						makers.get(n).setImageResource(R.drawable.ic_sm_event_1);
					} else {
						makers.get(n).setBackgroundResource(R.drawable.ic_sm_plan_1);
					}
				}
				if(id.equalsIgnoreCase(selectId)){
					
					makers.get(n).setVisibility(View.VISIBLE);
				}else{
					makers.get(n).setVisibility(View.GONE);
				}
			}
			// The road name comes from the local road table, looked up by roadoldid converted to
			// int.
			RoadOldDAL dal = new RoadOldDAL(this);
			RoadOldMDL road = dal.Select(ObjectHelper.Convert2Int(roadoldid));
			tvRoadName.setText(road.getNewCode() + road.getShortName());
			btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("eventid", eventid);
					bundle.putString("showotherevent", "1");
					openActivity(EventDetailActivity.class, bundle);
				}
			});
			btnLan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {// 查看路段详情
					Bundle bundle = new Bundle();
					bundle.putString("roadoldid", roadoldid);
					bundle.putString("from", "simplemap");
					openActivity(RoadDetailTabActivity.class, bundle);
				}
			});
			// Card width equals the screen width so a scroll of one screen width moves exactly one
			// card.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DensityHelper.getScreenWidth(this),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// With one card both arrows are hidden; otherwise the first card shows the dimmed left
			// arrow and the last the dimmed right arrow.
			if(array.length()==1){
				llLeft.setVisibility(View.GONE);
				llRight.setVisibility(View.GONE);
			}else{
				if(i==0){
					ivLeft.setImageResource(R.drawable.img_sm_arr_left_f2);
					llLeft.setClickable(false);
				}else if(i==array.length()-1){
					ivRight.setImageResource(R.drawable.img_sm_arr_right_f2);
					llLeft.setClickable(false);
				}
			}
			
			llLeft.setOnClickListener(clickListener);
			llRight.setOnClickListener(clickListener);
			view.setLayoutParams(lParams);
			eventids.add(eventid);
			llcontainer.addView(view);
		}
		// Stays 0 when selectId matches no card. Example: selectId is the third card on a 1080 px
		// screen, so x = 2 × 1080 = 2160.
		int selectIndex=0;
		for(int i=0;i<eventids.size();i++){
			if(selectId.equalsIgnoreCase(eventids.get(i))){
				selectIndex=i;
				break;
			}
		}
		final int x=selectIndex*DensityHelper.getScreenWidth(this);
		Log.e("scrollx", x+"");
		// The scroll is posted 100 ms later instead of run at once, because the newly added cards
		// have no laid-out width until the next layout pass.
		Handler hander=new Handler();
		hander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				cggallery.scrollTo(x, 0);
			}
		}, 100);
	}
	/**
	 * Shared by the download icon, the right title button and both card arrows; an arrow scrolls
	 * one screen width and then calls startScrollerTask on the strip.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivTofenliu) {
				// Uses MainActivity.Min_DownloadUrl when set, else a fixed server path resolved
				// through WebServiceBase.ServerURL.
				String url=MainActivity.Min_DownloadUrl;
				if(TextUtils.isEmpty(url)){
					url=WebServiceBase.ServerURL("http://appserver.highway.example/files/download/mgs_android.apk");
				}
				showDownLoad(url);
			}  else if (v.getId() == R.id.btnBaseRight) {
				openActivity(MinHighwayListActivity.class);
			}else if(v.getId() == R.id.llLeft){
				Log.e("x", cggallery.getScrollX()+"");
				cggallery.scrollTo(cggallery.getScrollX()-DensityHelper.getScreenWidth(MinSimpleMapActivity.this), 0);
				cggallery.startScrollerTask();
			}else if(v.getId() == R.id.llRight){
				Log.e("x", cggallery.getScrollX()+"");
				cggallery.scrollTo(cggallery.getScrollX()+DensityHelper.getScreenWidth(MinSimpleMapActivity.this), 0);
				cggallery.startScrollerTask();
			}
		}
	};

	/**
	 * Created on the UI thread, so messages from rendermapsthread are handled there; what 1
	 * carries the recoloured bitmap, closes the dialog opened by LoadPicTask, adds markers and
	 * refreshes the map.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				DialogHelper.closeProgressDialog();
				Bitmap bitmap2 = (Bitmap) msg.obj;
				
				tileview.setSampleManagerBitmap(bitmap2);

				setMarker();
				tileview.sampleManagerUpdate();// 更新缓存的地图
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Loads the base image off the UI thread; onPostExecute builds the TileView only when a bitmap
	 * came back, and only then starts loadSimpleMapTask.
	 */
	class LoadPicTask extends AsyncTask<String, String, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			result = loadOneMapFromDB(mapid);// 数据库加载
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MinSimpleMapActivity.this, "正在加载简图...");

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			llTile.removeAllViews();
			if (result != null) {
				tileview = new TileView(MinSimpleMapActivity.this);
				tileview.setSampleManagerBitmap(result);
				int[] wh = getBitmapWH(result);
				width = wh[0];
				height = wh[1];

				int sw = DensityHelper.getScreenWidth(MinSimpleMapActivity.this);
				int shWidth = width;
				if (width > sw) {
					shWidth = width;
				}
				// Fits the image height to the container. Example: image 2000×1000, llTile
				// measured 600 px high, so scale = 0.6.
				double scale = (float) llTile.getMeasuredHeight() / height;
				tileview.setSize(width, height);
				tileview.addDetailLevel(1f, "", "");
				tileview.setScale(scale);
				// Starts the view one tenth across the image with integer division: width 2000
				// gives x = 200.
				tileview.moveTo(wh[0] * 1 / 10, 0);
				llTile.addView(tileview);

				// 设置tileview相关的回调
				tileview.addTileViewEventListener(new TileView.TileViewEventListener() {

					@Override
					public void onScaleChanged(double scale) {

					}

					@Override
					public void onScrollChanged(int x, int y) {

					}

					@Override
					public void onFlingComplete(int x, int y) {

					}

					@Override
					public void onFling(int x, int y, int velocityX, int velocityY) {

					}

					@Override
					public void onFingerUp(int x, int y) {

					}

					@Override
					public void onFingerDown(int x, int y) {

					}

					@Override
					public void onDoubleTap(int x, int y) {

					}

					@Override
					public void onDetailLevelChanged() {

					}

					@Override
					public void onZoomStart(double scale) {

					}

					@Override
					public void onZoomComplete(double scale) {
						Log.e("Scale", tileview.getScale() + "");
						Log.e("ScaleComplete", scale + "");
					}

					@Override
					public void onTap(int x, int y) {

					}

					@Override
					public void onRenderStart() {

					}

					@Override
					public void onRenderComplete() {

					}

					@Override
					public void onPinchStart(int x, int y) {

					}

					@Override
					public void onPinchComplete(int x, int y) {

					}

					@Override
					public void onPinch(int x, int y) {

					}

					@Override
					public void onDrag(int x, int y) {

					}

				});

				// 设置markerimageview事件
				tileview.addMarkerEventListener(new MarkerEventListener() {

					@Override
					public void onMarkerTap(View view, int x, int y) {

					}

				});
				// 异步加载信息
				new loadSimpleMapTask().execute();
			}
			else {
				// Without a base image there is no TileView and no traffic request.
				DialogHelper.closeProgressDialog();
				DialogHelper.showTost(MinSimpleMapActivity.this, "下载简图失败");
			}
		}

	}

	/**
	 * inSampleSize 1 decodes at full size; the purgeable flags let the system reclaim the decoded
	 * pixels.
	 */
	public BitmapFactory.Options getBitmapOptions(int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = scale;
		return options;
	}

	/**
	 * Passed as the last argument of the Thread constructor below, which is the requested stack
	 * size in bytes (7,200,000); setColor's one-call-per-pixel recursion needs that depth, and the
	 * VM may treat the value as a hint.
	 */
	long times = 2 * 60 * 60 * 1000;// 2 hours

	/**
	 * Built once per activity and started by loadSimpleMapTask.onPostExecute; a Thread can start
	 * only once, so a second start throws IllegalThreadStateException. Below API 11 it posts
	 * nothing.
	 */
	Thread rendermapsthread = new Thread(new ThreadGroup("SimpleMap"), new Runnable() {

		@Override
		public void run() {
			synchronized (threadLock) {
				if (Build.VERSION.SDK_INT >= 11) {
					Bitmap bitmap2 = clientLoadSimplePic(mapid, colorMaps);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = bitmap2;
					handler.sendMessage(msg);
				}
			}
		}
	}, "", times);

	/***
	 * 加载单幅图 从数据库取出单个简图图片，实例化成bitmap对象
	 */
	private Bitmap loadOneMapFromDB(String mapid) {
		// Tries, in order, the disk cache keyed by the stored URL, the stored bytes, and a
		// download from that URL, caching the decoded result as PNG. If all fail it refreshes the
		// stored images from the server, but still returns null for this call. Runs on background
		// threads (LoadPicTask and rendermapsthread).
		String url = "";
		Bitmap bitmap = null;
		LoadPageSettingDAL LoadPageSettingDAL = new LoadPageSettingDAL(this);
		LoadPageSettingMDL model = LoadPageSettingDAL.Select(mapid);
		if (model != null) {
			url = model.getName();
		}
		bitmap = bitmapCache.getBitmapFromDiskCache(url);
		// 文件缓存不存在从数据库加载
		if (bitmap == null && model != null) {
			byte[] data = model.getImageStreamString();
			if (data == null || data.length == 0) {
				ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
				simpleHttpDownloader.downloadToLocalStreamByUrl(url, bytestream);
				data = bytestream.toByteArray();

			}
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, getBitmapOptions(1));
			bitmapCache.addBitmapToDiskCacheByPng(url, bitmap);
			System.gc();
		}
		// 仍未取得简图时更新简图数据
		if(bitmap == null){
			
			// 更新数据
			FileWS fws = new FileWS();
			// Server list of file versions, turned into FileVersionMDL objects by JsonTransfer.
			JSONObject json = fws.getMinFileVersion();
			List<FileVersionMDL> fversionlist = (List<FileVersionMDL>) JsonTransfer.fromJson(json,
					new TypeToken<List<FileVersionMDL>>() {
			}.getType());

			// No list when the request fails; there is nothing to download then.
			if (fversionlist == null)
				return bitmap;
			// Only the first entry named "simplemaps" is handled; the break ends the loop after
			// it.
			for (FileVersionMDL file : fversionlist) {
				float ver = 0; //简图文件表中的版本号
				if (file.getFileName().equals("simplemaps")) {
					ver = file.getVersionNo();
					UpdateDataHelper upda = new UpdateDataHelper(this);
					AppConfigDAL updal = new AppConfigDAL(this);
					// Each returned map holds url, mapid and name for one image to fetch and
					// store.
					List<HashMap<String, String>> lmaps = upda.updateMinSimpleMaps(ver);
					if (lmaps != null) {
						// The version is recorded only when every image is stored.
						boolean allStored = true;
						for (int j = 0; j < lmaps.size(); j++) {
							HashMap<String, String> map = lmaps.get(j);
							String url1 = map.get("url");
							byte[] data = null;
							if (!TextUtils.isEmpty(url1)) {
								// Replaces a fixed host address in the returned URL with the
								// server host, then resolves it through WebServiceBase.ServerURL.
								url1=WebServiceBase.ServerURL(url1.replace("203.0.113.48", "appserver.highway.example"));
								ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
								SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
								simpleHttpDownloader.downloadToLocalStreamByUrl(url1, bytestream);
								data = bytestream.toByteArray();
							}
							// toByteArray never returns null, so only entries with an empty url
							// reach the else branch.
							if (data!=null) {
								LoadPageSettingMDL model2 = new LoadPageSettingMDL();
								model2.setId(map.get("mapid"));
								model2.setName(url1);
								model2.setText(map.get("name"));
								model2.setImageStreamString(data);
								LoadPageSettingDAL dal = new LoadPageSettingDAL(this);
								boolean result1 = dal.Store(model2);
								if (!result1) {
									allStored = false;
								}
							} else {
								allStored = false;
							}
						}
						if (allStored) {
							//更新简图文件数据库表中的版本号
							updal.insert("SQL_Min_SIMPLEMAPSVER", ver + "");
						}
					}
					break;
				}
			}
		}
		return bitmap;
	}

	/**
	 * 获取bitmap的width 和 height
	 * 
	 * @param bitmap
	 * @return int[]
	 *         <ul>
	 *         <li>wh[0] width</li>
	 *         <li>wh[1] height</li>
	 *         </ul>
	 */
	private int[] getBitmapWH(Bitmap bitmap) {
		// Re-encodes the bitmap with ImageUtil.Bitmap2Bytes and decodes bounds only, so no second
		// pixel buffer is allocated.
		byte[] data = ImageUtil.Bitmap2Bytes(bitmap);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int[] wh = { options.outWidth, options.outHeight };
		return wh;
	}

	/**
	 * Adds one marker per distinct eventid in roadEvents, placed at the base node whose pubcode
	 * matches; anchor offsets -0.5 and -1.0 centre the view horizontally with its bottom on the
	 * point. Markers start GONE until setSelectEvent shows one.
	 */
	private void setMarker() {
		List<String> markerEventids = new ArrayList<String>();
		for (int n = 0; n < roadEvents.size(); n++) {
			HashMap<String, String> map = roadEvents.get(n);
			String eventid = map.get("eventid");
			if (!markerEventids.contains(eventid)) {
				markerEventids.add(eventid);
				SimpleMapsPubMDL model = new Min_SimpleMapPubDAL(this).SelectByPubCode(map.get("pubcode"));
				
				ImageView maker = new ImageView(this);
				maker.setTag(eventid);
				
				maker.setVisibility(View.GONE);
				
				if (tileview != null && model != null) {
					makers.add(maker);
					tileview.addMarker(maker, Integer.valueOf(model.getX()).intValue(), Integer.valueOf(model.getY())
							.intValue(), -0.5f, -1.0f);
				}
			}
		}
	}

	/**
	 * Colour that setColor writes; clientLoadSimplePic sets it before each seed.
	 */
	private int colorval;

	/**
	 * Row-major ARGB copy of the base image with stride width; pixel (x, y) sits at y × width + x,
	 * so (5, 3) with width 2000 is index 6005.
	 */
	private int[] pixels;

	// 从(x, y)起把灰色(194,194,194)的相连像素填成colorval
	private void setColor(int x, int y) {
		// Each neighbour still gray is painted and recursed into; painted pixels stop matching
		// 194, which ends the recursion. The seed pixel is not painted itself. Any exception,
		// including StackOverflowError on a long segment, silently ends that call and leaves the
		// rest unfilled.
		try {
			if (Color.red(pixels[(y - 1) * width + x]) == 194 && Color.green(pixels[(y - 1) * width + x]) == 194
					&& Color.blue(pixels[(y - 1) * width + x]) == 194) {
				pixels[(y - 1) * width + x] = colorval;
				setColor(x, y - 1);
			}
			if (Color.red(pixels[(y + 1) * width + x]) == 194 && Color.green(pixels[(y + 1) * width + x]) == 194
					&& Color.blue(pixels[(y + 1) * width + x]) == 194) {
				pixels[(y + 1) * width + x] = colorval;
				setColor(x, y + 1);
			}
			if (Color.red(pixels[width * y + x - 1]) == 194 && Color.green(pixels[width * y + x - 1]) == 194
					&& Color.blue(pixels[width * y + x - 1]) == 194) {
				pixels[width * y + x - 1] = colorval;
				setColor(x - 1, y);
			}
			if (Color.red(pixels[width * y + x + 1]) == 194 && Color.green(pixels[width * y + x + 1]) == 194
					&& Color.blue(pixels[width * y + x + 1]) == 194) {
				pixels[width * y + x + 1] = colorval;
				setColor(x + 1, y);
			}
		} catch (StackOverflowError e) {

		} catch (Exception e) {
		}

	}
	
	public static Bitmap createBitmap(int[] colors, int offset, int stride,
			int width, int height, Bitmap.Config config) {
		Bitmap bitmap = null;
		// On OutOfMemoryError this retries once after a GC; a second OutOfMemoryError is thrown
		// to the caller.
		try {
			bitmap = Bitmap.createBitmap(colors, offset, stride, width, height, config);
		} catch (OutOfMemoryError localOutOfMemoryError) {
			System.gc();
			System.runFinalization();
			bitmap = Bitmap.createBitmap(colors, offset, stride, width, height, config);
		}
		return bitmap;
	}

	/**
	 * Runs on rendermapsthread. Copies the base image into pixels, fills around every node of
	 * allList (green by default, gray, yellow or red by the node's code in map) and builds a new
	 * ARGB_8888 bitmap. Returns null on OutOfMemoryError or any exception, for example when no row
	 * exists for mapid.
	 */
	private Bitmap clientLoadSimplePic(String mapid, Map<String, String> map) {
		Bitmap bitmap = null;

		// 首先从数据库中获得最初的Bitmap
		try {
			
			String url = "";
			Bitmap bit = null;
			LoadPageSettingDAL LoadPageSettingDAL = new LoadPageSettingDAL(this);
			LoadPageSettingMDL model = LoadPageSettingDAL.Select(mapid);
			url = model.getName();
			bit = bitmapCache.getBitmapFromDiskCache(url);
			if (bit == null) {
				bit = loadOneMapFromDB(mapid);
			}
			bitmap = bit;
			System.gc();
			pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

			long start = System.currentTimeMillis();
			long mid1 = System.currentTimeMillis();
			System.gc();
			for (SimpleMapsPubMDL pbcode : allList) {
				colorval = Color.GREEN;
				if (map.containsKey(pbcode.getPubcode())) {
					String trafficcode = map.get(pbcode.getPubcode());
					if (trafficcode.equals("1")) {
						colorval = getResources().getColor(R.color.color_simplemap_gray);
					} else if (trafficcode.equals("2")) {
						colorval = Color.YELLOW;
					} else if (trafficcode.equals("3")) {
						colorval = Color.RED;
					}
				}
				// Example: a node whose code is "2" at (120, 340) sets colorval to yellow and
				// starts filling from the neighbours of index 340 × width + 120.
				setColor(ObjectHelper.Convert2Int(pbcode.getX()), ObjectHelper.Convert2Int(pbcode.getY()));
			}
			long end = System.currentTimeMillis();
			Log.e("bitmap2bitmap2bitmap2", end - start + "");

			Bitmap bitmap2 = createBitmap(pixels, 0, width, width, height,Bitmap.Config.ARGB_8888);
			// Dropped so the int array can be collected once the new bitmap holds the pixels.
			pixels = null;
			System.gc();
			return bitmap2;

		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			Log.i("Exception", e.toString());
		}
		return null;

	}

	/**
	 * Breadth-first variant of the fill: g_array1 holds the current frontier, g_array2 collects
	 * the next, and ltempvalue sums frontier sizes. Returns true when the frontier empties, false
	 * once that sum passes size1 - 1; frontiers of 1, 2 and 2 points give a sum of 5.
	 */
	private boolean boundfill(int x, int y)// 区域填色算法
	{
		int ltempvalue, i, j, k, ktemp;
		boolean flag = false;
		g_array1[0][0] = x;
		g_array1[0][1] = y;

		k = 1;
		ltempvalue = 0;
		while (k > 0 && k < size1) {
			ltempvalue += k;
			ktemp = 0;
			for (i = 0; i < k; i++) {
				x = g_array1[i][0];
				y = g_array1[i][1];
				j = y * width + x;
				if (!isbound(x - 1, y)) {
					pixels[j - 1] = colorval;
					g_array2[ktemp][0] = x - 1;
					g_array2[ktemp][1] = y;
					ktemp++;
				}
				if (!isbound(x, y - 1)) {
					pixels[j + width] = colorval;
					g_array2[ktemp][0] = x;
					g_array2[ktemp][1] = y - 1;
					ktemp++;
				}
				if (!isbound(x + 1, y)) {
					pixels[j + 1] = colorval;
					g_array2[ktemp][0] = x + 1;
					g_array2[ktemp][1] = y;
					ktemp++;
				}
				if (!isbound(x, y + 1)) {
					pixels[j + 1] = colorval;
					g_array2[ktemp][0] = x;
					g_array2[ktemp][1] = y + 1;
					ktemp++;
				}
			}
			k = ktemp;
			for (i = 0; i < k; i++) {
				g_array1[i][0] = g_array2[i][0];
				g_array1[i][1] = g_array2[i][1];
			}
			if (ltempvalue > size1 - 1)
				return flag;
		}
		flag = true;
		return flag;
	}

	/**
	 * A point counts as open (false) only when it lies inside the image and its sampled channel
	 * values all equal 194; anything else is boundary.
	 */
	private boolean isbound(int x, int y) {
		int j, R, G, B;
		boolean flag = false;
		j = y * width + x;
		R = Color.red(pixels[j]);
		G = Color.red(pixels[j]);
		B = Color.red(pixels[j]);
		if (x < 0 || y < 0 || x >= width || y >= height) {
			flag = true;
		} else if ((R == 194) && (G == 194) && (B == 194)) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * For a map point, collects every event whose node lies within 100 px as quoted ids each
	 * followed by a comma, and sets selectId to the closest. Example: tap (100, 60), node (130,
	 * 100): dx 30, dy 40, distance 50, included. Returns "" when nothing is near, leaving selectId
	 * unchanged.
	 */
	private String calcdis(int x, int y) {
		String eventids = "";
		// Starts far above any on-screen distance so the first match within range always becomes
		// selectId.
		double mindis1 = 10000000;
		int dissize = 100;
		double mindis;
		mindis = mindis1;
		if (roadEvents != null && roadEvents.size() > 0) {
			for (HashMap<String, String> eventdata : roadEvents) {
				for (SimpleMapsPubMDL pbcode : allList) {
					if (eventdata.get("pubcode").equalsIgnoreCase(pbcode.getPubcode())) {
						int m = Integer.parseInt(pbcode.getX());
						int n = Integer.parseInt(pbcode.getY());
						if (Math.sqrt(Math.abs(x - m) * Math.abs(x - m) + Math.abs(y - n) * Math.abs(y - n)) < dissize) {
							String eventid = eventdata.get("eventid");
							eventids += "\"" + eventid + "\"" + ",";
							double curDis = Math.sqrt(Math.abs(x - m) * Math.abs(x - m)
									+ Math.abs(y - n) * Math.abs(y - n));
							if (mindis > curDis) {
								selectId=eventid;
								mindis = curDis;
							}
						}
						String s = eventdata.get("eventid");
					}
				}

			}
			return eventids;
		}
		return eventids;
	}

	/**
	 * Fetches traffic colours and events; on success starts rendermapsthread, so colorMaps is
	 * complete before the render reads it. On failure only the progress dialog is closed.
	 */
	class loadSimpleMapTask extends AsyncTask<Object, Bitmap, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {

				rendermapsthread.start();
			}else {
				DialogHelper.closeProgressDialog();
			}
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result=false;
			// A fresh map each run, so a render that already holds the old map is not changed
			// under it.
			colorMaps = new HashMap<String, String>();
			colorMaps.clear();
			roadEvents.clear();
			List<String> eventids = new ArrayList<String>();
			if (colors != null) {
				colors.clear();
			}
			try {
				JSONObject json = new SimpleMapWS().getMinPicTraffic();
				if (json != null) {
					if (json.getString("status").equalsIgnoreCase("ok")) {
						colors = (List<PubTrafficColorMDL>) JsonTransfer.fromJson(json,
								new TypeToken<List<PubTrafficColorMDL>>() {
						}.getType());
						// An empty list makes the loop below run zero times.
						if (colors == null) {
							colors = new LinkedList<PubTrafficColorMDL>();
						}

						for (PubTrafficColorMDL pubTrafficColorMDL : colors) {
							colorMaps.put(pubTrafficColorMDL.getPubcode(), pubTrafficColorMDL.getTrafficcolor());
							// 获取事件信息
							String[] temp = pubTrafficColorMDL.getEventids().split(",");
							for (int i = 0; i < temp.length; i++) {
								String[] box = temp[i].split("\\/");
								if (!eventids.contains(box[0])) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("eventid", box[0]);
									map.put("eventtype", box[1]);
									map.put("pubcode", pubTrafficColorMDL.getPubcode());
									roadEvents.add(map);
								}
							}
						}
						result = true;
					} else {
						result = false;
						DialogHelper.showTost(MinSimpleMapActivity.this, "获取数据异常");
					}
				} else {
					result = false;
					DialogHelper.showTost(MinSimpleMapActivity.this, "网络不给力 ");
				}
			} catch (Exception e) {
				result = false;
			}
			return result;
		}
	}

	/**
	 * Appends one row per road with keys indices1 to indices3 and tag "0", then puts a header row
	 * with tag "1" at index 0 before notifying the adapter.
	 */
	class loadIndicesTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return ws.getRoadIndices();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray array = result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("indices1", JsonUtil.GetString(object, "shortname"));
						map.put("indices2", JsonUtil.GetString(object, "eventcount"));
						map.put("indices3", JsonUtil.GetString(object, "plancount"));
						map.put("tag", "0");

						indicesList.add(map);
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("indices1", "高速名称");
					map.put("indices2", "交通事件");
					map.put("indices3", "计划施工");
					map.put("tag", "1");
					indicesList.add(0, map);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	
	/**
	 * params[0] is passed to fetchSimpleMapEvents; on a good status the data array replaces the
	 * card strip through setSelectEvent.
	 */
	class loadSelectEventTask extends AsyncTask<String, String, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(String... params) {
			return new EventWs().fetchSimpleMapEvents(params[0]);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray array = result.getJSONArray("data");
					setSelectEvent(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	/**
	 * The badge is shown only for a count above zero; otherwise its visibility is left as it was.
	 */
	class loadTotalTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new EventWs().fetchMinEventNum();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				JSONObject object = JsonUtil.GetJsonObject(result, "data");
				if (object != null) {
					int num=ObjectHelper.Convert2Int(JsonUtil.GetString(object, "num"));
					if( num>0){
						tvNum.setVisibility(View.VISIBLE);
						tvNum.setText(num+"");
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Cached images for mapid are cleared after the activity finishes, so the next visit
		// reloads them from disk or the table.
		bitmapCache.clearCache(mapid);
		System.gc();
	}
	
	/**
	 * After notifyDataSetChanged, getItemPosition answers POSITION_NONE for the next mChildCount
	 * calls so the pager rebuilds its pages; getCount returns 0 here, so mChildCount stays 0 and
	 * every call defers to the superclass.
	 */
	class EventAdapter extends PagerAdapter {
		List<View> list;
		private int mChildCount = 0;
		public EventAdapter(Context mcon,List<View> list) {
			 this.list = list;
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return false;
		}
		@Override   
	    public void notifyDataSetChanged() {   
	        mChildCount = getCount();   
	        super.notifyDataSetChanged();   
	    }
		@Override
	    public int getItemPosition(Object object) {   
	        if ( mChildCount > 0) {   
	        	mChildCount--;   
	            return POSITION_NONE;   
	        }   
	        return super.getItemPosition(object);   
	    }
		
	}
}
