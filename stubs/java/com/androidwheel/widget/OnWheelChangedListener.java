// Stand-in for the android-wheel widget's OnWheelChangedListener: the wheel's current item changed.
package com.androidwheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
