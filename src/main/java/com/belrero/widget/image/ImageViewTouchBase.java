/*
 * Zoomable image view. Pinch and double-tap change a scale between 1 and 4, relative to the
 * picture as laid out by the base ScaleType, and dragging pans once the image is zoomed. Zooming
 * from rest copies the current image matrix and switches to MATRIX, and coming back to scale 1
 * restores the base type. After each change, fixTranslation keeps the picture centred or edge to
 * edge and records whether it touches the left and right edges. canScrollHorizontally reports
 * those flags, so a parent pager gets the drag only at an edge or when the image is not zoomed.
 */
package com.belrero.widget.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、放大后拖动、双击放大/还原。没有放大时按基本的ScaleType显示。
 * onLeftSide/onRightSide表示放大后的图片已经贴在左/右边，GalleryViewPager据此决定是否翻页
 */
public class ImageViewTouchBase extends ImageView {
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	public boolean onLeftSide = false;
	public boolean onRightSide = false;

	private boolean zoomEnabled = true;
	private ScaleType baseScaleType;
	private final Matrix matrix = new Matrix();
	/**
	 * Scale relative to the base layout, where 1 means not zoomed.
	 */
	private float currentScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ImageViewTouchBase(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		baseScaleType = getScaleType();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector see the rest of the gesture, so scroll
				// and double-tap events fire.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!isZoomed())
					return false;
				matrix.postTranslate(-distanceX, -distanceY);
				fixTranslation();
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomed())
					resetZoom();
				else
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only after the double-tap timeout, so a double tap does not also count as
				// a click.
				return performClick();
			}
		});
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
		if (!enabled)
			resetZoom();
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	/**
	 * 没有放大时使用的ScaleType
	 */
	public void setBaseScaleType(ScaleType scaleType) {
		baseScaleType = scaleType;
		if (!isZoomed())
			super.setScaleType(scaleType);
	}

	public boolean isZoomed() {
		// The small margin treats a scale left a hair above 1 by a pinch as not zoomed.
		return currentScale > 1.01f;
	}

	/**
	 * 没有放大时，外面的ViewPager可以翻页
	 */
	public boolean pagerCanScroll() {
		return !isZoomed();
	}

	public void resetZoom() {
		// The matrix itself is left alone, because the next zoom rebuilds it from the image
		// matrix.
		currentScale = 1f;
		onLeftSide = false;
		onRightSide = false;
		super.setScaleType(baseScaleType);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor can set a drawable before init runs. baseScaleType is still null
		// at that point, so the reset is skipped.
		if (baseScaleType != null)
			resetZoom();
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		if (getDrawable() == null)
			return;
		if (!isZoomed()) {
			// 从当前ScaleType算出的矩阵开始放大
			matrix.set(getImageMatrix());
			super.setScaleType(ScaleType.MATRIX);
		}
		// Clamps the scale to 1..4 and applies only the ratio. At scale 3 with factor 2 the scale
		// becomes 4, and the matrix grows by 4/3 about the focus point.
		float newScale = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
		float f = newScale / currentScale;
		currentScale = newScale;
		// Pinching back down to 1 leaves matrix mode entirely.
		if (!isZoomed()) {
			resetZoom();
			return;
		}
		matrix.postScale(f, f, focusX, focusY);
		fixTranslation();
		setImageMatrix(matrix);
	}

	/**
	 * 图片比View小的方向居中，比View大的方向不留空边；同时更新onLeftSide/onRightSide
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		int w = getWidth();
		int h = getHeight();
		float dx = 0;
		float dy = 0;
		// Centres the picture horizontally when it is no wider than the view. Otherwise it pulls
		// in whichever edge has left a gap.
		if (rect.width() <= w)
			dx = (w - rect.width()) / 2 - rect.left;
		else if (rect.left > 0)
			dx = -rect.left;
		else if (rect.right < w)
			dx = w - rect.right;
		if (rect.height() <= h)
			dy = (h - rect.height()) / 2 - rect.top;
		else if (rect.top > 0)
			dy = -rect.top;
		else if (rect.bottom < h)
			dy = h - rect.bottom;
		matrix.postTranslate(dx, dy);
		rect.offset(dx, dy);
		// The 1 px tolerance absorbs float rounding at the edges.
		onLeftSide = rect.left >= -1;
		onRightSide = rect.right <= w + 1;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!isZoomed())
			return false;
		// A negative direction asks about the left edge, and the view keeps the drag until that
		// edge is reached.
		return direction < 0 ? !onLeftSide : !onRightSide;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnabled || getDrawable() == null)
			return super.onTouchEvent(event);
		// Both detectors see every event, and returning true keeps the gesture coming to this
		// view. With zoom off or no drawable, plain ImageView handling applies.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
