/*
 * Runs a highway traffic map screen. It shows the live position on a Baidu map, reports recent
 * positions over a TCP socket, and turns the server's replies into a station list, map markers,
 * spoken announcements and notifications. MyLocationListener collects location updates in pois,
 * and a one-second ticker thread raises has15s; the next update then calls searchPoi, which writes
 * up to three spaced-out points to the socket opened by loadSocketsTask. tcp_receive splits
 * incoming text into JSON messages for handleCommand, which updates shared road and session state,
 * queues text in broadcastContents and posts UI work to mHandler by message code. A long press or
 * the test button plans a driving route whose waypoints MoNiThread replays as simulated positions,
 * and real updates are ignored while ismoni is set.
 */
package com.belrero.zhgs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;
import com.umeng.analytics.MobclickAgent;
import com.belrero.entity.CCTV;
import com.belrero.gst.model.DevicePoiMDL;
import com.belrero.gst.model.DeviceTypeEnum;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.gst.model.RoadPoiMDL;
import com.belrero.gst.model.RoadStationSiteMDL;
import com.belrero.gst.sqlservice.DevicePoiDAL;
import com.belrero.gst.sqlservice.RoadPoiDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.adapter.RoadPicAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.CommonMethed;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.dialog.ShowCCTVsDialog;
import com.belrero.zhgs.tcp.TCPSocketCallback;
import com.belrero.zhgs.tcp.TCPSocketConnect;
import com.belrero.zhgs.util.DataTrasfer;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.util.TTSHelper;
import com.belrero.zhgs.webservice.LocationWS;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.widget.ComfirmDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路况导航
 */
public class NewRoadMapActivity extends BaseActivity {

    /**
     * 接收到位置监听时间（间隔15s发送tcp消息）
     */
    private static int time = 15;

    /**
     * The map view whose lifecycle calls are forwarded from onResume, onPause and onDestroy; aMap
     * below is the controller taken from it in init, and every overlay, marker and camera move in
     * this class goes through that controller.
     */
    private MapView mapView;
    private BaiduMap aMap;
    /**
     * Chooser for a place with several phone numbers; onCreate builds an initial empty one and
     * showSelectNumber replaces it with a filled one, whose item click dismisses it after dialing.
     */
    AlertDialog ConnDialog;
    private Button btnBaseLeft,btnLocation;
    private Button btnZoomIn,btnZoomUp;
    private ToggleButton btnMenu;
    private ToggleButton btnNavi;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private Button btnPhone;
    private Button btnDetail;
    private Button btnNaviv;
    private Button btnCaer;
    ListView lvCity;
    /**
     * Spinners inside the popup menu that stand in for a layer's toggle while its load task runs:
     * bar 1 for CCTV, 2 for events, 5 for service areas, 6 for hubs and 8 for toll stations.
     */
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private ProgressBar progressBar4;
    private ProgressBar progressBar5;
    private ProgressBar progressBar6;
    private ProgressBar progressBar7;
    private ProgressBar progressBar8;
    private PopupWindow popMenu;
    /**
     * Three separate inflations of the same popup layout, so the hub and toll info windows each
     * fill their own view; the child views of serviceView are kept in the fields declared above.
     */
    private View serviceView;
    private View hubView;
    private View tollView;
    private ToggleButton btn_mapmenu_cctv;
    private ToggleButton btn_mapmenu_event;
    private ToggleButton btn_mapmenu_team;
    private ToggleButton btn_mapmenu_pay;
    private ToggleButton btn_mapmenu_park;
    private ToggleButton btn_mapmenu_report;
    private ToggleButton btn_mapmenu_con;
    private ToggleButton btn_mapmenu_vms;
    /**
     * Stations of the road shown in lvHighway, in server order; loadRoadDataTask replaces the
     * list, and drawHighway reuses it while the reported road id matches the first entry's road
     * id.
     */
    List<RoadStationSiteMDL> roadstations;
    private ListView lvHighway;
    RoadPicAdapter adapter;
    private ToggleButton tgButton;

    /**
     * Each marker list is parallel to a data list declared below: the load tasks add a marker and
     * its model in the same loop pass, so index i of cctvMarkers belongs to index i of cctvs, and
     * likewise for events, tolls, services and hubs. The marker click listener depends on this
     * pairing.
     */
    private List<Marker> cctvMarkers;
    private List<Marker> eventMarkers;
    private List<Marker> tollMarkers;
    private List<Marker> carModeMarkers;
    private List<Marker> serviceMarkers;
    private List<Marker> hubMarkers;

    /**
     * 路况点marker
     */
    private List<Marker> broadcastMarkers;

    /**
     * Rows for broadcast points from message 804, parallel to broadcastMarkers; each row keeps
     * pointid, coordinates, pointname, isclick and poiid so a tap on the matching marker can look
     * up its point.
     */
    private List<HashMap<String,String>> broadcast;

    private List<DevicePoiMDL> cctvs;
    private List<EventMDL> events;
    private List<RoadPoiMDL> tolls;
    private List<RoadPoiMDL> services;
    private List<RoadPoiMDL> hubs;

    private TextView tvNews;
    private LinearLayout llTitle;

    /**
     * Orders maps by their "seq" value parsed as an integer, ascending: seq 3 against seq 7
     * returns -4, so the first sorts earlier. A map without "seq" makes get return null and
     * toString throw NullPointerException, and a non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public class SortComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            Map<String,String> p1 = (Map<String,String>)o1;
            Map<String,String> p2 = (Map<String,String>)o2;

            int seq1 = Integer.parseInt(p1.get("seq").toString());
            int seq2 = Integer.parseInt(p2.get("seq").toString());

            return (seq1-seq2);
        }
    }

    String cities[] = null;

    /**
     * Rows for lvHighway's RoadPicAdapter, which holds this same list; loadRoadDataTask refills it
     * and drawHighway rewrites each row's "startstation", so the adapter must be notified after
     * either change.
     */
    List<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

    /**
     * Raised by locThread once per period and cleared by onReceiveLocation, which then calls
     * searchPoi; a report is therefore sent with the first real location update after the flag
     * rises, not at the tick itself.
     */
    boolean has15s = false;

    private ImageView ivSearch;
    private ImageView ivVolume;

    Button btnmoni;
    Button btnTest;
    LinearLayout llMoni;
    Button btnStartMoni;
    Button btnCancelMoni;

    /**
     * Keeps locThread looping; onDestroy clears it, so the ticker leaves its loop within about one
     * second of sleep.
     */
    boolean flag = true;
    /**
     * When true, real location updates recenter the map in following mode. The first map touch
     * clears it and starts a MoveThread that sets it again later; onPause clears it and onResume
     * sets it.
     */
    boolean isMoveTo = true;

    /**
     * Switched by btnTest; when set, MyLocationListener takes the heading from the angle between
     * the previous and the new position instead of the direction carried by the location update.
     */
    boolean isTest = false;

    /**
     * Location updates waiting to be reported; MyLocationListener and MoNiThread append to it, and
     * searchPoi empties it only after a message has been written to the socket.
     */
    private List<BDLocation> pois = new ArrayList<BDLocation>();
    Thread locThread = null;
    TCPSocketConnect tcp = null;
    Thread tcpThread = null;

    /**
     * Last road state from message 801: road id, start station, end station and direction, with 0
     * and -1 meaning no road. handleCommand compares each new report with road, start station and
     * direction to skip redrawing the same stretch.
     */
    int roadold = 0;
    int s1 = 0,s2 = 0;
    int dir = -1;
    /**
     * Index received with message 500 and sent in every location message; it is -1 before any 500
     * arrives and message 499 sets it back to -1.
     */
    int session = -1;

    /**
     * Current CCTV snapshot dialog; showCCTV dismisses and replaces it, so at most one snapshot
     * dialog is kept.
     */
    Dialog dialog = null;
    ShowCCTVsDialog cctvDialog = null;

    /**
     * Built while the activity is constructed on the main thread, so its messages run on the main
     * looper; TCP handling, the TTS callback and MoNiThread post view changes here by message
     * code.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 advances the announcement queue: it plays the next entry only when the player
            // reports state 1 and an unplayed entry remains. With three entries and broadcastIndex
            // -1 it plays entry 0; with broadcastIndex 2 nothing happens, because 2 is not below 3
            // - 1.
            if (msg.what == 1){
                if(helper.playState() == 1 && broadcastContents.size() > 0 && broadcastIndex < broadcastContents.size() - 1){
                    String content =  broadcastContents.get(++broadcastIndex).get("content");
                    helper.play(content);
                    tvNews.setText(content);
                }
            }
            else if(msg.what == 2){
                // Codes 2 and 5 show and hide the title strip that carries the current
                // announcement text; codes 3 and 4 show and hide the station list.
                llTitle.setVisibility(View.VISIBLE);
            }
            else if(msg.what == 3){
                lvHighway.setVisibility(View.VISIBLE);
            }
            else if(msg.what == 4){
                lvHighway.setVisibility(View.GONE);
            }
            else if(msg.what == 5){
                llTitle.setVisibility(View.GONE);
            }
            else if(msg.what == 6){
                // Code 6 carries a snapshot URL taken from the "remark" field of a CCTV entry in
                // message 802.
                String url = msg.obj.toString();
                showCCTV(url);
            }
            else if(msg.what == 7){
                // Code 7 carries a poi id from message 804. It advances the queue like code 1,
                // then raises a notification for the poi; content stays empty when nothing new was
                // played, and no notification is made when the local lookup finds no poi.
                String content = "";
                int poiid = (int)msg.obj;
                RoadPoiMDL point = new RoadPoiDAL(NewRoadMapActivity.this).Select(poiid);
                if(helper.playState() == 1 && broadcastContents.size() > 0 && broadcastIndex < broadcastContents.size() - 1){
                    content = broadcastContents.get(++broadcastIndex).get("content");
                    if(!TextUtils.isEmpty(content)){
                        helper.play(content);
                        tvNews.setText(content);
                    }
                }
                if(point != null)
                    showServiceNotification(NewRoadMapActivity.this, content, point);
            }
            else if(msg.what == 8){
                // Code 8 is sent by MoNiThread when its run ends. It resets the road state,
                // removes the route overlay, the start and end markers and all broadcast markers,
                // and clears broadcast together with broadcastMarkers so both stay parallel.
                ismoni = false;
                roadold = 0;
                s1 = 0;
                s2 = 0;
                dir = -1;
                lvHighway.setVisibility(View.GONE);

                if(moNiThread != null){
                    moNiThread.exitmoni();
                    moNiThread = null;
                }
                if(routeOverlay != null)
                    routeOverlay.removeFromMap();

                if(firstMarker != null){
                    firstMarker.remove();
                    firstMarker = null;
                    firstpoint = null;
                }
                if(secMarker != null){
                    secMarker.remove();
                    secMarker = null;
                    secpoint = null;
                }

                for(Marker marker : broadcastMarkers)
                    marker.remove();
                broadcastMarkers.clear();
                broadcast.clear();

                showShortToast("模拟导航结束");
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setBaseContentLayoutWithoutTitle(R.layout.activity_roadmap);
        setTitle("路况导航");
        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();

        // Placeholder dialog; showSelectNumber swaps in a new one before showing it.
        ConnDialog = new AlertDialog.Builder(this).create();

        firstTips();
    }

    private void init(){
        mapView = (MapView) findViewById(R.id.mapView);
        // aMap has to exist before intMapView and initMarker configure it and before location
        // updates reach MyLocationListener, which writes to it.
        aMap = mapView.getMap();

        // myListener is assigned by its field initializer, which runs before onCreate, so it is
        // ready to register here.
        initLocationClient();

        intMapView();

        btnBaseLeft = (Button) findViewById(R.id.btnLeft);
        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnZoomUp = (Button) findViewById(R.id.btnZoomUp);
        btnZoomIn = (Button) findViewById(R.id.btnZoomIn);
        etSearch = (EditText) findViewById(R.id.etSearch);
        // Makes the keyboard offer a search action, which the editor listener set further down
        // catches.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        lvCity = (ListView) findViewById(R.id.lvCityList);
        tvNews = (TextView) findViewById(R.id.tvNews);
        btnMenu = (ToggleButton) findViewById(R.id.btnMenu);
        btnNavi = (ToggleButton) findViewById(R.id.btnNavi);
        btnCaer = (Button) findViewById(R.id.btnCaer);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        ivVolume = (ImageView) findViewById(R.id.ivVolume);
        tgButton = (ToggleButton) findViewById(R.id.tgButton);
        tgButton.setVisibility(View.GONE);

        lvHighway = (ListView) findViewById(R.id.lvHighway);

        btnmoni = (Button) findViewById(R.id.btnmoni);

        btnTest = (Button) findViewById(R.id.btnTest);

        llMoni = (LinearLayout) findViewById(R.id.llMoni);
        btnStartMoni = (Button) findViewById(R.id.btnStartMoni);
        btnCancelMoni = (Button) findViewById(R.id.btnCancelMoni);

        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        llTitle.setVisibility(View.GONE);

        // The adapter holds mylist itself, so later edits to mylist show after
        // notifyDataSetChanged without a new adapter.
        adapter = new RoadPicAdapter(this, mylist);
        lvHighway.setAdapter(adapter);


        // Route planner used only for simulation; its results arrive in planRouteListener, which
        // fills listpoints for MoNiThread.
        planSearch = RoutePlanSearch.newInstance();
        planSearch.setOnGetRoutePlanResultListener(planRouteListener);

        // One clickListener and one changeListener serve all controls and branch on the view id.
        tgButton.setOnCheckedChangeListener(changeListener);
        ivSearch.setOnClickListener(clickListener);
        btnBaseLeft.setOnClickListener(clickListener);
        btnLocation.setOnClickListener(clickListener);
        btnZoomIn.setOnClickListener(clickListener);
        btnZoomUp.setOnClickListener(clickListener);
        ivVolume.setOnClickListener(clickListener);
        btnMenu.setOnCheckedChangeListener(changeListener);
        btnNavi.setOnCheckedChangeListener(changeListener);
        btnCaer.setOnClickListener(clickListener);

        btnmoni.setOnClickListener(clickListener);

        btnTest.setOnClickListener(clickListener);

        btnCancelMoni.setOnClickListener(clickListener);
        btnStartMoni.setOnClickListener(clickListener);

        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = menuInflater.inflate(R.layout.popu_mapmenu, null);
        // The layer menu is a popup sized to its content; its toggle buttons and spinners are
        // looked up in the inflated view, not in the activity layout.
        popMenu = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        if(v != null){
            btn_mapmenu_cctv = (ToggleButton) v.findViewById(R.id.btn_mapmenu_cctv);
            btn_mapmenu_event = (ToggleButton) v.findViewById(R.id.btn_mapmenu_event);
            btn_mapmenu_con = (ToggleButton) v.findViewById(R.id.btn_mapmenu_con);
            btn_mapmenu_vms = (ToggleButton) v.findViewById(R.id.btn_mapmenu_vms);
            btn_mapmenu_pay = (ToggleButton) v.findViewById(R.id.btn_mapmenu_pay);
            btn_mapmenu_team = (ToggleButton) v.findViewById(R.id.btn_mapmenu_team);
            btn_mapmenu_park = (ToggleButton) v.findViewById(R.id.btn_mapmenu_park);
            btn_mapmenu_report = (ToggleButton) v.findViewById(R.id.btn_mapmenu_report);

            progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
            progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);
            progressBar3 = (ProgressBar) v.findViewById(R.id.progressBar3);
            progressBar4 = (ProgressBar) v.findViewById(R.id.progressBar4);
            progressBar5 = (ProgressBar) v.findViewById(R.id.progressBar5);
            progressBar6 = (ProgressBar) v.findViewById(R.id.progressBar6);
            progressBar7 = (ProgressBar) v.findViewById(R.id.progressBar7);
            progressBar8 = (ProgressBar) v.findViewById(R.id.progressBar8);

            btn_mapmenu_cctv.setOnCheckedChangeListener(changeListener);
            btn_mapmenu_event.setOnCheckedChangeListener(changeListener);
            btn_mapmenu_con.setOnCheckedChangeListener(changeListener);
            btn_mapmenu_vms.setOnCheckedChangeListener(changeListener);
            btn_mapmenu_pay.setOnCheckedChangeListener(changeListener);
            btn_mapmenu_team.setOnCheckedChangeListener(changeListener);
            btn_mapmenu_park.setOnCheckedChangeListener(changeListener);
            btn_mapmenu_report.setOnCheckedChangeListener(changeListener);
        }

        serviceView=getLayoutInflater().inflate(R.layout.popu_service, null);
        hubView=getLayoutInflater().inflate(R.layout.popu_service, null);
        tollView=getLayoutInflater().inflate(R.layout.popu_service, null);
        tvName=(TextView) serviceView.findViewById(R.id.tvName);
        tvPhone=(TextView) serviceView.findViewById(R.id.tvPhone);
        tvAddress=(TextView) serviceView.findViewById(R.id.tvAddress);
        btnPhone=(Button) serviceView.findViewById(R.id.btnPhone);
        btnDetail=(Button) serviceView.findViewById(R.id.btnDetail);
        btnNaviv=(Button) serviceView.findViewById(R.id.btnNavi);


        // initMarker creates the marker and data lists and sets the map click listeners; it must
        // run before any load task or TCP message adds to those lists.
        initMarker();

        // When a clip ends, the title strip hides and, if entries remain, shows again while the
        // next entry plays after its "interval" in seconds: an interval of "3" waits 3000 ms,
        // while 0 or less posts the play with no delay. broadcastIndex is shared with mHandler
        // codes 1 and 7, which also pre-increment it.
        helper = TTSHelper.create(this,new TTSPlayerListener() {

            @Override
            public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent arg0) {
                if(arg0.name() == "PLAYER_EVENT_END"){
                    mHandler.sendEmptyMessage(5);
                    if(broadcastContents.size() > 0 && broadcastIndex < broadcastContents.size() - 1){
                        mHandler.sendEmptyMessage(2);
                        ++broadcastIndex;
                        final String content = broadcastContents.get(broadcastIndex).get("content");
                        int interval = ObjectHelper.Convert2Int(broadcastContents.get(broadcastIndex).get("interval"));
                        if(interval > 0){
                            Log.e("interval", new StringBuilder().append(interval).toString());
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    helper.play(content);
                                    tvNews.setText(content);
                                }
                            }, interval * 1000);
                        }
                        else{
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    helper.play(content);
                                    tvNews.setText(content);
                                }
                            }, 0);
                        }
                    }
                }
            }

            @Override
            public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent arg0, int arg1,
                                                    int arg2) {

            }

            @Override
            public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent arg0, int arg1) {
                // A player error hides the title strip so stale text is not left on screen.
                llTitle.setVisibility(View.GONE);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searching by keyboard action skips the ivSearch disabling done by the search
                // icon; an empty keyword only shows a toast.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = etSearch.getText().toString();
                    if(TextUtils.isEmpty(keyword))
                        showShortToast("请输入搜索关键字");
                    else
                        searchByCity(keyword);
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });


        aMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng arg0) {
                // A long press opens the dialog that sets the simulation start or end point at the
                // pressed position.
                showMoniSelectDialog(arg0);
            }
        });

        aMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent arg0) {
                // The first touch while following switches to NORMAL mode so the user can pan, and
                // starts a MoveThread that restores following after time * 2 = 30 seconds; further
                // touches do nothing until isMoveTo is true again, so they do not extend the wait.
                if(isMoveTo){
                    isMoveTo = false;

                    mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                    aMap.setMyLocationConfigeration(new MyLocationConfiguration(
                            mCurrentMode, true, null));

                    moveThread = new MoveThread();
                    moveThread.start();


                }
            }
        });


        ZHGSApplication application = (ZHGSApplication) getApplication();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

        // Only warns; location updates are still requested without GPS.
        if(!SystemUtil.isGPSOPen(this))//没开GPS
            showLongToast("请打开GPS");

        // One-second ticker: count starts at 1, so the first has15s comes after 14 sleeps (about
        // 14 s), and after the reset to 0 every later one comes after 15 sleeps. Any exception,
        // including an interrupt, ends the loop silently.
        locThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    int count = 1;
                    while(flag){
                        if(count == time){
                            count = 0;
                            has15s = true;
                        }
                        Thread.sleep(1000);//每隔1秒判断一次
                        ++count;
                    }

                } catch (Exception e) {
                }

            }

        });
        locThread.start();

        // Asks the web service for the socket address; a null device id is sent as "1", the same
        // value searchPoi puts in its messages.
        new loadSocketsTask().execute(SystemUtil.getDeviceId(this) == null ? "1" : SystemUtil.getDeviceId(this));


        // Reports the screen to the analytics SDK with the same code that onResume stores in
        // GlobalData.FeedBackCode.
        MobclickAgent.onEvent(this, "1020003");
    }

    /**
     * 初始化LocationClient
     */
    private void initLocationClient() {
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(1500); // 设置发起定位请求的间隔时间为1500ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
        mLocClient.setLocOption(option);
        mLocClient.start();
        // An immediate request is only made once the client reports it has started; onResume
        // starts the client again and onPause stops it.
        if (mLocClient.isStarted()){
            mLocClient.requestLocation();
        }

    }

    private void intMapView(){
        // 开启定位图层
        aMap.setMyLocationEnabled(true);
        // Starts in following mode so the first updates center the map; a map touch switches to
        // NORMAL and MoveThread later lets following resume.
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        aMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
        // zoomBy changes the zoom relative to the current level by 18 levels rather than setting
        // level 18.
        aMap.setMapStatus(MapStatusUpdateFactory.zoomBy(18));
        mapView.showZoomControls(false);

    }

    private void firstTips(){
        // Shows the notice once: the confirm button stores "1" under "navifirstload", and any
        // non-empty stored value skips the dialog on later starts.
        final SharedPreferences preference = getSharedPreferences("firstLoad", Context.MODE_PRIVATE);
        String firstLoad = preference.getString("navifirstload", "");
        if(TextUtils.isEmpty(firstLoad)){
            DialogHelper.showComfirmDialog(this, "此功能在高速路上行车时，将为您实时播报前方路况！", "我知道了", new ComfirmDialog.DialogOnclick() {

                @Override
                public void PerDialogclick(ComfirmDialog dialog) {
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("navifirstload", "1");
                    editor.commit();
                    dialog.hideDialog();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if(mLocClient != null)
            mLocClient.start();
        // Restores following of the location, which onPause turns off.
        isMoveTo = true;

        // Code used by the shared feedback screen to tag reports from this screen.
        GlobalData.FeedBackCode = "1020003";
    }

    private void setListViewPos(int pos) {
        // Smooth scrolling needs API level 8; older levels jump to the row with setSelection.
        lvHighway.setSelected(true);
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            lvHighway.smoothScrollToPosition(pos);
        } else {
            lvHighway.setSelection(pos);
        }
    }

    private void searchPoi(){
        // Nothing is sent while pois is empty, and has15s has already been cleared by the caller,
        // so the next attempt waits for the next tick.
        if(pois != null && pois.size() > 0){
            List<BDLocation> threePois = new ArrayList<BDLocation>();
            BDLocation curPoi = pois.get(pois.size() - 1);
            threePois.add(curPoi);
            // Walks from the newest update backwards, keeping each update that lies more than 20 m
            // from the last one kept, up to three. With A, B, C, D (D newest), D to C 5 m, D to B
            // 30 m and B to A 25 m, it keeps D, B and A in that order.
            for(int i = pois.size() - 2;i>=0;--i){
                BDLocation end = pois.get(i);
                if(is20Miles(curPoi, end)){
                    threePois.add(end);
                    curPoi = end;
                }
                if(threePois.size() == 3)
                    break;
            }
            String loctionstrstr = "";
            // Three kept points are all reported, newest first; with only one or two, just the
            // newest is reported.
            if(threePois.size() == 3){
                for(BDLocation loc : threePois){
                    // Each point is "longitude,latitude,direction,speed;", with direction
                    // truncated to an int and speed multiplied by 3.6 and truncated: a speed of
                    // 10.0 gives 36.
                    loctionstrstr += new StringBuilder().append(loc.getLongitude()).append(",")
                            .append(loc.getLatitude()).append(",")
                            .append((int)loc.getDirection()).append(",")
                            .append((int)(loc.getSpeed()*3.6)).append(";").toString();
                }
            }
            else if(threePois.size() < 3 && threePois.size() > 0){
                BDLocation loc = threePois.get(0);
                loctionstrstr += new StringBuilder().append(loc.getLongitude()).append(",")
                        .append(loc.getLatitude()).append(",")
                        .append((int)loc.getDirection()).append(",")
                        .append((int)(loc.getSpeed()*3.6)).append(";").toString();
            }
            // Drops the trailing ";". threePois holds at least the newest update at this point, so
            // the string is never empty here.
            loctionstrstr = loctionstrstr.substring(0,loctionstrstr.length() - 1);
            if(!TextUtils.isEmpty(loctionstrstr) && tcp != null){
                // Message shape: "#zhejianggst|" then device id ("1" when null), session, the code
                // 201 and the points, ending with "&".
                String param = "#zhejianggst|"+(SystemUtil.getDeviceId(this) == null ? "1" : SystemUtil.getDeviceId(this))+"|"+session+"|201|"+loctionstrstr+"&";
                Log.e("tcp", param);
                // pois is cleared only when a message is written, so points gathered while no
                // socket exists are kept for the next report.
                pois.clear();
                tcp.write(param.getBytes());
            }
            else if(tcp == null){
                // Without a socket the address is fetched again; loadSocketsTask creates tcp when
                // the reply succeeds.
                new loadSocketsTask().execute(SystemUtil.getDeviceId(this) == null ? "1" : SystemUtil.getDeviceId(this));
            }
        }
    }

    private boolean is20Miles(BDLocation start,BDLocation end){
        LatLng startPoi = ObjectHelper.Convert2LatLng(start.getLatitude(), start.getLongitude());
        LatLng endPoi = ObjectHelper.Convert2LatLng(end.getLatitude(), end.getLongitude());
        // DistanceUtil returns meters, as the log line shows; exactly 20 m counts as too close and
        // returns false.
        double dis = DistanceUtil.getDistance(startPoi, endPoi);
        Log.e("poi-distance", new StringBuilder().append(dis).append("m").toString());
        if(dis > 20)
            return true;
        return false;
    }

    private void handleCommand(JSONObject obj){
        // Runs for each JSON message whose status is "ok"; view changes from here mostly go
        // through mHandler codes rather than direct calls.
        String cmd = JsonUtil.GetString(obj, "cmd");
        if(cmd.equalsIgnoreCase("500")){
            JSONObject data = JsonUtil.GetJsonObject(obj, "data");
            // Keeps data.index as the session that every later location message carries.
            session = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "index"));
            Log.e("session", new StringBuilder().append(session).toString());
        }
        else if(cmd.equalsIgnoreCase("499")){
            session = -1;
        }
        else if(cmd.equalsIgnoreCase("801")){
            JSONObject data = JsonUtil.GetJsonObject(obj, "data");
            if(data != null){
                int roadid = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "roadid"));
                int startstation = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "startstation"));
                int endstation = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "endstation"));
                int direction = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "direction"));

                // A positive road id means the position lies on a known road; 0 or an unparsable
                // value resets the state and hides the station list.
                if(roadid > 0){
                    // Only road, start station and direction decide a redraw: a repeat of road 12,
                    // station 5, direction 1 with a new end station is skipped, and s2 is updated
                    // only when one of the compared values changes.
                    if(!(roadid == roadold && startstation == s1 && direction == dir)){
                        roadold = roadid;
                        s1 = startstation;
                        s2 = endstation;
                        dir = direction;
                        drawHighway(new StringBuilder().append(roadold).toString(), new StringBuilder().append(dir).toString());
                    }
                }
                else{
                    roadold = 0;
                    s1 = 0;
                    s2 = 0;
                    dir = -1;
                    mHandler.sendEmptyMessage(4);
                }
            }
            else{
                // With no data object the list is hidden only if a road was shown, so repeated
                // empty reports post nothing.
                if(roadold > 0){
                    mHandler.sendEmptyMessage(4);
                    roadold = 0;
                    s1 = 0;
                    s2 = 0;
                    dir = -1;
                }
            }
        }
        else if(cmd.equalsIgnoreCase("802")){
            try {
                JSONArray arr = obj.getJSONArray("data");
                for(int i = 0;i<arr.length();++i){
                    JSONObject object = arr.getJSONObject(i);
                    // Only poitype, content and, for CCTV entries, remark are used; the other
                    // reads have no effect on state.
                    JsonUtil.GetString(object, "poiid");
                    String poitype = JsonUtil.GetString(object, "poitype");
                    JsonUtil.GetString(object, "longitude");
                    JsonUtil.GetString(object, "latitude");
                    String content = JsonUtil.GetString(object, "content");

                    // Entries of this device type are skipped entirely, neither shown nor
                    // announced.
                    if(poitype.equalsIgnoreCase(DeviceTypeEnum.超速仪.getCode()))
                        continue;

                    // A CCTV entry opens its snapshot through code 6; its content is not queued
                    // for speech.
                    if(poitype.equalsIgnoreCase(DeviceTypeEnum.CCTV.getCode())){
                        String url = JsonUtil.GetString(object, "remark");
                        Message msg = new Message();
                        msg.obj = url;
                        msg.what = 6;
                        mHandler.sendMessage(msg);
                    }

                    if(!TextUtils.isEmpty(content) && !poitype.equalsIgnoreCase(DeviceTypeEnum.CCTV.getCode())){
                        HashMap<String,String> map = new HashMap<String,String>();
                        map.put("content", content);
                        map.put("interval", "0");
                        broadcastContents.add(map);
                    }
                }
                // Code 1 is sent after the batch even when nothing was queued; it then plays only
                // if an unplayed entry remains and the player is in state 1.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if(cmd.equalsIgnoreCase("803")){
            try {
                JSONArray arr = obj.getJSONArray("data");
                for(int i = 0;i<arr.length();++i){
                    JSONObject object = arr.getJSONObject(i);
                    JsonUtil.GetString(object, "eventid");
                    JsonUtil.GetString(object, "eventtype");
                    JsonUtil.GetString(object, "longitude");
                    JsonUtil.GetString(object, "latitude");
                    String content = JsonUtil.GetString(object, "content");

                    // Event texts are queued with interval "0", so the end-of-clip callback plays
                    // them back to back.
                    if(!TextUtils.isEmpty(content)){
                        HashMap<String,String> map = new HashMap<String,String>();
                        map.put("content", content);
                        map.put("interval", "0");
                        broadcastContents.add(map);
                    }
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(cmd.equalsIgnoreCase("804")){
            try {
                JSONArray arr = obj.getJSONArray("data");
                // Reassigned for every item, so after the loop it holds the lookup for the last
                // item only, which alone decides between code 7 and code 1.
                RoadPoiMDL roadPoi = null;
                for(int i = 0;i<arr.length();++i){
                    JSONObject object = arr.getJSONObject(i);
                    String pointid = JsonUtil.GetString(object, "pointid");
                    String longitude = JsonUtil.GetString(object, "longitude");
                    String latitude = JsonUtil.GetString(object, "latitude");
                    String pointname = JsonUtil.GetString(object, "pointname");
                    String isclick = JsonUtil.GetString(object, "isclick");
                    String poiid = JsonUtil.GetString(object, "poiid");

                    roadPoi = new RoadPoiDAL(this).Select(ObjectHelper.Convert2Int(poiid));

                    // Items without both coordinates get no marker and no broadcast row but their
                    // voice texts are still queued.
                    if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
                        HashMap<String,String> map = new HashMap<String,String>();
                        double lat = ObjectHelper.Convert2Double(latitude);
                        double lon = ObjectHelper.Convert2Double(longitude);
                        LatLng point = new LatLng(lat, lon);

                        BitmapDescriptor bm = null;
                        // Icon choice: no local poi gives the broadcast icon, a poi whose point
                        // type is the toll station code gives the toll icon, and any other poi
                        // gives the service icon.
                        if(roadPoi == null)
                            bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_sm_broadcast);
                        else{
                            if(roadPoi.getPointType().equalsIgnoreCase(PoiTypeEnum.收费站.getCode()))
                                bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_sm_toll);
                            else
                                bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_sm_service);
                        }

                        OverlayOptions option = new MarkerOptions().position(point).icon(bm);
                        // Marker and broadcast row are added in the same step so their indexes
                        // stay aligned for the marker click listener.
                        broadcastMarkers.add((Marker) aMap.addOverlay(option));

                        map.put("pointid", pointid);
                        map.put("longitude",longitude);
                        map.put("latitude",latitude);
                        map.put("pointname", pointname);
                        map.put("isclick", isclick);
                        map.put("poiid", poiid);
                        broadcast.add(map);
                    }

                    // An absent "voicetext" array throws JSONException, which ends the whole
                    // batch: markers already added stay, and neither code 1 nor code 7 is sent.
                    JSONArray arrContent = object.getJSONArray("voicetext");
                    for(int j = 0;j<arrContent.length();++j){
                        JSONObject obj1 = arrContent.getJSONObject(j);
                        String content = JsonUtil.GetString(obj1, "content");
                        if(!TextUtils.isEmpty(content)){
                            HashMap<String,String> map = new HashMap<String,String>();
                            map.put("content", content);
                            // Per-entry delay in seconds, read by the end-of-clip callback before
                            // playing this entry.
                            map.put("interval", JsonUtil.GetString(obj1, "interval"));
                            map.put("id", JsonUtil.GetString(obj1, "id"));
                            broadcastContents.add(map);
                        }
                    }
                }
                if(roadPoi != null){
                    Message msg = new Message();
                    msg.obj = roadPoi.getPoiId();
                    msg.what = 7;
                    mHandler.sendMessage(msg);
                }
                else{
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both worker loops, the socket and the ticker (by clearing flag) before releasing
        // the location client, the two searches and the map view.
        if(moNiThread != null)
            moNiThread.exitmoni();
        if(moveThread != null)
            moveThread.exitMove();
        if(tcp!= null)
            tcp.disconnect();
        flag = false;
        if(mLocClient != null){
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if(planSearch != null)
            planSearch.destroy();
        if(mPoiSearch != null)
            mPoiSearch.destroy();
        mapView.onDestroy();
    }

    private void drawHighway(String roadoldid,String direction){
        // Reuses the cached stations when the first one's road id equals the reported road;
        // otherwise loadRoadDataTask fetches stations for the road and direction. On reuse it
        // scrolls to the row of start station s1.
        if(roadstations != null && roadstations.size() > 0 && roadoldid.equalsIgnoreCase(new StringBuilder().append(roadstations.get(0).getRoadOldId()).toString())){
            for(int i = 0;i<roadstations.size();++i){
                RoadStationSiteMDL station = roadstations.get(i);
                if(new StringBuilder().append(s1).toString().equalsIgnoreCase(new StringBuilder().append(station.getPoiId()).toString())){
                    // Stations are listed in reverse order. For example, with 10 stations and a
                    // match at i = 2, the list scrolls to position 7.
                    setListViewPos(roadstations.size() - 1 - i);
                    break;
                }
            }
            // Stamps s1 into every row so the adapter can mark the current start station after the
            // notify below.
            for(int i = mylist.size() - 1;i>=0;--i){
                HashMap<String, String> map = mylist.get(i);
                map.put("startstation", new StringBuilder().append(s1).toString());
            }
            adapter.notifyDataSetChanged();
            mHandler.sendEmptyMessage(3);
        }
        else
            new loadRoadDataTask().execute(roadoldid,direction);
    }

    private void setNews(String eventString) {
        // Shows the text in the title strip and gives tvNews focus.
        llTitle.setVisibility(View.VISIBLE);
        tvNews.setText(eventString);
        tvNews.requestFocus();
    }

    private void initMarker(){
        // All lists start empty, which the Toggle methods read as "not loaded yet".
        cctvMarkers = new ArrayList<Marker>();
        eventMarkers = new ArrayList<Marker>();
        tollMarkers = new ArrayList<Marker>();
        carModeMarkers = new ArrayList<Marker>();
        serviceMarkers = new ArrayList<Marker>();
        hubMarkers = new ArrayList<Marker>();
        broadcastMarkers = new ArrayList<Marker>();

        cctvs = new ArrayList<DevicePoiMDL>();
        tolls = new ArrayList<RoadPoiMDL>();
        services = new ArrayList<RoadPoiMDL>();
        hubs = new ArrayList<RoadPoiMDL>();
        events = new ArrayList<EventMDL>();
        broadcast = new ArrayList<HashMap<String,String>>();


        aMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                // Only visible markers react, so a hidden layer cannot be tapped. The marker's
                // position in its list picks the model from the parallel data list.
                if (arg0.isVisible()) {
                    if(cctvMarkers.contains(arg0)){
                        DevicePoiMDL poiMDL = cctvs.get(cctvMarkers.indexOf(arg0));
                        if(poiMDL != null){
                            final CCTV cctv = DataTrasfer.DeviceTOCCTV(poiMDL);

                            // Marks the camera as a favorite when its poi id appears in the global
                            // favorite list; a null list leaves it unmarked.
                            List<String> strings = GlobalData.favCCTVList;
                            if(strings != null){
                                for (int i = 0; i < strings.size(); i++) {
                                    if (cctv.getPoiId().equals(strings.get(i))) {
                                        cctv.setIsfav(true);
                                        break;
                                    }
                                }
                            }
                            // The dialog is shown first and its data is set 500 ms later through a
                            // new Handler created on the main thread.
                            cctvDialog= DialogHelper.showCCTVsDialog(NewRoadMapActivity.this);
                            final List<CCTV> oneCCTV = new ArrayList<CCTV>();
                            oneCCTV.add(cctv);
                            if(!cctvDialog.isShowing())
                                cctvDialog.show();
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    cctvDialog.setData(oneCCTV);
                                }
                            }, 500);
                        }
                    }
                    else if(eventMarkers.contains(arg0)){
                        EventMDL event = events.get(eventMarkers.indexOf(arg0));
                        if(event != null){
                            String eventid = event.getEventId();

                            Bundle bundle = new Bundle();
                            bundle.putString("eventid", eventid);
                            openActivity(EventDetailActivity.class,bundle);
                        }
                    }
                    else if(tollMarkers.contains(arg0)){
                        RoadPoiMDL toll = tolls.get(tollMarkers.indexOf(arg0));
                        showTollInfoWindow(toll);
                    }
                    else if(serviceMarkers.contains(arg0)){
                        RoadPoiMDL poi = services.get(serviceMarkers.indexOf(arg0));
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", poi.getPoiId());
                        bundle.putString("name", poi.getName());
                        openActivity(ServiceDetailActivity.class, bundle);
                    }
                    else if(hubMarkers.contains(arg0)){
                        RoadPoiMDL hub = hubs.get(hubMarkers.indexOf(arg0));
                        showHubInfoWindow(hub);
                    }
                    else if(broadcastMarkers.contains(arg0)){
                        HashMap<String,String> map = broadcast.get(broadcastMarkers.indexOf(arg0));
                        String isclick = map.get("isclick");
                        String poiid = map.get("poiid");
                        // A broadcast marker opens details only when its row's isclick is "1" and
                        // the poi id is found locally; toll stations get the info window, other
                        // points the service detail screen.
                        if(isclick != null && isclick.equalsIgnoreCase("1")){
                            RoadPoiMDL roadPoi = new RoadPoiDAL(NewRoadMapActivity.this).Select(ObjectHelper.Convert2Int(poiid));
                            if(roadPoi != null){
                                if(roadPoi.getPointType().equalsIgnoreCase(PoiTypeEnum.收费站.getCode()))
                                    showTollInfoWindow(roadPoi);
                                else{
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("id", roadPoi.getPoiId());
                                    bundle.putString("name", roadPoi.getName());
                                    openActivity(ServiceDetailActivity.class, bundle);
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
        aMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                // Any map tap closes an open info window; window stays non-null after the first
                // one is shown.
                if (window != null)
                    aMap.hideInfoWindow();

                // During simulation a map tap shows or hides the start and cancel bar.
                if(ismoni){
                    if(llMoni.getVisibility() == View.VISIBLE)
                        llMoni.setVisibility(View.GONE);
                    else
                        llMoni.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;

            }
        });

    }



    private void showHubInfoWindow(RoadPoiMDL devicePoiMDL){
        final TextView tvName=(TextView) hubView.findViewById(R.id.tvName);
        final TextView tvPhone=(TextView) hubView.findViewById(R.id.tvPhone);
        final TextView tvAddress=(TextView) hubView.findViewById(R.id.tvAddress);
        Button btnDetail=(Button) hubView.findViewById(R.id.btnDetail);
        Button btnPhone=(Button) hubView.findViewById(R.id.btnPhone);
        Button btnNaviv=(Button) hubView.findViewById(R.id.btnNavi);
        // The hub window hides the detail button, the address and the phone button, leaving only
        // name, phone text and navigation.
        btnDetail.setVisibility(View.GONE);
        tvName.setText(devicePoiMDL.getName());
        tvPhone.setText(devicePoiMDL.getPhone());
        tvAddress.setVisibility(View.GONE);
        btnPhone.setVisibility(View.GONE);
        // The model stores latitude in Coor_y and longitude in Coor_x, the order Convert2LatLng
        // takes them in.
        final LatLng point=ObjectHelper.Convert2LatLng(devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
        btnPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!TextUtils.isEmpty(devicePoiMDL.getPhone())){
                    // Quotes are removed, runs of whitespace ending in a space become "/", then
                    // the text splits on "/": "a  b" (two spaces) and "a/b" both give two numbers,
                    // while "a b" with one space stays a single number.
                    String[] phones = devicePoiMDL.getPhone().replaceAll("\"", "")
                            .replaceAll("\\s+ ", "\\/")
                            .split("\\/");
                    if (phones.length > 1) {
                        showSelectNumber(phones);
                    } else {
                        SystemUtil.CallPhone(NewRoadMapActivity.this,
                                phones[0]);
                    }
                }
                else
                    showShortToast("暂无联系电话");
            }
        });
        btnNaviv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Navigation starts only after a real location update has set newPoint.
                if(newPoint != null)
                    new Navi(NewRoadMapActivity.this).launchNavigator(true, newPoint, point);
            }
        });
        // The window is kept in window so a map tap can close it; the y offset of -80 shifts it
        // relative to the point.
        window=new InfoWindow(hubView, point, -80);
        aMap.showInfoWindow(window);
    }

    private void showTollInfoWindow(RoadPoiMDL devicePoiMDL){
        final TextView tvName=(TextView) tollView.findViewById(R.id.tvName);
        final TextView tvPhone=(TextView) tollView.findViewById(R.id.tvPhone);
        TextView tvAddress=(TextView) tollView.findViewById(R.id.tvAddress);
        Button btnDetail=(Button) tollView.findViewById(R.id.btnDetail);
        Button btnPhone=(Button) tollView.findViewById(R.id.btnPhone);
        Button btnNaviv=(Button) tollView.findViewById(R.id.btnNavi);
        // Unlike the hub window, the toll window keeps its phone button visible.
        btnDetail.setVisibility(View.GONE);
        tvName.setText(devicePoiMDL.getName());
        tvPhone.setText(devicePoiMDL.getPhone());
        tvAddress.setVisibility(View.GONE);
        final LatLng point=ObjectHelper.Convert2LatLng(devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
        btnPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!TextUtils.isEmpty(devicePoiMDL.getPhone())){
                    String[] phones = devicePoiMDL.getPhone().replaceAll("\"", "")
                            .replaceAll("\\s+ ", "\\/")
                            .split("\\/");
                    if (phones.length > 1) {
                        showSelectNumber(phones);
                    } else {
                        SystemUtil.CallPhone(NewRoadMapActivity.this,
                                phones[0]);
                    }
                }
                else
                    showShortToast("暂无联系电话");
            }
        });
        btnNaviv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(newPoint != null)
                    new Navi(NewRoadMapActivity.this).launchNavigator(true, newPoint, point);
            }
        });
        window=new InfoWindow(tollView, point, -80);
        aMap.showInfoWindow(window);
    }

    private void searchByCity(String keyword){
        // The search needs the city of the last location update; without one no request is made
        // and the search icon is enabled again.
        if(mLocation != null) {
            com.belrero.util.DialogHelper.showProgressDialog(this,"搜索中...");
            // Requests page load_Index, which stays 0, so only the first page of results is
            // fetched.
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mLocation.getCity()).keyword(keyword).pageNum(load_Index));
        }
        else
            ivSearch.setEnabled(true);

    }

    Dialog moniDialog;

    private void showMoniSelectDialog(LatLng point){

        // Only one temporary marker exists at a time; a new long press replaces it.
        if(tMarker != null){
            tMarker.remove();
            tMarker = null;
        }

        BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_detail_point_nowords);

        OverlayOptions option = new MarkerOptions().position(point).icon(bm);
        tMarker = (Marker) aMap.addOverlay(option);

        moniDialog = new Dialog(this,R.style.baseCustomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_navi_settestpoint, null);
        Button btnStart = (Button) view.findViewById(R.id.btnStart);
        Button btnEnd = (Button) view.findViewById(R.id.btnEnd);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        moniDialog.setContentView(view);
        // Tapping outside does not close the dialog, so the temporary marker is always handled by
        // one of its three buttons.
        moniDialog.setCanceledOnTouchOutside(false);

        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new start point replaces the old start marker; the temporary marker becomes
                // the start marker at the same position.
                if(firstMarker != null){
                    firstMarker.remove();
                    firstMarker = null;
                }
                if(tMarker != null){
                    tMarker.remove();
                    tMarker = null;
                }

                BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_start_marker);
                OverlayOptions option = new MarkerOptions().position(point).icon(bm);
                firstMarker = (Marker) aMap.addOverlay(option);
                firstpoint = point;

                // The route is planned only once both points are set, whichever button completes
                // the pair; planRouteListener receives the result.
                if(firstpoint != null && secpoint != null){
                    PlanNode stNode = PlanNode.withLocation(firstpoint);
                    PlanNode enNode = PlanNode.withLocation(secpoint);
                    planSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                    DialogHelper.showProgressDialog(NewRoadMapActivity.this,"正在规划路线...");
                }


                moniDialog.dismiss();
            }
        });

        btnEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Mirrors the start button for the end point.
                if(secMarker != null){
                    secMarker.remove();
                    secMarker = null;
                }
                if(tMarker != null){
                    tMarker.remove();
                    tMarker = null;
                }

                BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.drawable.ic_end_marker);
                OverlayOptions option = new MarkerOptions().position(point).icon(bm);
                secMarker = (Marker) aMap.addOverlay(option);
                secpoint = point;

                if(firstpoint != null && secpoint != null){
                    PlanNode stNode = PlanNode.withLocation(firstpoint);
                    PlanNode enNode = PlanNode.withLocation(secpoint);
                    planSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                    DialogHelper.showProgressDialog(NewRoadMapActivity.this,"正在规划路线...");
                }

                moniDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel removes only the temporary marker and keeps any start or end point
                // already set.
                if(tMarker != null){
                    tMarker.remove();
                    tMarker = null;
                }

                moniDialog.dismiss();
            }
        });

        moniDialog.show();

    }

    private void startMoni(){

    }

    /**
     * 显示或隐藏CCTV
     */
    private void ToggleCCTV() {
        // With markers present each one flips its own visibility; with none, loadCCTVTask loads
        // them from the local device store. A load that returns no cameras leaves the list empty,
        // so the next press loads again.
        if (cctvMarkers.size() > 0) {
            for (Marker marker : cctvMarkers) {

                if (marker.isVisible()) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }
            }
        } else {
            if(cctvMarkers == null || cctvMarkers.size() == 0){
                new loadCCTVTask().execute("");
            }
            else{
                for(Marker marker : cctvMarkers){
                    marker.setVisible(true);
                }
            }
        }
    }
    /**
     * 显示或隐藏事件
     */
    private void ToggleEvent() {
        // Same flip-or-load rule as ToggleCCTV; events come from the web service through
        // loadEventTask.
        if (eventMarkers.size() > 0) {
            for (Marker marker : eventMarkers) {
                if (marker.isVisible()) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }

            }
        } else {
            if(eventMarkers == null || eventMarkers.size() == 0){
                new loadEventTask().execute("");
            }
            else{
                for(Marker marker : eventMarkers){
                    marker.setVisible(true);
                }
            }

        }
    }
    /**
     * 显示或隐藏收费站
     */
    private void ToggleToll() {
        // Same flip-or-load rule; toll stations come from the local poi store through
        // loadTollTask.
        if (tollMarkers.size() > 0) {
            for (Marker marker : tollMarkers) {
                if (marker.isVisible()) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }

            }
        } else {
            if(tollMarkers == null || tollMarkers.size() == 0){
                new loadTollTask().execute("");
            }
            else{
                for(Marker marker : tollMarkers){
                    marker.setVisible(true);
                }
            }

        }
    }
    /**
     * 显示或隐藏服务区
     */
    private void ToggleService() {
        // Same flip-or-load rule; service areas of four kinds come from the local poi store
        // through loadServiceTask.
        if (serviceMarkers.size() > 0) {
            for (Marker marker : serviceMarkers) {
                if (marker.isVisible()) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }

            }
        } else {
            if(serviceMarkers == null || serviceMarkers.size() == 0){
                new loadServiceTask().execute("");
            }
            else{
                for(Marker marker : serviceMarkers){
                    marker.setVisible(true);
                }
            }

        }
    }
    /**
     * 显示或隐藏枢纽立交
     */
    private void ToggleHubs() {
        // Same flip-or-load rule; hubs come from the local poi store through loadHubTask.
        if (hubMarkers.size() > 0) {
            for (Marker marker : hubMarkers) {
                if (marker.isVisible()) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }

            }
        } else {
            if(hubMarkers == null || hubMarkers.size() == 0){
                new loadHubTask().execute("");
            }
            else{
                for(Marker marker : hubMarkers){
                    marker.setVisible(true);
                }
            }

        }
    }

    // 显示隐藏菜单
    private void toggleMenu() {
        // Each checked change of btnMenu flips the popup, whichever way the toggle moved.
        if (popMenu.isShowing())
            popMenu.dismiss();
        else
            showMenu();
    }

    private void showMenu() {
        popMenu.setAnimationStyle(R.style.baseCustomDialog);
        // Vertical offset is half the screen height minus a dimension resource: a 1920 px screen
        // with a 200 px dimension gives 760.
        int h=DensityHelper.getScreenHeight(this)/2-getResources().getDimensionPixelSize(R.dimen.space_size_for_highwaynavi_pop_y);
        popMenu.showAtLocation(btnMenu, Gravity.LEFT, 0, h);
    }

    public void playVoice(){
        // The volume icon stops the player in state 2 and resumes it in state 3; other states do
        // nothing.
        if(helper.playState() == 2){
            ttsStop();
        }
        else if(helper.playState() == 3){
            helper.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Location updates stop while paused and onResume starts them again; speech stops too, and
        // following is switched off until onResume.
        mLocClient.stop();
        ttsStop();


        isMoveTo = false;
    }

    public void ttsStop() {
        helper.stop();
    }

    /**
     * Heading in degrees from g1 to g2, measured from the latitude axis with longitude increasing
     * taken as positive: due east gives 90, due west -90, due south 180. Callers add 360 to
     * negatives, so west becomes 270. Equal points give a zero hypotenuse and NaN, which the int
     * cast at the callers turns into 0.
     */
    private float getAngle(LatLng g1,LatLng g2){
        double px2=g2.latitude;
        double px1=g1.latitude;
        double py2=g2.longitude;
        double py1=g1.longitude;
        double x=px2-px1;
        double y=py2-py1;
        double hypotenuse=Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
        double cos=x/hypotenuse;
        // acos yields 0 to 180 degrees, so the sign of the longitude change picks the side below.
        double radian=Math.acos(cos);
        // 求出弧度
        float angle=(float) (180/(Math.PI/radian));
        // 用弧度算出角度
        if (y<0) {
            angle=-angle;
        }
        else if((y==0)&&(x<0)){
            angle=180;
        }
        return angle;
    }

    private void showCCTV(String url){

        // Any snapshot still on screen is closed before the new one is built.
        if(dialog != null){
            if(dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
        dialog=new Dialog(this,R.style.baseCustomDialogNobg);

        BelreroImageView uimg=new BelreroImageView(this);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        uimg.setLayoutParams(lp);

        uimg.setImageUrl(url);

        dialog.setContentView(uimg);
        dialog.setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        // A square of three quarters of the screen width: a 1080 px wide screen gives 810 by 810.
        params.width=DensityHelper.getScreenWidth(this)*3/4;
        params.height=params.width;


        dialog.show();
    }

    private void showSelectNumber(final String[] numbers) {
        // Rows show one number each; tapping a row dials that number and dismisses the chooser.
        View view = LayoutInflater.from(this).inflate(R.layout.view_item_select_phonenumber, null, false);
        ListView lvPhoneNumber = (ListView) view.findViewById(R.id.lvPhoneNumber);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return numbers.length;
            }

            @Override
            public Object getItem(int position) {
                return numbers[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(NewRoadMapActivity.this)
                        .inflate(R.layout.view_item_textview, null, false);
                TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
                tvRoadName.setText(numbers[position]);
                return view;
            }
        };
        lvPhoneNumber.setAdapter(adapter);
        lvPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemUtil.CallPhone(NewRoadMapActivity.this, numbers[position]);
                ConnDialog.dismiss();
            }
        });
        // A new dialog is made for every chooser. Picking a number dials it and closes the dialog.
        ConnDialog = new AlertDialog.Builder(this).create();
        ConnDialog.setView(view, 0, 0, 0, 0);
        ConnDialog.show();
    }

    @SuppressWarnings("deprecation")
    public static void showServiceNotification(Context context, String content,RoadPoiMDL poi) {
        Notification mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;

        mNotification.defaults |= Notification.DEFAULT_VIBRATE;

        // 通知被用户点击时自动清除
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 通知滚动条
        mNotification.tickerText = content;

        Intent intent = null;
        // A toll station reopens this map screen; any other poi opens its service detail screen
        // with id and name.
        if(poi.getPointType().equalsIgnoreCase(PoiTypeEnum.收费站.getCode())){
            intent = new Intent(context,NewRoadMapActivity.class);
        }
        else{
            intent = new Intent(context,ServiceDetailActivity.class);
            intent.putExtra("id", poi.getPoiId());
            // StringBuilder turns a null name into the text "null" rather than leaving the extra
            // null.
            intent.putExtra("name", new StringBuilder().append(poi.getName()).toString());
        }

        // CLEAR_TOP reuses an existing instance of the target screen in the task;
        // FLAG_CANCEL_CURRENT replaces a pending intent from an earlier notification with this
        // one's extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mNotification.setLatestEventInfo(context, "智慧高速", content, pendingIntent);

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the previous one instead of stacking.
        int notifyId =  0;
        nm.notify(notifyId, mNotification);
    }

    /**
     * Location layer mode last set from init or the map touch listener; MoNiThread and
     * MyLocationListener set FOLLOWING directly without updating it.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * 是否模拟导航
     */
    boolean ismoni = false;

    /**
     * Start and end markers of the simulated route; firstpoint and secpoint hold their positions
     * and are cleared with them by code 8 and btnCancelMoni.
     */
    Marker firstMarker;
    Marker secMarker;
    /**
     * 标识点marker
     */
    Marker tMarker;

    LatLng firstpoint,secpoint;

    /**
     * Non-null while a replay thread exists; code 8 and btnCancelMoni set it back to null so the
     * next start creates a new thread.
     */
    MoNiThread moNiThread;

    /**
     * Last map-touch timer thread; onDestroy ends its loop through exitMove.
     */
    MoveThread moveThread = null;

    /**
     * Counts seconds while isMoveTo is false and sets it after time * 2 = 30 counts, so following
     * resumes 30 seconds after the touch; anything else that sets isMoveTo, such as onResume or
     * exitMove, ends the count early.
     */
    private class MoveThread extends Thread{

        private void restart(){
            isMoveTo = false;
            count = 0;
        }

        int count = 0;
        /**
         * Ends the loop by setting the shared flag, which also switches following back on.
         */
        private void exitMove(){
            isMoveTo = true;
        }

        @Override
        public void run(){
            try {
                Log.e("MoveThread", "isMoveTo="+isMoveTo);
                while(!isMoveTo){
                    // count starts at 0 and grows after each one-second sleep, so it reaches 30
                    // after 30 seconds.
                    if(count == time*2){
                        count = 0;
                        isMoveTo = true;
                        Log.e("MoveThread", "finishcount="+count);
                    }
                    Log.e("MoveThread", "count="+count);
                    Thread.sleep(1000);//每隔1秒判断一次
                    ++count;
                }
            } catch (Exception e) {
            }
        }
    }

    private class MoNiThread extends Thread{

        /**
         * Index of the next waypoint in listpoints; it survives between outer passes, so replay
         * continues where it stopped.
         */
        private int currindex = 0;

        /**
         * Starts the route again from its first waypoint on a thread that is still running.
         */
        private void restart(){
            currindex = 0;
            ismoni = true;
        }

        private void exitmoni(){
            // Clears under the same lock the replay loop reads with, so the loop sees the shorter
            // list instead of reading past its end.
            synchronized (listpoints) {
                listpoints.clear();
            }
            ismoni = false;
        }

        @Override
        public void run(){

            // An empty listpoints makes currindex 0 reach the size at once, so the thread ends and
            // sends code 8 on its first pass.
            while(ismoni){
                if(listpoints != null && listpoints.size()>0){
                    LatLng currPoint;
                    int direction = 0;
                    BDLocation locData = new BDLocation();
                    int count = 0;
                    while(currindex < listpoints.size() && ismoni){
                        LatLng prePoint = null;
                        // Size check and reads happen under the lock, because the route listener
                        // and exitmoni change listpoints from the main thread.
                        synchronized (listpoints) {
                            if(currindex >= listpoints.size())
                                break;
                            currPoint = listpoints.get(currindex);
                            if(currindex > 0)
                                prePoint = listpoints.get(currindex - 1);
                        }
                        locData.setLatitude(currPoint.latitude);
                        locData.setLongitude(currPoint.longitude);
                        if(currindex > 0){
                            // The first waypoint keeps direction 0; later ones use the angle from
                            // the previous waypoint, moved into 0 to 360.
                            direction = (int)getAngle(prePoint, currPoint);
                            if(direction < 0)
                                direction = 360 + direction;
                        }
                        locData.setDirection(direction);
                        MyLocationData loc = new MyLocationData.Builder()
                                .accuracy(locData.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                                .direction(locData.getDirection()).latitude(locData.getLatitude())
                                .longitude(locData.getLongitude()).build();
                        aMap.setMyLocationData(loc);

                        MyLocationConfiguration config = new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
                        aMap.setMyLocationConfigeration(config);
                        aMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currPoint));

                        BDLocation bLocation = new BDLocation();
                        bLocation.setLatitude(currPoint.latitude);
                        bLocation.setLongitude(currPoint.longitude);
                        bLocation.setDirection(0);
                        bLocation.setSpeed(0);
                        // Simulated points join pois with direction and speed 0, so reports carry
                        // 0 for both.
                        pois.add(bLocation);

                        // count starts at 0, so waypoints 0, 5, 10 and so on trigger a report: one
                        // every 2.5 s at 500 ms per waypoint, independent of the ticker.
                        if(count % 5 == 0)
                            searchPoi();

                        ++currindex;
                        ++count;
                        try {
                            Thread.sleep(500);//每隔0.5秒移动一个点
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reaching the last waypoint ends the run; code 8 then clears the route and the
                // simulation markers.
                if(currindex >= listpoints.size())
                    ismoni = false;
            }

            mHandler.sendEmptyMessage(8);
        }

    }

    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {


        @Override
        public void onGetPoiDetailResult(PoiDetailResult arg0) {

        }

        @Override
        public void onGetPoiResult(PoiResult pr) {
            // The search icon is enabled again and the progress dialog closed for every result,
            // including errors that show no toast.
            ivSearch.setEnabled(true);
            com.belrero.util.DialogHelper.closeProgressDialog();
            // A null result or "not found" hides the city list and tells the user; other errors
            // besides NO_ERROR end with no message.
            if (pr == null || pr.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                lvCity.setVisibility(View.GONE);
                showLongToast("搜索不到数据");
                return;
            }
            if (pr.error == SearchResult.ERRORNO.NO_ERROR) {
                List<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
                List<PoiInfo> poilist = pr.getAllPoi();
                for (PoiInfo info : poilist) {
                    // Distances are measured from newPoint, or from the last fix while no fix
                    // has been shown on the map yet (simulation).
                    LatLng start = newPoint != null ? newPoint : ObjectHelper.Convert2LatLng(mLocation.getLatitude(), mLocation.getLongitude());

                    double lat = start.latitude;
                    double lon = start.longitude;
                    // Distance in kilometers with two decimals: 1234 m gives "1.23km"; "eet" keeps
                    // the unrounded kilometers for sorting.
                    double dist = DistanceUtil.getDistance(start, info.location) / 1000;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String dis = new StringBuilder().append(df.format(dist)).append("km").toString();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", info.name);
                    map.put("distance", dis);
                    map.put("address", info.address);
                    double poilat = info.location.latitude;
                    double poilon = info.location.longitude;
                    map.put("lat", new StringBuilder().append(poilat).toString());
                    map.put("lon", new StringBuilder().append(poilon).toString());
                    map.put("mylat", new StringBuilder().append(lat).toString());
                    map.put("mylon", new StringBuilder().append(lon).toString());
                    map.put("eet", new StringBuilder().append(dist).toString());
                    list.add(map);

                }
                // Sorts nearest first, comparing hundredths of a kilometer cut to int: 1.234
                // against 1.236 km gives (int) -0.2 = 0, so results within 10 m of each other
                // count as equal.
                Collections.sort(list, new Comparator<HashMap<String,String>>(){

                    @Override
                    public int compare(final HashMap<String,String> lhs,
                                       final HashMap<String,String> rhs) {
                        double fd=ObjectHelper.Convert2Double(JsonUtil.GetString(lhs, "eet"));
                        double sd=ObjectHelper.Convert2Double(JsonUtil.GetString(rhs, "eet"));
                        return (int) (fd*100-sd*100);
                    }
                });
                Bundle bundle=new Bundle();
                // The list of HashMaps is passed whole to the result screen, which needs it to be
                // Serializable.
                bundle.putSerializable("info", (Serializable) list);
                ActivityUtil.openActivity(NewRoadMapActivity.this, BaiduSearchResultActivity.class, bundle);

            }

        }

    };



    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // The last location is kept even during simulation, so city search still knows the
            // city.
            if(location != null)
                mLocation = location;

            // During simulation real updates go no further, so they neither move the map nor join
            // pois.
            if(location == null || ismoni || mapView == null)
                return;

            mLocation = location;

            pois.add(location);

            // The report is sent on the first update after the ticker raises has15s; testMills
            // only measures the gap for the log.
            if(has15s){
                Log.e("time:", new StringBuilder().append((System.currentTimeMillis() - testMills)/1000).toString());
                testMills = System.currentTimeMillis();
                has15s = false;
                searchPoi();
            }
            newPoint=ObjectHelper.Convert2LatLng(location.getLatitude(), location.getLongitude());
            if(isMoveTo){
                int direction = 0;
                // Heading comes from the location update unless isTest is set; in test mode the
                // first update, with no prePoint, keeps 0.
                if(!isTest)
                    direction = (int)location.getDirection();
                else{
                    if(prePoint != null){
                        direction = (int)getAngle(prePoint, newPoint);
                    }
                }
                // Moves negative angles from getAngle into 0 to 360, for example -90 to 270.
                if(direction < 0)
                    direction = 360 + direction;

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(direction).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                aMap.setMyLocationData(locData);
                MyLocationConfiguration config = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
                aMap.setMyLocationConfigeration(config);
                aMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(newPoint));
            }
            // prePoint follows every real update, even while following is off, so a test heading
            // always uses the latest two.
            prePoint = newPoint;
        }
    }

    /**
     * Latest real position; null until the first update, and read by the locate button, the
     * navigation buttons and search distances.
     */
    private LatLng newPoint;
    PoiSearch mPoiSearch;
    private EditText etSearch;
    int load_Index = 0;

    LocationClient mLocClient = null;
    BDLocationListener myListener = new MyLocationListener();
    RoutePlanSearch planSearch = null;
    OverlayManager routeOverlay = null;
    InfoWindow window;

    BDLocation mLocation = null;

    /**
     * Waypoints of the planned route; the route listener, exitmoni and MoNiThread all lock on this
     * list before changing or reading it.
     */
    List<LatLng> listpoints = new ArrayList<LatLng>();

    OnGetRoutePlanResultListener planRouteListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            DialogHelper.closeProgressDialog();
            // A null result or any error shows one toast; the overlay and waypoints from an
            // earlier route stay as they were.
            if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                showShortToast("抱歉，未找到结果");
                return;
            }
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                }
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(aMap);
                routeOverlay = overlay;
                // Only the first route line is drawn and replayed.
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                final DrivingRouteLine line = drivingRouteResult.getRouteLines().get(0);
                List<DrivingRouteLine.DrivingStep> steps = drivingRouteResult.getRouteLines().get(0).getAllStep();
                LatLng point;

                // The list is cleared and refilled under its lock, so a running MoNiThread sees
                // either the old points or the new ones in full.
                synchronized (listpoints) {
                    listpoints.clear();
                    for (int j = 0; j < steps.size(); ++j) {
                        final DrivingRouteLine.DrivingStep step = steps.get(j);
                        for (int i = 0; i < step.getWayPoints().size(); ++i) {
                            point = step.getWayPoints().get(i);
                            listpoints.add(point);
                        }
                    }
                }

                // The start and cancel bar appears once waypoints are ready; btnStartMoni begins
                // the replay.
                llMoni.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Draws the route with the same start and end icons as the markers placed from the long-press
     * dialog.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_start_marker);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_end_marker);
        }
    }

    /**
     * 播报广播类
     */
    private TTSHelper helper;
    /**
     * Time of the last report, used only to log the seconds between reports.
     */
    long testMills = 0;
    LatLng prePoint = null;
    TCPSocketCallback tcpcallbak = new TCPSocketCallback() {

        @Override
        public void tcp_disconnect() {

        }

        @Override
        public void tcp_connected() {

        }

        /**
         * 消息返回，需要解析
         */
        @Override
        public void tcp_receive(byte[] buffer) {
            try {
                StringBuffer sb = new StringBuffer();
                String data = "";
                InputStream is = new ByteArrayInputStream(buffer);
                // readLine drops line breaks and the pieces are joined with nothing between them,
                // so a JSON message split across lines is rejoined.
                BufferedReader br = new BufferedReader(new InputStreamReader(is,
                        "utf-8"));
                while ((data = br.readLine()) != null) {
                    sb.append(data);
                }
                String result = sb.toString();
                Log.e("result", result);
                if (!result.trim().equals("")) {
                    // 多条消息以#分隔
                    String[] mulidata = result.split("#");
                    // An empty piece or invalid JSON throws a JSONException. That exception is
                    // caught for that piece only, so the remaining pieces of the same buffer are
                    // still processed.
                    for (int i = 0; i < mulidata.length; i++) {
                        String singleresult = mulidata[i];
                        try {
                            JSONObject json = new JSONObject(singleresult.trim());
                            // Only messages whose status is "ok" in any letter case reach
                            // handleCommand; others are skipped without a log.
                            if (JsonUtil.GetString(json, "status").toLowerCase()
                                    .equals("ok")) {
                                handleCommand(json);
                            }
                        } catch (JSONException e) {
                            Log.e("tcp", "invalid message: " + singleresult, e);
                        }
                    }
                }
            } catch (IOException e) {

            }
        }

    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnLeft) {
                onBackPressed();
            }
            else if (v.getId() == R.id.btnLocation) {
                if (newPoint != null)
                    aMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(newPoint));
            }
            else if (v.getId() == R.id.btnCaer) {
                openActivity(OffLineMapActivity.class);
            }
            else if (v.getId() == R.id.btnZoomUp) {
                // Steps 0.5 levels only while the result stays at least 0.5 below the maximum:
                // with a maximum of 19, zoom 18.4 becomes 18.9, while 18.6 does not change.
                if (aMap.getMapStatus().zoom < aMap.getMaxZoomLevel() - 0.5) {
                    float zoom = ObjectHelper.Convert2Float(new StringBuilder().append(aMap.getMapStatus().zoom + 0.5).toString());
                    aMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
                }
            }
            else if (v.getId() == R.id.btnZoomIn) {
                // Zooms out by 0.5 levels under the same rule against the minimum level.
                if (aMap.getMapStatus().zoom > aMap.getMinZoomLevel() + 0.5) {
                    float zoom = ObjectHelper.Convert2Float(new StringBuilder().append(aMap.getMapStatus().zoom - 0.5).toString());
                    aMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
                }
            }
            else if (v.getId() == R.id.ivSearch) {
                // Disabled until the search listener re-enables it, so one request runs at a time
                // from this icon.
                ivSearch.setEnabled(false);
                String keyword = etSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ivSearch.setEnabled(true);
                    showShortToast("请输入搜索关键词");
                }
                else
                    searchByCity(keyword);
            }
            else if (v.getId() == R.id.ivVolume) {
                playVoice();
            }
            else if (v.getId() == R.id.btnCancelMoni) {
                // Same reset as handler code 8, plus hiding the bar; clearing ismoni also ends a
                // running MoNiThread, which then sends code 8.
                ismoni = false;
                roadold = 0;
                s1 = 0;
                s2 = 0;
                dir = -1;
                lvHighway.setVisibility(View.GONE);

                if(moNiThread != null){
                    moNiThread.exitmoni();
                    moNiThread = null;
                }
                if(routeOverlay != null)
                    routeOverlay.removeFromMap();

                if(firstMarker != null){
                    firstMarker.remove();
                    firstMarker = null;
                    firstpoint = null;
                }
                if(secMarker != null){
                    secMarker.remove();
                    secMarker = null;
                    secpoint = null;
                }

                for(Marker marker : broadcastMarkers)
                    marker.remove();
                broadcastMarkers.clear();
                broadcast.clear();

                llMoni.setVisibility(View.GONE);
            }
            else if (v.getId() == R.id.btnStartMoni) {
                llMoni.setVisibility(View.GONE);
                // A running thread is restarted from the first waypoint instead of starting a
                // second one.
                ismoni = true;
                if(moNiThread == null){
                    moNiThread = new MoNiThread();
                    moNiThread.start();
                }
                else
                    moNiThread.restart();
            }
            else if (v.getId() == R.id.btnmoni) {
                // Fixed test route between two set points; setting ismoni here already makes
                // MyLocationListener ignore real updates while the route is being planned.
                firstpoint = new LatLng(30.725224, 120.460336);
                secpoint = new LatLng(30.397088, 120.161668);
                ismoni = true;
                if(firstpoint != null && secpoint != null){
                    PlanNode stNode = PlanNode.withLocation(firstpoint);
                    PlanNode enNode = PlanNode.withLocation(secpoint);
                    planSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                    DialogHelper.showProgressDialog(NewRoadMapActivity.this,"正在规划路线...");
                }
            }
            else if (v.getId() == R.id.btnTest) {
                // Only switches how MyLocationListener computes the heading; the toast shows the
                // new value.
                isTest = !isTest;
                showShortToast("isTest=" + isTest);
            }
        }
    };

    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // btn_mapmenu_team toggles toll stations, btn_mapmenu_pay service areas and
            // btn_mapmenu_park hubs; checked changes from other buttons wired to this listener
            // match no branch and do nothing.
            if (buttonView.getId() == R.id.btnMenu)
                toggleMenu();
            else if (buttonView.getId() == R.id.btn_mapmenu_cctv)
                ToggleCCTV();
            else if (buttonView.getId() == R.id.btn_mapmenu_event)
                ToggleEvent();
            else if (buttonView.getId() == R.id.btn_mapmenu_team)
                ToggleToll();
            else if (buttonView.getId() == R.id.btn_mapmenu_pay)
                ToggleService();
            else if (buttonView.getId() == R.id.btn_mapmenu_park)
                ToggleHubs();
        }
    };

    /**
     * 播报的内容
     */
    List<HashMap<String,String>> broadcastContents = new ArrayList<HashMap<String,String>>();
    /**
     * Index of the last entry handed to the player, -1 before any; codes 1 and 7 and the
     * end-of-clip callback each move it forward by one.
     */
    int broadcastIndex = -1;

    class focusCCtVTask extends AsyncTask<String, String, JSONObject> {
        /**
         * params[1] is remembered as the camera id so the local favorite list can be updated after
         * the web call succeeds.
         */
        String cctvid = "1";

        @Override
        protected JSONObject doInBackground(String... params) {
            cctvid = params[1];
            return new PoiWs().focusCCTV(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            closeIOSProgressDialog();
            // On success the id joins the favorite list that the CCTV marker click checks; on
            // failure the server's "msg" is shown.
            if (JsonUtil.GetJsonStatu(result)) {
                CommonMethed.addFavCCTV(cctvid);
                showLongToast("收藏成功");
            } else {
                showLongToast(JsonUtil.GetString(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showIOSProgressDialog("正在收藏");
        }
    }

    class hateCCtVTask extends AsyncTask<String, String, JSONObject> {
        /**
         * Mirrors focusCCtVTask, removing the id from the local favorite list on success.
         */
        String cctvid = "1";

        @Override
        protected JSONObject doInBackground(String... params) {
            cctvid = params[1];
            return new PoiWs().notLikeCCTV(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            closeIOSProgressDialog();
            if (JsonUtil.GetJsonStatu(result)) {
                CommonMethed.cutFavCCTV(cctvid);
                showLongToast("取消收藏成功");
            } else {
                showLongToast(JsonUtil.GetString(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showIOSProgressDialog("正在取消收藏");
        }
    }

    class loadCCTVTask extends AsyncTask<String, String, List<DevicePoiMDL>> {

        @Override
        protected List<DevicePoiMDL> doInBackground(
                String... params) {
            // Cameras come from the local device store; doInBackground runs off the main thread,
            // and markers are added in onPostExecute.
            List<DevicePoiMDL> cctvs = new DevicePoiDAL(
                    NewRoadMapActivity.this).SelectByType(DeviceTypeEnum.CCTV
                    .getCode());

            return cctvs;
        }

        @Override
        protected void onPostExecute(List<DevicePoiMDL> result) {
            super.onPostExecute(result);

            progressBar1.setVisibility(View.GONE);
            btn_mapmenu_cctv.setVisibility(View.VISIBLE);

            // A null result leaves cctvs as it was and adds no markers, so the layer stays
            // unloaded.
            if (result != null) {
                cctvs.clear();
                DevicePoiMDL devicePoiMDL = null;
                for (int i = 0; i < result.size(); ++i) {
                    devicePoiMDL = result.get(i);

                    // Records without both coordinates are skipped for both lists, which keeps
                    // markers and models paired.
                    if (TextUtils.isEmpty(devicePoiMDL.getCoor_y())
                            || TextUtils.isEmpty(devicePoiMDL.getCoor_x()))
                        continue;

                    LatLng point = ObjectHelper.Convert2LatLng(
                            devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
                    BitmapDescriptor bm = BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_sm_cctv);

                    OverlayOptions option = new MarkerOptions().position(point)
                            .icon(bm);
                    cctvMarkers.add((Marker) aMap.addOverlay(option));
                    cctvs.add(devicePoiMDL);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar1.setVisibility(View.VISIBLE);
            btn_mapmenu_cctv.setVisibility(View.INVISIBLE);
        }



    }

    class loadEventTask extends AsyncTask<String, String, List<EventMDL>> {

        @Override
        protected List<EventMDL> doInBackground(String... params) {
            // Fetches events with fixed arguments from the web service and converts the JSON to
            // EventMDL objects.
            JSONObject object = new PoiWs().getRoadEvent("0", EventTypeEnum.重大事件.getCode(), "0");
            List<EventMDL> events = (List<EventMDL>) JsonTransfer.fromJson(object,
                    new TypeToken<List<EventMDL>>() {
                    }.getType());

            return events;
        }

        @Override
        protected void onPostExecute(List<EventMDL> result) {
            super.onPostExecute(result);

            progressBar2.setVisibility(View.GONE);
            btn_mapmenu_event.setVisibility(View.VISIBLE);

            if (result != null) {
                // An empty result only shows a toast and leaves the lists empty, so the next press
                // of the toggle loads again.
                if (result.size() == 0)
                    showLongToast("暂无事件信息");
                else {
                    events.clear();

                    EventMDL eventMDL = null;
                    for (int i = 0; i < result.size(); ++i) {
                        eventMDL = result.get(i);

                        if (TextUtils.isEmpty(eventMDL.getCoor_y())
                                || TextUtils.isEmpty(eventMDL.getCoor_x()))
                            continue;

                        LatLng point = ObjectHelper.Convert2LatLng(
                                eventMDL.getCoor_y(), eventMDL.getCoor_x());
                        BitmapDescriptor bm = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_sm_event);

                        OverlayOptions option = new MarkerOptions().position(
                                point).icon(bm);
                        eventMarkers.add((Marker) aMap.addOverlay(option));
                        events.add(eventMDL);
                    }
                }
            } else {
                showLongToast("获取事件信息出错");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar2.setVisibility(View.VISIBLE);
            btn_mapmenu_event.setVisibility(View.INVISIBLE);
        }
    }

    class loadServiceTask extends AsyncTask<String, String, List<RoadPoiMDL>> {

        @Override
        protected List<RoadPoiMDL> doInBackground(
                String... params) {
            // Merges four service area categories from the local poi store; a null category is
            // skipped.
            List<RoadPoiMDL> services = new ArrayList<RoadPoiMDL>();
            List<RoadPoiMDL> pois = new RoadPoiDAL(
                    NewRoadMapActivity.this)
                    .SelectBytype(PoiTypeEnum.全部服务区.getCode());
            if(pois != null)
                services.addAll(pois);

            pois = new RoadPoiDAL(
                    NewRoadMapActivity.this)
                    .SelectBytype(PoiTypeEnum.停车服务区.getCode());
            if(pois != null)
                services.addAll(pois);

            pois = new RoadPoiDAL(
                    NewRoadMapActivity.this)
                    .SelectBytype(PoiTypeEnum.只有加油站服务区.getCode());
            if(pois != null)
                services.addAll(pois);

            pois = new RoadPoiDAL(
                    NewRoadMapActivity.this)
                    .SelectBytype(PoiTypeEnum.只有吃饭服务区.getCode());

            if(pois != null)
                services.addAll(pois);
            return services;
        }

        @Override
        protected void onPostExecute(List<RoadPoiMDL> result) {
            super.onPostExecute(result);

            progressBar5.setVisibility(View.GONE);
            btn_mapmenu_pay.setVisibility(View.VISIBLE);

            // Same pairing rule as the CCTV task: markers and models are added together, and
            // records without coordinates are left out of both.
            if (result != null) {
                services.clear();
                RoadPoiMDL devicePoiMDL = null;
                for (int i = 0; i < result.size(); ++i) {
                    devicePoiMDL = result.get(i);

                    if (TextUtils.isEmpty(devicePoiMDL.getCoor_y())
                            || TextUtils.isEmpty(devicePoiMDL.getCoor_x()))
                        continue;

                    LatLng point = ObjectHelper.Convert2LatLng(
                            devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
                    BitmapDescriptor bm = BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_sm_service);

                    OverlayOptions option = new MarkerOptions().position(point)
                            .icon(bm);
                    serviceMarkers.add((Marker) aMap.addOverlay(option));
                    services.add(devicePoiMDL);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar5.setVisibility(View.VISIBLE);
            btn_mapmenu_pay.setVisibility(View.INVISIBLE);
        }




    }

    class loadTollTask extends AsyncTask<String, String, List<RoadPoiMDL>> {

        @Override
        protected List<RoadPoiMDL> doInBackground(
                String... params) {
            // Toll stations come from the local poi store by the toll station type code.
            List<RoadPoiMDL> tolls = new RoadPoiDAL(
                    NewRoadMapActivity.this)
                    .SelectBytype(PoiTypeEnum.收费站.getCode());

            return tolls;
        }

        @Override
        protected void onPostExecute(List<RoadPoiMDL> result) {
            super.onPostExecute(result);

            progressBar8.setVisibility(View.GONE);
            btn_mapmenu_team.setVisibility(View.VISIBLE);

            // Each toll gets a marker and a model entry in the same pass.
            if (result != null) {
                tolls.clear();
                RoadPoiMDL devicePoiMDL = null;
                for (int i = 0; i < result.size(); ++i) {
                    devicePoiMDL = result.get(i);

                    if (TextUtils.isEmpty(devicePoiMDL.getCoor_y())
                            || TextUtils.isEmpty(devicePoiMDL.getCoor_x()))
                        continue;

                    LatLng point = ObjectHelper.Convert2LatLng(
                            devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
                    BitmapDescriptor bm = BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_sm_toll);

                    OverlayOptions option = new MarkerOptions().position(point)
                            .icon(bm);
                    tollMarkers.add((Marker) aMap.addOverlay(option));
                    tolls.add(devicePoiMDL);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar8.setVisibility(View.VISIBLE);
            btn_mapmenu_team.setVisibility(View.INVISIBLE);
        }


    }

    class loadHubTask extends AsyncTask<String, String, List<RoadPoiMDL>> {

        @Override
        protected List<RoadPoiMDL> doInBackground(
                String... params) {
            // Hubs come from the local poi store by their type code.
            List<RoadPoiMDL> hubs = new RoadPoiDAL(
                    NewRoadMapActivity.this)
                    .SelectBytype(PoiTypeEnum.互通立交.getCode());

            return hubs;
        }

        @Override
        protected void onPostExecute(List<RoadPoiMDL> result) {
            super.onPostExecute(result);

            progressBar6.setVisibility(View.GONE);
            btn_mapmenu_park.setVisibility(View.VISIBLE);

            // Hubs use the center icon and the same pairing rule.
            if (result != null) {
                hubs.clear();
                RoadPoiMDL devicePoiMDL = null;
                for (int i = 0; i < result.size(); ++i) {
                    devicePoiMDL = result.get(i);

                    if (TextUtils.isEmpty(devicePoiMDL.getCoor_y())
                            || TextUtils.isEmpty(devicePoiMDL.getCoor_x()))
                        continue;

                    LatLng point = ObjectHelper.Convert2LatLng(
                            devicePoiMDL.getCoor_y(), devicePoiMDL.getCoor_x());
                    BitmapDescriptor bm = BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_sm_center);

                    OverlayOptions option = new MarkerOptions().position(point)
                            .icon(bm);
                    hubMarkers.add((Marker) aMap.addOverlay(option));
                    hubs.add(devicePoiMDL);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar6.setVisibility(View.VISIBLE);
            btn_mapmenu_park.setVisibility(View.INVISIBLE);
        }

    }

    class loadRoadDataTask extends AsyncTask<String, Object, List<RoadStationSiteMDL>> {
        String direction = "";

        @Override
        protected void onPostExecute(List<RoadStationSiteMDL> result) {
            super.onPostExecute(result);
            // roadstations is replaced even when the result is null, leaving it empty, so the next
            // drawHighway call fetches again.
            roadstations = new ArrayList<RoadStationSiteMDL>();
            if (result != null) {
                roadstations.addAll(result);
                mylist.clear();
                // 站点倒序加入列表
                for (int i = roadstations.size() - 1; i >= 0; --i) {
                    RoadStationSiteMDL station = roadstations.get(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("stationname", station.getStationName());
                    map.put("pointtype", station.getPointtype());
                    map.put("mile", new StringBuilder().append(station.getMiles()).toString());
                    map.put("startstation", new StringBuilder().append(s1).toString());
                    map.put("poiid", new StringBuilder().append(station.getPoiId()).toString());
                    // arrawup is "1" only for station 0, which becomes the last row because the
                    // stations are added in reverse.
                    if (i == 0)
                        map.put("arrawup", "1");
                    else
                        map.put("arrawup", "0");
                    mylist.add(map);
                }
                // The list is shown directly here, since onPostExecute runs on the main thread.
                adapter.notifyDataSetChanged();
                lvHighway.setVisibility(View.VISIBLE);
                for (int i = 0; i < roadstations.size(); ++i) {
                    RoadStationSiteMDL station = roadstations.get(i);
                    if (new StringBuilder().append(s1).toString().equalsIgnoreCase(new StringBuilder().append(station.getPoiId()).toString())) {
                        // Uses the same size - 1 - i position as drawHighway, so both paths select the
                        // same row.
                        setListViewPos(roadstations.size() - 1 - i);
                        return;
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<RoadStationSiteMDL> doInBackground(String... params) {
            // The road id goes through int conversion and back to text, so an unparsable id is
            // sent as the conversion's result.
            int roadoldid = ObjectHelper.Convert2Int(params[0]);
            direction = params[1];
            JSONObject result = new PoiWs().getLinePoi(new StringBuilder().append(roadoldid).toString(),
                    new StringBuilder().append(direction).toString());
            List<RoadStationSiteMDL> roadStation = (List<RoadStationSiteMDL>) JsonTransfer.fromJson(result,
                    new TypeToken<List<RoadStationSiteMDL>>() {
                    }.getType());
            return roadStation;
        }
    }

    private class loadSocketsTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Only a successful reply creates the socket; a failure leaves tcp null, and searchPoi
            // asks again on its next report.
            if (JsonUtil.GetJsonStatu(result)) {
                try {
                    // Uses the first address in "data"; an empty array throws JSONException and no
                    // socket is made.
                    JSONObject object = result.getJSONArray("data").getJSONObject(0);
                    String socketip = JsonUtil.GetString(object, "socketip");
                    int socketport = ObjectHelper.Convert2Int(JsonUtil.GetString(object, "socketport"));
                    // The connection runs on its own thread and delivers incoming bytes to
                    // tcpcallbak.tcp_receive.
                    tcp = new TCPSocketConnect(tcpcallbak);
                    tcp.setAddress(socketip, socketport);
                    tcpThread = new Thread(tcp);
                    tcpThread.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String deviceid = params[0];
            // Looks up the socket address for this device id through the web service.
            JSONObject result = new LocationWS().getSockets(deviceid);
            return result;
        }
    }
}
