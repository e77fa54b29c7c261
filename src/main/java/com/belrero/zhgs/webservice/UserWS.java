/*
 * Posts user-related form fields (device id, account code, password, verification code, user id)
 * to server functions and returns each JSON reply. Every method looks up its URL before the try,
 * mostly through GetMethodURLByFunCode or GetMethodURLByFunCode_Write, and through
 * GetMethodURLByName for getmynewscomment. It then builds a new SyncHttpClient and RequestParams,
 * so methods share no state and need no call order. An exception inside the try gives null; only
 * SignIn, setPwd, feedback and qqBinding log it first.
 */
package com.belrero.zhgs.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class UserWS extends WebServiceBase {

	/**
	 * All seven arguments go out as plain string fields, including file, so any file content must
	 * already be a string when it is passed in. latitude and longitude are neither parsed nor
	 * range-checked here.
	 */
	public JSONObject report(String eventtype, String userid, String latitude, String longitude, String occplace, String file, String content) {
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode_Write("m903");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventtype", eventtype);
			params.put("userid", userid);
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("occplace", occplace);
			params.put("file", file);
			params.put("content", content);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * This five-argument overload posts to m001 with no code field. The six-argument overload
	 * below posts the same fields plus code to m908, so the overload a caller picks decides which
	 * server function runs.
	 */
	public JSONObject Register(String deviceid, String ucode, String password,
			String devicename, String version) {
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode_Write("m001");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("ucode", ucode);
			params.put("password", password);
			params.put("devicename", devicename);
			params.put("version", version);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject Register(String deviceid, String ucode, String password,
			String devicename, String version,String code) {
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode_Write("m908");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("ucode", ucode);
			params.put("password", password);
			params.put("devicename", devicename);
			params.put("version", version);
			params.put("code", code);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}
	
	/**
	 * Sends deviceid, the new ucode, the verification code and the current userid together. No
	 * field is validated before posting.
	 */
	public JSONObject ModifyPhone(String deviceid, String ucode,String code,String userid){
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode_Write("m910");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			
			params.put("deviceid", deviceid);
			params.put("ucode", ucode);
			params.put("code", code);
			params.put("userid", userid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}
	
	/**
	 * updateDevice sends the same device fields as Register (deviceid, devicename, version) but
	 * keys the request by userid instead of ucode and password.
	 */
	public JSONObject updateDevice(String deviceid, String userid,
			String devicename, String version) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m905");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("userid", userid);
			params.put("devicename", devicename);
			params.put("version", version);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject logout(String deviceid, String userid) {
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode_Write("m002");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("userid", userid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * The credentials are posted as given, and the reply is returned untouched. Deciding whether
	 * the login succeeded means reading the returned JSONObject, and a null result only says the
	 * request itself failed.
	 */
	public JSONObject login(String ucode, String password) {
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode("c003");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("ucode", ucode);
			params.put("password", password);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject SignIn(String userid) {
		JSONObject result = null;

		String strURL = this.GetMethodURLByFunCode_Write("m904");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
			// feedback and qqBinding log under this same tag, so a log line with this tag may come
			// from any of the three methods.
			Log.e("反馈意见出错", String.valueOf(ex.getMessage()));
		}
		return result;

	}

	/**
	 * oldpsw and newpsw are sent side by side. Nothing here compares them or checks that they
	 * differ.
	 */
	public JSONObject ModifyPWD(String userid, String oldpsw, String newpsw) {

		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m010");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("oldpsw", oldpsw);
			params.put("newpsw", newpsw);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Unlike ModifyPWD, no old password is sent: the request carries only userid, the new password
	 * and ucode, to function m912.
	 */
	public JSONObject setPwd(String userid, String password, String ucode) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m912");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("password", password);
			params.put("ucode", ucode);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
			Log.e("设置密码错误", String.valueOf(ex.getMessage()));
		}
		return result;
	}

	/**
	 * Identifies the account by deviceid, ucode and the verification code rather than by userid,
	 * and sends the new password with them.
	 */
	public JSONObject ForgetPwd(String deviceid, String ucode,
			String password, String code) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m907");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("ucode", ucode);
			params.put("password", password);
			params.put("code", code);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject ModifyInfo(String userid, String username, String phone,
			String mail, String code) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m024");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			// Only mail is normalised here. A null mail becomes an empty string before it is
			// added, while a null username, phone or code goes to params.put as it is.
			if(mail==null)mail="";
			params.put("userid", userid);
			params.put("username", username);
			params.put("phone", phone);
			params.put("mail", mail);
			params.put("code", code);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * Posts the same c010 code and userid field as RoadWS.fetchRoadFav, so the two requests are
	 * identical for the same userid.
	 */
	public JSONObject GetUserHighWayFav(String userid) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode("c010");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * fetchMyComment and GetMyReport take the same userid and pageid pair and differ only in the
	 * function code, c921 or c923.
	 */
	public JSONObject fetchMyComment(String userid, String pageid) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode("c921");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("pageid", pageid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject GetMyReport(String userid, String pageid) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode("c923");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("pageid", pageid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * addUserHighWayFav and deleteUserHighWayFav send identical userid and roadoldid fields. Only
	 * the write code (m007 or m008) tells them apart, so swapping the codes swaps the calls.
	 */
	public JSONObject addUserHighWayFav(String userid, String roadoldid) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m007");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("roadoldid", roadoldid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject deleteUserHighWayFav(String userid, String roadoldid) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m008");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("roadoldid", roadoldid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	/**
	 * The parameters are declared in the order file then userid, the reverse of most methods here,
	 * so callers must pass them in that order.
	 */
	public JSONObject ModifyPic(String file, String userid) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m035");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("file", file);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject feedback(String userid, String advice, String code) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m025");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("advice", advice);
			params.put("code", code);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
			Log.e("反馈意见出错", String.valueOf(ex.getMessage()));
		}
		return result;
	}
	
	/**
	 * Posts eight string fields, including the same device fields as Register, and the URL comes
	 * from GetMethodURLByFunCode with code c048. A failure is logged under the same tag as
	 * feedback.
	 */
	public JSONObject qqBinding(String userid,String username,String type,String code,String file,String deviceid,String devicename,String version) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode("c048");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("username", username);
			params.put("type", type);
			params.put("code", code);
			params.put("file", file);
			params.put("deviceid", deviceid);
			params.put("devicename", devicename);
			params.put("version", version);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
			Log.e("反馈意见出错", String.valueOf(ex.getMessage()));
		}
		return result;
	}
	
	public JSONObject fetchMyIntegral(String userid) {
		JSONObject result = null;
		String strURL = GetMethodURLByFunCode("c926");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}
	
	
	/**
	 * Sends only userid and type. The type field name matches the one qqBinding sends.
	 */
	public JSONObject cancelBind(String userid,String type) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode_Write("m909");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("type", type);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}

	public JSONObject isRegister(String ucode) {
		JSONObject result = null;
		String strURL = this.GetMethodURLByFunCode("c934");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("ucode", ucode);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;

	}
	
	/**
	 * The caller's version string is sent unchanged. How versions are compared is left entirely to
	 * the server's reply.
	 */
	public JSONObject fetchUpdate(String version) {
		JSONObject result = null;
		String strURL = GetMethodURLByFunCode("c938");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("version", version);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * 获取我的评论
	 * @param userid 用户ID
	 * @param strIndex 记录起始编号
	 * @param strSize 每页显示记录数
	 */
	public JSONObject getmynewscomment(String userid,String strIndex,String strSize){
		JSONObject result = null;
		// This is the only method here that builds its URL from a path name through
		// GetMethodURLByName instead of a function code.
		String strURL = this.GetMethodURLByName("user/getmynewscomment");
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			// The Java parameters strIndex and strSize go out under the field names index and
			// size. If the server renames its fields, these keys must change; the parameter names
			// do not matter to it.
			params.put("index", strIndex);
			params.put("size", strSize);
			result = httpClient.postToJson(strURL, params);
		} catch (Exception ex) {
		}
		return result;
	}
}
