// Stand-in for the android-wheel widget's ArrayWheelAdapter: an array's items as lines of text.
package com.androidwheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each array item as one line of black text in a TextView. A TextView passed in is reused,
 * and an index outside the array gives empty text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;
	private int textSize = 24;
	private int gravity = Gravity.CENTER;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** in sp */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setGravity(gravity);
		view.setTextColor(Color.BLACK);
		view.setSingleLine(true);
		int pad = (int) (textSize * context.getResources().getDisplayMetrics().scaledDensity / 3);
		view.setPadding(pad, pad, pad, pad);
		view.setText(index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : "");
		return view;
	}
}
