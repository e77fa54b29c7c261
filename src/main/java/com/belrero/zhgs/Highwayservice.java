/*
 * Builds the highway-service home screen: a nine-cell menu grid whose click positions map to
 * screens or to a shared call dialog, above which sits a picture pager. init builds the grid,
 * pager, indicator and dialog, then starts loadImageTask. The task's result fills details (models)
 * and list (image URLs) in the same order, so one pager position indexes both. Page changes and
 * picture clicks read details at that position to update the caption or open a web view.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.belrero.gst.model.HSImageMDL;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.CirclePageIndicator;
import com.belrero.widget.PageIndicator;
import com.belrero.zhgs.adapter.HighwayPicAdapter;
import com.belrero.zhgs.adapter.HighwayServiceGvAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.webservice.HSWS;
import com.belrero.zhgs.widget.HSSaveDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Highwayservice extends BaseActivity {
	private GridView gridView;
	private HighwayServiceGvAdapter adapter;
	private ArrayList<HashMap<String, Object>> meumList;
	private HSSaveDialog saveWin;
	private ViewPager pager;
	private PageIndicator mIndicator;
	private HighwayPicAdapter hsAdapter;
	private List<String> list;
	private List<HSImageMDL> details;
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highwayservice);
		init();
	}

	private void init() {
		setTitle("高速服务");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		pager = (ViewPager) findViewById(R.id.pager);
		gridView = (GridView) findViewById(R.id.gvHS);
		// Each map holds a drawable under ItemImage, a label under ItemText and isCheck set to
		// "0". Its index in the list is the grid position the click listener tests.
		meumList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 9; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("ItemImage", R.drawable.btn_hssv_selector);
				map.put("ItemText", "服务区");
				break;
			case 1:
				map.put("ItemImage", R.drawable.btn_hsxc_selector);
				map.put("ItemText", "维修站");
				break;
			case 2:
				map.put("ItemImage", R.drawable.btn_hssave_selector);
				map.put("ItemText", "一键救援");
				break;
			case 3:
				map.put("ItemImage", R.drawable.btn_hstown_selector);
				map.put("ItemText", "网上商城");
				break;

			case 4:
				map.put("ItemImage", R.drawable.btn_hsinfo_selector);
				map.put("ItemText", "活动资讯");
				break;
			case 5:
				map.put("ItemImage", R.drawable.btn_hstill_selector);
				map.put("ItemText", "救援资费");
				break;
			case 6:
				map.put("ItemImage", R.drawable.btn_hskf_selector);
				map.put("ItemText", "客服电话");
				break;
			case 7:
				map.put("ItemImage", R.drawable.btn_hsyh_selector);
				map.put("ItemText", "1");
				break;
			case 8:
				map.put("ItemImage", R.drawable.btn_hsee_selector);
				map.put("ItemText", "1");
				break;
			}
			map.put("isCheck", "0");
			meumList.add(map);
		}
		adapter = new HighwayServiceGvAdapter(this, meumList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Actions are chosen by position number, so reordering the switch cases above
				// changes what a cell does. Position 3 opens the web view in mode 1 with an empty
				// id; pager clicks use mode 0 with the item's id.
				if (position == 3) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "网上商城");
					bundle.putString("id", "");
					bundle.putInt("mode", 1);
					openActivity(WebViewActivity.class, bundle);
				} else if (position == 2) {
					// One dialog instance serves positions 2 and 6; setName replaces its text
					// before each show.
					saveWin.setName("拨打12122救援");
					saveWin.show();
				} else if (position == 0) {
					openActivity(ServiceAreaActivity.class);
				} else if (position == 4) {
					openActivity(ServiceInfoActivity.class);
				} else if (position == 8) {

				} else if (position == 5) {
					openActivity(HSSaveActivty.class);
				} else if (position == 1) {
					openActivity(HSFixListActivity.class);
				} else if (position == 6) {
					saveWin.setName("客服电话：12122");
					saveWin.show();
				}
			}
		});
		list = new ArrayList<String>();
		hsAdapter = new HighwayPicAdapter(this, list,
				new HighwayPicAdapter.UVOnItemClickListener() {
					@Override
					public void onClick(View View, int position) {
						// details stays null until the load task has parsed a result, so clicks
						// before that do nothing.
						if (details != null) {
							HSImageMDL hsImageMDL = details.get(position);
							Bundle bundle = new Bundle();
							bundle.putString("title", hsImageMDL.getTitle());
							bundle.putString("id", hsImageMDL.getId());
							bundle.putInt("mode", 0);
							openActivity(WebViewActivity.class, bundle);
						}
					}
				});
		pager.setAdapter(hsAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
		saveWin = new HSSaveDialog(this, R.style.baseCustomDialog);
		MobclickAgent.onEvent(this, "1020009");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager
				.getLayoutParams();
		// Changes the pager's existing layout params to full screen width and one third of the
		// screen height. For example, a 1920-pixel-tall screen gives a 640-pixel pager.
		params.width = DensityHelper.getScreenWidth(this);
		params.height = DensityHelper.getScreenHeight(this) / 3;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the caption and the indicator in step with the page. Position indexes
				// details, which has the same order in which the URLs were added to list.
				HSImageMDL hsImageMDL = details.get(position);
				tvTitle.setText(hsImageMDL.getTitle());
				mIndicator.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// doInBackground never reads the string argument.
		new loadImageTask().execute("");
	}

	class loadImageTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The fetch runs off the main thread; onPostExecute handles the result back on the
			// main thread.
			return new HSWS().fetchHSImage("1011007");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// On a good status, the JSON becomes models, each jpgurl is appended to the adapter's
			// list, the adapter redraws, and the first model's title becomes the caption.
			// Otherwise, the response's msg field is shown as a toast.
			if (JsonUtil.GetJsonStatu(result)) {
				details = (List<HSImageMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<HSImageMDL>>() {
						}.getType());
				if (details != null) {
					for (HSImageMDL hsImageMDL : details) {
						list.add(hsImageMDL.getJpgurl());
					}
					hsAdapter.notifyDataSetChanged();
					if (details != null && details.size() > 0) {
						Log.e("title", details.get(0).getTitle());
						tvTitle.setText(details.get(0).getTitle());
					}
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the shared feedback code names the screen now in front; it
		// matches the analytics event sent in init.
		GlobalData.FeedBackCode = "1020009";
	}
}
