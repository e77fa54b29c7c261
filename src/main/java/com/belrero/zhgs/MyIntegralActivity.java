/*
 * Shows the logged-in user's points and duty list and lets the user check in by tapping a duty.
 * init starts loadIntegralTask, which fetches the user's integral data, refills the shared data
 * list and refreshes the adapter. Tapping the duty with id "1" and status "1" either starts
 * SignInTask (poi "0") or reports an existing check-in (poi "1"). A successful check-in reloads
 * the list so the new points appear. Both tasks dereference the application's user, so they assume
 * someone is logged in.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.IntegralMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.MyIntegralAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity {
	private TextView tvName;
	private ListView lvRoad;
	private MyIntegralAdapter adapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place, and
	 * notifyDataSetChanged makes the change visible.
	 */
	private List<IntegralMDL.Duty> data;
	private ProgressBar pbl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_myintegral);

		init();
	}

	private void init() {
		setTitle("我的积分");
		tvName = (TextView) findViewById(R.id.tvName);
		lvRoad = (ListView) findViewById(R.id.lvRoad);
		pbl = (ProgressBar) findViewById(R.id.pbl);

		data = new ArrayList<IntegralMDL.Duty>();
		adapter = new MyIntegralAdapter(this, data);
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);
		// The argument is not read; doInBackground takes the user id from the application.
		new loadIntegralTask().execute("");
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			IntegralMDL.Duty duty = data.get(position);
			// Only duty id "1" with status "1" reacts to taps. Here poi "0" starts a check-in, poi
			// "1" below means already checked in today, and other duties do nothing.
			if (duty.getId().equals("1") && duty.getStatus().equals("1")
					&& duty.getPoi().equals("0")) {
				// A running check-in is cancelled and replaced, so only one is tracked in task at
				// a time.
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
					task.cancel(true);
					task = null;
				}
				task = new SignInTask();
				task.execute("");
			}
			if (duty.getId().equals("1") && duty.getStatus().equals("1")
					&& duty.getPoi().equals("1")) {
				showLongToast("您今天已经打过卡了");
			}
		}
	};
	private SignInTask task;

	class SignInTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String userid = ZHGSApplication.getInstance_2().user.getUserid();
			JSONObject result = new UserWS().SignIn(userid);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				showLongToast("签到成功！");
				String userid = ZHGSApplication.getInstance_2().user.getUserid();
				// This user id is not read by doInBackground; the reload exists to show the
				// updated points.
				new loadIntegralTask().execute(userid);
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLongToast("正在签到...");
		}
	}

	class loadIntegralTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String userid = ZHGSApplication.getInstance_2().user.getUserid();
			JSONObject result = new UserWS().fetchMyIntegral(userid);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbl.setVisibility(View.GONE);
			lvRoad.setVisibility(View.VISIBLE);
			if (JsonUtil.GetJsonStatu(result)) {
				IntegralMDL user = (IntegralMDL) JsonTransfer.fromJson(result,
						new TypeToken<IntegralMDL>() {
						}.getType());
				// The list is cleared before addAll, so a reload replaces the duties instead of
				// appending to them.
				data.clear();
				tvName.setText(user.getPoints() + "积分");
				data.addAll(user.getDuty());
				adapter.notifyDataSetChanged();
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar stands in for the list until onPostExecute swaps them back, on
			// success or failure.
			pbl.setVisibility(View.VISIBLE);
			lvRoad.setVisibility(View.GONE);
		}
	}
}
