/*
 * Lets a page indicator be bound to a ViewPager and told its current page.
 */
package com.belrero.widget;

import android.support.v4.view.ViewPager;

/**
 * ViewPager的页码指示
 */
public interface PageIndicator {
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);
}
