/*
 * Shows a paged list of replies to one news item and lets the signed-in user post a reply, either
 * to the item or to a tapped comment. onCreate wires the list, the shared adapter and the
 * listeners. loadCommentTask fetches one page through HSWS and appends it to mylist, and scrolling
 * to the last row fetches the next page. sendCommentTask posts the text, and on success the list
 * restarts from page 1 and the reply target is cleared. Both tasks show a progress dialog until
 * their result arrives.
 */
package com.belrero.zhgs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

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
import com.belrero.zhgs.webservice.HSWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Reply_1Activity extends BaseActivity {
    ListView listView;
    private EditText etContent;
    private Button btnSend;
    /**
     * touserid, tousername and id hold the reply target chosen by tapping a row; while they are
     * empty, a send replies to the news item itself. newsid comes from the launching intent's
     * extras.
     */
    private String newsid = "", userid = "", touserid = "", id = "", tousername = "";
    private UserMDL user = null;
    /**
     * pageindex is the 1-based page requested from the server; pagesize is only used to recognise
     * a short, final page.
     */
    int pageindex = 1, pagesize = 10;
    boolean hasMore = true;
    List<CommentMDL> mylist;
    NewCommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_reply);
        setTitle("跟帖");
        listView = (ListView) findViewById(R.id.listView);
        etContent = ((EditText) findViewById(R.id.etContent));
        btnSend = ((Button) findViewById(R.id.btnSend));
        // The adapter is given this exact list, so the tasks change it in place and call
        // notifyDataSetChanged instead of replacing it.
        mylist = new ArrayList<>();
        adapter = new NewCommentAdapter(this, mylist);
        listView.setAdapter(adapter);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
            newsid = bundle.getString("newsid");
        hideInput();
        btnSend.setOnClickListener(clickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CommentMDL comment = mylist.get(position);
                touserid = comment.getUserid();
                tousername = comment.getUsername();
                etContent.setHint("回复" + tousername);
                // Qualified with the outer instance because the callback's own long parameter
                // named id shadows the field.
                Reply_1Activity.this.id = comment.getId();
                etContent.setText("");
                showInput();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only once scrolling stops with the last row visible; with 10 rows
                // loaded, last visible position 9 equals count minus 1, so page 2 is requested.
                // hasMore stops requests after a short page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()
                        == view.getCount() - 1 && hasMore) {
                    pageindex++;
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing is shown yet, so coming back from another screen such as the
        // login screen keeps the pages already loaded.
        if (mylist.isEmpty()) {
            loadData();
        }
    }

    private void loadData() {
        // pageindex is read at call time, so callers set it before calling; both values go to the
        // task as strings.
        new loadCommentTask().execute(newsid, pageindex + "");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnSend) {
                String comment = etContent.getText().toString().trim();
                if (ObjectHelper.isEmpty(comment)) {
                    showShortToast("请输入内容");
                } else {
                    // The user is read on every tap, so a login finished in LoginActivity counts
                    // on the next send; while logged out, the typed text stays in the box.
                    user = ZHGSApplication.getInstance_2().user;
                    if (user == null) {
                        openActivity(LoginActivity.class);
                    } else {
                        userid = user.getUserid();
                        // Sends the current reply target, which is empty strings when no row has
                        // been tapped.
                        new sendCommentTask().execute(newsid, userid, touserid, comment, id);
                        hideInput();
                    }
                }
            }
        }
    };

    private class sendCommentTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(Reply_1Activity.this, "正在提交内容");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetJsonStatu(result)) {
                // After a successful post, the list restarts at page 1 with paging re-enabled, so
                // the new reply appears in the order the server returns.
                pageindex = 1;
                mylist.clear();
                adapter.notifyDataSetChanged();
                hasMore = true;
                loadData();
                etContent.setText("");
                // Clearing the target makes the next send a plain reply to the news item again.
                touserid = "";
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
            String newsid = params[0];
            String userid = params[1];
            String touserid = params[2];
            String comment = params[3];
            String id = params[4];
            JSONObject result = new HSWS().discussNews(newsid, userid, touserid, comment, id);
            return result;
        }
    }

    private class loadCommentTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(Reply_1Activity.this, "正在加载数据...");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetJsonStatu(result)) {
                // The TypeToken keeps the element type CommentMDL, which generic erasure would
                // otherwise lose during conversion.
                List<CommentMDL> comments = (List<CommentMDL>) JsonTransfer.fromJson(result, new TypeToken<List<CommentMDL>>() {
                }.getType());
                // 7 items with pagesize 10 marks the last page. An exactly full last page leaves
                // hasMore true, so one more scroll fetches an empty page, which then clears it.
                if (comments == null || comments.size() < pagesize) {
                    hasMore = false;
                }
                if (comments != null && comments.size() > 0) {
                    mylist.addAll(comments);
                    adapter.notifyDataSetChanged();
                }
            } else {
                showShortToast(JsonUtil.GetString(result, "msg"));
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String newid = params[0];
            String pageindex = params[1];
            JSONObject result = new HSWS().fetchHSNewReply(newid, pageindex);
            return result;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 2 is the value of InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 2);
    }

    /**
     * 打开软键盘
     */
    private void showInput() {
        // The field is made focusable and given focus first, because showSoftInput acts on the
        // view that currently has focus.
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etContent, 0);
    }
}
