/*
 * Static helpers that build and show alerts, toasts, image and map dialogs, an event-detail popup
 * and a status-bar notification. Several keep the last instance they made in a static field, so
 * later calls can reach or dismiss it. showProgressDialog and closeProgressDialog share the
 * progress field and are meant to be used as a pair. showCCTVsDialog, showPics, showMapView and
 * showEventDetail return windows that are not yet shown, and the caller must show them. Many
 * methods swallow exceptions, so a failure either leaves nothing on screen or returns null.
 */
package com.belrero.zhgs.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.DensityHelper;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.R;
import com.belrero.zhgs.RoadMapActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.dialog.ShowCCTVsDialog;
import com.belrero.zhgs.widget.ComfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogHelper {
	
	/**
	 * Holds either null or the single progress dialog created by showProgressDialog, which
	 * closeProgressDialog later dismisses.
	 */
	private static ProgressDialog progress = null;
	/**
	 * Replaced on every showCCTVDialog call, so it refers only to the most recent CCTV dialog.
	 */
	public static CCTVDialog cctvDialog;
	public static ShowCCTVsDialog showCCTV;
	private static Dialog dialog;

	public DialogHelper() {
	}
	
	/**
	 * The only button has an empty listener, so pressing it just dismisses the alert. Exceptions,
	 * for example from a context that cannot host a window, are swallowed.
	 */
	public static void showDialog(Context context,String mess){
		try {
			new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage(mess)
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			})
			.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows a long toast and swallows any exception.
	 */
	public static void showTost(Context context,String mess){
		try {
			Toast.makeText(context, mess, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}
	
	 /**
	  * Static so that the close listener dismisses whichever image dialog was created last.
	  */
	 private static Dialog picDialog;  
	 /**
	  * Loads the image through the application's shared loader, with base_nodata as the fallback.
	  * The dialog closes from its close button or from a touch outside it.
	  */
	 public static void showPicDialog(Context mContext,String url){
		 picDialog = new Dialog(mContext,R.style.imgDialog);
		 View detail=LayoutInflater.from(mContext).inflate(R.layout.view_uroadimageview, null);
		 ImageView imgClose=(ImageView) detail.findViewById(R.id.imgClose);
		 ImageView img=(ImageView) detail.findViewById(R.id.img);
		 ZHGSApplication.loader.DisplayImage(url, img,R.drawable.base_nodata, false);
		 picDialog.setCanceledOnTouchOutside(true);
		 imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(picDialog!=null){
					picDialog.dismiss();
				}
			}
		 });
		 picDialog.setContentView(detail);
		 picDialog.show();
	 }
	 
	 public static void showProgressDialog(Context c,String msg) 
	 {
		 try {
			 // A new dialog is made only when none exists or the current one is hidden. Repeated
			 // calls while one is showing keep the first message.
			 if (progress == null || (progress != null && !progress.isShowing())) {
				 progress = new ProgressDialog(c);
				 progress.setMessage(msg);
				 progress.setIndeterminate(true);
				 progress.setCancelable(true);
				 progress.show();
			 }
		} catch (Exception e) {
		}
	 }
	 
	 /**
	  * Clears the reference only when the dialog is showing. A hidden dialog stays referenced
	  * until the next show replaces it.
	  */
	 public static void closeProgressDialog()
	 {
		 if (progress != null && progress.isShowing()) {
			 progress.dismiss();
			 progress = null;
		 }
	 }
	 
	 /**
	  * The cancel button is added only when its listener is non-null. The confirm button is always
	  * added, even with a null listener.
	  */
	 public static void showComfrimDialog(Context c,String title,String msg,DialogInterface.OnClickListener okClickListener,DialogInterface.OnClickListener cancleClickListener)
	 {
		 AlertDialog.Builder dialog = new AlertDialog.Builder(c)
		 .setTitle(title).setMessage(msg)
		 .setPositiveButton("确定",okClickListener);
		 if(cancleClickListener!=null){
			 dialog.setNegativeButton("取消", cancleClickListener);
		 }
		 dialog.show();
	 }
	 
	 /**
	  * The width is the screen width minus 10dp and the height is the screen width plus 60dp. If
	  * dip2px gives 30 and 180 on a 1080px-wide screen, the dialog is 1050 x 1260 px.
	  */
	 public static void showCCTVDialog(Context mContext,CCTV tagCctv,CCTVDialog.ICCTVDialogInfaterface face){
		 cctvDialog=new CCTVDialog(mContext);
		 WindowManager.LayoutParams lp = cctvDialog.getWindow().getAttributes();
		 lp.width=DensityHelper.getScreenWidth(mContext)-DensityHelper.dip2px(mContext, 10);
		 lp.height=DensityHelper.getScreenWidth(mContext)+DensityHelper.dip2px(mContext, 60);
		 cctvDialog.getWindow().setAttributes(lp);
		 cctvDialog.getWindow().setWindowAnimations(R.style.base_cctvdialog_style);
		 cctvDialog.show();
		 // The data and callback are attached only after show(), so the dialog is already on
		 // screen when its content is set.
		 cctvDialog.setData(tagCctv);
		 cctvDialog.setInterface(face);
	 }
	 
	 /**
	  * Sizes the dialog the same way as showCCTVDialog and also stores it in showCCTV, but does
	  * not show it; the caller must call show().
	  */
	 public static ShowCCTVsDialog showCCTVsDialog(Context mContext){
		 showCCTV=new ShowCCTVsDialog(mContext);
		WindowManager.LayoutParams lp = showCCTV.getWindow().getAttributes();
		lp.width=DensityHelper.getScreenWidth(mContext)-DensityHelper.dip2px(mContext, 10);
		lp.height=DensityHelper.getScreenWidth(mContext)+DensityHelper.dip2px(mContext, 60);
		showCCTV.getWindow().setAttributes(lp);
		showCCTV.getWindow().setWindowAnimations(R.style.base_cctvdialog_style);
		return showCCTV;
	 }
	 
	 /**
	  * Adds one image view per URL to the pager, keeping the URL order. If an exception is thrown
	  * before the Dialog is created, null is returned.
	  */
	 public static Dialog showPics(Context mContext,String[] urls){
		 Dialog dialog=null;
		 try {
			 List<View> views=new ArrayList<View>();
			 View view=LayoutInflater.from(mContext).inflate(R.layout.view_viewpage, null);
			 ViewPager pager=(ViewPager) view.findViewById(R.id.pager);
			 for (int i = 0; i < urls.length; i++) {
				 String url=urls[i];
				 BelreroImageView img=new BelreroImageView(mContext);
				 img.setImageUrl(url);
				 views.add(img);
			 }
			 pager.setAdapter(new BasePageAdapter(mContext, views));
			 
			 dialog = new Dialog(mContext,R.style.baseCustomDialog);
			 dialog.setContentView(view);
			 dialog.setCanceledOnTouchOutside(true);
			 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			 lp.width=DensityHelper.getScreenWidth(mContext);
			 lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
			 lp.dimAmount=0f;
		} catch (Exception e) {
			return dialog;
		}
		 return dialog;
	 }
	 
	 /**
	  * Builds a map dialog centred on one event at zoom level 12. If anything throws, for example
	  * a missing coordinate, the dialog may not have been created yet and null is returned.
	  */
	 public static Dialog showMapView(Context mContext,HashMap<String, String> eventInfo){
		 Dialog dialog = null;
		 try {
			 View view=LayoutInflater.from(mContext).inflate(R.layout.dialog_mapview, null);
			 MapView mapView=(MapView) view.findViewById(R.id.mapView);
			 BaiduMap mBaiduMap=mapView.getMap();
			 
			 int resid=R.drawable.ic_sm_event;
			 // Uses the planned-construction icon only when the event type matches that enum code,
			 // ignoring case. A missing or empty type falls back to the event icon.
			 if(!TextUtils.isEmpty(eventInfo.get("eventtype"))&&eventInfo.get("eventtype").equalsIgnoreCase(EventTypeEnum.计划施工.getCode())){
				 resid=R.drawable.ic_sm_plan;
			 }else {
				 resid=R.drawable.ic_sm_event;
			 }
			 BitmapDescriptor icon=BitmapDescriptorFactory.fromResource(resid);
			 MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(12);
			 mBaiduMap.setMapStatus(msu);
			 // coor_y is passed as the latitude and coor_x as the longitude.
			 LatLng point=ObjectHelper.Convert2LatLng(eventInfo.get("coor_y"), eventInfo.get("coor_x"));
			 OverlayOptions option=new MarkerOptions().position(point).icon(icon);
			 mBaiduMap.addOverlay(option);
			 mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
			 
			 dialog = new Dialog(mContext,R.style.baseCustomDialog);
			 dialog.setContentView(view);
			 dialog.setCanceledOnTouchOutside(true);
			 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			 lp.width=DensityHelper.getScreenWidth(mContext);
			 lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
			 lp.dimAmount=0f;
		} catch (Exception e) {
		}
		 return dialog;
	 }
	 
	 /**
	  * Fills the event-detail layout and returns a popup that is not yet shown. If the road lookup
	  * or any setText throws, the remaining fields keep their layout defaults and the popup is
	  * still returned.
	  */
	 public static PopupWindow showEventDetail(Context mContext,EventMDL eventMDL){
		 int screenWidth=DensityHelper.getScreenWidth(mContext);
		 PopupWindow pop=new PopupWindow(mContext);
		 View detail=LayoutInflater.from(mContext).inflate(R.layout.dialog_eventdetail, null);
		 
		 try {
			 RoadOldDAL dal=new RoadOldDAL(mContext);
			 RoadOldMDL road=dal.Select(eventMDL.getRoadOldId());
			 
			 ((TextView)detail.findViewById(R.id.tvRoadName)).setText(road.getShortName());
			 ((TextView)detail.findViewById(R.id.tvContent)).setText(eventMDL.getRemark());
			 ((TextView)detail.findViewById(R.id.tvStation)).setText(eventMDL.getStartNodeName()+"~"+eventMDL.getEndNodeName());
			 ((TextView)detail.findViewById(R.id.tvStocks)).setText(eventMDL.getStartStake()+"~"+eventMDL.getEndStake());
			 ((TextView)detail.findViewById(R.id.tvDate)).setText(ObjectHelper.Convert2String(eventMDL.getOccTime(), "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
		}
		 
		 pop.setContentView(detail);
		 // The popup is square, each side being the screen width minus 20px: a 1080px screen gives
		 // 1060 x 1060.
		 pop.setWidth(screenWidth-20);
		 pop.setHeight(screenWidth-20);
		 pop.setOutsideTouchable(true);
		 return pop;
	 }
	 
	 /**
	  * Replaced by each showComfirmDialog call and holds the most recent confirm dialog.
	  */
	 public static ComfirmDialog comfirmDialog;
	 
	 /**
	  * Single-button variant: the cancel text is empty, the second listener is null, and
	  * setshowButton(true, false) is requested.
	  */
	 public static void showComfirmDialog(Context mContext,String content,String okText,
				ComfirmDialog.DialogOnclick perclick){
		comfirmDialog=new ComfirmDialog(mContext);
		comfirmDialog.setButtonText("", okText);
		comfirmDialog.setshowButton(true, false);
		comfirmDialog.setperClick(perclick, null);
		comfirmDialog.showDialog(content);
	 }
	 
	 /**
	  * setButtonText takes the cancel text first, but setperClick takes the ok listener first;
	  * keep both orders when changing this call.
	  */
	 public static void showComfirmDialog(Context mContext,String cancelText,String okText,String content,
				ComfirmDialog.DialogOnclick cancelListener,
				ComfirmDialog.DialogOnclick okListener){
		 comfirmDialog=new ComfirmDialog(mContext);
		 comfirmDialog.setButtonText(cancelText, okText);
		 comfirmDialog.setperClick(okListener, cancelListener);
		 comfirmDialog.showDialog(content);
	 }
	    
		/**
		 * 通知弹窗
		 * @param context
		 * @param content
		 */
		@SuppressWarnings("deprecation")
		public static void showNotification(Context context,String content){  
	        // Builds the notification by setting Notification fields directly and using
	        // setLatestEventInfo, which is why deprecation warnings are suppressed.
	        Notification mNotification=new Notification();  
	          
	        //设置属性值  
	        int icon = R.drawable.ic_launcher;  
	          
	        mNotification.icon=icon;  
	        // The default vibration is added to the existing flags. FLAG_AUTO_CANCEL removes the
	        // notification once it is tapped.
	        mNotification.defaults|=Notification.DEFAULT_VIBRATE;  
	        mNotification.flags|=Notification.FLAG_AUTO_CANCEL;  
	        //需要在下拉菜单中显示的消息名称  
	        mNotification.tickerText=content;  
	          
	        Intent intent=new Intent(context,RoadMapActivity.class); 
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果栈中已经有该Activity的实例，就会把它上面的activity移除，所以，该activity就切换到了顶部  
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
	        // updates it each time, rather than creating a new one.
	        PendingIntent contentItent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
	        //设置下拉列表弹出的某个消息的标题和内容 
	        mNotification.setLatestEventInfo(context, "智慧高速", content, contentItent);  
	        //获取NOTIFICATION_SERVICE  
	        NotificationManager nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
	          
	        //发送该通知  
	        int notifyId=0;  
	        // The fixed id 0 makes each new notification replace the previous one instead of
	        // stacking.
	        nm.notify(notifyId, mNotification);  
	    }
}
