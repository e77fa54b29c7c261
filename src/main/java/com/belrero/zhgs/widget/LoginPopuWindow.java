/*
 * Shows a full-screen account panel that reflects whether a user is logged in and sends each tap
 * to a screen or action. The constructor binds the views and points every clickable one at a
 * single shared listener. It then calls loadUser to fill the header from the application-wide
 * user. The listener checks that same user for entries that need an account, sending guests to
 * LoginActivity with a toast instead. The update button starts loadVerTask, which fetches version
 * data off the main thread and compares it with the installed version on the main thread.
 */
package com.belrero.zhgs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.RoundImageView;
import com.belrero.zhgs.AboutActivity;
import com.belrero.zhgs.FeedBackActivity;
import com.belrero.zhgs.LoginActivity;
import com.belrero.zhgs.MyCommentActivity;
import com.belrero.zhgs.MyFavActivity;
import com.belrero.zhgs.MyInfoActivity;
import com.belrero.zhgs.MyIntegralActivity;
import com.belrero.zhgs.MyReportActivity;
import com.belrero.zhgs.R;
import com.belrero.zhgs.SerivceTermActivity;
import com.belrero.zhgs.SettingActivity;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.ObjectHelper;
import com.belrero.zhgs.webservice.FileWS;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class LoginPopuWindow extends PopupWindow {
	private Context mContext;
	private Button btnLeft,btnUpdate,btnAbount,btnSet,btnFeedBack,btnDes;
	private RoundImageView ivToLogin;
	private TextView tvName,tvExp;
	private LinearLayout llFav,llTip,llReport,llDiscount,llOrder;
	public LoginPopuWindow(Context context) {
		super(context);
        mContext=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.popu_login, null);
        btnLeft=(Button) view.findViewById(R.id.btnLeft);
        ivToLogin=(RoundImageView) view.findViewById(R.id.ivToLogin);
		tvName=(TextView) view.findViewById(R.id.tvName);
		tvExp=(TextView) view.findViewById(R.id.tvExp);
		llFav=(LinearLayout) view.findViewById(R.id.llFav);
		llTip=(LinearLayout) view.findViewById(R.id.llTip);
		llReport=(LinearLayout) view.findViewById(R.id.llReport);
		llDiscount=(LinearLayout) view.findViewById(R.id.llDiscount);
		llOrder=(LinearLayout) view.findViewById(R.id.llOrder);
		btnUpdate=(Button) view.findViewById(R.id.btnUpdate);
		btnAbount=(Button) view.findViewById(R.id.btnAbount);
		btnSet=(Button) view.findViewById(R.id.btnSet);
		btnFeedBack=(Button) view.findViewById(R.id.btnFeedBack);
		btnDes=(Button) view.findViewById(R.id.btnDes);
		// clickListener is set by a field initializer, so it is already assigned when this
		// constructor body runs, even though it is declared further down.
		btnLeft.setOnClickListener(clickListener);
		ivToLogin.setOnClickListener(clickListener);
		llFav.setOnClickListener(clickListener);
		llTip.setOnClickListener(clickListener);
		llReport.setOnClickListener(clickListener);
		llDiscount.setOnClickListener(clickListener);
		llOrder.setOnClickListener(clickListener);
		btnUpdate.setOnClickListener(clickListener);
		btnAbount.setOnClickListener(clickListener);
		btnFeedBack.setOnClickListener(clickListener);
		btnDes.setOnClickListener(clickListener);
		btnSet.setOnClickListener(clickListener);
		
		// The header shows the login state as it is at construction time; a later login shows here
		// only if loadUser is called again.
		loadUser();
		this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // Full-screen, slides in using base_AnimBottom, and draws black at alpha 0xB0 behind the
        // content.
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setClippingEnabled(true);
        this.setAnimationStyle(R.style.base_AnimBottom); 
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Dispatches on the clicked view's id. Every Activity cast uses the content view's context,
	 * which comes from the inflater the constructor got from its context. The popup must therefore
	 * be built with an Activity, or these casts throw ClassCastException.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnLeft){
				dismiss();
			}else if(v.getId()==R.id.ivToLogin){
				// The avatar opens the profile for a logged-in user and the login screen
				// otherwise, without the toast that the other guarded entries show.
				if(ZHGSApplication.getInstance_2().user!=null){
					ActivityUtil.openActivity((Activity)getContentView().getContext(), MyInfoActivity.class);
				}else{
					ActivityUtil.openActivity((Activity)getContentView().getContext(), LoginActivity.class);
				}
			}else if(v.getId()==R.id.btnFeedBack){
				if(ZHGSApplication.getInstance_2().user!=null){
					Bundle bundle=new Bundle();
					// The feedback screen receives a fixed code string under the key "code".
					bundle.putString("code", "1020013");
					ActivityUtil.openActivity((Activity)getContentView().getContext(), FeedBackActivity.class,bundle);
				}else{
					DialogHelper.showTost(mContext, "请先登录");
					ActivityUtil.openActivity((Activity)getContentView().getContext(), LoginActivity.class);
				}
			}else if(v.getId()==R.id.btnAbount){
				ActivityUtil.openActivity((Activity)getContentView().getContext(), AboutActivity.class);
			}else if(v.getId()==R.id.btnUpdate){
				// Starts the version check. onPreExecute disables the button and onPostExecute
				// re-enables it, so no second check can start while one is running.
				new loadVerTask().execute("");
			}else if(v.getId()==R.id.btnDes){
				ActivityUtil.openActivity((Activity)getContentView().getContext(), SerivceTermActivity.class);
			}else if(v.getId()==R.id.llFav){
				if(ZHGSApplication.getInstance_2().user!=null){
					ActivityUtil.openActivity((Activity)getContentView().getContext(), MyFavActivity.class);
				}else{
					DialogHelper.showTost(mContext, "请先登录");
					ActivityUtil.openActivity((Activity)getContentView().getContext(), LoginActivity.class);
				}
			}else if(v.getId()==R.id.llTip){
				if(ZHGSApplication.getInstance_2().user!=null){
					ActivityUtil.openActivity((Activity)getContentView().getContext(), MyCommentActivity.class);
				}else{
					DialogHelper.showTost(mContext, "请先登录");
					ActivityUtil.openActivity((Activity)getContentView().getContext(), LoginActivity.class);
				}
			}else if(v.getId()==R.id.llReport){
				if(ZHGSApplication.getInstance_2().user!=null){
					ActivityUtil.openActivity((Activity)getContentView().getContext(), MyReportActivity.class);
				}else{
					DialogHelper.showTost(mContext, "请先登录");
					ActivityUtil.openActivity((Activity)getContentView().getContext(), LoginActivity.class);
				}
			}else if(v.getId()==R.id.llDiscount){
				if(ZHGSApplication.getInstance_2().user!=null){
					ActivityUtil.openActivity((Activity)getContentView().getContext(), MyIntegralActivity.class);
				}else{
					DialogHelper.showTost(mContext, "请先登录");
					ActivityUtil.openActivity((Activity)getContentView().getContext(), LoginActivity.class);
				}
			}else if(v.getId()==R.id.btnSet){
				ActivityUtil.openActivity((Activity)getContentView().getContext(), SettingActivity.class);
			}else{
				DialogHelper.showTost(mContext, "此功能稍后推出");
			}
		}
	};
	
	
	/**
	 * Reads the shared user once. With a user, it shows the name, a level and experience line, and
	 * either the default avatar or the remote icon. Without one, it shows the login prompt and
	 * hides the experience line.
	 */
	public void loadUser(){
		UserMDL user = ZHGSApplication.getInstance_2().user;
		if(user!=null){
			tvName.setText(user.getUsername());
			// Builds a gold level part and a white experience part; for level 3 and exp 120 the
			// text reads "LV3/120经验值".
			String textString = "<font color='#CAA302'>LV"+user.getLevel();textString+="</font>";
			textString+="<font color='white'>/"+user.getExp()+"经验值";textString+="</font>";
			tvExp.setText(Html.fromHtml(textString));
			tvExp.setVisibility(View.VISIBLE);
			
			// A blank icon URL skips the image loader and sets the default selector directly.
			if(TextUtils.isEmpty(user.getIcon())){
				ivToLogin.setImageResource(R.drawable.btn_about_user_selector);
			}else{
				ZHGSApplication.loader.DisplayImage(user.getIcon(),
						ivToLogin, R.drawable.btn_about_user_selector, true);
			}
		}else{
			tvName.setText("立即登录");
			tvExp.setVisibility(View.GONE);
			ivToLogin.setImageResource(R.drawable.btn_about_user_selector);
		}
	}
	
	/**
	 * The background step calls FileWS.getFileVersion, and the result handling runs on the main
	 * thread. The argument passed to execute is not read.
	 */
	class loadVerTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			FileWS fileWS=new FileWS();
			return fileWS.getFileVersion();
		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			super.onPostExecute(result);
			// Re-enabled before any checks, so a failed or unmatched response still leaves the
			// button usable.
			btnUpdate.setEnabled(true);
			if(JsonUtil.GetJsonStatu(result)){
				Type type = new TypeToken<List<FileVersionMDL>>() {
				}.getType();
				// The TypeToken captures the generic List<FileVersionMDL> type that JsonTransfer
				// needs to build the list.
				List<FileVersionMDL> version=(List<FileVersionMDL>) JsonTransfer.fromJson(result,type);
				for(final FileVersionMDL item:version){
					// Only the first entry whose file type equals this fixed code is compared,
					// because the break ends the loop. If no entry matches, no message is shown.
					if(item.getFileType().equals("1001002")){
						float serviceVer=item.getVersionNo();
						try {
							// The installed versionName is converted to a float and compared
							// numerically. If the server reports 1.3 and the local name converts
							// to 1.2, the download prompt opens; equal values give the up-to-date
							// toast.
							float locatVer=ObjectHelper.Convert2Float(mContext.getPackageManager().getPackageInfo("com.belrero.zhgs", 0).versionName);
							if(serviceVer>locatVer){
								DialogHelper.showComfrimDialog(mContext, "提示", "检查到新版本，是否下载？", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The download link is the entry's remark. A blank remark
										// shows a link-error toast; otherwise the link is opened
										// with ACTION_VIEW. The dialog is closed either way.
										if(item.getRemark().equals("")){
											DialogHelper.showTost(mContext, "链接错误");
										}else{
											Uri uri = Uri.parse(item.getRemark());
									        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
									        mContext.startActivity(intent);
										}
										dialog.dismiss();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							}else{
								DialogHelper.showTost(mContext, "当前已是最新版本");
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}else{
				// On a failed status, the server's msg field becomes the toast text.
				DialogHelper.showTost(mContext, JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showTost(mContext, "正在检查更新...");
			btnUpdate.setEnabled(false);
		}
	}
}
