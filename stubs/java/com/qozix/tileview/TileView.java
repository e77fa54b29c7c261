// Stand-in for TileView 1.x (com.qozix.tileview) as the app's fork uses it: a pannable, zoomable
// map of setSize's width and height drawn at its scale. It shows the sample bitmap set with
// setSampleManagerBitmap stretched over the whole map and, over it, the tiles of the detail level
// fitting the scale (asset paths from the level's pattern, %col% and %row% replaced; an empty
// pattern has no tiles). Marker views sit at map positions, offset by their anchors times their own
// size. Drags scroll, flings glide, pinches and double taps zoom, within the scale limits. Finger,
// tap, scale and scroll events go to the listeners in scaled map pixels.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.qozix.tileview.markers.MarkerEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Draws the map in this stub by having render() decode each needed asset synchronously on the
 * calling thread, usually the UI thread, and keep it in levelImages until the detail level
 * changes, whereas TileView renders its tiles in a background task; an asset that fails to open is
 * cached as null and is then skipped by onDraw.
 */
public class TileView extends ViewGroup {

	public interface TileViewEventListener {
		void onFingerDown(int x, int y);

		void onFingerUp(int x, int y);

		void onDrag(int x, int y);

		void onDoubleTap(int x, int y);

		void onTap(int x, int y);

		void onPinch(int x, int y);

		void onPinchStart(int x, int y);

		void onPinchComplete(int x, int y);

		void onFling(int velocityX, int velocityY, int distanceX, int distanceY);

		void onFlingComplete(int x, int y);

		void onScaleChanged(double scale);

		void onScrollChanged(int x, int y);

		void onZoomStart(double scale);

		void onZoomComplete(double scale);

		void onDetailLevelChanged();

		void onRenderStart();

		void onRenderComplete();
	}

	private static final int TILE_SIZE = 256;

	private static class DetailLevel {
		final float scale;
		final String pattern;
		final String downsample;

		DetailLevel(float scale, String pattern, String downsample) {
			this.scale = scale;
			this.pattern = pattern;
			this.downsample = downsample;
		}
	}

	private static class MarkerLayoutParams extends LayoutParams {
		final double x;
		final double y;
		final float anchorX;
		final float anchorY;

		MarkerLayoutParams(double x, double y, float anchorX, float anchorY) {
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.x = x;
			this.y = y;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
	}

	private int baseWidth;
	private int baseHeight;
	private double scale = 1;
	private double minScale = 0;
	private double maxScale = 1;
	private Bitmap sampleBitmap;
	private final List<DetailLevel> detailLevels = new ArrayList<DetailLevel>();
	private DetailLevel currentLevel;
	/** the current level's images by asset path; null where an asset is missing */
	private final HashMap<String, Bitmap> levelImages = new HashMap<String, Bitmap>();
	private final List<TileViewEventListener> listeners = new ArrayList<TileViewEventListener>();
	private final List<MarkerEventListener> markerListeners = new ArrayList<MarkerEventListener>();
	private final GestureDetector gestures;
	private final ScaleGestureDetector pinches;
	private final Scroller scroller;
	private boolean flinging = false;
	private final Rect drawRect = new Rect();

	public TileView(Context context) {
		super(context);
		setWillNotDraw(false);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (!scroller.isFinished()) {
					scroller.forceFinished(true);
					flinging = false;
				}
				for (TileViewEventListener l : listeners) {
					l.onFingerDown(mapX(e), mapY(e));
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (pinches.isInProgress()) {
					return false;
				}
				scrollToClamped(getScrollX() + (int) distanceX, getScrollY() + (int) distanceY);
				for (TileViewEventListener l : listeners) {
					l.onDrag(mapX(e2), mapY(e2));
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int startX = getScrollX();
				int startY = getScrollY();
				scroller.fling(startX, startY, (int) -velocityX, (int) -velocityY, 0, maxScrollX(), 0, maxScrollY());
				flinging = true;
				for (TileViewEventListener l : listeners) {
					l.onFling((int) velocityX, (int) velocityY, scroller.getFinalX() - startX, scroller.getFinalY() - startY);
				}
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int x = mapX(e);
				int y = mapY(e);
				for (TileViewEventListener l : listeners) {
					l.onTap(x, y);
				}
				View marker = markerAt(x, y);
				if (marker != null) {
					for (MarkerEventListener l : markerListeners) {
						l.onMarkerTap(marker, x, y);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				for (TileViewEventListener l : listeners) {
					l.onDoubleTap(mapX(e), mapY(e));
				}
				zoomAround(scale * 2, (int) e.getX(), (int) e.getY());
				return true;
			}
		});
		pinches = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				int x = (int) detector.getFocusX() + getScrollX();
				int y = (int) detector.getFocusY() + getScrollY();
				for (TileViewEventListener l : listeners) {
					l.onPinchStart(x, y);
					l.onZoomStart(scale);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				applyScale(scale * detector.getScaleFactor(), (int) detector.getFocusX(), (int) detector.getFocusY());
				int x = (int) detector.getFocusX() + getScrollX();
				int y = (int) detector.getFocusY() + getScrollY();
				for (TileViewEventListener l : listeners) {
					l.onPinch(x, y);
				}
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				int x = (int) detector.getFocusX() + getScrollX();
				int y = (int) detector.getFocusY() + getScrollY();
				for (TileViewEventListener l : listeners) {
					l.onPinchComplete(x, y);
					l.onZoomComplete(scale);
				}
				render();
			}
		});
	}

	/** The map's size in pixels at scale 1. */
	public void setSize(int width, int height) {
		baseWidth = width;
		baseHeight = height;
		requestLayout();
		render();
	}

	public void setSampleManagerBitmap(Bitmap bitmap) {
		sampleBitmap = bitmap;
	}

	/** Redraws the map with the current sample bitmap. */
	public void sampleManagerUpdate() {
		render();
	}

	/**
	 * A detail level used from its scale down to the next smaller level's; pattern names its tiles'
	 * asset paths, downsample an asset image of the whole map at that level.
	 */
	public void addDetailLevel(float detailScale, String pattern, String downsample) {
		detailLevels.add(new DetailLevel(detailScale, pattern, downsample));
		render();
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double newScale) {
		applyScale(newScale, 0, 0);
		render();
	}

	public void setScaleLimits(double min, double max) {
		minScale = min;
		maxScale = max;
		setScale(scale);
	}

	/** Scrolls to x, y in scaled map pixels. */
	public void moveTo(int x, int y) {
		scrollToClamped(x, y);
		render();
	}

	public void addMarker(View view, double x, double y, float anchorX, float anchorY) {
		addView(view, new MarkerLayoutParams(x, y, anchorX, anchorY));
	}

	public void removeMarker(View view) {
		removeView(view);
	}

	public void addTileViewEventListener(TileViewEventListener listener) {
		listeners.add(listener);
	}

	public void addMarkerEventListener(MarkerEventListener listener) {
		markerListeners.add(listener);
	}

	private int scaledWidth() {
		return (int) (baseWidth * scale);
	}

	private int scaledHeight() {
		return (int) (baseHeight * scale);
	}

	private int maxScrollX() {
		return Math.max(0, scaledWidth() - getWidth());
	}

	private int maxScrollY() {
		return Math.max(0, scaledHeight() - getHeight());
	}

	private int mapX(MotionEvent e) {
		return (int) e.getX() + getScrollX();
	}

	private int mapY(MotionEvent e) {
		return (int) e.getY() + getScrollY();
	}

	private void scrollToClamped(int x, int y) {
		x = Math.max(0, Math.min(maxScrollX(), x));
		y = Math.max(0, Math.min(maxScrollY(), y));
		if (x != getScrollX() || y != getScrollY()) {
			scrollTo(x, y);
			for (TileViewEventListener l : listeners) {
				l.onScrollChanged(x, y);
			}
		}
	}

	/** Sets the scale within the limits, keeping the map point under focusX, focusY (view pixels) in place. */
	private void applyScale(double newScale, int focusX, int focusY) {
		newScale = Math.max(minScale, Math.min(maxScale, newScale));
		if (newScale == scale) {
			return;
		}
		double ratio = newScale / scale;
		int x = (int) ((getScrollX() + focusX) * ratio) - focusX;
		int y = (int) ((getScrollY() + focusY) * ratio) - focusY;
		scale = newScale;
		requestLayout();
		for (TileViewEventListener l : listeners) {
			l.onScaleChanged(scale);
		}
		scrollToClamped(x, y);
		invalidate();
	}

	private void zoomAround(double newScale, int focusX, int focusY) {
		for (TileViewEventListener l : listeners) {
			l.onZoomStart(scale);
		}
		applyScale(newScale, focusX, focusY);
		for (TileViewEventListener l : listeners) {
			l.onZoomComplete(scale);
		}
		render();
	}

	/** The front-most marker under map point x, y. */
	private View markerAt(int x, int y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	/** The level of the smallest scale at or above the current one, else the largest. */
	private DetailLevel levelForScale() {
		DetailLevel best = null;
		DetailLevel largest = null;
		for (DetailLevel level : detailLevels) {
			if (level.scale >= scale && (best == null || level.scale < best.scale)) {
				best = level;
			}
			if (largest == null || level.scale > largest.scale) {
				largest = level;
			}
		}
		return best != null ? best : largest;
	}

	/** Picks the detail level for the scale, loads the images of it that are in view and redraws. */
	private void render() {
		for (TileViewEventListener l : listeners) {
			l.onRenderStart();
		}
		DetailLevel level = levelForScale();
		if (level != currentLevel) {
			currentLevel = level;
			levelImages.clear();
			for (TileViewEventListener l : listeners) {
				l.onDetailLevelChanged();
			}
		}
		if (currentLevel != null) {
			if (!isEmpty(currentLevel.downsample)) {
				loadImage(currentLevel.downsample);
			}
			if (!isEmpty(currentLevel.pattern)) {
				for (int[] tile : visibleTiles()) {
					loadImage(tilePath(tile[0], tile[1]));
				}
			}
		}
		invalidate();
		for (TileViewEventListener l : listeners) {
			l.onRenderComplete();
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private String tilePath(int col, int row) {
		return currentLevel.pattern.replace("%col%", String.valueOf(col)).replace("%row%", String.valueOf(row));
	}

	/** Columns and rows of the current level's tiles that are in view. */
	private List<int[]> visibleTiles() {
		List<int[]> tiles = new ArrayList<int[]>();
		double tileOnScreen = TILE_SIZE * scale / currentLevel.scale;
		int cols = (int) Math.ceil(baseWidth * currentLevel.scale / TILE_SIZE);
		int rows = (int) Math.ceil(baseHeight * currentLevel.scale / TILE_SIZE);
		int firstCol = (int) (getScrollX() / tileOnScreen);
		int firstRow = (int) (getScrollY() / tileOnScreen);
		int lastCol = Math.min(cols - 1, (int) ((getScrollX() + getWidth()) / tileOnScreen));
		int lastRow = Math.min(rows - 1, (int) ((getScrollY() + getHeight()) / tileOnScreen));
		for (int row = firstRow; row <= lastRow; row++) {
			for (int col = firstCol; col <= lastCol; col++) {
				tiles.add(new int[] { col, row });
			}
		}
		return tiles;
	}

	private void loadImage(String assetPath) {
		if (levelImages.containsKey(assetPath)) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = getContext().getAssets().open(assetPath);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no such tile: that part of the level shows the sample
		}
		levelImages.put(assetPath, bitmap);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollToClamped(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (flinging) {
			flinging = false;
			for (TileViewEventListener l : listeners) {
				l.onFlingComplete(getScrollX(), getScrollY());
			}
			render();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pinches.onTouchEvent(event);
		gestures.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			for (TileViewEventListener l : listeners) {
				l.onFingerUp(mapX(event), mapY(event));
			}
			if (!flinging) {
				render();
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(resolveSize(scaledWidth(), widthMeasureSpec), resolveSize(scaledHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarkerLayoutParams p = (MarkerLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = (int) (p.x * scale + p.anchorX * w);
			int top = (int) (p.y * scale + p.anchorY * h);
			child.layout(left, top, left + w, top + h);
		}
		scrollToClamped(getScrollX(), getScrollY());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		render();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRect.set(0, 0, scaledWidth(), scaledHeight());
		if (sampleBitmap != null && !sampleBitmap.isRecycled()) {
			canvas.drawBitmap(sampleBitmap, null, drawRect, null);
		}
		if (currentLevel == null) {
			return;
		}
		if (!isEmpty(currentLevel.downsample) && levelImages.get(currentLevel.downsample) != null) {
			canvas.drawBitmap(levelImages.get(currentLevel.downsample), null, drawRect, null);
		}
		if (!isEmpty(currentLevel.pattern)) {
			double tileOnScreen = TILE_SIZE * scale / currentLevel.scale;
			for (int[] tile : visibleTiles()) {
				Bitmap bitmap = levelImages.get(tilePath(tile[0], tile[1]));
				if (bitmap != null) {
					int left = (int) (tile[0] * tileOnScreen);
					int top = (int) (tile[1] * tileOnScreen);
					drawRect.set(left, top, (int) (left + bitmap.getWidth() * scale / currentLevel.scale),
							(int) (top + bitmap.getHeight() * scale / currentLevel.scale));
					canvas.drawBitmap(bitmap, null, drawRect, null);
				}
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarkerLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarkerLayoutParams(0, 0, 0, 0);
	}
}
