/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a View (inflatable from XML) that shows
 * its BaiduMap. It has no base-map tiles: it draws a plain grid, the map's lines and markers, the location
 * layer and the zoom buttons, places the info window's view over its point, pans on drag, and passes
 * taps, long presses and touches to the BaiduMap's listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private boolean zoomControlsShown = true;
	private View infoView;

	private float downX, downY, lastX, lastY;
	private boolean dragging, longPressed;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			map.mapLongClicked(map.fromScreen(downX, downY, getWidth(), getHeight()));
		}
	};
	private final Runnable relayout = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (infoView != null)
				requestLayout();
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
		invalidate();
	}

	/** Nothing to pause: the stand-in only draws when the view is drawn. */
	public void onPause() {
	}

	/**
	 * An empty body here, where the SDK's MapView resumes drawing the map that its onPause paused.
	 */
	public void onResume() {
	}

	/** The map is done with: its overlays and info window go. */
	public void onDestroy() {
		map.clear();
	}

	int mapWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int mapHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/** Called by the BaiduMap from any thread when what it shows has changed. */
	void mapChanged() {
		if (Looper.myLooper() == Looper.getMainLooper())
			relayout.run();
		else
			post(relayout);
	}

	void showInfoWindow(final InfoWindow window) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				@Override
				public void run() {
					showInfoWindow(window);
				}
			});
			return;
		}
		if (infoView != null)
			removeView(infoView);
		infoView = null;
		if (window != null && window.view != null) {
			infoView = window.view;
			if (infoView.getParent() instanceof ViewGroup)
				((ViewGroup) infoView.getParent()).removeView(infoView);
			addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null && infoView != null && infoView == w.view && w.position != null) {
			float[] p = map.toScreen(w.position, map.status, getWidth(), getHeight());
			int vw = infoView.getMeasuredWidth();
			int vh = infoView.getMeasuredHeight();
			int l = Math.round(p[0] - vw / 2f);
			int b = Math.round(p[1] + w.yOffset);
			infoView.layout(l, b - vh, l + vw, b);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		MapStatus s = map.status;
		canvas.drawColor(0xFFEDEAE2);

		// Grid: the tile edges of the current zoom level.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xFFD3CEC2);
		double step = 256 * Math.pow(2, s.zoom - Math.floor(s.zoom));
		double ox = (Projection.worldX(s.target.longitude, s.zoom) - w / 2.0) % step;
		double oy = (Projection.worldY(s.target.latitude, s.zoom) - h / 2.0) % step;
		for (double x = -ox; x < w; x += step)
			canvas.drawLine((float) x, 0, (float) x, h, paint);
		for (double y = -oy; y < h; y += step)
			canvas.drawLine(0, (float) y, w, (float) y, paint);

		for (Overlay o : map.overlays) {
			if (o instanceof Polyline && o.visible)
				drawLine(canvas, (Polyline) o, s);
		}
		for (Overlay o : map.overlays) {
			if (o instanceof Marker && o.visible)
				drawMarker(canvas, (Marker) o, s);
		}
		if (map.myLocationEnabled && map.myLocationData != null)
			drawLocation(canvas, map.myLocationData, map.myLocationConfiguration, s);
		if (zoomControlsShown)
			drawZoomControls(canvas);
	}

	private void drawLine(Canvas canvas, Polyline line, MapStatus s) {
		Path path = new Path();
		List<LatLng> pts = line.points;
		for (int i = 0; i < pts.size(); i++) {
			float[] p = map.toScreen(pts.get(i), s, getWidth(), getHeight());
			if (i == 0)
				path.moveTo(p[0], p[1]);
			else
				path.lineTo(p[0], p[1]);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(line.width);
		paint.setColor(line.color);
		canvas.drawPath(path, paint);
	}

	/** The marker's icon rectangle on screen: its bottom centre sits on the point. */
	private RectF markerRect(Marker m, MapStatus s) {
		float[] p = map.toScreen(m.position, s, getWidth(), getHeight());
		Bitmap b = m.icon == null ? null : m.icon.getBitmap(getResources());
		float bw = b != null ? b.getWidth() : 20 * density;
		float bh = b != null ? b.getHeight() : 20 * density;
		return new RectF(p[0] - bw / 2, p[1] - bh, p[0] + bw / 2, p[1]);
	}

	private void drawMarker(Canvas canvas, Marker m, MapStatus s) {
		RectF r = markerRect(m, s);
		Bitmap b = m.icon == null ? null : m.icon.getBitmap(getResources());
		if (b != null) {
			canvas.drawBitmap(b, r.left, r.top, null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
		}
	}

	private void drawLocation(Canvas canvas, MyLocationData d, MyLocationConfiguration c, MapStatus s) {
		float[] p = map.toScreen(new LatLng(d.latitude, d.longitude), s, getWidth(), getHeight());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x331E88E5);
		canvas.drawCircle(p[0], p[1], (float) (d.accuracy / Projection.metresPerPixel(d.latitude, s.zoom)), paint);
		Bitmap custom = c.customMarker == null ? null : c.customMarker.getBitmap(getResources());
		if (custom != null) {
			canvas.drawBitmap(custom, p[0] - custom.getWidth() / 2f, p[1] - custom.getHeight() / 2f, null);
			return;
		}
		if (c.enableDirection) {
			canvas.save();
			canvas.rotate(d.direction, p[0], p[1]);
			Path arrow = new Path();
			arrow.moveTo(p[0], p[1] - 14 * density);
			arrow.lineTo(p[0] - 6 * density, p[1] - 4 * density);
			arrow.lineTo(p[0] + 6 * density, p[1] - 4 * density);
			arrow.close();
			paint.setColor(0xFF1565C0);
			canvas.drawPath(arrow, paint);
			canvas.restore();
		}
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(p[0], p[1], 8 * density, paint);
		paint.setColor(0xFF1E88E5);
		canvas.drawCircle(p[0], p[1], 6 * density, paint);
	}

	private RectF zoomButton(boolean in) {
		float side = 36 * density, margin = 12 * density;
		float right = getWidth() - margin;
		float bottom = getHeight() - margin - (in ? side : 0);
		return new RectF(right - side, bottom - side, right, bottom);
	}

	private void drawZoomControls(Canvas canvas) {
		for (int i = 0; i < 2; i++) {
			RectF r = zoomButton(i == 0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xEEFFFFFF);
			canvas.drawRect(r, paint);
			paint.setColor(0xFF555555);
			paint.setStrokeWidth(3 * density);
			float c = r.width() / 4;
			canvas.drawLine(r.centerX() - c, r.centerY(), r.centerX() + c, r.centerY(), paint);
			if (i == 0)
				canvas.drawLine(r.centerX(), r.centerY() - c, r.centerX(), r.centerY() + c, paint);
		}
	}

	/**
	 * Only a one-finger drag pans the map here, and pinch and double-tap do not zoom it, unlike
	 * the SDK's MapView, whose gestures include both zooms by default.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touched(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// the map takes the whole gesture: a scrolling parent may not turn it into its own scroll
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			longPressed = false;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				removeCallbacks(longPress);
			}
			if (dragging) {
				map.panBy(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (!dragging && !longPressed)
				tap(x, y);
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			return true;
		default:
			return true;
		}
	}

	/** A tap: a zoom button, else the topmost visible marker under it, else the map at that point. */
	private void tap(float x, float y) {
		if (zoomControlsShown) {
			if (zoomButton(true).contains(x, y)) {
				map.setMapStatus(MapStatusUpdateFactory.zoomBy(1));
				return;
			}
			if (zoomButton(false).contains(x, y)) {
				map.setMapStatus(MapStatusUpdateFactory.zoomBy(-1));
				return;
			}
		}
		MapStatus s = map.status;
		Overlay[] overlays = map.overlays.toArray(new Overlay[0]);
		for (int i = overlays.length - 1; i >= 0; i--) {
			Overlay o = overlays[i];
			if (o instanceof Marker && o.visible && markerRect((Marker) o, s).contains(x, y)) {
				map.markerClicked((Marker) o);
				return;
			}
		}
		map.mapClicked(map.fromScreen(x, y, getWidth(), getHeight()));
	}
}
