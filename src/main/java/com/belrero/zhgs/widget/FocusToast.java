/*
 * Builds a toast whose view is the custom toast_focus layout, with the given text, centred
 * vertically on screen.
 */
package com.belrero.zhgs.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.zhgs.R;

public class FocusToast extends Toast {
	public FocusToast(Context context) {
		super(context);
	}

	/**
	 * Returns a plain Toast, not a FocusToast. The caller still has to call show().
	 */
	public static Toast makeText(Context context, CharSequence text,int duration) {
		Toast result = new Toast(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_focus, null);
		TextView tvSuccess = (TextView) layout.findViewById(R.id.tvSuccess);

		result.setView(layout);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		tvSuccess.setText(text);
		return result;
	}

}
