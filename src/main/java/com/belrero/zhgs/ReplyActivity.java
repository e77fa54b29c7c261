/*
 * Shows and posts follow-up comments for one event, whose id arrives as the "eventid" extra.
 * loadCommentTask refills the comments list behind NewCommentAdapter on every resume and after
 * every successful post. The send button posts through sendCommentTask. Tapping a row built by
 * getReplyItem sets the reply target in touserid, tousername and id, which are cleared after a
 * successful post. Sending or replying needs a logged-in user from ZHGSApplication; without one,
 * LoginActivity is opened.
 */
package com.belrero.zhgs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.CommentMDL;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.zhgs.adapter.NewCommentAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.EventWs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReplyActivity extends BaseActivity {
	private ListView listView;
	private Button btnSend;
	private EditText etContent;
	
	
	/**
	 * Stays empty when the intent has no extras; otherwise it takes the "eventid" extra, which
	 * Bundle returns as null if the key is missing.
	 */
	private String eventid="";
	private String userid="";
	/**
	 * touserid and id name the user and the comment being answered; when both are empty, the post
	 * is a top-level comment.
	 */
	private String touserid="";
	private String id="";
	private String username="";
	private String tousername="";
	private UserMDL user=null;
	
	NewCommentAdapter adapter ;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	List<CommentMDL> comments ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_reply);
		setTitle("跟帖");
		
		listView=(ListView) findViewById(R.id.listView);
		etContent=(EditText) findViewById(R.id.etContent);
		btnSend=(Button) findViewById(R.id.btnSend);
		
		Bundle bundle ;
		if((bundle=getIntent().getExtras())!=null){
			eventid=bundle.getString("eventid");
		}
		comments=new ArrayList<CommentMDL>();
		adapter=new NewCommentAdapter(this, comments);
		
		listView.setAdapter(adapter);

		hideInput();
		btnSend.setOnClickListener(clickListener);
	}
	
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refreshes the list when returning from another
		// screen, such as LoginActivity.
		loadData();
	}

	private void loadData(){
		new loadCommentTask().execute(new String[] { eventid });
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String comment = etContent.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected before any login check.
			if (ObjectHelper.isEmpty(comment)) {
				showShortToast("请输入内容");
				return;
			}
			user = ZHGSApplication.getInstance_2().user;
			if(user==null){
				openActivity(LoginActivity.class);
			}else{
				userid = user.getUserid();
				// Parameter order must match doInBackground in sendCommentTask: event, user,
				// target user, text, target comment id.
				new sendCommentTask().execute(new String[] { eventid, userid,
						touserid, comment, id });
				hideInput();
			}
		}
	};
	
	/**
	 * Builds one reply row from a map with "username", "usercomment", "tousername" and "userid"
	 * keys; tapping the row makes that comment the reply target for the next send.
	 */
	public View getReplyItem(final HashMap<String, String> map,
			final String commentid) {
		// 初始化评论信息
		View item = null;
		try {
			item = LayoutInflater.from(this).inflate(
					R.layout.view_item_event_comment_reply, null);
			TextView tvName = (TextView) item.findViewById(R.id.tvName);
			TextView tvTip=(TextView) item.findViewById(R.id.tvTip);
			TextView tvToName = (TextView) item.findViewById(R.id.tvToName);
			TextView tvComment = (TextView) item.findViewById(R.id.tvComment);
			tvName.setText(map.get("username"));
			String commentString = map.get("usercomment");
			// The comment text and the target-name views are made visible only when their values
			// are non-empty; otherwise they keep the visibility set in the layout.
			if (!ObjectHelper.isEmpty(commentString)) {
				tvComment.setVisibility(View.VISIBLE);
				tvComment.setText(commentString);
			}
			String toName = map.get("tousername");
			if (!ObjectHelper.isEmpty(toName)) {
				tvTip.setVisibility(View.VISIBLE);
				tvToName.setText(toName);
				tvToName.setVisibility(View.VISIBLE);
			}
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					 user = ZHGSApplication.getInstance_2().user;
					if (user!=null) {
						userid = user.getUserid();
						touserid = map.get("userid");
						username = user.getUsername();
						tousername = map.get("username");
						// The tapped comment's id becomes the parent for the next post, and the
						// hint shows who is answering whom.
						id = commentid;
						
						etContent.setHint(username + "回复" + tousername);
						etContent.setText("");
						showInput();
					} else {
						openActivity(LoginActivity.class);
						showShortToast("请先登录");
					}
				}

			});

		} catch (Exception e) {
		}
		// Any exception while inflating or binding is caught, so the caller gets whatever item
		// holds at that point, which is null if inflation failed.
		return item;
	}
	
	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etContent.getWindowToken(), 2);
	}
	
	private void showInput(){
		etContent.setFocusable(true);
		etContent.setFocusableInTouchMode(true);
		etContent.requestFocus();		
		InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(etContent, 0);
	}
	/**
	 * @Title: loadCommentTask
	 * @Description: 加载评论列表
	 *
	 */
	private class loadCommentTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ReplyActivity.this, "正在加载数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				// Cleared only on a successful response, so a failed load keeps the comments
				// already shown.
				comments.clear();
				List<CommentMDL> list = (List<CommentMDL>) JsonTransfer.fromJson(result, new TypeToken<List<CommentMDL>>() {}.getType());
				// A null or empty parsed list leaves the list empty, but the adapter is still
				// notified so the view clears.
				if (list != null && list.size() > 0) {
					comments.addAll(list);
				}
				adapter.notifyDataSetChanged();
			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String eventid = params[0];
			JSONObject result = new EventWs().eventComment(eventid);
			return result;
		}
	}
	/**
	 * @Title: sendCommentTask
	 * @Description: 发表评论
	 *
	 */
	private class sendCommentTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ReplyActivity.this, "正在提交内容");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				// The reload fetches the list including the new post. The reply target is then
				// reset so the next send is a top-level comment again, while userid is kept.
				loadData();

				etContent.setText("");
				touserid = "";
				username = "";
				tousername = "";
				id = "";
				etContent.setHint("写跟帖");
				showShortToast("提交成功！");

			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String eventid = params[0];
			String userid = params[1];
			String touserid = params[2];
			String comment = params[3];
			String id = params[4];
			JSONObject result = new EventWs().Comment(eventid, userid,
					touserid, comment, id);
			return result;
		}
	}

	

}
