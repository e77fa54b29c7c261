/*
 * Shows one road line, chosen by the "roadlineid" intent extra, in four pages: a line map, a CCTV
 * grid, an event list and service areas. A background task fetches the line's events and then its
 * line points for one direction. When it finishes, parseData feeds whichever page is current, and
 * every later page selection feeds that page again from the same cached details and eventList. The
 * right button flips the direction between "1" and "2" and reloads, setting isChangeDirect so the
 * event page fetches fresh events instead of using the cache. Pages change only from the radio
 * row, since pager swiping is turned off.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.entity.FragmentInfo;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.LineDetail;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.CCTVGridViewFragment;
import com.belrero.zhgs.fragment.EventFragment_1;
import com.belrero.zhgs.fragment.LineMapFragment;
import com.belrero.zhgs.fragment.ServerAreaFramgent;
import com.belrero.zhgs.util.DataTrasfer;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 路线详情
 * 包含路线、监控、事件、服务区
 */
public class LineDetailActivity extends BaseActivity {
    private CustomViewPager pager;
    private List<FragmentInfo> infos;
    private OptimalFragmentAdapter adapter;
    private String roadlineid;
    private RadioGroup rbgEventType;
    private RadioButton rbConstruction, rbOutLine, rbTrafficEvent, rbBroadcast;
    /**
     * Current direction id, "1" or "2". It starts at "1" to match the first load in init, and
     * refreshInterface and loadDataTask read it.
     */
    private String direct = "1";
    /**
     * Line points for the current direction, replaced only by a successful line load. It is null
     * until then, which makes parseData do nothing.
     */
    private List<LineDetail> details;
    /**
     * Events cached by the line task. loadEvent shows them as they are unless a direction change
     * is pending; setting this to null is how callers force a new fetch.
     */
    private List<EventMDL> eventList;
    private TextView tvTitle;
    private Button btnRight, btnLeft;
    /**
     * Holds only the latest line task; onDestroy cancels it if it is still running.
     */
    private loadLineDataTask task;
    /**
     * Cleared when loadDataTask finishes, so the cached eventList is bypassed until an event fetch
     * completes.
     */
    private boolean isChangeDirect = false;//标记是否切换过线路方向

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentLayoutWithoutTitle(R.layout.activity_linedetail);
        init();
    }

    private void init() {
        roadlineid = getIntent().getStringExtra("roadlineid");
        pager = (CustomViewPager) findViewById(R.id.pager);
        rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
        rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
        rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
        rbConstruction = (RadioButton) findViewById(R.id.rbConstruction);
        rbBroadcast = (RadioButton) findViewById(R.id.rbBroadcast);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(clickListener);
        btnRight.setOnClickListener(clickListener);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        infos = new ArrayList<FragmentInfo>();
        Bundle b = new Bundle();
        // Only the map page receives the line id as an argument; the other pages get their data
        // later through parseData.
        b.putString("roadlineid", roadlineid);
        FragmentInfo info = new FragmentInfo(LineMapFragment.class, b);
        infos.add(info);
        info = new FragmentInfo(CCTVGridViewFragment.class, new Bundle());
        infos.add(info);
        info = new FragmentInfo(EventFragment_1.class, new Bundle());
        infos.add(info);
        info = new FragmentInfo(ServerAreaFramgent.class, new Bundle());
        infos.add(info);
        adapter = new OptimalFragmentAdapter(this, getSupportFragmentManager(), infos);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageChangeListener);
        pager.setScrollable(false);
        // With four pages, a limit of 4 keeps every page retained once created rather than
        // destroyed when off screen.
        pager.setOffscreenPageLimit(4);
        rbgEventType.setOnCheckedChangeListener(changeListener);
        // The first load uses direction "1", matching the initial value of direct.
        loadData("1");

    }

    RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Radio order differs from the field names: rbOutLine is map page 0, rbTrafficEvent is
            // CCTV page 1, rbConstruction is event page 2 and rbBroadcast is service-area page 3.
            // Only the map page disables the pager.
            if (checkedId == R.id.rbOutLine) {
                pager.setCurrentItem(0);
                pager.setEnabled(false);
            } else if (checkedId == R.id.rbTrafficEvent) {
                pager.setCurrentItem(1);
                pager.setEnabled(true);
            } else if (checkedId == R.id.rbConstruction) {
                pager.setCurrentItem(2);
                pager.setEnabled(true);
            } else if (checkedId == R.id.rbBroadcast) {
                pager.setCurrentItem(3);
                pager.setEnabled(true);
            }
        }
    };

    private void setTitle() {
        // Example: details named A, B, C give the title "A 至 C". A null or empty list leaves the
        // title unchanged.
        if (details != null && !details.isEmpty()) {
            LineDetail firstDetail = details.get(0);
            LineDetail endDetail = details.get(details.size() - 1);
            tvTitle.setText(firstDetail.getName() + " 至 " + endDetail.getName());
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                rbOutLine.setChecked(true);
            } else if (position == 1) {
                rbTrafficEvent.setChecked(true);
            } else if (position == 2) {
                rbConstruction.setChecked(true);
            } else if (position == 3) {
                rbBroadcast.setChecked(true);
            }
            // Re-feeds the selected page on every selection, so each visit rebuilds it from the
            // cached details.
            parseData(pager.getCurrentItem());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnLeft) {
                onBackPressed();
            } else if (view.getId() == R.id.btnRight) {
                // Set before reloading so the next event-page visit fetches events for the new
                // direction.
                isChangeDirect = true;
                // loadData takes the new id explicitly, so updating direct after execute does not
                // change this load; later refreshes and event fetches read direct.
                if (direct.equals("1")) {
                    loadData("2");
                    direct = "2";
                } else {
                    loadData("1");
                    direct = "1";
                }
            }
        }
    };

    public void loadData(String directionid) {
        task = new loadLineDataTask();
        task.execute(directionid);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts the background thread; only a task in the RUNNING state is
        // cancelled.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }

    private void parseData(int idx) {
        // Before the first successful line load, details is null and every page is left as it is.
        if (details != null) {
            if (idx == 0) {
                LineMapFragment fragment = (LineMapFragment) adapter.getFragment(0);
                fragment.parseData(details, eventList);
                setTitle();
            } else if (idx == 1) {
                CCTVGridViewFragment fragment = (CCTVGridViewFragment) adapter.getFragment(1);
                List<DevicePoiMDL> data = new ArrayList<DevicePoiMDL>();
                for (LineDetail detail : details) {
                    // sidecctvids is a comma-separated list of device ids. Each id is converted
                    // and looked up in the local device table, and ids with no row are skipped.
                    // Example: "12,15" yields up to two devices in that order.
                    if (!TextUtils.isEmpty(detail.getSidecctvids())) {
                        String[] serArr = detail.getSidecctvids().trim().split(",");
                        for (int i = 0; i < serArr.length; i++) {
                            int id = ObjectHelper.Convert2Int(serArr[i]);
                            DevicePoiDAL devicePoiDAL = new DevicePoiDAL(LineDetailActivity.this);
                            DevicePoiMDL devicePoiMDL = devicePoiDAL.Select(id);
                            if (devicePoiMDL != null)
                                data.add(devicePoiMDL);
                        }
                    }
                }
                // Converted to CCTV items for the grid. refreshInterface makes a grid refresh
                // reload the whole line for the current direction.
                List<CCTV> list = (List<CCTV>) DataTrasfer.DevicesTOCCTVs(data);
                fragment.setRefreshInterface(refreshInterface);
                fragment.setInterface(new CCTVDialog.ICCTVDialogInfaterface() {
                    @Override
                    public void onRightClick(CCTV data, int type) {

                    }

                    @Override
                    public void onLeftClick(CCTV data, CompoundButton chb, boolean b) {

                    }

                    @Override
                    public void delFav(String cctvid) {

                    }
                });
                fragment.loadData(list);
                setTitle();
            } else if (idx == 2) {
                loadEvent();
                setTitle();
            } else if (idx == 3) {
                ServerAreaFramgent fragment = (ServerAreaFramgent) adapter.getFragment(3);
                fragment.parseData(details);
                setTitle();
            }
        }
    }

    private void loadEvent() {
        // Cached events are shown only when no direction change is pending and the cache is set.
        // Otherwise a loadDataTask fetches them for the current direct.
        if (!isChangeDirect && eventList != null) {
            EventFragment_1 fragment = (EventFragment_1) adapter.getFragment(2);
            // A refresh clears the cache so the recursive loadEvent call takes the fetch branch.
            fragment.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {
                @Override
                public void load(int pageIndex) {
                    eventList = null;
                    loadEvent();
                }
            });
            fragment.loadData(eventList);
            fragment.setHideListFoot(true);
        } else {
            loadDataTask task = new loadDataTask();
            task.execute("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the cache first forces loadEvent to fetch rather than reuse it whenever the
        // activity resumes on the event page.
        if (pager.getCurrentItem() == 2) {
            eventList = null;
            loadEvent();
        }
    }

    class loadLineDataTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject obj_event;
            // strings[0] is the direction id. The event list is assigned here on the background
            // thread, before the line request, so it is ready when onPostExecute calls parseData.
            obj_event = new PoiWs().getRoadEvent(roadlineid,"",strings[0]);
            eventList = (List<EventMDL>) JsonTransfer.fromJson(obj_event, new TypeToken<List<EventMDL>>() {
            }.getType());
            // Only this line response's status decides success in onPostExecute.
            obj_event = new PoiWs().getLinePoi(roadlineid, strings[0]);
            return obj_event;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Closes the dialog opened in onPreExecute, whatever the result.
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetJsonStatu(jsonObject)) {
                // details is replaced only on success. On failure the previous data stays and the
                // response's msg field is shown as a toast.
                details = (List<LineDetail>) JsonTransfer.fromJson(jsonObject, new TypeToken<List<LineDetail>>() {
                }.getType());
                // Feeds only the current page; other pages are fed when selected.
                parseData(pager.getCurrentItem());
            } else {
                DialogHelper.showTost(LineDetailActivity.this, JsonUtil.GetString(jsonObject, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(LineDetailActivity.this, "正在加载数据...");
        }
    }

    BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {
        @Override
        public void load(int pageIndex) {
            // Reloads line and events for the current direction.
            loadData(direct);
        }
    };

    class loadDataTask extends AsyncTask<String, String, JSONObject> {
        /**
         * Resolved once when the task is created, so onPreExecute and onPostExecute act on the
         * same event page.
         */
        EventFragment_1 fragment = (EventFragment_1) adapter.getFragment(2);

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Reads direct when the background work runs, so a direction flip made before then is
            // picked up.
            JSONObject obj_event = new PoiWs().getRoadEvent(roadlineid,"",direct);
            return obj_event;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            fragment.setEndLoading();
            // Cleared whether or not the fetch succeeded, so later visits use the cache whenever
            // eventList is set.
            isChangeDirect = false;
            if (JsonUtil.GetJsonStatu(jsonObject)) {
                eventList = (List<EventMDL>) JsonTransfer.fromJson(jsonObject, new TypeToken<List<EventMDL>>() {
                }.getType());
                // Same refresh pattern as loadEvent: clearing eventList sends the next loadEvent
                // call to a fresh fetch.
                fragment.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {
                    @Override
                    public void load(int pageIndex) {

                        eventList = null;
                        loadEvent();
                    }
                });
                fragment.loadData(eventList);
                fragment.setHideListFoot(true);
            } else {
                DialogHelper.showTost(LineDetailActivity.this, JsonUtil.GetString(jsonObject, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with setEndLoading in onPostExecute.
            fragment.setLoading();
        }
    }

}
