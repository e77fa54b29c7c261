/*
 * Signs the user in with a name or phone and password, or through QQ or WeChat authorization, and
 * on success caches the profile and favourites. Account login runs login() and then loginTask. QQ
 * runs onClickLogin, updateUserInfo, mHandler, loadQQFigureTask and then qqBindTask. WeChat sends
 * an auth request; when onResume later finds GlobalData.code set, loadCodeTask runs and joins the
 * same loadQQFigureTask path. The fields response, qqOpenid and logintype carry state between
 * these asynchronous steps. Both successful paths put the user on the application object, start
 * RegisterTask and loadCCTVDataTask, write the profile to SharedPreferences and finish the
 * activity.
 */
package com.belrero.zhgs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.UserMDL;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.util.SystemUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.CommonWS;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.webservice.UserWS;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {

	private Button btnRegister, btnLogin;
	private ImageView ivQQ, ivWeChat;
	private TextView tvFPWD;
	private SharedPreferences sp;
	private EditText etName, etPwd;
	/**
	 * logintype is "1" for QQ and "2" for WeChat and is sent with the bind request; pwd holds the
	 * encoded password so the task callbacks can save it.
	 */
	private String qqOpenid, logintype, appid, pwd;
	/**
	 * Profile JSON from QQ getUserInfo or WeChat fetchInfo; loadQQFigureTask reads nickname from
	 * it, so it must be set before that task runs.
	 */
	private JSONObject response;
	
	private UserInfo mInfo;
	/**
	 * Static, and replaced on every init() call by an instance built from the qqshare_Id string
	 * resource.
	 */
	public static QQAuth mQQAuth;
	/**
	 * Dispatches by view id; the QQ and WeChat branches set logintype before authorization starts,
	 * so the later bind request sends the matching type.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnRegister) {
				openActivity(RegisterActivity.class);
			} else if (v.getId() == R.id.btnLogin) {
				login();
			} else if (v.getId() == R.id.ivQQ) {
				logintype = "1";
				onClickLogin();
				
			} else if (v.getId() == R.id.ivWeChat) {
				logintype = "2";
				wechatLogin();
				
			}else if (v.getId() == R.id.tvFPWD) {
				openActivity(ForgetPwdActivity.class);
			} 

		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_login);
		init();
	}
	
	private void init(){
		setTitle("用户登录");
		appid = getResources().getString(R.string.qqshare_Id);
		sp =  getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0);
		etName = (EditText) this.findViewById(R.id.etName );
		etPwd = (EditText) this.findViewById(R.id.etPwd);
		tvFPWD = (TextView) this.findViewById(R.id.tvFPWD);
		btnLogin = (Button) this.findViewById(R.id.btnLogin);
		btnRegister = (Button) this.findViewById(R.id.btnRegister);
		ivQQ = (ImageView) this.findViewById(R.id.ivQQ);
		ivWeChat = (ImageView) this.findViewById(R.id.ivWeChat);
		tvFPWD.setOnClickListener(clickListener);
		btnRegister.setOnClickListener(clickListener);
		btnLogin.setOnClickListener(clickListener);
		tvFPWD.setOnClickListener(clickListener);
		ivQQ.setOnClickListener(clickListener);
		ivWeChat.setOnClickListener(clickListener);
		mQQAuth = QQAuth.createInstance(appid, getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		// True only between onResume and onPause, so other code reading GlobalData can tell
		// whether the login screen is in front.
		GlobalData.isLoginActivity=true;
		super.onResume();
		// A non-null code means a WeChat authorization code is waiting; loadCodeTask clears it
		// once a token is obtained, so later resumes do not exchange it again.
		if(GlobalData.code!=null){
			loadCodeTask task=new loadCodeTask();
			task.execute(new String[]{GlobalData.code});
		}
	}
	
	/**
	 * Returns nothing itself; the WeChat flow continues only when onResume finds GlobalData.code
	 * set.
	 */
	private void wechatLogin(){
		
		IWXAPI api = ZHGSApplication.getWXAPI();
		if(!api.isWXAppInstalled()){
			this.showLongToast("请先安装微信!");
		}else{
			final SendAuth.Req req = new SendAuth.Req();
	        req.scope = "snsapi_userinfo";
	        req.state = "zjgst_wechat_login";
	        api.sendReq(req);
		}
		
	}


	/**
	 * With no valid QQ session it opens QQ login and, on completion, records the openid and
	 * fetches the profile; with a valid session it logs out and calls updateUserInfo, which acts
	 * only if the session is still valid.
	 */
	private void onClickLogin() {
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					qqOpenid = JsonUtil.GetString(values, "openid");
					updateUserInfo();
				}
			};
			mQQAuth.login(this, "all", listener);
		} else {
			mQQAuth.logout(this);
			updateUserInfo();
		}
	}

	/**
	 * Requests the QQ profile only when a session is valid; errors and cancellation are ignored,
	 * so a failed request leaves the screen unchanged.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					
				}
				@Override
				public void onComplete(final Object response) {
					
					// The profile goes through mHandler with what 0, so the avatar task is created
					// and started on the main thread.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
					
				}

			};
			 mInfo = new UserInfo(this, mQQAuth.getQQToken());
			 mInfo.getUserInfo(listener);
			
		}
	}
 
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; what 0
	 * carries the QQ profile and what 1 does nothing.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				response = (JSONObject) msg.obj;
				loadQQFigureTask task = new loadQQFigureTask();
				// figureurl_qq_2 is the avatar URL; the download result only decides whether an
				// icon is sent, and the bind proceeds either way.
				task.execute(new String[] { JsonUtil.GetString(response, "figureurl_qq_2") });
				break;

			case 1:
				break;
			}
		}

	};
	
	/**
	 * Blocking download, so it must be called off the main thread; it returns null when connecting
	 * or reading throws an IOException, otherwise whatever decodeStream yields.
	 */
	public static Bitmap getbitmap(String imageUri) {
		// 显示网络上的图片
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * An empty name or password shows a toast and sends nothing; otherwise the password is encoded
	 * with SecurityUtil.EncoderByMd5, falling back to the entered text if encoding throws, and
	 * kept in pwd for saving.
	 */
	private void login(){
			if(etName.getText().toString().equalsIgnoreCase("")){
				this.showLongToast("请输入昵称或手机号码");
			}
			else if(etPwd.getText().toString().equalsIgnoreCase("")){
				this.showLongToast("请输入密码");
			}else{
				pwd=etPwd.getText().toString();
				try {
					pwd=SecurityUtil.EncoderByMd5(pwd);
				} catch (Exception e) {
					pwd=etPwd.getText().toString();
					e.printStackTrace();
				}
				loginTask task=new loginTask();
				task.execute(new String[]{etName.getText().toString(), pwd});
			}
		
	}
	/**
	 * Calls UserWS.login off the main thread; on success it does the same session setup as
	 * qqBindTask, otherwise it toasts the server's msg.
	 */
	class loginTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject=new UserWS().login(params[0], params[1]);
			return jsonObject;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
			 // The user must be on the application object before RegisterTask runs, because that
			 // task reads the user id from there.
			 UserMDL u=(UserMDL) JsonTransfer.fromJson(result, new TypeToken<UserMDL>(){}.getType());
			 ZHGSApplication.getInstance_2().user=u;
			 RegisterTask task1=new RegisterTask();
			 task1.execute(new String[]{""});
			 SharedPreferences.Editor editor =sp.edit();
			 loadCCTVDataTask task=new loadCCTVDataTask();
		  // Favourites load in the background and write to GlobalData, so they can still complete
		  // after this activity finishes.
		  task.execute(new String[]{u.getUserid()});
		  
			 // Other readers of this preferences file must use these exact keys, including the
			 // spelling emal; commit writes synchronously before finish().
			 editor.putString("userid", u.getUserid());				
			 editor.putString("phone", u.getPhone());
			 editor.putString("name", u.getUsername());
			 editor.putString("emal", u.getMail());
			 editor.putString("icon", u.getIcon());
			 editor.putString("pwd", pwd);
			 editor.commit();
			 LoginActivity.this.finish();
			}else{
				
				showLongToast(JsonUtil.GetString(result, "msg"));
			}

		}
		
	}
	/**
	 * Sends the eight values built in loadQQFigureTask, in that order, to UserWS.qqBinding; on
	 * success it also saves qqOpenid and logintype, which hold the WeChat openid and "2" when the
	 * WeChat path led here.
	 */
	class qqBindTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject=new UserWS().qqBinding(params[0], params[1], params[2], params[3], params[4],params[5],params[6],params[7]);
			return jsonObject;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				UserMDL u=(UserMDL) JsonTransfer.fromJson(result, new TypeToken<UserMDL>(){}.getType());
				ZHGSApplication.getInstance_2().user=u;
				 RegisterTask task1=new RegisterTask();
				 task1.execute(new String[]{""});
				 SharedPreferences.Editor editor =sp.edit();
				  loadCCTVDataTask task=new loadCCTVDataTask();
				  task.execute(new String[]{u.getUserid()});
				 editor.putString("userid", u.getUserid());				
				 editor.putString("phone", u.getPhone());
				 editor.putString("name", u.getUsername());
				 editor.putString("emal", u.getMail());
				 editor.putString("icon", u.getIcon());
				 editor.putString("qqOpenid", qqOpenid);
				 editor.putString("logintype", logintype);
				 editor.putString("pwd", pwd);
				 editor.commit();
				 LoginActivity.this.finish();
			}else{
				
				showLongToast(JsonUtil.GetString(result, "msg"));
			}

		}
		
	}
	/**
	 * Casts the SDK result to JSONObject and passes it to doComplete; cancel and error are
	 * ignored.
	 */
	private class BaseUiListener implements IUiListener {

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {
			JSONObject obj = (JSONObject) response;
			doComplete(obj);
		}

		@Override
		public void onError(UiError e) {

		}

		

	}
	
	/**
	 * Shared last step for QQ and WeChat: it downloads the avatar, then builds the bind request
	 * from response and qqOpenid, which must be set before execute.
	 */
	class loadQQFigureTask extends AsyncTask<String, String, Bitmap>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showIOSProgressDialog("正在获取资料");
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap=getbitmap(params[0]);
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if(response!=null){
				// Fixed user id "0"; qqBindTask takes the real id from the bind response.
				String userid="0";
				String username=JsonUtil.GetString(response, "nickname");
				String code=qqOpenid;
				String icon="";
				if(result!=null){
					byte[] ba = ImageUtil.Bitmap2Bytes(result);
					// A downloaded avatar is sent as single-line Base64 of the
					// ImageUtil.Bitmap2Bytes output; a failed download leaves icon empty and the
					// bind still runs.
					icon = Base64.encodeToString(ba, Base64.NO_WRAP);					
				}	 
				String deviceId=SystemUtil.getDeviceId(LoginActivity.this);
				String devicename=android.os.Build.MODEL;
				String firmwarename=android.os.Build.VERSION.RELEASE;
				qqBindTask task=new qqBindTask();
				task.execute(new String[]{userid,username,logintype,code,icon,deviceId,devicename,firmwarename});
				

				
			}else{
				showLongToast("获取资料出错");
			}

				

		}
		
	}
	@Override
	protected void onPause() {

		GlobalData.isLoginActivity=false;
		super.onPause();
	}
	
	
	
	 /**
	  * Runs three fetches for one user id: favourite events and favourite road ids are stored in
	  * doInBackground, and favourite CCTV ids are stored in onPostExecute from the returned
	  * result.
	  */
	 class loadCCTVDataTask extends AsyncTask<String, String, JSONObject>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected JSONObject doInBackground(String... params) {
				JSONObject jo=new EventWs().fetchFavEvents(params[0]);
				if(JsonUtil.GetJsonStatu(jo)){
					GlobalData.favEventList=(List<EventMDL>) JsonTransfer.fromJson(jo, new TypeToken<List<EventMDL>>(){}.getType());
				}
				JSONObject j=new UserWS().GetUserHighWayFav(params[0]);
				if(JsonUtil.GetJsonStatu(j)){
					try {
						// Cleared only when the request succeeded, so a failed call keeps the
						// previous road ids.
						GlobalData.favRoadId.clear();
						JSONArray arr=j.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jso=arr.getJSONObject(i);
							String id=JsonUtil.GetString(jso, "roadoldid");
							GlobalData.favRoadId.add(id);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
			    return new PoiWs().fetchFavCCTVs(params[0]);
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// Replaces favCCTVList with each item's cctvid; a failed status toasts the
				// server's msg and keeps the old list.
				if(JsonUtil.GetJsonStatu(result)){
					try {
						JSONArray arr=result.getJSONArray("data");
						GlobalData.favCCTVList.clear();
						for(int i=0;i<arr.length();i++){
							JSONObject jo=arr.getJSONObject(i);
							String id=JsonUtil.GetString(jo, "cctvid");
							GlobalData.favCCTVList.add(id);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					showLongToast(JsonUtil.GetString(result, "msg"));
				}
			}
	 }
	
	 /**
	  * Exchanges a WeChat authorization code for an access token and then for the user's profile;
	  * it returns null when no access_token comes back.
	  */
	 class loadCodeTask extends AsyncTask<String, String, JSONObject>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected JSONObject doInBackground(String... params) {
				JSONObject j=null;
				
				String AppID="YOUR_WECHAT_APP_ID",Secret="YOUR_WECHAT_APP_SECRET";
				JSONObject jo=new CommonWS().fetchAccessToken(AppID, Secret, params[0]);
				if(!JsonUtil.GetString(jo, "access_token").equals("")){
					// Cleared only after a token arrives, so a failed exchange is tried again on
					// the next onResume.
					GlobalData.code=null;
				
					j=new CommonWS().fetchInfo(JsonUtil.GetString(jo, "access_token"), JsonUtil.GetString(jo, "openid"));
					
				}
			  return j;
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				DialogHelper.closeIOSProgressDialog();
				// A profile with an openid goes on to the shared avatar-and-bind path, using
				// qqOpenid and response for the WeChat values and headimgurl as the avatar URL;
				// otherwise a token error toast is shown.
				if(!JsonUtil.GetString(result, "openid").equals("")){	
					qqOpenid = JsonUtil.GetString(result, "openid");
	             response=result;
					loadQQFigureTask task = new loadQQFigureTask();
					task.execute(new String[] { JsonUtil.GetString(result, "headimgurl") });
				}else{
					showLongToast("获取token出错");
				}
			}
	 }
	 /**
	  * Registers this device (id, model, OS release) for the logged-in user through
	  * UserWS.updateDevice; the response is not inspected.
	  */
	 class RegisterTask extends AsyncTask<String, String, JSONObject>{


			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected JSONObject doInBackground(String... params) {
				String deviceId=SystemUtil.getDeviceId(LoginActivity.this);
				String devicename=android.os.Build.MODEL;
				String firmwarename=android.os.Build.VERSION.RELEASE;
				String userid=ZHGSApplication.getInstance_2().user.getUserid();
				return new UserWS().updateDevice(deviceId,userid,devicename,firmwarename);
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				
			}
			
	 }
}
