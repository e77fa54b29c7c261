/*
 * Lists five settings rows in a ListView through a SimpleAdapter that binds each map's "name" to a
 * text view and "pic" to an image. The click listener acts on row position, so the order in which
 * loadData adds rows decides what each row does. The last row resets the home page by setting a
 * global flag and clearing app data under a home key. It then shows a progress dialog for one
 * second before reporting success.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**设置
 * */
public class SettingActivity extends BaseActivity {

	private ListView lvRoad;

	private SimpleAdapter adapter;
	/**
	 * Backing list for the adapter; rows are added in place and notifyDataSetChanged then redraws
	 * the list.
	 */
	private List<Map<String, Object>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_listview);
		init();
	}

	private void init() {
		setTitle("设置");
		lvRoad = (ListView) findViewById(R.id.lvRoad);
		dataList = new ArrayList<Map<String, Object>>();
		adapter = new SimpleAdapter(this, dataList,
				R.layout.item_imgtxtimg, new String[] { "name", "pic" },
				new int[] { R.id.tvName, R.id.ivPic });
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);
		loadData();
	}

	/**
	 * Row order here must match the position checks in itemClickListener: 0 offline map, 1 about,
	 * 2 user agreement, 3 switch settings, 4 reset home; inserting a row in the middle would shift
	 * every later action.
	 */
	private void loadData() {
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("name", "离线地图");
		map0.put("pic", R.drawable.ic_offline);
		dataList.add(map0);
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "关于我们");
		map1.put("pic", R.drawable.ic_aboutus);
		dataList.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "用户协议");
		map2.put("pic", R.drawable.ic_howtouse);
		dataList.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "开关设置");
		map3.put("pic", R.drawable.ic_switch);
		dataList.add(map3);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "重置首页");
		map5.put("pic", R.drawable.ic_homeclear);
		dataList.add(map5);

		adapter.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Rows 0 and 3 open through BaseActivity's openActivity, and rows 1 and 2 through
			// ActivityUtil.
			if (position == 0) {
				openActivity(OffLineMapActivity.class);
			}else if (position == 1) {
				ActivityUtil.openActivity(SettingActivity.this, AboutActivity.class);
			} else if(position == 2) {
			
				ActivityUtil.openActivity(SettingActivity.this, SerivceTermActivity.class);
			} else if (position == 3) {
				openActivity(GlobalSettingActivity.class);
			} else if (position == 4) {
				// The flag is set and the data cleared at once; the delayed runnable below only
				// closes the dialog, shows the toast and clears the minimise-button flag.
				GlobalData.isClearHome = true;
				SystemUtil.clearAppCacheOfASp(SettingActivity.this,
						"com.belrero.zhgs.home");
				DialogHelper.showProgressDialog(SettingActivity.this, "");
				// The Handler is created on the main thread, so the runnable runs there after 1000
				// ms.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						DialogHelper.closeProgressDialog();
						showShortToast("重置成功");
						GlobalData.isMinButtonVisible = false;
					}
				}, 1000);
			}
		}
	};
}
