package com.belrero.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belrero.zhgs.R;

/**
 * The library's dialog helpers. Toasts, the progress dialog, the confirm dialog and the CCTV
 * dialog are the app's own ones (inherited from com.belrero.zhgs.util.DialogHelper); this class
 * adds the iOS-style spinner dialog.
 */
public class DialogHelper extends com.belrero.zhgs.util.DialogHelper {

	private static Dialog iosProgress = null;

	/**
	 * Shows the spinner with msg. While one is showing, only its message changes.
	 */
	public static void showIOSProgressDialog(String msg, Context c) {
		try {
			if (iosProgress != null && iosProgress.isShowing()) {
				TextView tvMsg = (TextView) iosProgress.findViewById(R.id.lib_tvIOSProgressMsg);
				tvMsg.setText(msg);
				tvMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
				return;
			}
			View view = LayoutInflater.from(c).inflate(R.layout.lib_ios_progress_dialog, null);
			TextView tvMsg = (TextView) view.findViewById(R.id.lib_tvIOSProgressMsg);
			tvMsg.setText(msg);
			tvMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
			iosProgress = new Dialog(c, R.style.baseCustomDialogNobg);
			iosProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			iosProgress.setContentView(view);
			iosProgress.setCanceledOnTouchOutside(false);
			iosProgress.setCancelable(true);
			iosProgress.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses the spinner; does nothing when none is showing.
	 */
	public static void closeIOSProgressDialog() {
		try {
			if (iosProgress != null && iosProgress.isShowing()) {
				iosProgress.dismiss();
			}
		} catch (Exception e) {
		}
		iosProgress = null;
	}
}
