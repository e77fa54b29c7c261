package com.belrero.zhgs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal gallery of pages as wide as the view: once a scroll comes to rest it settles on the
 * nearest page. startScrollerTask starts watching the scroll; a finger lifted starts it too.
 */
public class ScrollViewCustom extends HorizontalScrollView {

	private static final int CHECK_DELAY = 100;

	private int lastScrollX;

	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			if (lastScrollX != getScrollX()) {
				lastScrollX = getScrollX();
				postDelayed(this, CHECK_DELAY);
			} else if (getWidth() > 0) {
				int page = Math.round(getScrollX() / (float) getWidth());
				if (page * getWidth() != getScrollX()) {
					smoothScrollTo(page * getWidth(), 0);
				}
			}
		}
	};

	public ScrollViewCustom(Context context) {
		super(context);
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startScrollerTask() {
		removeCallbacks(scrollerTask);
		lastScrollX = getScrollX();
		postDelayed(scrollerTask, CHECK_DELAY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startScrollerTask();
		}
		return super.onTouchEvent(ev);
	}
}
