/*
 * Shows a schematic traffic map, recolours its road segments by live congestion, marks events on
 * it and lists nearby events in a pager when the map is tapped. Loading runs as a chain.
 * LoadPicTask finds the base image, builds the TileView and starts loadSimpleMapTask, which fills
 * colorMaps and roadEvents. On success the render thread flood-fills the pixels and posts the
 * bitmap to handler, which adds markers on the UI thread. A tap goes through calcdis,
 * loadSelectEventTask and setSelectEvent. The renderer shares pixels, colorval and the bitmap size
 * as fields, so LoadPicTask must set the size first.
 */
package com.belrero.zhgs;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qozix.tileview.TileView;
import com.qozix.tileview.TileView.TileViewEventListener;
import com.qozix.tileview.markers.MarkerEventListener;
import com.umeng.analytics.MobclickAgent;
import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.model.LoadPageSettingMDL;
import com.belrero.gst.model.PubTrafficColorMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.SimpleMapsPubMDL;
import com.belrero.gst.sqlservice.AppConfigDAL;
import com.belrero.gst.sqlservice.LoadPageSettingDAL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.gst.sqlservice.SimpleMapPubDAL;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BitmapCache;
import com.belrero.widget.image.ImageViewFactory;
import com.belrero.widget.image.SimpleHttpDownloader;
import com.belrero.zhgs.adapter.EventPagerAdapter;
import com.belrero.zhgs.adapter.SimpleMapIndicesAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.util.UpdateDataHelper;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.FileWS;
import com.belrero.zhgs.webservice.SimpleMapWS;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for setBaseContentLayout, getRightButton, addMask, openActivity and
 * showLongToast; views are looked up in init before any loading task starts, since the tasks'
 * callbacks write to them.
 */
public class SimpleMapActivity extends BaseActivity {

	private LinearLayout llIndiceContainer, llTile;
	/**
	 * tvEvent, tvPlan and tvReport show the three counts from loadTotalTask; tvNum is a badge for
	 * the third count, hidden when it is zero.
	 */
	private TextView tvEvent, tvPlan, tvReport, tvNum;// 总的指数
	private ListView lvIndices;
	ViewPager pager;
	/**
	 * Rows for lvIndices through SimpleMapIndicesAdapter, each row keyed by "content".
	 */
	private List<Map<String, String>> indicesList;
	private SimpleMapIndicesAdapter adapter;

	/**
	 * Disk cache for the base map image, keyed by the image URL kept in the settings row; shared
	 * by loadOneMapFromDB and clientLoadSimplePic.
	 */
	private BitmapCache bitmapCache;
	/**
	 * Created in LoadPicTask.onPostExecute once the base image is loaded; null until then, which
	 * setMarker checks before adding markers.
	 */
	private TileView tileview;

	/**
	 * Row id in LoadPageSettingDAL for the map shown; rows are stored as "mapid" plus the server's
	 * map id, so map 1 becomes "mapid1".
	 */
	private String mapid = "mapid1";

	/**
	 * Pixel size of the base image, set in LoadPicTask.onPostExecute; the width is the row stride
	 * for every index into pixels, as y * bitmapWidth + x.
	 */
	private int bitmapHeight, bitmapWidth;

	private SimpleMapWS simpleMapWs;

	/**
	 * Each entry holds eventid, eventtype and pubcode; rebuilt by loadSimpleMapTask and read by
	 * setMarker and calcdis.
	 */
	private List<HashMap<String, String>> roadEvents = new ArrayList<HashMap<String, String>>();// 保存单个区域的所有事件

	/**
	 * 此集合为返回颜色信息
	 **/
	private List<PubTrafficColorMDL> colors = null;

	private ImageView ivTofenliu;

	// 线程锁
	private Object Lock = new Object();

	// pubcode 对应的路况颜色
	private Map<String, String> colorMaps;

	// 用来做圆形地图数组的点,x,y,[][]
	private int size1 = 15000;// 这是总数，每个数由x,y组成
	/**
	 * Current frontier of boundfill, one x,y pair per row, up to size1 rows; allocated in init.
	 */
	private int[][] g_array1;// 作为被循环的数组

	/**
	 * Next frontier collected while boundfill scans g_array1, then copied back into it.
	 */
	private int[][] g_array2;// 作为循环的数据

	// 当前像素数组
	private int[] pixels;

	/**
	 * Pub segments of map "1" with a pubcode and string X,Y seed coordinates; replaced in init and
	 * read by the renderer and calcdis.
	 */
	List<SimpleMapsPubMDL> allList = new ArrayList<SimpleMapsPubMDL>();

	// 图标集合
	private ArrayList<ImageView> makers = new ArrayList<ImageView>();

	// ViewPager的view集合
	List<View> eventViews = new ArrayList<View>();

	// 地图中eventid 排列
	List<String> eventids = new ArrayList<String>();

	// 选中的ID
	String selectId = "";

	// 上次的EventArray
	JSONArray lastArray = null;

	float lastX = 0.0F;

	boolean isToLeft = false;

	// 颜色值
	private int colorval;

	/**
	 * Pages come from eventViews; setSelectEvent refills that list and notifies this adapter.
	 */
	EventPagerAdapter eventAdapter;

	/**
	 * The layout is set before init because init looks up its views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_simplemap);
		init();
	}

	/**
	 * Looks up views, wires adapters and listeners, loads the seed points, allocates the fill
	 * arrays and then starts loading.
	 */
	private void init() {
		setTitle("拥堵指数");
		tvEvent = (TextView) findViewById(R.id.tvEvent);
		tvPlan = (TextView) findViewById(R.id.tvPlan);
		tvReport = (TextView) findViewById(R.id.tvReport);
		lvIndices = (ListView) findViewById(R.id.lvIndices);
		pager = (ViewPager) findViewById(R.id.pager);

		indicesList = new ArrayList<Map<String, String>>();
		adapter = new SimpleMapIndicesAdapter(this, indicesList,
				R.layout.item_indices, new String[] { "content" },
				new int[1]);
		lvIndices.setAdapter(adapter);

		llIndiceContainer = (LinearLayout) findViewById(R.id.llIndiceContainer);
		llTile = (LinearLayout) findViewById(R.id.llTile);
		eventAdapter = new EventPagerAdapter(this, eventViews);
		pager.setAdapter(eventAdapter);
		// Keeps the map in step with the pager: only the marker tagged with the selected page's
		// event id stays visible. eventids and eventViews are filled in the same order, so page n
		// maps to eventids.get(n).
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				String eventid = eventids.get(arg0);
				for (ImageView marker : makers) {
					if (eventid.equalsIgnoreCase(marker.getTag().toString()))
						marker.setVisibility(View.VISIBLE);
					else
						marker.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		llIndiceContainer.setOnClickListener(clickListener);
		ivTofenliu = (ImageView) findViewById(R.id.ivTofenliu);
		ivTofenliu.setOnClickListener(clickListener);

		bitmapCache = ImageViewFactory.create(this).getBitmapCache();
		// Read once on the UI thread; these seed points drive both the colouring and the tap hit
		// tests.
		allList = new SimpleMapPubDAL(this).SelectByMapid("1");
		// Array.newInstance with dimensions {15000, 2} yields int[15000][2], one x,y pair per row.
		int[] tempSize1 = new int[] { size1, 2 };
		g_array1 = (int[][]) Array.newInstance(int.class, tempSize1);
		int[] tempSize2 = new int[] { size1, 2 };
		g_array2 = (int[][]) Array.newInstance(int.class, tempSize2);

		// The right button gets the report icon; its clicks, like the other buttons here, go to
		// clickListener.
		Button btnRight = getRightButton();
		tvNum = (TextView) findViewById(R.id.tvNum);
		btnRight.setBackgroundResource(R.drawable.ic_usereport_phone);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(clickListener);
		simpleMapWs = new SimpleMapWS();
		// Started last, after all views and simpleMapWs exist, since the tasks' callbacks use
		// them.
		loadData();
		MobclickAgent.onEvent(this, "1020002");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the same code reported to analytics in init each time the screen comes back.
		GlobalData.FeedBackCode = "1020002";
	}

	/**
	 * Calls addMask with the simple map mask, then starts two independent tasks: LoadPicTask,
	 * which chains into colouring and markers, and loadTotalTask for the counts.
	 */
	private void loadData() {
		addMask(R.drawable.simplemap_mask, "simple_mask");
		new LoadPicTask().execute("");
		new loadTotalTask().execute("");
	}

	/**
	 * 有选中的地图点时做视图调整
	 * 
	 * @param array
	 *            eventarray数据
	 */
	private void setSelectEvent(JSONArray array) {
		// Keeping the array lets a later tap on an event already in the pager redraw from it
		// without a new request.
		lastArray = array;
		// Pages are rebuilt from scratch; eventViews and eventids are appended in step so index n
		// of one matches index n of the other.
		eventViews.clear();
		eventids.clear();
		int selectIndex = 0;
		lastX = 0;
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = null;
			// A bad element is logged and object stays null; the page is still built.
			try {
				object = array.getJSONObject(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LayoutInflater li = LayoutInflater.from(this);
			View view = li.inflate(R.layout.item_simplemap, null);
			TextView tvstatus, tvTitle, tvTie, tvRoadName;
			LinearLayout llLeft, llRight;
			ImageView ivLeft, ivRight;
			final Button btnDetail, btnLan;
			tvstatus = (TextView) view.findViewById(R.id.tvstatus);

			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTie = (TextView) view.findViewById(R.id.tvTie);
			tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);

			llLeft = (LinearLayout) view.findViewById(R.id.llLeft);
			llRight = (LinearLayout) view.findViewById(R.id.llRight);
			ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
			ivRight = (ImageView) view.findViewById(R.id.ivRight);

			btnDetail = (Button) view.findViewById(R.id.btnDetail);
			btnLan = (Button) view.findViewById(R.id.btnLan);

			tvstatus.setText(JsonUtil.GetString(object, "eventcausename"));
			tvTitle.setText(JsonUtil.GetString(object, "title"));
			tvTie.setText(JsonUtil.GetString(object, "commentcount") + "人跟贴");
			final String eventid = JsonUtil.GetString(object, "eventid");
			final String roadoldid = JsonUtil.GetString(object, "roadoldid");

			// Status style follows the cause name: control gets gray, notice blue, and slow
			// traffic, congestion and accident share the event style; any other cause gets the
			// plain title style with dark gray text.
			tvstatus.setVisibility(View.VISIBLE);
			String casename = JsonUtil.GetString(object, "eventcausename");
			if (casename.equalsIgnoreCase("管制")) {
				tvstatus.setBackgroundResource(R.drawable.bg_event_gray);
			} else if (casename.equalsIgnoreCase("公告")) {
				tvstatus.setBackgroundResource(R.drawable.bg_event_blue);
			} else if (casename.equalsIgnoreCase("缓行")
					|| casename.equalsIgnoreCase("拥堵")
					|| casename.equalsIgnoreCase("事故")) {
				tvstatus.setBackgroundResource(R.drawable.bg_event_title);
			} else {
				tvstatus.setBackgroundResource(R.drawable.bg_con_title);
				tvstatus.setTextColor(getResources().getColor(R.color.darkgray));
			}
			// Gives this event's marker the icon for its cause, and on every pass shows only the
			// marker whose tag equals selectId, the nearest event found by calcdis.
			for (int n = 0; n < makers.size(); n++) {
				String id = makers.get(n).getTag().toString();
				if (id.equalsIgnoreCase(JsonUtil.GetString(object, "eventid"))) {
					if (casename.equalsIgnoreCase("管制")) {
						makers.get(n).setImageResource(
								R.drawable.ic_sm_control_1);
					} else if (casename.equalsIgnoreCase("公告")) {
						makers.get(n)
								.setImageResource(R.drawable.ic_sm_notice_1);
					} else if (casename.equalsIgnoreCase("缓行")
							|| casename.equalsIgnoreCase("拥堵")
							|| casename.equalsIgnoreCase("事故")) {
						makers.get(n).setImageResource(R.drawable.ic_sm_event_1);
					} else {
						makers.get(n).setBackgroundResource(
								R.drawable.ic_sm_plan_1);
					}
				}
				if (id.equalsIgnoreCase(selectId)) {
					makers.get(n).setVisibility(View.VISIBLE);
				} else {
					makers.get(n).setVisibility(View.GONE);
				}
			}

			// roadoldid is converted to int for the local road table; the page shows the road's
			// new code followed by its short name.
			RoadOldMDL road = new RoadOldDAL(this).Select(ObjectHelper
					.Convert2Int(roadoldid));
			tvRoadName.setText(road.getNewCode() + road.getShortName());
			// The eventid captured here belongs to this page, not to the selected event;
			// showotherevent is sent as "1".
			btnDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("eventid", eventid);
					bundle.putString("showotherevent", "1");
					openActivity(EventDetailActivity.class, bundle);
				}
			});

			// Opens the road's detail tabs with from set to "simplemap".
			btnLan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("roadoldid", roadoldid);
					bundle.putString("from", "simplemap");
					openActivity(RoadDetailTabActivity.class, bundle);
				}
			});

			// Each page is as wide as the screen so the pager shows one event at a time.
			LayoutParams lParams = new LayoutParams(
					DensityHelper.getScreenWidth(SimpleMapActivity.this),
					LayoutParams.WRAP_CONTENT);
			// With a single event both arrows are hidden; otherwise the first page gets the
			// alternate left arrow image and the last page the alternate right arrow image.
			if (array.length() == 1) {
				llLeft.setVisibility(View.GONE);
				llRight.setVisibility(View.GONE);
			} else {
				if (i == 0) {
					ivLeft.setImageResource(R.drawable.img_sm_arr_left_f2);
					llLeft.setClickable(false);
				} else if (i == array.length() - 1) {
					ivRight.setImageResource(R.drawable.img_sm_arr_right_f2);
					llLeft.setClickable(false);
				}
			}
			llLeft.setOnClickListener(clickListener);
			llRight.setOnClickListener(clickListener);
			view.setLayoutParams(lParams);
			eventids.add(eventid);
			eventViews.add(view);
		}

		// Finds the page for selectId; if no page matches, selectIndex stays 0 and the first event
		// is shown.
		for (int i = 0; i < eventids.size(); i++) {
			if (selectId.equalsIgnoreCase(eventids.get(i))) {
				selectIndex = i;
				break;
			}
		}
		// Any exception from the adapter refresh is discarded.
		try {
			eventAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		if (eventViews.size() > 0) {
			if (selectIndex >= eventViews.size() || selectIndex < 0) {
				selectIndex = 0;
			}
			pager.setVisibility(View.VISIBLE);
			pager.setCurrentItem(selectIndex);
		}

	}

	/**
	 * One listener shared by the indices container, the ivTofenliu image, the right button and the
	 * arrows of every page, dispatched on view id.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.llIndiceContainer) {
				// 点击指数区域不做处理
			} else if (v.getId() == R.id.ivTofenliu) {
				openActivity(FenLiuActivity.class);
			} else if (v.getId() == R.id.btnBaseRight) {
				openActivity(UserReportActivity.class);
			} else if (v.getId() == R.id.llLeft) {
				// Arrow steps stay within 0..eventViews.size()-1; each page change reaches
				// onPageSelected, which updates the markers.
				int index = pager.getCurrentItem();
				if (index - 1 >= 0) {
					pager.setCurrentItem(index - 1);
				}
			} else if (v.getId() == R.id.llRight) {
				int index = pager.getCurrentItem();
				if (index + 1 < eventViews.size()) {
					pager.setCurrentItem(index + 1);
				}
			}
		}
	};

	/** 加载图片 */
	class LoadPicTask extends AsyncTask<String, String, Bitmap> {

		public LoadPicTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays open through loadSimpleMapTask and is closed by handler or by a
			// failure branch.
			DialogHelper.showProgressDialog(SimpleMapActivity.this, "正在加载简图...");
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the UI thread because loadOneMapFromDB may download the image and call web
			// services.
			return loadOneMapFromDB(mapid);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Clears the container before adding a fresh TileView.
			llTile.removeAllViews();
			if (result != null) {
				tileview = new TileView(SimpleMapActivity.this);
				tileview.setSampleManagerBitmap(result);
				// Width and height are kept in fields for the renderer's pixel math.
				int[] wh = getBitmapWH(result);
				bitmapWidth = wh[0];
				bitmapHeight = wh[1];

				// Scale fits the image height to the container's measured height: a 900 px
				// container over a 3000 px image gives 0.3.
				double temp = (double) ((float) llTile.getMeasuredHeight() / (float) bitmapHeight);
				Log.e("temp", llTile.getMeasuredHeight() + "/" + bitmapHeight
						+ "=" + temp);
				tileview.setSize(bitmapWidth, bitmapHeight);
				// One detail level at scale 1, with empty path patterns.
				tileview.addDetailLevel(1f, "", "");
				tileview.setScale(temp);
				// Scrolls right by a tenth of the image width in integer pixels: a 2500 px wide
				// image starts at x 250.
				tileview.moveTo(wh[0] * 1 / 10, 0);

				llTile.addView(tileview);

				tileview.addTileViewEventListener(new TileViewEventListener() {

					@Override
					public void onScaleChanged(double scale) {

					}

					@Override
					public void onRenderStart() {

					}

					@Override
					public void onRenderComplete() {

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
					public void onDrag(int x, int y) {

					}

					@Override
					public void onDoubleTap(int x, int y) {

					}

					@Override
					public void onTap(int x, int y) {
						// Tap coordinates are in scaled view pixels; dividing by the scale maps
						// them to image pixels, so x 150 at scale 0.3 becomes 500.
						int i = (int) (x / tileview.getScale());
						int i1 = (int) (y / tileview.getScale());

						for (ImageView marker : makers) {
							marker.setVisibility(View.GONE);
						}

						// selectId is reset before calcdis, which sets it to the nearest event in
						// range, so a miss leaves it empty.
						selectId = "";
						String eventid = calcdis(i, i1);
						// If the nearest event is already a pager page, the last result is redrawn
						// instead of asking the server again.
						if (eventids.contains(selectId)) {
							if (lastArray != null && lastArray.length() > 0)
								setSelectEvent(lastArray);
						} else {
							if (!TextUtils.isEmpty(eventid)) {
								addMask(R.drawable.simplemap_mask_1,
										"simplemap_mask_1");
								lastArray = null;
								// Drops the trailing comma and all double quotes, so a list like
								// "12","15", is sent as 12,15.
								eventid = eventid.substring(0,
										eventid.length() - 1).replace("\"", "");
								new loadSelectEventTask().execute(eventid);
							} else {
								// No event within range hides the pager.
								pager.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFlingComplete(int x, int y) {

					}

					@Override
					public void onFling(int velocityX, int velocityY,
							int distanceX, int distanceY) {

					}

					@Override
					public void onFingerUp(int x, int y) {

					}

					@Override
					public void onFingerDown(int x, int y) {

					}

					@Override
					public void onScrollChanged(int x, int y) {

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
				});
				tileview.addMarkerEventListener(new MarkerEventListener() {

					@Override
					public void onMarkerTap(View view, int x, int y) {

					}
				});
				// Colouring waits until the TileView exists, because the handler that receives the
				// rendered bitmap updates it.
				new loadSimpleMapTask().execute();

			} else {
				// On failure no later task runs, so the dialog is closed here.
				DialogHelper.closeProgressDialog();
				DialogHelper.showTost(SimpleMapActivity.this, "下载简图失败");
			}

		}
	}

	/** 加载数据 */
	class loadSimpleMapTask extends AsyncTask<Object, Bitmap, Boolean> {

		public loadSimpleMapTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;

			// colorMaps is replaced with a new map on each run; the render thread reads the field
			// after this task succeeds.
			colorMaps = new HashMap<String, String>();
			colorMaps.clear();
			roadEvents.clear();
			// A local list that shadows the pager's eventids field, so the pager's ids are
			// untouched here.
			List<String> eventids = new ArrayList<String>();
			if (colors != null) {
				colors.clear();
			}
			try {
				JSONObject jsonObject = new SimpleMapWS().getNewPicTraffic();
				if (jsonObject != null) {
					if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
						// Parses the response into colour rows through a Gson TypeToken; a null
						// parse becomes an empty list, which gives a successful run with no
						// colours or events.
						colors = (List<PubTrafficColorMDL>) JsonTransfer
								.fromJson(
										jsonObject,
										new TypeToken<List<PubTrafficColorMDL>>() {
										}.getType());
						if (colors == null) {
							colors = new LinkedList<PubTrafficColorMDL>();
						}
						// Maps each pubcode to its traffic code and splits its eventids, a comma
						// list of id/type pairs: "101/2,205/1" adds entries for event 101 type 2
						// and event 205 type 1, both under this pubcode.
						for (PubTrafficColorMDL pubTrafficColorMDL : colors) {
							colorMaps.put(pubTrafficColorMDL.getPubcode(),
									pubTrafficColorMDL.getTrafficcolor());
							String[] allEvents = pubTrafficColorMDL
									.getEventids().split(",");
							for (int i = 0; i < allEvents.length; i++) {
								// An entry without a slash fails at events[1]; the catch below
								// turns that into a false result.
								String[] events = allEvents[i].split("\\/");
								if (!eventids.contains(events[0])) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("eventid", events[0]);
									map.put("eventtype", events[1]);
									map.put("pubcode",
											pubTrafficColorMDL.getPubcode());
									roadEvents.add(map);
								}
							}
						}
						result = true;
					} else {
						result = false;
						DialogHelper.showTost(SimpleMapActivity.this, "获取数据异常");
					}
				} else {
					result = false;
					DialogHelper.showTost(SimpleMapActivity.this, "网络不给力 ");
				}
			} catch (Exception ex) {
				result = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success starts the render thread; failure only closes the dialog.
			if (result) {
				rendermapsthread.start();
			} else {
				DialogHelper.closeProgressDialog();
			}
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);

		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views; message 1 carries
	 * the rendered bitmap.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DialogHelper.closeProgressDialog();
				Bitmap bitmap = (Bitmap) msg.obj;
				// A failed render sends null; the map drawn before stays.
				if (bitmap != null)
					tileview.setSampleManagerBitmap(bitmap);
				// Markers are built from roadEvents, which is complete by now; then the TileView
				// is told to refresh its sample image.
				setMarker();
				tileview.sampleManagerUpdate();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Two hours in milliseconds, 7,200,000, passed below as the fourth Thread argument, which is
	 * the requested stack size, giving setColor's deep recursion room.
	 */
	long times = 1000 * 60 * 60 * 2;
	/**
	 * Render thread started by loadSimpleMapTask; it holds Lock while it recolours the image and
	 * posts the result as message 1.
	 */
	Thread rendermapsthread = new Thread(new ThreadGroup("SimpleMap"),
			new Runnable() {
				@Override
				public void run() {
					synchronized (Lock) {
						// Below API level 11 nothing is rendered and no message is posted.
						if (Build.VERSION.SDK_INT >= 11) {
							Bitmap bitmap = clientLoadSimplePic(mapid,
									colorMaps);
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = bitmap;
							handler.sendMessage(msg);
						}
					}
				};
			}, "", times);

	/**
	 * inSampleSize 1 decodes at full size, while 2 would halve each side; the options also set
	 * inPurgeable and inInputShareable.
	 */
	public BitmapFactory.Options getBitmapOptions(int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = scale;
		return options;
	}

	/**
	 * Resolves the base image in order: disk cache by URL, image bytes stored in the settings row,
	 * a download from that URL, and last a refresh of all simple maps from the server. Runs off
	 * the UI thread.
	 */
	private Bitmap loadOneMapFromDB(String mapid) {
		String url = "";
		LoadPageSettingMDL mdl = new LoadPageSettingDAL(this).Select(mapid);
		if (mdl != null) {
			url = mdl.getName();// url保存在name字段上
		}
		Bitmap bitmap = bitmapCache.getBitmapFromDiskCache(url);
		// Only reached with a settings row; empty stored bytes fall back to a download from the
		// row's URL.
		if (bitmap == null && mdl != null) {
			byte[] data = mdl.getImageStreamString();
			if (data == null || data.length == 0) {
				ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
				simpleHttpDownloader.downloadToLocalStreamByUrl(url, bytestream);
				data = bytestream.toByteArray();
			}
			// Full-size decode; the result is written to the disk cache as PNG under the URL so
			// later loads hit the cache.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					getBitmapOptions(1));
			bitmapCache.addBitmapToDiskCacheByPng(url, bitmap);
			System.gc();
		}
		// Reached with no settings row or a failed decode: the file version list decides whether
		// stored maps are refreshed.
		if (bitmap == null) {
			FileWS mFileWS = new FileWS();
			JSONObject resultObject = mFileWS.getFileVersion();
			List<FileVersionMDL> list = (List<FileVersionMDL>) JsonTransfer.fromJson(resultObject,
					new TypeToken<List<FileVersionMDL>>() {
					}.getType());
			// No list when the request fails; there is nothing to download then.
			if (list == null)
				return bitmap;
			// version is read from the simplemaps entry and passed to updateSimpleMaps.
			float version = 0f;
			for (FileVersionMDL fileVersionMDL : list) {
				if (fileVersionMDL.getFileName().equals("simplemaps")) {
					version = fileVersionMDL.getVersionNo();
					UpdateDataHelper mUpdateDataHelper = new UpdateDataHelper(
							SimpleMapActivity.this);
					AppConfigDAL appConfigDAL = new AppConfigDAL(this);
					List<HashMap<String, String>> simplemaps = mUpdateDataHelper
							.updateSimpleMaps(version);
					// Each returned map has url, mapid and name; its image is downloaded and
					// stored as a settings row with id "mapid" plus the map id, so map 1 becomes
					// "mapid1".
					if (simplemaps != null) {
						// The version is recorded only when every image is stored.
						boolean allStored = true;
						for (int j = 0; j < simplemaps.size(); j++) {
							HashMap<String, String> mapjj = simplemaps.get(j);
							String url1 = mapjj.get("url");
							byte[] imgdata = null;
							// An empty url leaves imgdata null, which counts as a failed store.
							if (!TextUtils.isEmpty(url1)) {
								ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
								SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
								simpleHttpDownloader
										.downloadToLocalStreamByUrl(url1,
												bytestream);
								imgdata = bytestream.toByteArray();
							}
							if (imgdata != null) {
								LoadPageSettingMDL lpsmdl = new LoadPageSettingMDL();
								lpsmdl.setId("mapid" + mapjj.get("mapid"));
								lpsmdl.setName(mapjj.get("url"));
								lpsmdl.setText(mapjj.get("name"));
								lpsmdl.setImageStreamString(imgdata);
								if (!new LoadPageSettingDAL(this).Store(lpsmdl)) {
									allStored = false;
								}
							} else {
								allStored = false;
							}
						}
						if (allStored) {
							appConfigDAL.insert("SQL_SIMPLEMAPSVER", version + "");
						}
					}
					// 只处理第一个简图版本
					break;
				}
			}
		}
		// In the refresh branch bitmap is never assigned, so this call still returns null; the
		// stored rows serve later loads.
		return bitmap;
	}

	/**
	 * 获取简图的宽和高(单位：px)
	 */
	private int[] getBitmapWH(Bitmap bitmap) {
		// Encodes the bitmap to bytes, then decodes with inJustDecodeBounds, which fills outWidth
		// and outHeight without allocating pixels.
		byte[] datas = ImageUtil.Bitmap2Bytes(bitmap);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
		int[] wh = new int[] { options.outWidth, options.outHeight };
		return wh;
	}

	/**
	 * Adds one hidden marker per distinct event id at the seed point of its pubcode. Markers carry
	 * no image until setSelectEvent sets one, and the event-id tag lets pager and tap code match
	 * them.
	 */
	private void setMarker() {
		List<String> markerEventids = new ArrayList<String>();
		for (int n = 0; n < roadEvents.size(); n++) {
			HashMap<String, String> map = roadEvents.get(n);
			String eventid = map.get("eventid");
			if (!markerEventids.contains(eventid)) {
				markerEventids.add(eventid);
				SimpleMapsPubMDL pub = new SimpleMapPubDAL(this)
						.SelectByPubCode(map.get("pubcode"));
				ImageView maker = new ImageView(this);
				maker.setTag(eventid);
				maker.setVisibility(View.GONE);
				// Without a TileView or a pub row the marker is dropped and never joins makers.
				if (tileview != null && pub != null) {
					makers.add(maker);
					// Pub coordinates are strings in image pixels; anchor offsets of -0.5 and -1.0
					// of the marker size put its bottom centre on the point.
					tileview.addMarker(maker,
							Integer.valueOf(pub.getX()).intValue(), Integer
									.valueOf(pub.getY()).intValue(), -0.5f,
							-1.0f);
				}
			}
		}
	}

	/**
	 * Runs on the render thread: copies the base image into pixels, flood-fills each segment from
	 * its seed point with its traffic colour and builds a new bitmap; any exception or
	 * out-of-memory error returns null.
	 */
	private Bitmap clientLoadSimplePic(String mapid,
			Map<String, String> colorMaps) {

		try {
			Bitmap clientSimplePic = null;
			try {
				String url = "";
				// A missing settings row makes mdl null; the outer catch then returns null.
				LoadPageSettingMDL mdl = new LoadPageSettingDAL(this)
						.Select(mapid);
				url = mdl.getName();// url保存在name字段上
				clientSimplePic = bitmapCache.getBitmapFromDiskCache(url);
				if (clientSimplePic == null) {
					// On a cache miss the image is reloaded through the same chain LoadPicTask
					// uses.
					clientSimplePic = loadOneMapFromDB(mapid);
				}
				System.gc();
				// Sized from the fields LoadPicTask set; a 1000 x 800 image needs 800,000 ints.
				pixels = new int[bitmapWidth * bitmapHeight];
				clientSimplePic.getPixels(pixels, 0, bitmapWidth, 0, 0,
						bitmapWidth, bitmapHeight);
				long lo = System.currentTimeMillis();
				System.gc();
				// colorval is a field because setColor reads it; it is reset to green for each
				// segment. Codes 1, 2 and 3 select the simplemap gray resource, yellow and red;
				// any other or missing code leaves green.
				for (SimpleMapsPubMDL item : allList) {
					colorval = 0xff00ff00;// green
					if (colorMaps.containsKey(item.getPubcode())) {
						String traffic = colorMaps.get(item.getPubcode());
						if (traffic.equals("1")) {
							colorval = getResources().getColor(
									R.color.color_simplemap_gray);
						} else if (traffic.equals("2")) {
							colorval = 0xffffff00;// yellow
						} else if (traffic.equals("3")) {
							colorval = 0xffff0000;// red
						}
					}
					// String X and Y are converted to ints and used as the fill seed.
					setColor(ObjectHelper.Convert2Int(item.getX()),
							ObjectHelper.Convert2Int(item.getY()));
				}
				long lonn = System.currentTimeMillis();
				Log.e("bitmap2bitmap2bitmap2", (lonn - lo) + "");
				// Builds a new ARGB_8888 bitmap from the filled pixels with a stride equal to the
				// width.
				clientSimplePic = createBitmap(pixels, 0, bitmapWidth,
						bitmapWidth, bitmapHeight, Config.ARGB_8888);

				// Drops the pixel buffer so it can be collected before the bitmap is posted.
				pixels = null;
				System.gc();
			} catch (OutOfMemoryError e) {
				return null;
			}
			return clientSimplePic;
		} catch (Exception ex) {
			Log.i("Exception", ex.toString());
			return null;
		}
	}

	/**
	 * Tries Bitmap.createBitmap once and, on OutOfMemoryError, runs gc and finalization and tries
	 * again; a second failure propagates to clientLoadSimplePic, which returns null.
	 */
	public static Bitmap createBitmap(int[] colors, int offset, int stride,
			int width, int height, Config config) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(colors, offset, stride, width, height,
					config);
		} catch (OutOfMemoryError e) {
			System.gc();
			// 主动释放内存
			System.runFinalization();
			bitmap = Bitmap.createBitmap(colors, offset, stride, width, height,
					config);
		}
		return bitmap;
	}

	/**
	 * Recursive four-way flood fill: each neighbour whose RGB is 194,194,194 is painted colorval
	 * and filled from in turn, so a connected gray segment takes the colour. The seed pixel itself
	 * is not tested. In a 1000 px wide image the pixel above (10, 5) is 4 * 1000 + 10 = 4010.
	 */
	private void setColor(int x, int y) {
		// An out-of-range index at the image edge or a StackOverflowError is caught per call,
		// ending only that frame; its callers go on with their other directions.
		try {
			// Painting before recursing stops the fill from revisiting a pixel, since it is no
			// longer gray.
			if ((Color.red(pixels[(y - 1) * bitmapWidth + (x)]) == 194
					&& Color.green(pixels[(y - 1) * bitmapWidth + (x)]) == 194
					&& Color.blue(pixels[(y - 1) * bitmapWidth + (x)]) == 194)) {
				pixels[(y - 1) * bitmapWidth + (x)] = colorval;
				setColor(x, y - 1);
			}

			if ((Color.red(pixels[(y + 1) * bitmapWidth + (x)]) == 194
					&& Color.green(pixels[(y + 1) * bitmapWidth + (x)]) == 194 && Color
					.blue(pixels[(y + 1) * bitmapWidth + (x)]) == 194)) {
				pixels[(y + 1) * bitmapWidth + (x)] = colorval;
				setColor(x, y + 1);
			}

			if ((Color.red(pixels[(y) * bitmapWidth + (x) - 1]) == 194
					&& Color.green(pixels[(y) * bitmapWidth + (x) - 1]) == 194 && Color
					.blue(pixels[(y) * bitmapWidth + (x) - 1]) == 194)) {
				pixels[(y) * bitmapWidth + (x) - 1] = colorval;
				setColor(x - 1, y);
			}

			if ((Color.red(pixels[(y) * bitmapWidth + (x) + 1]) == 194
					&& Color.green(pixels[(y) * bitmapWidth + (x) + 1]) == 194 && Color
					.blue(pixels[(y) * bitmapWidth + (x) + 1]) == 194)) {
				pixels[(y) * bitmapWidth + (x) + 1] = colorval;
				setColor(x + 1, y);
			}
		} catch (StackOverflowError error) {
		} catch (Exception e) {
		}
	}

	// 用户加载轮廓图
	private boolean boundfill(int x, int y) {
		// Breadth-first fill in rounds: g_array1 holds the current frontier and g_array2 collects
		// its open neighbours for the next round. num counts the points handled; once it passes
		// size1 - 1, 14999, the fill returns false, while an empty frontier returns true.
		int num = 0;
		int j, itemp;
		int boundpoint1, boundpoint2;
		g_array1[0][0] = x;
		g_array1[0][1] = y; // 终点坐标压入循环数组1
		boundpoint1 = 1; // 第一个数组中一点压入栈

		while (boundpoint1 > 0 && boundpoint1 < size1) // 当循环数组1中有点时且栈没有满的条件下循环
		{
			num = num + boundpoint1;

			boundpoint2 = 0; // 循环数组2中为0个点

			for (int i = 0; i < boundpoint1; i++) // 当数组array1中数组点时依次判断4个邻接点
			{
				x = g_array1[i][0];
				y = g_array1[i][1];

				itemp = (bitmapWidth * y + x); // 象素位置 对于屏幕坐标下个点的象素位置

				if (!isbound(x - 1, y)) // x 左边点不是边界点
				{
					pixels[itemp - 1] = colorval; // 将左边点的象素值写为色值
					g_array2[boundpoint2][0] = x - 1;
					g_array2[boundpoint2][1] = y; // 将左边点坐标压入循环数组2
					boundpoint2++; // 循环数组2中点个数加1
				}

				if (!isbound(x, y - 1)) // y 上边点是非边界点
				{
					pixels[itemp + (bitmapWidth)] = colorval;
					g_array2[boundpoint2][0] = x;
					g_array2[boundpoint2][1] = y - 1; // 将上边点坐标压入循环数组2
					boundpoint2++; // 循环数组2中点个数加1
				}

				if (!isbound(x + 1, y)) // x 右边点是非边界点
				{
					pixels[itemp + 1] = colorval; // 将右边点的象素值写为色值
					g_array2[boundpoint2][0] = x + 1;
					g_array2[boundpoint2][1] = y; // 将右边点坐标压入循环数组2
					boundpoint2++; // 循环数组2中点个数加1
				}

				if (!isbound(x, y + 1)) // y 下边点是非边界点
				{
					pixels[itemp + 1] = colorval;
					g_array2[boundpoint2][0] = x;
					g_array2[boundpoint2][1] = y + 1; // 将下边点坐标压入循环数组2
					boundpoint2++; // 循环数组2中点个数加1
				}
			}

			// Copies the new frontier in; boundpoint1 becomes its size, and zero ends the loop.
			boundpoint1 = boundpoint2;
			for (j = 0; j < boundpoint1; j++) {
				g_array1[j][0] = g_array2[j][0];
				g_array1[j][1] = g_array2[j][1];
			}

			if (num > (size1 - 1)) {
				return false;
			}
		}
		return true;
	}

	// 判断是否是边界
	private boolean isbound(int x, int y) {
		// Index of the point in pixels, in the same row-major layout as setColor.
		int itemp = (bitmapWidth * y + x);
		int R = Color.red(pixels[itemp]);
		int G = Color.red(pixels[itemp]);
		int B = Color.red(pixels[itemp]);
		// Coordinates off the image count as boundary.
		if ((x < 0) || (y < 0) || (x >= bitmapWidth) || (y >= bitmapHeight)) {
			return true;
		}
		return !(R == 194 & G == 194 && B == 194);// 灰色是用户区
	}

	/**
	 * For every road event and every pub segment with its pubcode, measures the straight-line
	 * distance to the segment's seed point; ids under 100 px are appended as quoted id plus comma,
	 * and the nearest goes to selectId. Tap (500, 300) with seeds at (530, 340) and (560, 380)
	 * gives 50 and 100, so only the first qualifies.
	 */
	private String calcdis(int x, int y) {
		String eventids = "";
		int CurDis = 0;
		int dissize = 100;
		double mindis = 10000000;
		// The radius is 0 + 100, so a distance must be strictly below 100.
		CurDis += dissize;
		// With no road events the empty string is returned and selectId keeps the value the caller
		// set.
		if (roadEvents != null && roadEvents.size() > 0) {
			for (HashMap<String, String> edata : roadEvents) {
				for (SimpleMapsPubMDL item : allList) {
					if (edata.get("pubcode").equalsIgnoreCase(item.getPubcode())) {
						int m = Integer.parseInt(item.getX());
						int n = Integer.parseInt(item.getY());
						double curDis = Math.sqrt(Math.abs(x - m)
								* Math.abs(x - m) + Math.abs(y - n)
								* Math.abs(y - n));
						if (curDis < CurDis) {
							String eventid = edata.get("eventid");
							eventids += "\"" + eventid + "\",";
							if (mindis > curDis) {
								mindis = curDis;
								selectId = eventid;
							}
						}
						String s = edata.get("eventid");
					}
				}
			}
			return eventids;
		} else {
			return eventids;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the cache entry for mapid once the screen closes.
		bitmapCache.clearCache(mapid);
		System.gc();
	}

	class loadTotalTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return simpleMapWs.getTotalIndices();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Each count is shown as a white label, a green number and a white unit; Event1 is
			// sudden events, Event2 planned construction and Event3 user reports.
			if (JsonUtil.GetJsonStatu(result)) {
				String html = "";
				html = "<font color='white'>突发事件</font><font color='green'>"
						+ JsonUtil.GetString(result, "Event1")
						+ "</font><font color='white'>宗</font>";
				tvEvent.setText(Html.fromHtml(html));

				html = "<font color='white'>计划施工</font><font color='green'>"
						+ JsonUtil.GetString(result, "Event2")
						+ "</font><font color='white'>宗</font>";
				tvPlan.setText(Html.fromHtml(html));

				html = "<font color='white'>车友报料</font><font color='green'>"
						+ JsonUtil.GetString(result, "Event3")
						+ "</font><font color='white'>宗</font>";
				tvReport.setText(Html.fromHtml(html));
				// The user-report count also drives the badge: "7" shows 7, "0" hides it.
				int ec = ObjectHelper.Convert2Int(JsonUtil.GetString(result,
						"Event3"));
				if (ec > 0) {
					tvNum.setText(JsonUtil.GetString(result, "Event3"));
					tvNum.setVisibility(View.VISIBLE);
				} else {
					tvNum.setVisibility(View.GONE);
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * Fetches details for the comma list of event ids chosen by a tap; the query dialog opened in
	 * onPreExecute is closed once the result arrives.
	 */
	class loadSelectEventTask extends AsyncTask<String, String, JSONObject> {
		public loadSelectEventTask() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			EventWs ws = new EventWs();
			return ws.fetchSimpleMapEvents(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray array = JsonUtil.GetArr(result, "data");
					// An empty or missing data array leaves the pager as it was; a non-empty one
					// rebuilds it through setSelectEvent.
					if (array != null && array.length() > 0) {
						setSelectEvent(array);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(SimpleMapActivity.this, "查询中...");
		}
	}

}
