/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the map shown by a MapView. It keeps
 * the overlays (markers, lines), the info window, the location layer and the map status (centre, zoom),
 * and calls the click, long-click, touch and marker-click listeners it was given when its MapView is
 * touched. Its state may be changed from any thread; the MapView redraws on the main thread.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	volatile MapStatus status = new MapStatus(new LatLng(35.0, 104.0), 12);
	volatile InfoWindow infoWindow;
	volatile boolean myLocationEnabled;
	volatile MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(
			MyLocationConfiguration.LocationMode.NORMAL, true, null);
	volatile MyLocationData myLocationData;

	private volatile OnMapClickListener mapClickListener;
	private volatile OnMapLongClickListener mapLongClickListener;
	private volatile OnMapTouchListener mapTouchListener;
	private volatile OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public final void clear() {
		for (Overlay o : overlays)
			o.map = null;
		overlays.clear();
		hideInfoWindow();
		changed();
	}

	void removeOverlay(Overlay overlay) {
		overlay.map = null;
		overlays.remove(overlay);
		changed();
	}

	public final void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, view.mapWidth(), view.mapHeight());
		changed();
	}

	/** The stand-in has no animation: the new status is shown at once. */
	public final void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public final MapStatus getMapStatus() {
		return status;
	}

	public final float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public final float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** Shows the window's view over the map; only one info window is shown at a time. */
	public final void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.showInfoWindow(window);
	}

	public final void hideInfoWindow() {
		infoWindow = null;
		view.showInfoWindow(null);
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		follow();
		changed();
	}

	/** In FOLLOWING mode the map centres on each new position. */
	public final void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		follow();
		changed();
	}

	private void follow() {
		MyLocationData data = myLocationData;
		if (data != null && myLocationEnabled
				&& myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING)
			status = new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom);
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public final void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void changed() {
		view.mapChanged();
	}

	/** Moves the centre by a drag of (dx, dy) pixels. */
	void panBy(float dx, float dy) {
		MapStatus s = status;
		double cx = Projection.worldX(s.target.longitude, s.zoom) - dx;
		double cy = Projection.worldY(s.target.latitude, s.zoom) - dy;
		status = new MapStatus(new LatLng(Projection.latitude(cy, s.zoom), Projection.longitude(cx, s.zoom)),
				s.zoom);
		changed();
	}

	/** Screen pixel of a point, for a view of the given size. */
	float[] toScreen(LatLng p, MapStatus s, int width, int height) {
		double x = Projection.worldX(p.longitude, s.zoom) - Projection.worldX(s.target.longitude, s.zoom);
		double y = Projection.worldY(p.latitude, s.zoom) - Projection.worldY(s.target.latitude, s.zoom);
		return new float[] { (float) (x + width / 2.0), (float) (y + height / 2.0) };
	}

	LatLng fromScreen(float x, float y, int width, int height) {
		MapStatus s = status;
		double wx = Projection.worldX(s.target.longitude, s.zoom) + x - width / 2.0;
		double wy = Projection.worldY(s.target.latitude, s.zoom) + y - height / 2.0;
		return new LatLng(Projection.latitude(wy, s.zoom), Projection.longitude(wx, s.zoom));
	}

	void touched(MotionEvent event) {
		OnMapTouchListener l = mapTouchListener;
		if (l != null)
			l.onTouch(event);
	}

	/** A tap on a marker goes to the marker-click listener; true when one took it. */
	boolean markerClicked(Marker marker) {
		OnMarkerClickListener l = markerClickListener;
		return l != null && l.onMarkerClick(marker);
	}

	void mapClicked(LatLng point) {
		OnMapClickListener l = mapClickListener;
		if (l != null)
			l.onMapClick(point);
	}

	void mapLongClicked(LatLng point) {
		OnMapLongClickListener l = mapLongClickListener;
		if (l != null)
			l.onMapLongClick(point);
	}
}
