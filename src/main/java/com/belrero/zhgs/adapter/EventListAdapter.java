/*
 * Binds a list of traffic-event rows, each a map of string keys, into list items and handles each
 * row's actions: opening the detail or reply screen, showing the map or picture dialog, following,
 * voting and sharing. getView fills a cached ViewHolder from the map and tags every clickable view
 * with its position. The single onClick copies that tag into the shared index field, which focus,
 * goodbad and the share popup's listener then read. Follow and vote requests run in AsyncTasks.
 * Their onPostExecute updates GlobalData.favEventList or the row's counters and SharedPreferences,
 * then calls notifyDataSetChanged so the rows are redrawn.
 */
package com.belrero.zhgs.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.umeng.common.Log;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.EventTypeEnum;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.util.QQWeiboUtil;
import com.belrero.util.TimeUtil;
import com.belrero.util.WeiXinUtil;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.EventDetailActivity;
import com.belrero.zhgs.LoginActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.ReplyActivity;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.widget.FocusToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter is also the click listener for every tagged view in each row, so one handler
 * dispatches by view id.
 */
public class EventListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	/**
	 * Rows shown by the list; keys read include remark, intime, title, imgurl, isshow, eventtype,
	 * eventid, goodpoint, badpoint, coor_x and coor_y. The given list is kept as is, and a
	 * successful vote edits its row map in place.
	 */
	private ArrayList<HashMap<String, String>> mylist;
	private Context mContext;
	/**
	 * Row the current action applies to. getView sets it to the row just bound, and onClick
	 * overwrites it from the clicked view's tag. focus, goodbad and the share buttons act on
	 * whichever row was set last.
	 */
	private int index = 0;
	/**
	 * Layout of the share popup; showShareDialog inflates a new one each time, and pop holds the
	 * window made from it.
	 */
	private View view = null;
	private PopupWindow pop;
	/**
	 * Optional overlay faded in while the share popup is open; when it is null the popup opens
	 * without it.
	 */
	ImageView ivBackground;

	/**
	 * Models searched by event id after a successful follow; when this is null the server call
	 * still succeeds but nothing is added to GlobalData.favEventList.
	 */
	private List<EventMDL> eventlist;
	private BaseFragment.IFragmentRefreshInterface fragmentRefreshInterface;
	/**
	 * focus sets this before starting focusTask, and the task reads it in onPreExecute and
	 * onPostExecute to choose its messages and whether to add or remove.
	 */
	private String favTag = "";// 收藏标识：1收藏，0取消收藏
	private Dialog picDialog = null;
	private Dialog locDialog = null;
	/**
	 * Holds vote records under the keys "event_gd" plus the event id, and "event_gd_type".
	 */
	private SharedPreferences sp;
	private QQWeiboUtil qq;

	public EventListAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.mylist = list;
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		// Mode 0 is Context.MODE_PRIVATE.
		sp = context.getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0);
		qq=new QQWeiboUtil(mContext);
		// ShareSDK is set up here so that shareTextToQQ can later obtain the QQ platform.
		ShareSDK.initSDK(context);
	}

	public void setBackground(ImageView iv) {
		this.ivBackground = iv;
	}

	@Override
	public int getCount() {
		// The row count comes only from mylist; eventlist has no effect on how many rows appear.
		return mylist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mylist.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Split image URLs of the row bound last; getView rewrites it on every bind, while the picture
	 * click splits the row's own imgurl again.
	 */
	private String[] urls;

	/**
	 * Because convertView may be a recycled item still showing another row, every branch below
	 * sets the text or visibility of each view it controls rather than relying on defaults.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		index = position;
		HashMap<String, String> data = mylist.get(position);
		ViewHolder holder;
		// A new item is inflated only when there is nothing to recycle; its holder is kept in the
		// view's tag, so findViewById runs once per item.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_item_trafficevent, null);
			holder = new ViewHolder();
			holder.tvSimpleContent = (TextView) convertView
					.findViewById(R.id.tvSimpleContent);
			holder.tvOpTime = (TextView) convertView.findViewById(R.id.tvOpTime);
			holder.tvRoadName = (TextView) convertView
					.findViewById(R.id.tvRoadName);
			
			holder.tvlblstation = (TextView) convertView
					.findViewById(R.id.tvlblstation);
			holder.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
			holder.tvStakeTitle = (TextView) convertView
					.findViewById(R.id.tvStakeTitle);
			
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.uImageView = (BelreroImageView) convertView
					.findViewById(R.id.uImageView);
			holder.llStatck = (LinearLayout) convertView
					.findViewById(R.id.llStatck);
			holder.llOcceplace = (LinearLayout) convertView
					.findViewById(R.id.llOcceplace);
			holder.llStation = (LinearLayout) convertView
					.findViewById(R.id.llStation);
			holder.llsecond = (LinearLayout) convertView.findViewById(R.id.llsecond);
			holder.tvStake = (TextView) convertView.findViewById(R.id.tvStake);
			holder.rlThird=(RelativeLayout) convertView.findViewById(R.id.rlThird);
			holder.tvStation = (TextView) convertView
					.findViewById(R.id.tvStation);
			holder.btnShare = (Button) convertView.findViewById(R.id.btnShare);
			holder.btnFav = (Button) convertView.findViewById(R.id.btnFav);
			holder.btnGood = (Button) convertView.findViewById(R.id.btnGood);
			holder.btnBad = (Button) convertView.findViewById(R.id.btnBad);
			holder.btnComment = (Button) convertView
					.findViewById(R.id.btnComment);
			holder.btnLocation = (Button) convertView
					.findViewById(R.id.btnLocation);
			holder.tvOcceplace = (TextView) convertView
					.findViewById(R.id.tvOcceplace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSimpleContent.setText(data.get("remark"));
		// TimeUtil.timeAgo turns intime into relative text, and the update suffix is appended; an
		// empty or missing intime clears the field.
		if (!TextUtils.isEmpty(data.get("intime"))) {
			String time = String.valueOf(TimeUtil.timeAgo(data.get("intime").toString()));
			holder.tvOpTime.setText(time+"更新");
		} else {
			holder.tvOpTime.setText("");
		}
		if (!TextUtils.isEmpty(data.get("title"))) {
			holder.tvRoadName.setText(data.get("title"));
		} else {
			holder.tvRoadName.setText("");
		}
		if (!TextUtils.isEmpty(data.get("directionname"))) {
			holder.tvOcceplace.setText(data.get("directionname"));
			holder.llOcceplace.setVisibility(View.VISIBLE);
		} else {
			holder.llOcceplace.setVisibility(View.GONE);
		}
		holder.uImageView.setScaleEnable(false);
		holder.uImageView.setScaleEnabled(false);
		holder.uImageView.setBaseScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapWidth(DensityHelper.getScreenWidth(mContext));
		// The image box is the full screen width and half as tall, for example 1080 px wide gives
		// 540 px high.
		config.setBitmapHeight((int) (DensityHelper.getScreenWidth(mContext) * 0.5));
		if (!TextUtils.isEmpty(data.get("imgurl"))) {
			// imgurl holds comma-separated URLs: "a.jpg,b.jpg" gives two entries, so tvIcon
			// appears as a marker for several pictures, and only a.jpg is loaded into the item.
			urls = data.get("imgurl").split(",");
			if (urls != null && urls.length > 1) {
				holder.tvIcon.setVisibility(View.VISIBLE);
			} else {
				holder.tvIcon.setVisibility(View.GONE);
			}
			if (urls != null && urls.length > 0) {
				// The existing layout params object is resized to the same width and half-width
				// height used for the bitmap config.
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.uImageView.getLayoutParams();
				lParams.width = DensityHelper.getScreenWidth(mContext);
				lParams.height = (int) (DensityHelper.getScreenWidth(mContext) * 0.5);
				holder.uImageView.setVisibility(View.VISIBLE);
				holder.uImageView.setImageUrlCus(urls[0], config);
				// FIT_XY is set after the load call and replaces the CENTER_CROP set above.
				holder.uImageView.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			}
		} else {
			holder.uImageView.setVisibility(View.GONE);
			holder.tvIcon.setVisibility(View.GONE);
		}
		String isShow = data.get("isshow");
		// Only the exact value "1" shows the three detail sections; a missing or other value hides
		// them. The event-type branches below may hide llStatck again.
		if (isShow != null && isShow.equals("1")) {
			holder.llStatck.setVisibility(View.VISIBLE);
			holder.llsecond.setVisibility(View.VISIBLE);
			holder.rlThird.setVisibility(View.VISIBLE);
		} else {
			holder.llStatck.setVisibility(View.GONE);
			holder.llsecond.setVisibility(View.GONE);
			holder.rlThird.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(data.get("eventcausename"))) {
			holder.tvType.setVisibility(View.VISIBLE);
			holder.tvType.setText(data.get("eventcausename"));
			// Cause names pick the badge style: 管制 gray, 公告 blue, 缓行, 拥堵 and 事故 the title
			// background, all other names bg_con_title with dark gray text. With no cause the
			// badge is INVISIBLE, so it keeps its space.
			if (data.get("eventcausename").equalsIgnoreCase("管制")) {
				holder.tvType
						.setBackgroundResource(R.drawable.bg_event_gray);
				holder.tvType.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else if (data.get("eventcausename").equalsIgnoreCase("公告")) {
				holder.tvType
						.setBackgroundResource(R.drawable.bg_event_blue);
				holder.tvType.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else if (data.get("eventcausename").equalsIgnoreCase("缓行")
					|| data.get("eventcausename").equalsIgnoreCase("拥堵")
					|| data.get("eventcausename").equalsIgnoreCase("事故")) {
				holder.tvType
						.setBackgroundResource(R.drawable.bg_event_title);
				holder.tvType.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else {
				holder.tvType.setBackgroundResource(R.drawable.bg_con_title);
				holder.tvType.setTextColor(mContext.getResources().getColor(
						R.color.darkgray));
			}
		} else {
			holder.tvType.setVisibility(View.INVISIBLE);
		}
		
		// These three are made visible first because a recycled item may have hidden them for a
		// control event.
		holder.tvlblstation.setVisibility(View.VISIBLE);
		holder.tvStation.setVisibility(View.VISIBLE);
		holder.tvStakeTitle.setVisibility(View.VISIBLE);
		// Every row must carry eventtype, since equals is called on it directly. Control events
		// hide the station label, station value and stake title. Planned construction forces
		// llStation visible and writes "start ~ end" when either end exists. Other types hide the
		// stake and station rows only when both ends are empty.
		if (data.get("eventtype").equals(EventTypeEnum.管制事件.getCode())) {
			holder.tvlblstation.setVisibility(View.INVISIBLE);
			holder.tvStation.setVisibility(View.INVISIBLE);
			holder.tvStakeTitle.setVisibility(View.INVISIBLE);
		} else if (data.get("eventtype").equals(
				EventTypeEnum.计划施工.getCode())) {
			holder.llStation.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(data.get("startstake"))
					|| !TextUtils.isEmpty(data.get("endstake"))) {
				holder.tvStake.setText(data.get("startstake")
						+ " ~ " + data.get("endstake"));
			} else {
				holder.tvStake.setText("");
			}
			if (!TextUtils.isEmpty(data.get("startnodename"))
					|| !TextUtils.isEmpty(data.get("endnodename"))) {
				holder.tvStation.setText(data.get("startnodename")
						+ " ~ " + data.get("endnodename"));
			} else {
				holder.tvStation.setText("");
			}
		} else {
			if (TextUtils.isEmpty(data.get("startstake"))
					&& TextUtils.isEmpty(data.get("endstake"))) {
				holder.llStatck.setVisibility(View.GONE);
			} else {
				holder.tvStake.setText(data.get("startstake")
						+ " ~ " + data.get("endstake"));
				holder.llStatck.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(data.get("startnodename"))
					&& TextUtils.isEmpty(data.get("endnodename"))) {
				holder.llStation.setVisibility(View.GONE);
			} else {
				holder.tvStation.setText(data.get("startnodename")
						+ " ~ " + data.get("endnodename"));
				holder.llStation.setVisibility(View.VISIBLE);
			}
		}
		// 公告不显示桩号、站点和事发地点
		if("公告".equalsIgnoreCase(data.get("eventcausename"))){
			holder.llStation.setVisibility(View.GONE);
			holder.llStatck.setVisibility(View.GONE);
			holder.llOcceplace.setVisibility(View.GONE);
		}
		
		// Vote counts are shown as the raw strings from the row map.
		holder.btnGood.setText(JsonUtil.GetString(data, "goodpoint"));
		holder.btnBad.setText(JsonUtil.GetString(data, "badpoint"));
		// The follow icon is decided by GlobalData.favEventList, not by the row's fav key, which
		// focus reads instead.
		initFav(data.get("eventid"),holder);
		// 设置tag值
		holder.tvSimpleContent.setTag(position);
		holder.btnShare.setTag(position);
		holder.btnFav.setTag(position);
		holder.btnLocation.setTag(position);
		holder.btnComment.setTag(position);
		holder.uImageView.setTag(position);

		holder.btnGood.setTag(position);
		holder.btnBad.setTag(position);

		// 设置监听
		holder.tvSimpleContent.setOnClickListener(this);
		holder.btnGood.setOnClickListener(this);
		holder.btnBad.setOnClickListener(this);
		holder.btnShare.setOnClickListener(this);
		holder.btnFav.setOnClickListener(this);
		holder.btnLocation.setOnClickListener(this);
		holder.btnComment.setOnClickListener(this);
		holder.uImageView.setOnClickListener(this);
		return convertView;
	}
	
	/**
	 * Uses the ic_event_fav_f2 icon when eventid is in the global follow list, otherwise
	 * ic_event_fav. Bounds are set first because setCompoundDrawables draws only within the bounds
	 * already given.
	 */
	private void initFav(String eventid,ViewHolder holder){
		List<EventMDL> favs = GlobalData.favEventList;
		Drawable drawable1 = mContext.getResources()
				.getDrawable(R.drawable.ic_event_fav);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		Drawable drawable2 = mContext.getResources()
				.getDrawable(R.drawable.ic_event_fav_f2);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		
		if (favs != null && favs.size() > 0) {
			if (isFavEvent(favs,eventid)) {
				holder.btnFav.setCompoundDrawables(drawable2, null, null, null);
			} else {
				holder.btnFav.setCompoundDrawables(drawable1, null, null, null);
			}
		} else {
			holder.btnFav.setCompoundDrawables(drawable1, null, null, null);
		}
	}
	
	/**
	 * Linear scan with a case-insensitive id match, stopping at the first hit; every model in the
	 * list must have a non-null event id.
	 */
	private boolean isFavEvent(List<EventMDL> events,String eventid){
		boolean isFlag = false;
		for(EventMDL event:events){
			if(event.getEventId().equalsIgnoreCase(eventid)){
				isFlag = true;
				break;
			}
		}
		return isFlag;
	}
	
	/**
	 * The single "event_gd_type" key holds the type of the latest vote on any event. It chooses
	 * whether the good or the bad button is updated. For that button the disabled icon shows only
	 * for a signed-in user whose stored "event_gd" entry for this id matches the id.
	 */
	private void initGoodBad(String eventid,ViewHolder holder){
		String isClicked = sp.getString("event_gd"+eventid, "");
		if(sp.getString("event_gd_type", "").equalsIgnoreCase("1")){
			Drawable drawable1 = mContext.getResources()
					.getDrawable(R.drawable.ic_good_disable);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			Drawable drawable2 = mContext.getResources()
					.getDrawable(R.drawable.ic_good_enable);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			if(ZHGSApplication.getInstance_2().user!=null){
				if(isClicked.equalsIgnoreCase(eventid)){
					holder.btnGood.setCompoundDrawables(drawable1, null, null, null);
				}else{
					holder.btnGood.setCompoundDrawables(drawable2, null, null, null);
				}
			}else{
				holder.btnGood.setCompoundDrawables(drawable2, null, null, null);
			}
		}else{
			Drawable drawable1 = mContext.getResources()
					.getDrawable(R.drawable.ic_bad_disable);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			Drawable drawable2 = mContext.getResources()
					.getDrawable(R.drawable.ic_bad_enable);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			if(ZHGSApplication.getInstance_2().user!=null){
				if(isClicked.equalsIgnoreCase(eventid)){
					holder.btnBad.setCompoundDrawables(drawable1, null, null, null);
				}else{
					holder.btnBad.setCompoundDrawables(drawable2, null, null, null);
				}
			}else{
				holder.btnBad.setCompoundDrawables(drawable2, null, null, null);
			}
		}
	}

	/**
	 * Holds the views found once at inflation so recycled items skip repeated lookups.
	 */
	class ViewHolder {
		private TextView tvSimpleContent;
		Button btnShare, btnFav, btnLocation, btnComment,btnGood,btnBad;
		private TextView tvOpTime;
		private TextView tvRoadName;
		private TextView tvlblstation;
		private TextView tvIcon;
		TextView tvType;
		private TextView tvStakeTitle;

		TextView tvOcceplace;
		BelreroImageView uImageView;
		LinearLayout llStatck;
		private RelativeLayout rlThird;
		LinearLayout llOcceplace;
		LinearLayout llStation;
		LinearLayout llsecond;
		TextView tvStake, tvStation;
	}

	public void setEventList(List<EventMDL> data) {
		this.eventlist = data;
	}

	/**
	 * After a successful follow or unfollow, load(1) is called on this interface when one is set.
	 */
	public void setRefresh(
			BaseFragment.IFragmentRefreshInterface refreshInterface) {
		this.fragmentRefreshInterface = refreshInterface;
	}

	/**
	 * Toggles following from the row's fav key: "1" sends "0" to unfollow, any other value sends
	 * "1" to follow. favTag is set before execute because onPreExecute runs immediately and reads
	 * it. Without a signed-in user the login screen opens and a toast asks the user to sign in.
	 */
	private void focus() {
		HashMap<String, String> data = mylist.get(index);

		if (ZHGSApplication.getInstance_2().user != null) {
			if (JsonUtil.GetString(data, "fav").equals("1")) {
				UserMDL userMDL = ZHGSApplication.getInstance_2().user;
				favTag = "0";
				new focusTask().execute(data.get("eventid"),
						userMDL.getUserid(), "0");
			} else {
				favTag = "1";
				UserMDL userMDL = ZHGSApplication.getInstance_2().user;
				new focusTask().execute(data.get("eventid"),
						userMDL.getUserid(), "1");
			}
		} else {
			ActivityUtil.openActivity((Activity) mContext, LoginActivity.class);
			DialogHelper.showTost(mContext, "请先登录");
		}
	}
	
	/**
	 * type is "1" for the good button and "0" for the bad one, as passed by onClick; a signed-in
	 * user is required, otherwise the login screen opens.
	 */
	private void goodbad(String type){
		String eventid = JsonUtil.GetString(mylist.get(index), "eventid");
		sp.getString("event_gd"+eventid, "");
		if (ZHGSApplication.getInstance_2().user != null) {
			new goodbadTask().execute(eventid, ZHGSApplication.getInstance_2().user.getUserid(), type);
		} else {
			ActivityUtil.openActivity((Activity) mContext, LoginActivity.class);
			DialogHelper.showTost(mContext, "请先登录");
		}
	}

	/**
	 * Parameters are event id, user id and the follow flag; the id is saved in doInBackground so
	 * onPostExecute can find the matching model.
	 */
	class focusTask extends AsyncTask<String, String, JSONObject> {
		String eventid = "";
		@Override
		protected JSONObject doInBackground(String... params) {
			eventid = params[0];
			return new PoiWs().focusEvent(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// On success a follow adds the first EventMDL from eventlist whose id equals eventid,
			// and an unfollow removes the first such model from the global list. Both then redraw
			// the rows and ask the fragment to reload.
			if (JsonUtil.GetJsonStatu(result)) {
				if (favTag.equalsIgnoreCase("1")) {
					if (eventlist != null) {
						EventMDL favEventMDL = null;
						for (EventMDL eml : eventlist) {
							if (eml.getEventId().equals(eventid)) {
								favEventMDL = eml;
								break;
							}
						}
						if (favEventMDL != null) {
							if (GlobalData.favEventList != null) {
								GlobalData.favEventList.add(favEventMDL);
							}
						}
					}
					FocusToast.makeText(mContext, "关注成功", 0).show();

				} else {
					if (GlobalData.favEventList != null) {
						EventMDL favEventMDL = null;
						for (EventMDL eml : GlobalData.favEventList) {
							if (eml.getEventId().equals(eventid)) {
								favEventMDL = eml;
								break;
							}
						}

						if (favEventMDL != null) {
							if (GlobalData.favEventList != null) {
								GlobalData.favEventList.remove(favEventMDL);
							}
						}
					}

					FocusToast.makeText(mContext, "取消关注成功", 0).show();
				}
				notifyDataSetChanged();
				if (fragmentRefreshInterface != null) {
					fragmentRefreshInterface.load(1);
				}

			} else
				DialogHelper.showTost(mContext, JsonUtil.GetString(result, "msg"));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (favTag.equalsIgnoreCase("1")) {
				DialogHelper.showProgressDialog(mContext, "正在关注");
			} else {
				DialogHelper.showProgressDialog(mContext, "正在取消关注");
			}
		}
	}
	
	/**
	 * Parameters are event id, user id and vote type; the type is saved for onPostExecute.
	 */
	class goodbadTask extends AsyncTask<String, String, JSONObject>{
		String type = "";
		/** The row voted on, taken when the task is created. */
		HashMap<String, String> row = mylist.get(index);
		@Override
		protected JSONObject doInBackground(String... params) {
			type = params[2];
			return new EventWs().goodjob(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// On success the event id is stored under "event_gd" plus the id, and the type under
			// "event_gd_type". The matching counter of the captured row then grows by one, for
			// example goodpoint "12" becomes "13". The counter must parse as an int.
			if(JsonUtil.GetJsonStatu(result)){
				String eventid = JsonUtil.GetString(row, "eventid");
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("event_gd"+eventid, eventid);
				editor.putString("event_gd_type", type);
				editor.commit();
				if(type.equalsIgnoreCase("1")){
					row.put("goodpoint", (Integer.parseInt(row.get("goodpoint"))+1)+"");
				}else{
					row.put("badpoint", (Integer.parseInt(row.get("badpoint"))+1)+"");
				}
				EventListAdapter.this.notifyDataSetChanged();
			}else{
				DialogHelper.showTost(mContext, JsonUtil.GetString(result, "msg"));
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(mContext, "请稍后...");
		}
	}

	/**
	 * The tag set in getView decides the row, so every action below uses the clicked row rather
	 * than the row bound last.
	 */
	@Override
	public void onClick(View v) {
		index = (Integer) v.getTag();
		if (v.getId() == R.id.btnShare) {
			showShareDialog();
		} else if (v.getId() == R.id.btnLocation) {
			String coor_x = mylist.get(index).get("coor_x");
			String coor_y = mylist.get(index).get("coor_y");
			// Both coordinates must be non-empty before the map dialog opens; otherwise a toast
			// says there is no location.
			if (!ObjectHelper.isEmpty(coor_x) && !ObjectHelper.isEmpty(coor_y)) {
				locDialog = DialogHelper.showMapView(mContext, mylist.get(index));
				locDialog.show();
			} else {
				DialogHelper.showTost(mContext, "暂无位置信息");
			}
		} else if (v.getId() == R.id.btnFav) {
			focus();
		} else if (v.getId() == R.id.tvSimpleContent) {
			HashMap<String, String> map = mylist.get(index);
			Bundle bundle = new Bundle();
			bundle.putSerializable("event", map);
			ActivityUtil.openActivity((Activity) mContext,
					EventDetailActivity.class, bundle);
		} else if (v.getId() == R.id.btnComment) {
			Bundle bundle = new Bundle();
			bundle.putString("eventid", mylist.get(index).get("eventid"));
			ActivityUtil.openActivity((Activity) mContext, ReplyActivity.class,
					bundle);
		} else if(v.getId() == R.id.uImageView){
			// The row's imgurl is split again here so the dialog gets this row's pictures;
			// showPics may return null, in which case nothing is shown.
			String[] urls = mylist.get(index).get("imgurl").split(",");
			picDialog = DialogHelper.showPics(mContext,urls);
			if(picDialog!=null){
				picDialog.show();
			}
			
		} else if(v.getId() == R.id.btnGood){
			goodbad("1");
		} else if(v.getId() ==R.id.btnBad){
			goodbad("0");
		}
	}
	
	/**
	 * Opens a full-screen, focusable popup at the bottom of the screen and fades the optional
	 * overlay in over 500 ms. The animation style set before showAtLocation is used as the popup
	 * opens; the second style is set afterwards.
	 */
	private void showShareDialog() {
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_apprecommand, null, false);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.setAnimationStyle(R.style.base_AnimBottom);
		if (ivBackground != null) {
			ivBackground.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(ivBackground, "alpha", 0f, 1f)
					.setDuration(500).start();
		}
		pop.setOutsideTouchable(false);
		// 在屏幕底部显示popupWindow
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		pop.setAnimationStyle(R.style.base_popup_animation);
		Button btnMes = (Button) view.findViewById(R.id.btnMes);
		Button btnQQ = (Button) view.findViewById(R.id.btnQQ);
		Button btnWeiXin = (Button) view.findViewById(R.id.btnWeiXin);
		Button btnFriends = (Button) view.findViewById(R.id.btnFriends);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnMes.setOnClickListener(clickListener);
		btnQQ.setOnClickListener(clickListener);
		btnWeiXin.setOnClickListener(clickListener);
		btnFriends.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
	}
	
	/**
	 * Every share button sends the remark of the row at index, that is, the row of the last click.
	 * SMS goes through a smsto: intent with the sms_body extra, and a toast appears if starting it
	 * throws. Exceptions from the WeChat calls are ignored. Only Cancel dismisses the popup and
	 * hides the overlay.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnMes){
				try {
					Uri uri = Uri.parse("smsto:");
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", mylist.get(index).get("remark"));
					mContext.startActivity(intent);
				} catch (Exception e) {
					DialogHelper.showTost(mContext, "该设备不支持短信功能");
				}
			}else if(v.getId()==R.id.btnQQ){
				try {
					shareTextToQQ(mContext, mylist.get(index).get("remark"), new PlatformActionListener() {
						
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
						}
						
						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						}
						
						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
					});
				} catch (Exception e) {
					Log.e("share", e.getMessage());
				}
			}else if(v.getId()==R.id.btnWeiXin){
				try {
					WeiXinUtil.sendMesToWeiXinFriend(mContext, mylist.get(index).get("remark"));
				} catch (Exception e) {
				}
			}else if(v.getId()==R.id.btnFriends){
				try {
					WeiXinUtil.sendMesToWeiXinFriends(mContext, mylist.get(index).get("remark"));
				} catch (Exception e) {
				}
			}else if(v.getId()==R.id.btnCancel){
				pop.dismiss();
				if (ivBackground != null)ivBackground.setVisibility(View.GONE);
			}
			
			
		}
	};
	
	/*
	 * 直接分享文字到qq好友；
	 * */
	 private void shareTextToQQ(Context ct, String content,PlatformActionListener listener) {
        // Builds QQ share parameters holding only the text, gets the QQ platform from ShareSDK,
        // attaches the listener and starts the share; the listener passed from the share popup has
        // empty callbacks, so the outcome is not reported.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setText(content);
        Platform qqPlatform = ShareSDK.getPlatform(ct, QQ.NAME);
        qqPlatform.setPlatformActionListener(listener); 
        qqPlatform.share(sp);
     
}
}
