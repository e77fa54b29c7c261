package com.belrero.zhgs.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that lets the user pinch its content larger, up to the maximum zoom, and drag it around
 * while it is larger. Single touches go on to the content; a pinch is taken over by the frame. With
 * a maximum of 1 the content stays at its own size and every touch goes to it.
 */
public class ZoomLayout extends FrameLayout {

	private static final float MIN_ZOOM = 1.0f;

	private float maxZoom = 4.0f;
	private float scale = MIN_ZOOM;
	private float dx;
	private float dy;
	private float lastX;
	private float lastY;

	private final ScaleGestureDetector detector = new ScaleGestureDetector(
			new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(View view, ScaleGestureDetector detector) {
					scale = Math.max(MIN_ZOOM, Math.min(maxZoom, scale * detector.getScaleFactor()));
					apply();
					return true;
				}
			});

	public ZoomLayout(Context context) {
		super(context);
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
		scale = Math.min(scale, Math.max(MIN_ZOOM, maxZoom));
		apply();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (maxZoom <= MIN_ZOOM) {
			return false;
		}
		detector.onTouchEvent(this, ev);
		return detector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(this, ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!detector.isInProgress() && ev.getPointerCount() == 1 && scale > MIN_ZOOM) {
				dx += ev.getX() - lastX;
				dy += ev.getY() - lastY;
				apply();
			}
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int other = ev.getActionIndex() == 0 ? 1 : 0;
			lastX = ev.getX(other);
			lastY = ev.getY(other);
			break;
		}
		return maxZoom > MIN_ZOOM;
	}

	/**
	 * Scales the content about its centre and keeps the moved content covering the frame.
	 */
	private void apply() {
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		float maxDx = child.getWidth() * (scale - 1) / 2;
		float maxDy = child.getHeight() * (scale - 1) / 2;
		dx = Math.max(-maxDx, Math.min(maxDx, dx));
		dy = Math.max(-maxDy, Math.min(maxDy, dy));
		child.setScaleX(scale);
		child.setScaleY(scale);
		child.setTranslationX(dx);
		child.setTranslationY(dy);
	}
}
