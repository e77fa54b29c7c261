package com.belrero.zhgs.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch detector for a view that is itself being moved and scaled: it reports each step to its
 * listener together with the view the touches came from. A pinch begins when a second finger goes
 * down and ends when one of the two lifts. getScaleFactor is the span now over the span at the last
 * step the listener accepted (onScale returning true), or at the start of the pinch.
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		boolean onScale(View view, ScaleGestureDetector detector);

		boolean onScaleBegin(View view, ScaleGestureDetector detector);

		void onScaleEnd(View view, ScaleGestureDetector detector);
	}

	/**
	 * Listener with do-nothing steps, to override in part.
	 */
	public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
		public boolean onScale(View view, ScaleGestureDetector detector) {
			return false;
		}

		public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(View view, ScaleGestureDetector detector) {
		}
	}

	private final OnScaleGestureListener mListener;
	private boolean mInProgress;
	private float mFocusX;
	private float mFocusY;
	private float mCurrSpan;
	private float mPrevSpan;
	private final Vector2D mCurrSpanVector = new Vector2D();

	public ScaleGestureDetector(OnScaleGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(View view, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				|| (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2)) {
			end(view);
			return true;
		}
		if (event.getPointerCount() < 2) {
			return true;
		}
		update(event);
		if (action == MotionEvent.ACTION_POINTER_DOWN && !mInProgress) {
			mPrevSpan = mCurrSpan;
			mInProgress = mListener.onScaleBegin(view, this);
		} else if (action == MotionEvent.ACTION_MOVE && mInProgress) {
			if (mListener.onScale(view, this)) {
				mPrevSpan = mCurrSpan;
			}
		}
		return true;
	}

	private void end(View view) {
		if (mInProgress) {
			mListener.onScaleEnd(view, this);
			mInProgress = false;
		}
	}

	/**
	 * Focus and span of the first two fingers.
	 */
	private void update(MotionEvent event) {
		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		mFocusX = (x0 + x1) / 2;
		mFocusY = (y0 + y1) / 2;
		mCurrSpanVector.set(x1 - x0, y1 - y0);
		mCurrSpan = mCurrSpanVector.length();
	}

	public boolean isInProgress() {
		return mInProgress;
	}

	public float getFocusX() {
		return mFocusX;
	}

	public float getFocusY() {
		return mFocusY;
	}

	public float getScaleFactor() {
		return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1;
	}

	public Vector2D getCurrentSpanVector() {
		return mCurrSpanVector;
	}
}
