/*
 * Shows a list of service items for the id passed in the arguments, each as a card that opens a
 * detail web page. onCreate reads the arguments and starts loadInfoTask, which fetches the items
 * in the background, parses them into details and calls genalView. genalView rebuilds the
 * container from details on every call.
 */
package com.belrero.zhgs.fragment;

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
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.HSWS;

import java.util.List;

import org.json.JSONObject;

public class InfoFragment extends BaseFragment {

	private String[] colors = new String[] { "#FF6A6E", "#41D400", "#FF59AB",
			"#FFAA03" };

	private int id = 0;
	private int mode = 0;
	private List<ServiceInfoMDL> details;
	private LinearLayout llcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View view = this.setBaseContentLayout(R.layout.item_info);

		llcon = (LinearLayout) view.findViewById(R.id.llcon);

		// Without arguments no fetch is made and the container stays empty.
		if (getArguments() != null) {
			id = getArguments().getInt("id");
			mode = getArguments().getInt("mode");

			new loadInfoTask().execute("");

		}

	}

	class loadInfoTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			HSWS ws = new HSWS();
			// The id is sent as its decimal string.
			return ws.fetchServiceInfo(id + "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setEndLoading();
			// A failed status shows the server's msg and leaves details unchanged.
			if (JsonUtil.GetJsonStatu(result)) {
				details = (List<ServiceInfoMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<ServiceInfoMDL>>() {
						}.getType());

				genalView();
			} else {
				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
			}
		}
	}

	private void genalView() {
		// The task may finish after the fragment has lost its activity or view, so building rows
		// is skipped in that case.
		if (llcon == null || this.getActivity() == null) {
			return;
		}

		// Clears earlier rows so repeated calls don't stack duplicates.
		llcon.removeAllViews();

		if (details != null) {
			for (final ServiceInfoMDL info : details) {
				// Inflating without a parent leaves the row without layout params, so full-width,
				// wrap-height params with 10 px margins are set below.
				View view = LayoutInflater.from(this.getActivity()).inflate(
						R.layout.item_info_item, null);

				ImageView ivPic = (ImageView) view
						.findViewById(R.id.cImageView1);
				ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				TextView tvTime = (TextView) view.findViewById(R.id.tvTime);

				// With an image url the loader fetches it and uses base_nodata as the placeholder;
				// without one the placeholder is set as the background.
				if (!TextUtils.isEmpty(info.getJpgurl())) {
					ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
					ZHGSApplication.loader.DisplayImage(info.getJpgurl(), ivPic,
							R.drawable.base_nodata, true);
				} else {
					ivPic.setBackgroundResource(R.drawable.base_nodata);
				}

				tvTime.setText(StringUtils.toShortDate(info.getIntime()));
				tvTitle.setText(info.getTitle());

				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lParams.setMargins(10, 10, 10, 10);
				view.setLayoutParams(lParams);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens WebViewActivity with the item's title and id, and mode 0.
						Bundle bundle = new Bundle();
						bundle.putString("title", info.getTitle());
						bundle.putString("id", info.getId());
						bundle.putInt("mode", 0);
						ActivityUtil.openActivity(getActivity(),
								WebViewActivity.class, bundle);
					}
				});

				llcon.addView(view);
			}

			// An empty but successful result shows the no-data state; a null list shows nothing.
			if (details.size() == 0) {
				setLoadingNOdata(R.drawable.base_nodata, "该服务区暂无活动", null);
			}
		}

	}
}
