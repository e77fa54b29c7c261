/*
 * Activity registered as an offline map listener whose state callback ignores every notification.
 */
package com.belrero.zhgs;

import com.baidu.mapapi.map.MKOfflineMapListener;
import com.belrero.zhgs.common.BaseActivity;

public class NewOffLineMapActivity extends BaseActivity implements MKOfflineMapListener {

	@Override
	public void onGetOfflineMapState(int arg0, int arg1) {
	}

}
