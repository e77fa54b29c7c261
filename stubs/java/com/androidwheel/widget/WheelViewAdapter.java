// Stand-in for the android-wheel widget's WheelViewAdapter: the items a WheelView shows.
package com.androidwheel.widget;

import android.view.View;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The view of item index, reusing convertView when given. */
	View getItem(int index, View convertView);
}
