/*
 * Loads a list of service-info items for one type code and shows each as a tappable row, with a
 * "new" badge on items not yet opened. onCreate reads the optional "type" argument and starts
 * loadDataTask. That task calls HSWS.fetchHSImage off the main thread and, on a success status,
 * stores the parsed list in details and builds the rows with genalView. onResume also calls
 * genalView, so rows are redrawn from the cached list. Read state is shared between
 * SharedPreferences entries keyed by item id and the id lists in GlobalData. A click records the
 * item as read, removes it from the GlobalData list that matches newstype, and opens
 * WebViewActivity.
 */
package com.belrero.zhgs.fragment;

import android.content.SharedPreferences;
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

public class TravelFragment extends BaseFragment {

	/**
	 * Type code sent to fetchHSImage when no "type" argument is given. The click handler also
	 * compares it against three codes to choose which GlobalData list loses an opened id.
	 */
	private String newstype = "1011008";
	private loadDataTask task;
	
	private LinearLayout llcon;
	/**
	 * Stays null until the first successful load; genalView draws no rows while it is null.
	 */
	private List<ServiceInfoMDL> details;
	
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = setBaseContentLayout(R.layout.item_info);
		llcon = (LinearLayout) view.findViewById(R.id.llcon);

		if (getArguments() != null) {
			newstype = getArguments().getString("type");
		}
		
		sp = getActivity().getSharedPreferences(
				AppConfig.Default_SharedPreferencesName, getActivity().MODE_PRIVATE);

		task = new loadDataTask();
		task.execute("");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on every resume lets badges reflect reads saved while WebViewActivity was on
		// top, since the click handler writes the read flag before opening it.
		genalView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only a task that is still running is cancelled here, so its onPostExecute does not run
		// against a detached fragment.
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}

	private void genalView() {
		// Skips drawing before the container exists or after the fragment has lost its activity.
		if (llcon == null || getActivity() == null)
			return;
		// Clearing first keeps repeated calls, from onResume and from onPostExecute, from stacking
		// duplicate rows.
		llcon.removeAllViews();

		if (details == null) {

			return;
		}
		int idx=0;
		for (ServiceInfoMDL info : details) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.item_info_discount, null);
			ImageView ivCover = (ImageView) view
					.findViewById(R.id.cImageView1);
			ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
			TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
			
			ImageView ivNew = (ImageView) view
					.findViewById(R.id.ivNew);

			// An empty image URL shows the no-data drawable directly; otherwise the loader gets
			// that drawable as its placeholder.
			if (!TextUtils.isEmpty(info.getJpgurl())) {
				ZHGSApplication.loader.DisplayImage(info.getJpgurl(), ivCover,R.drawable.base_nodata,true);
			} else {
				ivCover.setImageResource(R.drawable.base_nodata);
			}
			tvTime.setText(StringUtils.toShortDate(info.getIntime()));
			tvTitle.setText(info.getTitle());
			
			if(idx==4){
				idx=0;
			}
			idx++;
			
			tvTip.setText(info.getCommentcount()+"跟帖");
			
			// 未读的新消息显示“新”标记
			String id=info.getId();
			// The badge appears only when the id is in one of the four GlobalData lists and
			// SharedPreferences holds no value for it; any stored value counts as read.
			if(GlobalData.announcement.contains(id)||GlobalData.activity.contains(id)||GlobalData.hignwaynews.contains(id)||GlobalData.education.contains(id) ){
				
				if(TextUtils.isEmpty(sp.getString(id, ""))){
					ivNew.setVisibility(View.VISIBLE);
				}else{
					ivNew.setVisibility(View.GONE);
				}
			}else{
				ivNew.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.setMargins(10, 10, 10, 10);
			view.setLayoutParams(lParams);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", info.getTitle());
					bundle.putString("id", info.getId());
					bundle.putInt("mode", 0);
					
					
					String id=info.getId();
					
					// Only the first open of an id writes the flag "1" and prunes GlobalData;
					// later opens go straight to the web view.
					if(TextUtils.isEmpty(sp.getString(id, ""))){
						
						SharedPreferences.Editor edit = sp.edit();
						edit.putString(id, "1");
						// commit writes synchronously, so the flag is stored before the returning
						// onResume calls genalView.
						edit.commit();
						
						if(newstype.equalsIgnoreCase("1011008")){
							if(GlobalData.activity.contains(id)){
								GlobalData.activity.remove(id);
							}
						}else if(newstype.equalsIgnoreCase("1011009")){
							if(GlobalData.hignwaynews.contains(id)){
								GlobalData.hignwaynews.remove(id);
							}
						}else if(newstype.equalsIgnoreCase("1011010")){
							if(GlobalData.education.contains(id)){
								GlobalData.education.remove(id);
							}
						}
						
					}
					
					ActivityUtil.openActivity(getActivity(),
							WebViewActivity.class, bundle);
				}
			});

			llcon.addView(view);
		}
		
		// An empty but non-null list adds no rows and shows this placeholder; a null list returned
		// earlier without it.
		if(details.size()==0){
			setLoadingNOdata(R.drawable.base_nodata, "该服务区暂无活动", null);
		}

	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// Runs on the background thread, because this is the network request.
			JSONObject object = new HSWS().fetchHSImage(newstype);

			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setEndLoading();
			// A null result or a false status shows a toast and leaves details unchanged, so any
			// rows already drawn stay.
			if (result == null) {
				DialogHelper.showTost(getActivity(), "加载出错了...");
			} else if (JsonUtil.GetJsonStatu(result)) {
				details = (List<ServiceInfoMDL>) JsonTransfer
						.fromJson(
								result,
								new TypeToken<List<ServiceInfoMDL>>() {
								}.getType());
				genalView();
			} else {

				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
			}
		}
	}


}
