/*
 * Extends ViewPager so that a zoomable image view, mCurrentView, decides when a swipe may change
 * pages. Both touch entry points use handleMotionEvent to record the down point and to measure the
 * offset from it. They pass the event to ViewPager only if the image reports that the pager can
 * scroll, if it sits at its right edge and the finger moves left, or if it sits at its left edge
 * and the finger moves right. The caller must set mCurrentView for the shown page.
 */
package com.belrero.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrero.widget.image.ImageViewTouchBase;

public class GalleryViewPager extends ViewPager {
	/**
	 * Down position of the current gesture; move and up offsets are measured from it.
	 */
	PointF last;
	public ImageViewTouchBase mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Returns the offset from the last down position for move/up events, otherwise null
	private float[] handleMotionEvent(MotionEvent ev) {
		PointF curr;
		float[] differences = null;
		// Example: a down at (200,50) followed by a move to (150,60) gives {-50,10}. Any other
		// action, such as a second pointer, returns null.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			curr = new PointF(ev.getX(0), ev.getY(0));
			differences = new float[] { curr.x - last.x, curr.y - last.y };
		}
		return differences;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handledHere = false;
		// Up events always reach ViewPager, even when mCurrentView is null or keeps the gesture.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
 
		float[] differences = handleMotionEvent(ev);
 
		if(mCurrentView!=null && mCurrentView.pagerCanScroll()) {
			handledHere = super.onTouchEvent(ev);
		}else if (differences != null && mCurrentView != null
				&& mCurrentView.onRightSide && differences[0] < 0) {
			handledHere = super.onTouchEvent(ev);
		} else if (differences != null && mCurrentView != null
				&& mCurrentView.onLeftSide && differences[0] > 0) {
			handledHere = super.onTouchEvent(ev);
		} else if (differences == null
				&& ((mCurrentView != null && mCurrentView.onLeftSide) || (mCurrentView != null && mCurrentView.onRightSide))) {
			handledHere = super.onTouchEvent(ev);
		}
		return handledHere;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handledHere = false;
		
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}

		float[] differences = handleMotionEvent(ev);

		if(mCurrentView!=null && mCurrentView.pagerCanScroll()) {
			handledHere = super.onInterceptTouchEvent(ev);
		} else if (differences != null && mCurrentView != null
				&& mCurrentView.onRightSide && differences[0] < 0) {
			handledHere = super.onInterceptTouchEvent(ev);
		} else if (differences != null && mCurrentView != null
				&& mCurrentView.onLeftSide && differences[0] > 0) {
			handledHere = super.onInterceptTouchEvent(ev);
		} else if (differences == null && mCurrentView != null) {
			handledHere = super.onInterceptTouchEvent(ev);
		}
		return handledHere;
	}
}
