/*
 * Mirrors two global switches held in static GlobalData fields onto two toggle buttons, then keeps
 * them in step as the user flips them. Each change sets the static flag and stores "1" or "0" as a
 * string, under a key named like the flag, in the app's private SharedPreferences. The button
 * switch also shows or hides the floating button at once. The listeners are attached only after
 * the initial setChecked calls, so restoring the current state does not trigger a write.
 */
package com.belrero.zhgs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;

public class GlobalSettingActivity extends BaseActivity {
	
	ToggleButton togAsk, togButton;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_broadcast_setting);
		setTitle("开关设置");
		togAsk = (ToggleButton)findViewById(R.id.togAsk);
		togButton = (ToggleButton)findViewById(R.id.togButton);
		
		// sp must be assigned before the listeners are attached, because every toggle change calls
		// sp.edit().
		sp = this.getSharedPreferences(AppConfig.Default_SharedPreferencesName,
				Activity.MODE_PRIVATE);
		
		if (GlobalData.isBroadcast) {

			togAsk.setChecked(true);
		} else {
			togAsk.setChecked(false);
		}

		if (GlobalData.isButtonVisive) {
			
			togButton.setChecked(true);
		} else {
			togButton.setChecked(false);
		}

		
		togAsk.setOnCheckedChangeListener(checkListener);
		
		togButton.setOnCheckedChangeListener(checkListener);
	}
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A new editor is made for each change. Either branch stages one key, and the single
			// commit at the end writes it synchronously; a change from any other view commits an
			// empty edit.
			SharedPreferences.Editor editor = sp.edit();
			if (buttonView.getId() == R.id.togAsk) {	
					if (isChecked) {
						GlobalData.isBroadcast = true;
						editor.putString("isBroadcast", "1");

					} else {
						GlobalData.isBroadcast = false;
						editor.putString("isBroadcast", "0");
					}
				
			}
			else if(buttonView.getId() == R.id.togButton){
				if(isChecked){
					GlobalData.isButtonVisive = true;
					editor.putString("isButtonVisive", "1");
					showFloatBtn();
				}
				else{
					GlobalData.isButtonVisive = false;
					editor.putString("isButtonVisive", "0");
					hideFloatBtn();
				}
			}
			editor.commit();

		}
	};
}
