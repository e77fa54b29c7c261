/*
 * Sends the user's feedback text to the server and reports the outcome. A tap on the commit button
 * reads the text field: an empty entry only shows a prompt, and otherwise a background task posts
 * the current user's id, the text and a fixed feedback code. Back on the main thread, a toast
 * reports success or failure. While the screen is in the foreground, between onResume and onPause,
 * a shared global flag marks it as visible.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.UserWS;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	EditText etFeedback;
	Button btnCommit;
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_feedback);
		btnCommit=(Button) findViewById(R.id.btnCommit);	
		etFeedback=(EditText) findViewById(R.id.etFeedback);
		this.setTitle("意见反馈");
		btnCommit.setOnClickListener(clickListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.isFeedbackActivity=true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		GlobalData.isFeedbackActivity=false;
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnCommit)
			{
				String advice=etFeedback.getText().toString();
				// Only an exactly empty string is rejected, so text made only of spaces still goes
				// to the server.
				if("".equals(advice))
				{
					DialogHelper.showTost(FeedBackActivity.this, "请输入您的意见或建议");
				}else {
					// The user's id and the text travel as params[0] and params[1], which is the
					// order doInBackground reads them in.
					new feedbackTask().execute(ZHGSApplication.getInstance_2().user.getUserid(),advice);	
				}
			}
			
		}
	};
	private class feedbackTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String userid=params[0];
			String advice=params[1];
			JSONObject result=new UserWS().feedback(userid, advice, GlobalData.FeedBackCode);
			return JsonUtil.GetJsonStatu(result);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result==false)
				DialogHelper.showTost(FeedBackActivity.this, "提交出错");
			else
			{
				DialogHelper.showTost(FeedBackActivity.this, "提交成功");
				// The field is cleared only on success, so a failed submit keeps the text for
				// another try.
				etFeedback.setText("");
			}	
			super.onPostExecute(result);
		}
	}
}
