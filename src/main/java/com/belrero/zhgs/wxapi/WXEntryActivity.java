/*
 * Receives results routed back through the IWXAPI, stores the token of a successful SendAuth
 * response in GlobalData.code and then closes itself. Both onCreate and onNewIntent pass the
 * current intent to handleIntent with this activity as the handler, so the first launch and any
 * later intent both reach onResp.
 */
package com.belrero.zhgs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IWXAPI api = ZHGSApplication.getWXAPI();
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		IWXAPI api = ZHGSApplication.getWXAPI();
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			if (resp!=null) {
				// A response that is not a SendAuth.Resp throws here and is swallowed, so the
				// activity still finishes without storing anything.
				SendAuth.Resp sendResp = ((SendAuth.Resp) resp);
				if (sendResp != null&&sendResp.errCode==0) {
					GlobalData.code=sendResp.token;
				}

			}
		} catch (Exception e) {
		}
		finish();
	}

}
