/*
 * Fetches a list of ServiceInfoMDL items for `newstype` through HSWS.fetchHSImage on a background
 * task, then inflates one card per item into llcon. Cards are rebuilt in onResume as well, so the
 * new markers refresh when the user returns from an item. An item shows as new if its id is in any
 * of four GlobalData collections and has no SharedPreferences entry. Tapping writes "1" under the
 * id, removes the id from the collection picked by newstype, and opens WebViewActivity.
 */
package com.belrero.zhgs.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.ServiceInfoMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;
import com.belrero.zhgs.R;
import com.belrero.zhgs.WebViewActivity;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.HSWS;

import java.util.List;

import org.json.JSONObject;

public class Topic2Fragment extends BaseFragment {
	/**
	 * This default is used only when the fragment has no arguments; with arguments, the "type"
	 * entry replaces it.
	 */
	private String newstype = "1011008";
	private List<ServiceInfoMDL> details;
	private LinearLayout llcon;
	/**
	 * The four label colours are assigned to cards in turn.
	 */
	private String[] colors = { "#FF6A6E", "#41D400", "#FF59AB", "#FFAA03" };
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.item_info);
		llcon = (LinearLayout) view.findViewById(R.id.llcon);
		if (getArguments() != null)
			newstype = getArguments().getString("type");

		sp = getActivity().getSharedPreferences(AppConfig.Default_SharedPreferencesName, Context.MODE_PRIVATE);
		// The task starts once per onCreate; an onResume that runs before it finishes just clears
		// llcon, because details is still null.
		new loadDataTask().execute("");

	}

	@Override
	public void onResume() {
		super.onResume();
		genalView();
	}

	private void genalView() {
		// Returns early when the fragment is detached or the view is not built yet.
		if (llcon == null || getActivity() == null)
			return;

		// All cards are removed first, so a rebuild does not add duplicate cards.
		llcon.removeAllViews();
		if (details == null)
			return;
		int idx = 0;
		for (final ServiceInfoMDL info : details) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_info_discount, null);
			ImageView uv = (ImageView) view.findViewById(R.id.cImageView1);
			uv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
			TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
			ImageView ivNew = (ImageView) view.findViewById(R.id.ivNew);
			if (!TextUtils.isEmpty(info.getJpgurl())) {
				ZHGSApplication.loader.DisplayImage(info.getJpgurl(), uv,
						R.drawable.base_nodata, true);
			} else {
				uv.setImageResource(R.drawable.base_nodata);
			}
			tvTime.setText(StringUtils.toShortDate(info.getIntime()));
			tvTitle.setText(info.getTitle());
			
			// cycle through the four label colours
			if(idx==4)
				idx=0;
			String color = colors[idx];
			idx++;
			tvName.setBackgroundColor(Color.parseColor(color));
			tvTip.setText(info.getCommentcount() + "跟帖");
			
			String id = info.getId();
			// The marker depends on the stored preference, so an id that has been clicked stays
			// unmarked even if it is still in a collection, such as announcement, that clicks
			// never remove from.
			if(GlobalData.announcement.contains(id) ||  GlobalData.activity.contains(id) || GlobalData.hignwaynews.contains(id) || GlobalData.education.contains(id)){
				if(TextUtils.isEmpty(sp.getString(id, ""))){
					ivNew.setVisibility(View.VISIBLE);
				}else{
					ivNew.setVisibility(View.GONE);
				}
			}else{
				ivNew.setVisibility(View.GONE);
				
			}
			
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each card fills the width, wraps its height, and has a 10-pixel margin on every
			// side.
			lParams.setMargins(10, 10, 10, 10);
			view.setLayoutParams(lParams);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", info.getTitle());
					bundle.putString("id", info.getId());
					bundle.putInt("mode", 0);
					
					String id = info.getId();
					// Only the first tap on an id stores the flag and updates GlobalData; later
					// taps just open the page.
					if(TextUtils.isEmpty(sp.getString(id, ""))){
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(id, "1");
						editor.commit();
						
						// Each of the three type codes removes the id only from its own
						// collection; any other type removes it from none.
						if(newstype.equalsIgnoreCase("1011008")){
							if(GlobalData.activity.contains(id))
								GlobalData.activity.remove(id);
						}else if(newstype.equalsIgnoreCase("1011009")){
							if(GlobalData.hignwaynews.contains(id))
								GlobalData.hignwaynews.remove(id);
						}else if(newstype.equalsIgnoreCase("1011010")){
							if(GlobalData.education.contains(id))
								GlobalData.education.remove(id);
						}
					}
					
					ActivityUtil.openActivity(getActivity(), WebViewActivity.class, bundle);
				}
			});
			llcon.addView(view);
		}

		// The no-data placeholder shows only when the fetched list is empty.
		if (details.size() == 0) {
			setLoadingNOdata(R.drawable.base_nodata, "该服务区暂无活动", null);
		}

	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setEndLoading();
			// On a failed status the server's "msg" is shown as a toast, and details keeps its
			// earlier value.
			if (JsonUtil.GetJsonStatu(result)) {
				// The JSON result is converted into the item list by JsonTransfer using the Gson
				// TypeToken.
				details = (List<ServiceInfoMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<ServiceInfoMDL>>() {
						}.getType());
				genalView();
			} else {
				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread and reads newstype as it stands when the task executes.
			JSONObject object = new HSWS().fetchHSImage(newstype);
			return object;
		}
	}
}
